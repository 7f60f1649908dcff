/*
 * The PIN dialog's cancel button: cancel also runs any cancel listener set on the dialog, and no
 * stamp use request is sent.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;

/**
 * Closes the PIN dialog; nothing is used.
 */
class PinCancelListener implements DialogInterface.OnClickListener {
    final StampFragment fragment;

    PinCancelListener(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
