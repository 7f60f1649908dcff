package jp.ralravex.appcapsule.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.ralravex.appcapsule.sdk.data.PushOpen;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.SdkConfig;

/**
 * The app's launcher: updates the app's data, then opens the home screen once the design is applied
 * and each other start-up call has ended through its hook.
 */
public class SplashActivity extends BaseSplashActivity {
    /** The start-up calls that have not ended yet; -1 until they are sent. */
    private int waiting = -1;
    /** True while the device change message waits for its OK. */
    private boolean messageShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restartWithMessage hands the device change message on.
        String message = getIntent().getStringExtra("device_change_update_message");
        if (message != null) {
            messageShowing = true;
            DialogUtil.showMessage(this, null, message, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    messageShowing = false;
                    goOn();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateData();
    }

    @Override
    public void proceedToApp() {
        // The design; outside login-token mode also geo push, device check, push open and launch list.
        // A start after a stop sends them all again, as onStop cancelled the ones in flight.
        waiting = SdkConfig.useLoginToken ? 1 : 5;
        super.proceedToApp();
    }

    @Override
    public void onInitialized() {
        ended();
    }

    @Override
    public void onGeoPushFinished() {
        ended();
    }

    @Override
    public void onBeaconInfoFinished() {
        ended();
    }

    @Override
    public void handlePushOpenResponse(PushOpen pushOpen) {
        super.handlePushOpenResponse(pushOpen);
        ended();
    }

    @Override
    public void onLaunchListFinished() {
        ended();
    }

    private void ended() {
        waiting--;
        goOn();
    }

    /** A device change skips onBeaconInfoFinished, so that start never gets here. */
    private void goOn() {
        if (waiting == 0 && !messageShowing && checkAppVersion()) {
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
