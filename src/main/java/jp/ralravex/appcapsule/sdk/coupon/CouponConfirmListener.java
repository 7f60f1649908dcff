/*
 * Confirm handler for the use dialog. It closes the dialog and rejects a blank entered code with a
 * prompt; otherwise it hands the trimmed code to useCoupon.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;
import android.widget.EditText;

import jp.ralravex.appcapsule.sdk.util.DialogUtil;

class CouponConfirmListener implements View.OnClickListener {
    final CouponDetailFragment fragment;
    final EditText codeField;
    CouponConfirmListener(CouponDetailFragment fragment, EditText codeField){
        this.fragment = fragment;
        this.codeField = codeField;
    }

    @Override
    public void onClick(View v) {
        String code = "";
        // The field is null when the coupon has no code; the empty code then passes useCoupon's
        // check.
        if(codeField != null){
            code = codeField.getText().toString().trim();
            if(code.equals("")){
                fragment.useDialog.cancel();
                DialogUtil.showMessage(fragment.getActivity(), "", "クーポンコード入力してください。", null);
                return;
            }
        }
        fragment.useDialog.cancel();
        fragment.useCoupon(code);
    }
}
