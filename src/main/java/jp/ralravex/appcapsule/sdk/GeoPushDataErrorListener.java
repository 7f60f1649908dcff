/*
 * When the geo-push request fails, calls onGeoPushFinished without storing anything, so start-up
 * goes on as if geo push were off.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GeoPushDataErrorListener implements Response.ErrorListener {
    final BaseSplashActivity _activity;

    GeoPushDataErrorListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        _activity.onGeoPushFinished();
    }
}
