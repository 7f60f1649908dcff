/*
 * Enables the register button of a DeviceChangeRegisterFragment and switches its active or
 * inactive background each time the code field changes. It also copies the typed text into the
 * fragment's passCode, which RegisterClickListener later sends. Only input of exactly four
 * characters counts as complete.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import jp.ralravex.appcapsule.sdk.R;

class CodeTextWatcher implements TextWatcher {
    final DeviceChangeRegisterFragment fragment;
    
    CodeTextWatcher(DeviceChangeRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString();
        int backgroundImage;

        Button button = (Button) fragment.rootView.findViewById(R.id.registButton);
        // Length counts characters, not digits: "123" or "12345" disables the button, while "1234"
        // or "ab12" enables it.
        if (code.length() == 4) {
            backgroundImage = R.drawable.regist_device_change_active_button;
            fragment.registerButton.setEnabled(true);
        } else {
            backgroundImage = R.drawable.regist_device_change_deactive_button;
            fragment.registerButton.setEnabled(false);
        }
        fragment.passCode = code;
        button.setBackgroundResource(backgroundImage);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
    }
}
