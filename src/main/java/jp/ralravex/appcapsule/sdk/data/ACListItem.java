package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a list screen (a coupon, a page), as the server sends its values.
 */
public class ACListItem implements Parcelable {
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
            return new ACListItem(source.readBundle(ACListItem.class.getClassLoader()));
        }

        @Override
        public ACListItem[] newArray(int size) {
            return new ACListItem[size];
        }
    };
}
