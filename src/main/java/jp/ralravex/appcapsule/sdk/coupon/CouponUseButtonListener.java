/*
 * Handles the main use button after hiding the soft keyboard. Direct-use coupons go through the
 * confirmation dialog. Other coupons read the code from the inline field, which refreshViews shows
 * only when a code exists, and call useCoupon at once.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;

class CouponUseButtonListener  implements View.OnClickListener {
    final CouponDetailFragment fragment;

    CouponUseButtonListener(CouponDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if(fragment.isDirectUse) {
            // No second dialog opens while one is already showing, for example on a double tap.
            if(fragment.useDialog == null || !fragment.useDialog.isShowing())
                fragment.showUseDialog();
        }else{
            String code = "";
            if(fragment.couponCode != null && !fragment.couponCode.equals("")) {
                EditText couponCodeET = (EditText) fragment.rootView.findViewById(R.id.couponCodeET );
                code = couponCodeET.getText().toString().trim();

                if(code.equals("")){
                    DialogUtil.showMessage(fragment.getActivity(), "", "クーポンコード入力してください。", null);
                    return;
                }
            }
            fragment.useCoupon(code);
        }
    }


}
