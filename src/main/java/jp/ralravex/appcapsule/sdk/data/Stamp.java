package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

/**
 * A stamp card, as the server sends it.
 */
public class Stamp {
    final Bundle values;

    public Stamp(Bundle values) {
        this.values = values;
    }
}
