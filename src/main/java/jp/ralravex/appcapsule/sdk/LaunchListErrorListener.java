/*
 * When the launch-list request fails, first calls onLaunchListFinished so start-up continues
 * without a new list. It then reports the HTTP status and message when an HTTP response is
 * present.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

class LaunchListErrorListener implements Response.ErrorListener {
    final BaseSplashActivity _activity;

    LaunchListErrorListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        _activity.onLaunchListFinished();
        if (error != null && error.networkResponse != null) {
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode
                    + " HTTP_MSG:" + error.getMessage());
        }
    }
}
