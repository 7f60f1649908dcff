package jp.ralravex.appcapsule.sdk;

import android.content.Intent;
import android.os.Bundle;

import jp.ralravex.appcapsule.sdk.util.DialogUtil;

/**
 * The app's launcher: updates the app's data, then opens the home screen.
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restartWithMessage hands the device change message on.
        String message = getIntent().getStringExtra("device_change_update_message");
        if (message != null) {
            DialogUtil.showMessage(this, null, message, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateData();
    }

    @Override
    public void onInitialized() {
        if (checkAppVersion()) {
            startHome();
        }
    }

    @Override
    public void startHome() {
        super.startHome();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
