/*
 * Volley success callback for a reservation request: the stream is parsed into a Reserve and
 * handed to the fragment's onReserveLoaded, and the loading overlay given at construction is
 * hidden afterwards.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.RelativeLayout;

import com.android.volley.Response.Listener;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.data.Reserve;
import jp.ralravex.appcapsule.sdk.util.ResponseParser;

class ReserveStreamListener implements Listener<InputStream> {
	final BaseFragment fragment;
	final RelativeLayout layout;
	
	ReserveStreamListener(BaseFragment fragment, RelativeLayout layout) {
	    this.fragment = fragment;
	    this.layout = layout;
	}
	
	@Override
	public void onResponse(InputStream response) {
		handleReserve(response);
	}
	
	public void handleReserve(InputStream stream) {
		Reserve reserve = ResponseParser.parseReserve(stream);
		fragment.onReserveLoaded(reserve);	
		
		fragment.hideLoading(layout);
	}
}
