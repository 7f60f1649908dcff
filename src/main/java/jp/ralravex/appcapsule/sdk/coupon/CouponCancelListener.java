/*
 * Click handler for the use dialog's cancel button; it only cancels useDialog, so showUseDialog
 * must run first.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;

class CouponCancelListener implements View.OnClickListener {
    final CouponDetailFragment fragment;

    CouponCancelListener(CouponDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.useDialog.cancel();
    }
}
