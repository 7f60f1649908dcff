/*
 * When the geo-push landing request fails, passes a null push to handlePushOpenResponse so
 * start-up continues. It then reports the HTTP status and message if the error carries an HTTP
 * response.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

class GeoPushOpenErrorListener implements Response.ErrorListener {
    final BaseSplashActivity _activity;

    GeoPushOpenErrorListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        _activity.handlePushOpenResponse(null);

        if (error != null && error.networkResponse != null) {
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode
                  + " HTTP_MSG:" + error.getMessage());
        }
    }
}
