package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

/**
 * A page's reservation data, as the server sends it.
 */
public class Reserve {
    final Bundle values;

    public Reserve(Bundle values) {
        this.values = values;
    }
}
