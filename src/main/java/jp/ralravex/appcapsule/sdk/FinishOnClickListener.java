/*
 * Dialog button handler that only finishes the given activity; showErrorDialog uses it.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;

/**
 * Activityを終了させる。
 * 
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final BaseSplashActivity _activity;

    FinishOnClickListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        _activity.finish();
    }
}
