/*
 * Decides what handlePushOpenResponse receives: the parsed object when the activity is active and
 * the status is "1", otherwise null. The callback fires in every case.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.ResponseParser;
import jp.ralravex.appcapsule.sdk.data.PushOpen;

/**
 * リッチプッシュ通知開封
 *
 */
class PushOpenListener implements Response.Listener<InputStream> {
    final BaseSplashActivity _activity;

    PushOpenListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    public void handleResponse(InputStream response) {
        PushOpen pushOpen = null;
        // An inactive activity gets null without the response being read.
        if (_activity.active) {
            pushOpen = ResponseParser.parsePushOpen(response);
            // 正常に設定されていない場合は初期化する
            if (pushOpen.getStatus() == null
                    || !pushOpen.getStatus().equals("1")) {
                pushOpen = null;
            }
        }
        _activity.handlePushOpenResponse(pushOpen);
    }

    @Override
    public void onResponse(InputStream response) {
        handleResponse(response);
    }
}
