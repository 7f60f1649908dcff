package jp.ralravex.appcapsule.sdk.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiType;

/**
 * Takes the scanned QR code that the host hands on and asks the server for its stamp.
 */
class StampQrReceiver extends BroadcastReceiver {
    final StampFragment fragment;

    StampQrReceiver(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(ApiParamKey.qr_code.toString(), intent.getStringExtra("qrcode"));
        fragment.requestApi(ApiType.stamp__add, params, null);
    }
}
