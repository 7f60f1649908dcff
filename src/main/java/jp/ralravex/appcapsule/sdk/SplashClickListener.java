/*
 * Click handler that starts the activity resolved by the name "SplashActivity" from the given
 * activity. The current activity is not finished.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.Intent;
import android.view.View;

import jp.ralravex.appcapsule.sdk.util.AppUtil;

class SplashClickListener implements View.OnClickListener {
    final AppBaseActivity activity;

    SplashClickListener(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, AppUtil.getActivityClass(activity,"SplashActivity"));
        activity.startActivity(intent);

    }
}
