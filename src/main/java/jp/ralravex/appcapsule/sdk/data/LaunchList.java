package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

import java.util.List;

/**
 * The app's launch list, an entry per item.
 */
public class LaunchList {
    public final List<Bundle> items;

    public LaunchList(List<Bundle> items) {
        this.items = items;
    }
}
