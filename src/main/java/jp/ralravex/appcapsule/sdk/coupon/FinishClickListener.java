/*
 * Dialog button handler that finishes the activity hosting the given fragment, whichever button is
 * clicked.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;
    
    FinishClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
