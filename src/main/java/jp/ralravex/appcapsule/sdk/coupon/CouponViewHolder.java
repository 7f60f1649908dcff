/*
 * Holds one coupon row's text and image views, found once at inflation and stored as the row's tag
 * so CouponAdapter can rebind the row without looking them up again.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class CouponViewHolder {
    final CouponAdapter adapter;
    
    TextView nameText;
    TextView detailText;
    TextView dateText;
    TextView limitText;
    NetworkImageView imageView;
    NetworkImageView badgeView;

    CouponViewHolder(CouponAdapter adapter) {
        this.adapter = adapter;
    }
}
