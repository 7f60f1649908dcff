package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the coupon's telephone number, which the row carries as its tag.
 */
class TelClickListener implements View.OnClickListener {
    final CouponDetailFragment fragment;

    TelClickListener(CouponDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag())));
    }
}
