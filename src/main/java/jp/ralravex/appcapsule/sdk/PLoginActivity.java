package jp.ralravex.appcapsule.sdk;

import android.os.Bundle;

import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.SdkConfig;

/**
 * The preview app's launcher: its login, in login-token and preview mode.
 */
public class PLoginActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SdkConfig.useLoginToken = true;
        AppConfig.isPreview = true;
        super.onCreate(savedInstanceState);
    }
}
