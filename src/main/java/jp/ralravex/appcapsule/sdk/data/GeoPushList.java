/*
 * Keeps the list it is given, not a copy, and getItems returns that same list, so callers share
 * any changes.
 */
package jp.ralravex.appcapsule.sdk.data;

import java.util.List;

/**
 * The app's geo push items.
 */
public class GeoPushList {
    private final List<GeoPushItem> items;

    public GeoPushList(List<GeoPushItem> items) {
        this.items = items;
    }

    public List<GeoPushItem> getItems() {
        return items;
    }
}
