package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Fragment;

/**
 * A fragment whose container takes the screens that are pushed into it.
 */
public interface FragmentContainer {
    void addFragment(Fragment fragment, int containerId, String tag, boolean addToBackStack);
}
