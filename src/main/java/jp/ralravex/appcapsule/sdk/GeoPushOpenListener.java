/*
 * Parses the geo-push landing response and passes it to handlePushOpenResponse only when its
 * status is exactly "1"; any other or missing status passes null. Unlike PushOpenListener, it
 * parses even when the activity is inactive.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.ResponseParser;
import jp.ralravex.appcapsule.sdk.data.PushOpen;

class GeoPushOpenListener implements Response.Listener<InputStream> {
    final BaseSplashActivity _activity;

    GeoPushOpenListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    public void handleResponse(InputStream response) {
        PushOpen pushOpen = ResponseParser.parsePushOpen(response);

        if (pushOpen.getStatus() != null 
                && pushOpen.getStatus().equals("1")) {
            _activity.handlePushOpenResponse(pushOpen);
        } else {
            _activity.handlePushOpenResponse(null);
        }
    }

    @Override
    public void onResponse(InputStream response) {
        handleResponse(response);
    }
}
