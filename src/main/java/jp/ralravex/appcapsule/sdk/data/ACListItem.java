/*
 * Wraps the values the server sent for one list item in a Bundle and reads each through a getter
 * with a fixed key. Every getter returns the stored String, or null when the key is absent, so
 * callers parse dates, counts and types themselves. Parceling writes the whole Bundle, so keys
 * that no getter reads travel along too.
 */
package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An item of a list screen (a coupon, a page), as the server sends its values.
 */
public class ACListItem implements Parcelable {
    /**
     * The constructor keeps the caller's Bundle itself, so later changes to that Bundle show
     * through the getters.
     */
    private final Bundle values;

    public ACListItem(Bundle values) {
        this.values = values;
    }

    public String getId() {
        return values.getString("id");
    }

    public String getName() {
        return values.getString("name");
    }

    public String getUrl() {
        return values.getString("url");
    }

    public String getTitle() {
        return values.getString("title");
    }

    public String getDescription() {
        return values.getString("description");
    }

    public String getDetail() {
        return values.getString("detail");
    }

    public String getPresent() {
        return values.getString("present");
    }

    public String getConditions() {
        return values.getString("conditions");
    }

    public String getStartDate() {
        return values.getString("start_date");
    }

    public String getEndDate() {
        return values.getString("end_date");
    }

    public String getUsedDate() {
        return values.getString("used_date");
    }

    public String getImageUrl() {
        return values.getString("image_url");
    }

    public String getBadgeUrl() {
        return values.getString("badge_url");
    }

    public String getLimitType() {
        return values.getString("limit_type");
    }

    /**
     * Counts come back as strings, e.g. "3". getString returns null if the value was stored under
     * another type, such as an int.
     */
    public String getRemainingCount() {
        return values.getString("remaining_count");
    }

    public String getResetTimes() {
        return values.getString("reset_times");
    }

    public String getLotType() {
        return values.getString("lot_type");
    }

    public String getLotCount() {
        return values.getString("lot_count");
    }

    public String getLotTarget() {
        return values.getString("lot_target");
    }

    public String getCouponCode() {
        return values.getString("coupon_code");
    }

    public String getDirectUse() {
        return values.getString("direct_use");
    }

    public String getTel() {
        return values.getString("tel");
    }

    public String getTelTitle() {
        return values.getString("tel_title");
    }

    /**
     * The coupon's links, each with "link_title" and "link_url"; null for none.
     */
    public List<Bundle> getLinks() {
        return values.getParcelableArrayList("links");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Creator<ACListItem> CREATOR = new Creator<ACListItem>() {
        @Override
        public ACListItem createFromParcel(Parcel source) {
            // The class loader is given so that the Bundle can unparcel nested values, such as the
            // links list, when they are read.
            return new ACListItem(source.readBundle(ACListItem.class.getClassLoader()));
        }

        @Override
        public ACListItem[] newArray(int size) {
            return new ACListItem[size];
        }
    };
}
