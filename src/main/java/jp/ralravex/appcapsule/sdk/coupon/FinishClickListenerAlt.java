package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;

class FinishClickListenerAlt implements DialogInterface.OnClickListener {
	final BaseFragment fragment;
	
	FinishClickListenerAlt(BaseFragment fragment) {
	    this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.getActivity().finish();
	}
}
