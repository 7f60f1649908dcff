/*
 * OK button handler for app list error code "49". It opens the screen resolved by the name
 * "PLoginActivity" and then finishes the app list.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import jp.ralravex.appcapsule.sdk.util.AppUtil;

class LoginRedirectListener implements DialogInterface.OnClickListener {
    final AppListErrorListener owner;

    LoginRedirectListener(AppListErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(owner.activity, AppUtil.getActivityClass(owner.activity,"PLoginActivity"));
        // If that activity is already in the task, CLEAR_TOP closes every activity above it and
        // brings it forward rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.activity.startActivity(intent);
        owner.activity.finish();

    }
}
