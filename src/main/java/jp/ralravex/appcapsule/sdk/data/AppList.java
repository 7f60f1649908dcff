package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's apps, each a Bundle with "id", "name", "date" and "image".
 */
public class AppList {
    private final List<Bundle> list;

    public AppList() {
        this(new ArrayList<Bundle>());
    }

    public AppList(List<Bundle> list) {
        this.list = list;
    }

    public List<Bundle> getList() {
        return list;
    }
}
