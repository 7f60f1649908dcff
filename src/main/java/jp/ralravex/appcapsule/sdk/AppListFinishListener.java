/*
 * Dialog button handler for the app list network-error dialog. It finishes the activity that owns
 * the error listener.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;

class AppListFinishListener implements DialogInterface.OnClickListener {
    final AppListErrorListener owner;

    AppListFinishListener(AppListErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();

    }
}
