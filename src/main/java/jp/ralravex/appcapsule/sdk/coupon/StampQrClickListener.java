/*
 * Handles the stamp QR button: in preview it only shows the disable_in_preview message, and
 * otherwise it starts the QR capture activity for a result.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.view.View;

import com.jwetherell.quick_response_code.CaptureActivity;

import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;

/**
 * スタンプ QRボタンクリックリスナ
 */
class StampQrClickListener implements View.OnClickListener {
    final StampFragment owner;

    StampQrClickListener(StampFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {

        if (AppConfig.isPreview) {
            DialogUtil.showMessage(owner.getActivity(), null, owner.getString(R.string.disable_in_preview),
                    null);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(owner.getActivity(), CaptureActivity.class);
        // Started from the activity, so the result with this request code comes back to the
        // activity's onActivityResult.
        owner.getActivity().startActivityForResult(intent, 12007);
    }
}
