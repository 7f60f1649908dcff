/*
 * Closes the present-coupon popup; showPresentDialog sets presentDialog and attaches this to the
 * popup's close button.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;

class CouponCloseListener implements View.OnClickListener{
    final CouponDetailFragment fragment;

    CouponCloseListener(CouponDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.presentDialog.cancel();
    }
}
