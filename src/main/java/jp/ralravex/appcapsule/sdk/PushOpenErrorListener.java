/*
 * When the push-open request fails, passes null to handlePushOpenResponse so subclasses still get
 * their callback. It then reports the HTTP status and message if an HTTP response exists.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

/**
 * リッチプッシュ通知開封
 * エラー時
 *
 */
class PushOpenErrorListener implements Response.ErrorListener {
    final BaseSplashActivity _activity;

    PushOpenErrorListener(BaseSplashActivity activity) {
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
