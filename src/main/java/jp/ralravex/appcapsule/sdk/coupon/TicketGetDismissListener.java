package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;
import jp.ralravex.appcapsule.sdk.util.ApiType;

/**
 * After the ticket-get dialog the card shows again with the new counts.
 */
class TicketGetDismissListener implements DialogInterface.OnCancelListener {
    final StampFragment fragment;

    TicketGetDismissListener(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.requestApi(ApiType.stamp__info, null, null);
    }
}
