/*
 * Fragment that shows a web page in a WebView it builds itself, with back, forward, refresh and
 * open-in-browser buttons. The URL comes from the url_key argument. When that is absent, onStart
 * requests web_view data for the pageId argument, and onItemSelected later loads the chosen item's
 * URL, hides the splash and stores the URL back in url_key. WebViewNavigationClient and
 * WebViewChromeClient read loadingBar and pageProgress and call updateNavButtons, so these are
 * package-visible.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.data.ACListItem;
import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
	private String currentUrl = null;
	private RelativeLayout splash;
	
	private WebView webView = null;
	ProgressBar pageProgress = null;
	ProgressBar loadingBar = null;
	private ImageButton backButton = null;
	private ImageButton forwardButton = null;
	private ImageButton refreshButton = null;
	private ImageButton shareButton = null;
	
	/**
	 * Called after each button click and by the navigation client when a page starts and finishes,
	 * so the buttons follow the web view's history; onCreateView must have run first.
	 */
	final void updateNavButtons() {				
		if (webView.canGoBack()) {
			backButton.setEnabled(true);
		} else {
			backButton.setEnabled(false);
		}
		if (webView.canGoForward()) {
			forwardButton.setEnabled(true);
		} else {
			forwardButton.setEnabled(false);
		}
	}
	
	@Override
	public void onItemSelected(ACListItem item) {
		if (item != null) {
			splash.setVisibility(View.GONE);			
	    	loadUrl(item.getUrl());
	    	
	    	// Storing the URL in the arguments lets a recreated view load it again in onCreateView
	    	// without a new API request.
	    	args.putString("url_key", item.getUrl());
		}
	}
	
	public void loadUrl(String url) {
		// Null or empty URLs are ignored; history is cleared before loading so the new URL starts
		// a fresh back stack.
		if (url != null && !url.equals("")) {
			currentUrl = url;
			
			webView.clearHistory();		
			webView.loadUrl(currentUrl);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.web_view_btn_back) {
			webView.goBack();
		} else if (id == R.id.web_view_btn_forward) {
			webView.goForward();
		} else if (id == R.id.web_view_btn_refresh) {
			// Refresh drops the whole cache, disk files included, before reloading.
			webView.clearCache(true);
			webView.reload();
		} else if (id == R.id.web_view_btn_share && currentUrl != null) {
			Uri pageUri = Uri.parse(currentUrl);
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, pageUri);  
			startActivity(viewIntent);	
		}
		
		updateNavButtons();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.web_view1, container, false);

		loadingBar = (ProgressBar) rootView.findViewById(R.id.web_view_progress1);
		pageProgress = (ProgressBar) rootView.findViewById(R.id.web_view_progress2);
		
		FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);

		// The web view is built in code with the fragment's context and added to the frame layout
		// further down, not inflated from the layout.
		webView = new WebView(context);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new WebViewNavigationClient(this));
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);

		webView.setDownloadListener(new WebViewDownloadListener(this));

		// With no network, a dialog is shown whose button finishes the activity; the rest of the
		// view is still set up so the fragment stays consistent.
		if (!AppUtil.isNetworkAvailable(getActivity())) {
			DialogUtil.showDialog(getActivity(), R.string.error_title, R.string.error_message_no_network,  new FinishClickListener(this));
		} else {		
			currentUrl =  args.getString("url_key");
			if (currentUrl != null) {
				webView.loadUrl(currentUrl);	
			}
		}
		
		frameLayout.addView(webView);
		
		backButton = (ImageButton) rootView.findViewById(R.id.web_view_btn_back);
		forwardButton = (ImageButton) rootView.findViewById(R.id.web_view_btn_forward);
		refreshButton = (ImageButton) rootView.findViewById(R.id.web_view_btn_refresh);
		shareButton = (ImageButton) rootView.findViewById(R.id.web_view_btn_share);
		
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		splash = (RelativeLayout) rootView.findViewById(R.id.splash);
		
		// Runs only after the buttons have been found, because updateNavButtons uses them.
		updateNavButtons();
		
		setTitle(args.getString("pageTitle"));
		
		loadPageData();
		
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a fragment whose view was never created; pauseTimers pauses timers
		// for every WebView in the process, so onResume must call resumeTimers.
		if (webView != null) {
			webView.onPause();
			webView.pauseTimers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
			webView.onResume();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView makes a new web view each time.
		webView.destroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// getBoolean returns false when TAB is absent, so the menu tabs are hidden unless the
		// argument asks for them.
		boolean tab = args.getBoolean("TAB");
		if (!tab)
			((MainActivityCallbacks) getActivity()).hideMenuTabs();
		
		// Without a known URL, the page data is requested first
		if (currentUrl == null) {
			Map map = new HashMap();
			map.put(ApiParamKey.page_id.toString(), args.getString("pageId"));

			// The splash layout serves as the loading overlay for this request and stays visible
			// until onItemSelected hides it.
			requestApi(ApiType.web_view, map, splash);
		} else {
			splash.setVisibility(View.GONE);
		}
	}
}
