/*
 * Focus listener for the PIN field: gaining focus asks the input method manager to show the soft
 * keyboard for that field. Losing focus does nothing, so the keyboard is not hidden here.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens the keyboard while the PIN field has the focus.
 */
class PinFocusChangeListener implements View.OnFocusChangeListener {
    final StampFragment fragment;
    final EditText input;

    PinFocusChangeListener(StampFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
