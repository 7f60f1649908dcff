/*
 * Starts sharing only when both the pass code and the change code are non-empty, as they are after
 * a successful registration; otherwise the click does nothing.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;

import jp.ralravex.appcapsule.sdk.util.AppUtil;

class ShareClickListener implements View.OnClickListener {

    final DeviceChangeRegisterFragment fragment;
    
    ShareClickListener(DeviceChangeRegisterFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        if (!AppUtil.isEmpty(fragment.passCode) && !AppUtil.isEmpty(fragment.changeCode)) {
            fragment.shareDeviceChange();
        }
    }

}
