/*
 * Retry button of the no-network dialog. It clears the static flag, then runs onStart again, which
 * in the base class restarts the queue, shows the progress bar and empties the disk cache.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;

// ダイアログ表示フラグを戻して画面を再開する
 class UpdateRetryListener implements DialogInterface.OnClickListener {
    final BaseSplashActivity _activity;

    UpdateRetryListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseSplashActivity.dialogShowing = false;
        _activity.onStart();
    }
}
