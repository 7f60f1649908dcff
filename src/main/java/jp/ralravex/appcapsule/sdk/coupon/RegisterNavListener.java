/*
 * Opens DeviceChangeRegisterFragment in the parent FragmentContainer, handing it the top page's
 * own arguments bundle with the current registered state added.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;

import jp.ralravex.appcapsule.sdk.R;

class RegisterNavListener implements View.OnClickListener {
    final DeviceChangeTopFragment fragment;
    
    RegisterNavListener(DeviceChangeTopFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {

        // Put into the bundle that is passed on, so the register page reads it as its starting
        // registered value.
        fragment.getArguments().putBoolean("isDeviceChangeRegisted", fragment.registered);
        
        DeviceChangeRegisterFragment registerFragment = new DeviceChangeRegisterFragment();
        registerFragment.setArguments(fragment.getArguments());
        
        ((FragmentContainer) fragment.getParentFragment()).addFragment(
                registerFragment, R.id.containerFL, "", true);
    }
}
