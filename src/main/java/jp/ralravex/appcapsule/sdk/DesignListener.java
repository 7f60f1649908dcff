/*
 * Saves the downloaded design as design.xml and has the application reload the design. It then
 * checks the stored app status before letting splash initialisation continue.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.AppUtil;

class DesignListener implements Response.Listener<InputStream> {
    final BaseSplashActivity activity;

    DesignListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    public void handleDesignResponse(InputStream in) {
        boolean next = false;
        // The file is written before reloadDesign is called.
        AppUtil.saveFile(activity, in, "design.xml");
        AppCapsuleApplication app = (AppCapsuleApplication) activity.getApplication();
        app.reloadDesign();

        // App status check
        String appStatus = activity.prefs.getString("APP_STATUS", "1");
        AppUtil.log("appStatus :" + appStatus);
        if (!appStatus.equals("1")) {
            String error = activity.prefs.getString("MESSAGE", "");
            activity.showErrorDialog(error);
        } else if (AppConfig.enabled || activity.needsPassCode()) next = true;
        if (next && !activity.shouldSkipInit()) {
            // The next update is scheduled before onInitialized runs, and only when the activity
            // does not skip initialisation.
            activity.scheduleNextUpdate();
            activity.onInitialized();
        }
    }

    @Override
    public void onResponse(InputStream response) {
        handleDesignResponse(response);
    }
}
