/*
 * Web view client that shows loadingBar while a page loads and refreshes the fragment's navigation
 * buttons when each page starts and finishes. It also routes links: tel, mailto and Play Store
 * links go to other apps, file and http(s) links load in the web view, and any other scheme is
 * sent to an external app as an intent URI.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewNavigationClient extends WebViewClient {
    final WebViewFragment fragment;
    
    public WebViewNavigationClient(WebViewFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.updateNavButtons();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.loadingBar.setVisibility(View.VISIBLE);
        fragment.updateNavButtons();
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	 boolean ret;
    	 // A result of true means the web view does not load the URL itself.
    	 if (url.startsWith("tel:")) {
        	 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        	 try {
        		 fragment.startActivity(intent);
        	 } catch (ActivityNotFoundException e) {
        		 // No dialer on this device: the link does nothing.
        	 }
        	 ret=true;
    	 } else if (url.startsWith("mailto:")) {
        	 // Only the recipient is taken from the mailto link; any subject or body is not passed
        	 // on.
        	 String strMail = MailTo.parse(url).getTo();
        	 Intent emailIntent = new Intent(Intent.ACTION_SEND);
        	 String[] strTo = { strMail };

        	 emailIntent.setType("text/plain").putExtra(Intent.EXTRA_EMAIL, strTo);
        	 fragment.startActivity(emailIntent);
        	 ret=true;
    	 } else if (url.startsWith("https://play.google.com")) {
        	 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	 fragment.startActivity(intent);
        	 // The activity is finished as well, so going back from the store does not return to
        	 // this page.
        	 fragment.getActivity().finish();
        	 ret=true;
    	 } else if (
    			 url.startsWith("file:") ||
    			 url.startsWith("http:")||
    			 url.startsWith("https:")) {
        	 // The base WebViewClient returns false, so these URLs load in the web view.
        	 ret = super.shouldOverrideUrlLoading(view, url);
    	 } else {
    		 // Other schemes are handed to an external app; the WebView falls back if none can be started
    		 view.stopLoading();
    		 try {
    		 	// URI_INTENT_SCHEME also parses intent: links; component and selector are cleared
    		 	// so the link can only resolve to activities that accept the BROWSABLE category,
    		 	// not to a named component.
    		 	Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
    		 	intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		 	intent.setComponent(null);
    		 	intent.setSelector(null);
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
    					Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			view.getContext().startActivity(intent);
    			
    			ret = true;
    		} catch (Exception e) {
    			ret = super.shouldOverrideUrlLoading(view, url);
    		}	 
    	 }
    	 return ret;
    }
}
