/*
 * Chrome client for the fragment's web view. It asks the user before granting a page location
 * access, and it mirrors load progress in the fragment's pageProgress bar.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewChromeClient extends WebChromeClient {
    final WebViewFragment fragment;
    
    public WebViewChromeClient(WebViewFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		Activity activity = fragment.getActivity();
		// Without an attached activity no dialog can be built, so the request is refused at once
		// instead of being left unanswered.
		if (activity == null) {
			callback.invoke(origin, false, false);
			return;
		}
		// Every way of closing the dialog answers the callback once; the final false means the
		// answer is not remembered for later requests from the origin.
		new AlertDialog.Builder(activity)
			.setMessage(origin)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			})
			.show();
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The bar reappears when a new load reports less than 100 after being hidden, and it is
		// hidden again at 100; for example, 30 shows the bar at 30 and 100 hides it.
		if (newProgress < 100 && fragment.pageProgress.getVisibility() == ProgressBar.GONE) {
			fragment.pageProgress.setVisibility(ProgressBar.VISIBLE);
		}
		fragment.pageProgress.setProgress(newProgress);
		if (newProgress == 100) {
			fragment.pageProgress.setVisibility(ProgressBar.GONE);
		}
	}
}
