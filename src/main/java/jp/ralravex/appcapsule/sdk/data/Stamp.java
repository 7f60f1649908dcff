package jp.ralravex.appcapsule.sdk.data;

import android.os.Bundle;

import java.util.List;

/**
 * A stamp card as the server sends it: its maximum, the stamps and tickets held, expiries, images,
 * benefits and shares. Status "1" is the card; "20" a stamp got, "21" a stamp that filled the card.
 */
public class Stamp {
    final Bundle values;

    public Stamp(Bundle values) {
        this.values = values;
    }

    public String getStatus() {
        return values.getString("status");
    }

    public int getStampMax() {
        return Integer.parseInt(values.getString("stamp_max"));
    }

    public String getStampCount() {
        return values.getString("stamp_count");
    }

    public String getTicketCount() {
        return values.getString("ticket_count");
    }

    public String getStampExpire() {
        return values.getString("stamp_expire");
    }

    public String getTicketExpire() {
        return values.getString("ticket_expire");
    }

    public Boolean isStampExpired() {
        return "1".equals(values.getString("stamp_expired"));
    }

    public Boolean isTicketExpired() {
        return "1".equals(values.getString("ticket_expired"));
    }

    public String getStampImageUrl() {
        return values.getString("stamp_image_url");
    }

    public String getBackgroundImageUrl() {
        return values.getString("background_image_url");
    }

    public String getAttention() {
        return values.getString("attention");
    }

    /**
     * The benefits, each with "benefit_id", "benefit_name", "use_ticket" and "image"; null for none.
     */
    public List<Bundle> getBenefits() {
        return values.getParcelableArrayList("benefits");
    }

    /**
     * The shares, each with "type_code" and "gain_stamp"; null for none.
     */
    public List<Bundle> getShares() {
        return values.getParcelableArrayList("shares");
    }
}
