/*
 * Stores the parsed launch list in the application, replacing the value onCreate cleared, and then
 * calls onLaunchListFinished. The list is stored whatever its contents and whatever the active
 * flag says.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.ResponseParser;
import jp.ralravex.appcapsule.sdk.data.LaunchList;

class LaunchListListener implements Response.Listener<InputStream> {
    final BaseSplashActivity _activity;

    LaunchListListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    public void handleResponse(InputStream response) {
        LaunchList launchList = ResponseParser.parseLaunchList(response);

        ((AppCapsuleApplication)_activity.getApplication()).setLaunchList(launchList);
        _activity.onLaunchListFinished();
    }

    @Override
    public void onResponse(InputStream response) {
        handleResponse(response);
    }
}
