package jp.ralravex.appcapsule.sdk.data;

import android.content.Context;

import jp.ralravex.appcapsule.sdk.AppSession;
import jp.ralravex.appcapsule.sdk.R;

/**
 * The app's settings, shipped in its resources.
 */
public class AppConfig {
    private final String appId;

    public AppConfig(Context context) {
        appId = context.getString(R.string.app_id);
    }

    /**
     * The app id set for this session (the previewed app), else the app's own.
     */
    public String getAppId() {
        return AppSession.getAppId() != null ? AppSession.getAppId() : appId;
    }
}
