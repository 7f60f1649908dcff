package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the stamp-get dialog, which goes on as its cancel listener says.
 */
class StampGetCancelListener implements View.OnClickListener {
    final StampFragment fragment;
    final Dialog dialog;

    StampGetCancelListener(StampFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
