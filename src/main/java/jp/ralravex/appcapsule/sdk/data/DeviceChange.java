package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

/**
 * The device change codes of this device: the change code the server issued and the pass code.
 */
public class DeviceChange {
    private final Bundle values;

    public DeviceChange(Bundle values) {
        this.values = values;
    }

    public String getStatus() {
        return values.getString("status");
    }

    public String getChangeCode() {
        return values.getString("change_code");
    }

    public String getChangePass() {
        return values.getString("change_pass");
    }
}
