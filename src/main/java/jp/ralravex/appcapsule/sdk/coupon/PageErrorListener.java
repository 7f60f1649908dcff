/*
 * Volley error callback that hands the failure back to the fragment's handleError, together with
 * the request's ApiType, parameters and loading overlay, so the fragment can offer to repeat the
 * same request.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.RelativeLayout;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.Map;

import jp.ralravex.appcapsule.sdk.util.ApiType;

class PageErrorListener implements ErrorListener {
	final BaseFragment fragment;
	final ApiType pageType;
	final Map params;
	final RelativeLayout layout;
	
	PageErrorListener(BaseFragment fragment, ApiType pageType, Map params, RelativeLayout layout) {
	    this.fragment = fragment;
	    this.pageType = pageType;
	    this.params = params;
	    this.layout = layout;
	}

    @Override
    public void onErrorResponse(VolleyError error) {
    	fragment.handleError(error, pageType, params, true, layout);
    }
}
