/*
 * The ticket use dialog's confirm button. It dismisses that dialog first, so it is closed before
 * showPinDialog opens the PIN dialog for the same benefit id.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Dialog;
import android.view.View;

/**
 * Asks for the PIN once the ticket use is confirmed.
 */
class UseTicketConfirmListener implements View.OnClickListener {
    final StampFragment fragment;
    final Dialog dialog;
    final String benefitId;

    UseTicketConfirmListener(StampFragment fragment, Dialog dialog, String benefitId) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.benefitId = benefitId;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.showPinDialog(benefitId);
    }
}
