/*
 * The ticket use dialog's cancel button. dismiss, unlike cancel, does not run the dialog's cancel
 * listener, so closing it here starts no follow-up step.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the ticket use dialog; nothing is used.
 */
class UseTicketCancelListener implements View.OnClickListener {
    final StampFragment fragment;
    final Dialog dialog;

    UseTicketCancelListener(StampFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
