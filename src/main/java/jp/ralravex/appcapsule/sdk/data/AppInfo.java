package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

/**
 * The app's name and URL, as its design gives them.
 */
public class AppInfo {
    private final Bundle values;

    public AppInfo(Bundle values) {
        this.values = values;
    }

    public String getAppName() {
        return values.getString("app_name");
    }

    public String getAppUrl() {
        return values.getString("app_url");
    }
}
