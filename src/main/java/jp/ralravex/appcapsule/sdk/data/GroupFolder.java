package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

import java.util.List;

/**
 * A group folder's contents, each with "content_page_number" and "content_name".
 */
public class GroupFolder {
    private final Bundle values;

    public GroupFolder(Bundle values) {
        this.values = values;
    }

    public List<Bundle> getContents() {
        return values.getParcelableArrayList("contents");
    }
}
