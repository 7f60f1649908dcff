/*
 * Sets the list fragment's coupons to null when the broadcast arrives, so that fragment's next
 * onStart requests the coupons again.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CouponUpdateReceiver extends BroadcastReceiver {

    final CouponListFragment fragment;
     
    CouponUpdateReceiver(CouponListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.coupons = null;
    }
}
