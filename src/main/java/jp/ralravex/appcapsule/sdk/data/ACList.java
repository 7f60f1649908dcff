/*
 * Parcelable holder for a list screen's items and coupon use type, with a status that stays "1"
 * unless setStatus changes it, and an optional message. writeToParcel and CREATOR must keep the
 * same order (items, couponUseType, status, message), because the parcel is read back by position.
 */
package jp.ralravex.appcapsule.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen's items; a failed request gives one with status "0" and the server's message.
 */
public class ACList implements Parcelable {
    private List<ACListItem> items;
    private String couponUseType;
    private String status = "1";
    private String message;

    public ACList() {
    }

    public ACList(List<ACListItem> items, String couponUseType) {
        this.items = items;
        this.couponUseType = couponUseType;
    }

    /**
     * The raw List holds ACListItem objects.
     */
    public List getItems() {
        return items;
    }

    public String getCouponUseType() {
        return couponUseType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list, and createTypedArrayList reads that mark back as null,
        // so a null items list survives the round trip.
        dest.writeTypedList(items);
        dest.writeString(couponUseType);
        dest.writeString(status);
        dest.writeString(message);
    }

    public static final Creator<ACList> CREATOR = new Creator<ACList>() {
        @Override
        public ACList createFromParcel(Parcel source) {
            ArrayList<ACListItem> items = source.createTypedArrayList(ACListItem.CREATOR);
            // couponUseType is read second, matching the write order. status and message are then
            // read into the new object, replacing the default "1".
            ACList list = new ACList(items, source.readString());
            list.status = source.readString();
            list.message = source.readString();
            return list;
        }

        @Override
        public ACList[] newArray(int size) {
            return new ACList[size];
        }
    };
}
