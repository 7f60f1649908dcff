package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

/**
 * The server's answer to an opened push.
 */
public class PushOpen {
    private final Bundle values;

    public PushOpen(Bundle values) {
        this.values = values;
    }

    public String getStatus() {
        return values.getString("status");
    }
}
