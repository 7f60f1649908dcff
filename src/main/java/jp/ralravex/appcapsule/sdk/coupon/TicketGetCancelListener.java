package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the ticket-get dialog, which goes on as its cancel listener says.
 */
class TicketGetCancelListener implements View.OnClickListener {
    final StampFragment fragment;
    final Dialog dialog;

    TicketGetCancelListener(StampFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
