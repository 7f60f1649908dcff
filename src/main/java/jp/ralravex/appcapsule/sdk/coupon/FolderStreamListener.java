/*
 * Volley success callback for a folder request: it parses the response stream into a GroupFolder,
 * hands it to the fragment's onFolderLoaded, then hides the loading overlay given at construction.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.RelativeLayout;

import com.android.volley.Response.Listener;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.data.GroupFolder;
import jp.ralravex.appcapsule.sdk.util.ResponseParser;

class FolderStreamListener implements Listener<InputStream> {
	final BaseFragment fragment;
	
	final RelativeLayout layout;
	
	FolderStreamListener(BaseFragment fragment, RelativeLayout layout) {
	    this.fragment = fragment;
	    this.layout = layout;
	}

	@Override
	public void onResponse(InputStream response) {
		handleFolder(response);
	}
	
	public void handleFolder(InputStream stream) {
		GroupFolder groupFolder = ResponseParser.parseGroupFolder(stream);		
		fragment.onFolderLoaded(groupFolder);
		
		// Runs after the fragment has handled the folder, so the overlay stays up until the result
		// is applied.
		fragment.hideLoading(layout);
	}
}
