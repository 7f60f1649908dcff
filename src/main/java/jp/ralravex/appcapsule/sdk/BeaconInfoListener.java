/*
 * Parses the check response while the activity is active. A device-change flag drops the request
 * queue and restarts the splash screen with the server's message. Otherwise the beacon UUID and
 * major are saved to the main preferences, and onBeaconInfoFinished follows in every case except
 * the restart.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ResponseParser;
import jp.ralravex.appcapsule.sdk.data.BeaconInfoList;

class BeaconInfoListener implements Response.Listener<InputStream> {
    final BaseSplashActivity _activity;

    BeaconInfoListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    public void handleResponse(InputStream response) {
        // An inactive activity skips parsing entirely but still gets onBeaconInfoFinished.
        if (_activity.active) {
            BeaconInfoList beaconInfoList = ResponseParser.parseBeaconInfoList(response);
            // A device-change flag of "1" (any case) triggers the restart; a missing flag does not.
            if ("1".equalsIgnoreCase(beaconInfoList.getDeviceChangeFlag())) {
                // Nulling the queue makes onStop skip its cancel and makes onStart create a new
                // queue.
                _activity.requestQueue = null;
                _activity.restartWithMessage(beaconInfoList.getMessage());
                return;
            } else {
                SharedPreferences prefs = _activity.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
                // Missing values are stored as empty strings, so both keys are overwritten on
                // every non-restart response and never keep values from an earlier run.
                String uuid = beaconInfoList.getUuid() != null ? beaconInfoList.getUuid() : "";
                String major = beaconInfoList.getMajor() != null ? beaconInfoList.getMajor() : "";
                prefs.edit().putString("_BEACON_UUID", uuid).commit();
                prefs.edit().putString("_BEACON_MAJOR", major).commit();
                AppUtil.log("beacon uuid:" + uuid);
                AppUtil.log("beacon major:" + major);
            }
        }

        _activity.onBeaconInfoFinished();
    }

    @Override
    public void onResponse(InputStream response) {
        handleResponse(response);
    }
}
