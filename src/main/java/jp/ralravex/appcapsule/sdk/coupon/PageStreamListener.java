package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.RelativeLayout;

import com.android.volley.Response.Listener;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.ResponseParser;

class PageStreamListener implements Listener {
	final BaseFragment fragment;
	final RelativeLayout layout;
	
	PageStreamListener(BaseFragment fragment, RelativeLayout layout) {
	    this.fragment = fragment;
	    this.layout = layout;
	}

	@Override
	public void onResponse(Object response) {
		handleStream((InputStream) response);
	}
	
	public void handleStream(InputStream stream) {
		fragment.onDataLoaded(ResponseParser.parseData(stream));
		
		fragment.hideLoading(layout);
	}
}
