/*
 * Opens DeviceChangeUpdateFragment in the parent FragmentContainer and passes on the top page's
 * arguments unchanged, unlike the register path, which first adds the registered state to them.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;

import jp.ralravex.appcapsule.sdk.R;

class UpdateNavListener implements View.OnClickListener {
    final DeviceChangeTopFragment fragment;
    
    UpdateNavListener(DeviceChangeTopFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        DeviceChangeUpdateFragment updateFragment = new DeviceChangeUpdateFragment();
        updateFragment.setArguments(fragment.getArguments());
        
        ((FragmentContainer) fragment.getParentFragment()).addFragment(
                updateFragment, R.id.containerFL, "", true);
    }
}
