/*
 * Handles a failed check request by first calling onBeaconInfoFinished, so start-up continues
 * without beacon data. It then reports the HTTP status and message; errors with no HTTP response
 * are not reported.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

class BeaconInfoErrorListener implements Response.ErrorListener {
    final BaseSplashActivity _activity;

    BeaconInfoErrorListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        _activity.onBeaconInfoFinished();
        if (error != null && error.networkResponse != null) {
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode
                    + " HTTP_MSG:" + error.getMessage());
        }
    }
}
