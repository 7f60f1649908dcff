/*
 * Dialog button handler that repeats a request: it keeps the ApiType, parameters, retry flag and
 * loading overlay given at construction and passes them unchanged to the fragment's reloadPage on
 * click.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;
import android.widget.RelativeLayout;

import java.util.Map;

import jp.ralravex.appcapsule.sdk.util.ApiType;

class ReloadClickListener implements DialogInterface.OnClickListener {
	final BaseFragment fragment;
	final ApiType pageType;
	final Map params;
	final Boolean retry;
	final RelativeLayout layout;	
	
	ReloadClickListener(BaseFragment fragment, ApiType pageType, Map params, Boolean retry, RelativeLayout layout) {
	    this.fragment = fragment;
	    this.pageType = pageType;
	    this.params = params;
	    this.retry = retry;
	    this.layout = layout;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.reloadPage(pageType, params, retry, layout);
	}
}
