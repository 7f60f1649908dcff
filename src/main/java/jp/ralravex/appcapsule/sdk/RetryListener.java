/*
 * Retry button of the app list error dialog. It calls loadAppList, which queues the request again
 * and restarts the queue.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {
    final AppListErrorListener owner;

    RetryListener(AppListErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.loadAppList();

    }
}
