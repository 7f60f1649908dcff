/*
 * Read-only view of one geo push entry. Latitude, longitude, radius and the dates come back as the
 * server's strings, or null when absent, so a caller must parse them into numbers before any
 * distance check.
 */
package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

/**
 * A place whose geo push message shows while the device is within radius of it.
 */
public class GeoPushItem {
    /**
     * Kept as passed; it is not copied.
     */
    private final Bundle values;

    public GeoPushItem(Bundle values) {
        this.values = values;
    }

    public String getId() {
        return values.getString("id");
    }

    public String getTitle() {
        return values.getString("title");
    }

    public String getLatitude() {
        return values.getString("latitude");
    }

    public String getLongitude() {
        return values.getString("longitude");
    }

    public String getRadius() {
        return values.getString("radius");
    }

    public String getMessage() {
        return values.getString("message");
    }

    public String getStartDate() {
        return values.getString("start_date");
    }

    public String getEndDate() {
        return values.getString("end_date");
    }

    public String getUrl() {
        return values.getString("url");
    }
}
