/*
 * Volley success callback for list requests: the ApiType given at construction picks which
 * ResponseParser method turns the stream into an ACList. The list and the type are then passed to
 * the fragment's onListLoaded, and the loading overlay is hidden. One listener instance serves one
 * request type.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.RelativeLayout;

import com.android.volley.Response.Listener;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.data.ACList;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.ResponseParser;

class ListStreamListener implements Listener<InputStream> {
	final BaseFragment fragment;
	final ApiType pageType;
	final RelativeLayout layout;
	
	ListStreamListener(BaseFragment fragment, ApiType pageType, RelativeLayout layout) {
	    this.fragment = fragment;
	    this.pageType = pageType;
	    this.layout = layout;
	}

	@Override
	public void onResponse(InputStream response) {
		handleList(response);
	}
	
	public void handleList(InputStream stream) {
		// The parser is chosen by the requested API type
		ACList list = null;
		// Shop and app variants of a type share the parser of the base type.
		if ((pageType == ApiType.coupon) || (pageType == ApiType.shop_coupon)) {
			list = ResponseParser.parseCoupons(stream);
		} else if (pageType == ApiType.faq_list) {
			list = ResponseParser.parseFaq(stream);	
		} else if (((pageType == ApiType.gallery_category) || (pageType == ApiType.gallery_list) ||
					 (pageType == ApiType.app_gallery_list) || (pageType == ApiType.app_gallery_category))) {
			list = ResponseParser.parseGallery(stream);
		} else if ((pageType == ApiType.shop_topics) || (pageType == ApiType.topics)) {
			list = ResponseParser.parseTopics(stream);
		} else if (pageType == ApiType.notification) {
			list = ResponseParser.parseNotifications(stream);
		} else if ((pageType == ApiType.product_category) || (pageType == ApiType.product_list) ||
					 (pageType == ApiType.app_product_list) || (pageType == ApiType.app_product_category)) {
			list = ResponseParser.parseProducts(stream);
		} else if (pageType == ApiType.settings) {
			list = ResponseParser.parseSettings(stream);
		}
		
		// For an ApiType not matched above, such as web_view, the stream is not read and list
		// stays null; the fragment is still called with the type, so onListLoaded must accept a
		// null list.
		fragment.onListLoaded(list, pageType);
		fragment.hideLoading(layout);
	}
}
