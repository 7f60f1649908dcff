/*
 * Handles the register button once a pass code is entered. In preview mode it fills the change
 * code from a string resource, then registers and refreshes locally. Otherwise it sends the pass
 * code to device_change__register, and the response arrives in the fragment's
 * onDeviceChangeRegistered.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.AppUtil;

class RegisterClickListener implements View.OnClickListener {
    final DeviceChangeRegisterFragment fragment;
    
    RegisterClickListener(DeviceChangeRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // An empty pass code makes the click do nothing.
        if (!AppUtil.isEmpty(fragment.passCode)) {
            if (AppConfig.isPreview) {
                fragment.changeCode = fragment.getString(R.string.device_change_regist_preview_change_code); 
                fragment.registerDeviceChange();
                fragment.updateView();
            } else {
                // Only the pass code is sent; the change code comes back in the response.
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiParamKey.change_pass
                        .toString(), fragment.passCode);
                fragment.requestApi(ApiType.device_change__register,
                        params, fragment.splashLayout);
            }
        }
    }
}
