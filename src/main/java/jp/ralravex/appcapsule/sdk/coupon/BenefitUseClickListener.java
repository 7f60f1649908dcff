package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;

/**
 * Asks to confirm the use of the benefit whose id the button carries as its tag.
 */
class BenefitUseClickListener implements View.OnClickListener {
    final StampFragment fragment;

    BenefitUseClickListener(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showUseTicketDialog((String) v.getTag());
    }
}
