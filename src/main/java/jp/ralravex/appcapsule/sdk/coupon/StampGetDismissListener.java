package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;
import jp.ralravex.appcapsule.sdk.util.ApiType;

/**
 * After the stamp-get dialog: the ticket-get dialog when the stamp filled the card, else the card again with the new counts.
 */
class StampGetDismissListener implements DialogInterface.OnCancelListener {
    final StampFragment fragment;

    StampGetDismissListener(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.stamp.getStatus().equals("21")) {
            fragment.showTicketGetDialog();
        } else {
            fragment.requestApi(ApiType.stamp__info, null, null);
        }
    }
}
