/*
 * Exit button of the no-network dialog. It clears the static dialog flag, so a later updateData
 * can show the dialog again, and then finishes the activity.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;

// 処理をキャンセルしてアプリを終了する
 class ExitOnClickListener implements DialogInterface.OnClickListener {
     final BaseSplashActivity _activity;

     ExitOnClickListener(BaseSplashActivity activity) {
         _activity = activity;
     }

     @Override
     public void onClick(DialogInterface dialog, int which) {
         BaseSplashActivity.dialogShowing = false;
         _activity.finish();
     }
}
