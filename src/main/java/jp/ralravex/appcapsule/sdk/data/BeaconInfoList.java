package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

/**
 * The device check's answer: the device change flag and message, and the beacon settings.
 */
public class BeaconInfoList {
    private final Bundle values;

    public BeaconInfoList(Bundle values) {
        this.values = values;
    }

    public String getDeviceChangeFlag() {
        return values.getString("device_change_flag");
    }

    public String getMessage() {
        return values.getString("message");
    }

    public String getUuid() {
        return values.getString("uuid");
    }

    public String getMajor() {
        return values.getString("major");
    }
}
