/*
 * Volley success callback for a page request: it parses the response stream with
 * ResponseParser.parseData, passes the result to the fragment's onDataLoaded, and then hides the
 * loading overlay.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.RelativeLayout;

import com.android.volley.Response.Listener;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.ResponseParser;

class PageStreamListener implements Listener<InputStream> {
	final BaseFragment fragment;
	final RelativeLayout layout;
	
	PageStreamListener(BaseFragment fragment, RelativeLayout layout) {
	    this.fragment = fragment;
	    this.layout = layout;
	}

	@Override
	public void onResponse(InputStream response) {
		handleStream(response);
	}
	
	public void handleStream(InputStream stream) {
		fragment.onDataLoaded(ResponseParser.parseData(stream));
		
		fragment.hideLoading(layout);
	}
}
