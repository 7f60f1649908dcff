/*
 * Cancel button of the app list retry dialog. It finishes the activity instead of sending the
 * request again.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnClickListener {
    final AppListErrorListener owner;

    CancelFinishListener(AppListErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();

    }
}
