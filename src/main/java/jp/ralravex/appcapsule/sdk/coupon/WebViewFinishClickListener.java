package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;

class WebViewFinishClickListener implements DialogInterface.OnClickListener {
    final WebViewFragment fragment;
    
    WebViewFinishClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
