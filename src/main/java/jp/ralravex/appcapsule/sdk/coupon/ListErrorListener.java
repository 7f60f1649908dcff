package jp.ralravex.appcapsule.sdk.coupon;

import android.widget.RelativeLayout;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.Map;

import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.data.ACList;

/**
 * Turns a failed list request into an onListLoaded call on owner.
 */
class ListErrorListener implements ErrorListener {
    final BaseFragment owner;
    final Boolean retryEnabled;
    final ApiType category;
    final Map params;
    final RelativeLayout container;

    ListErrorListener(BaseFragment fragment, Boolean retryEnabled, ApiType category, Map params, RelativeLayout container) {
        owner = fragment;
        this.retryEnabled = retryEnabled;
        this.category = category;
        this.params = params;
        this.container = container;
    }

    @Override
    public void onErrorResponse(VolleyError e) {

        // With retry off, these four list types get an ACList with status "0" and message
        // status[1] when the error has a response. They get null when it has none, and nothing
        // further happens.
        if (!retryEnabled
                && (category == ApiType.topics || category == ApiType.coupon
                || category == ApiType.shop_coupon || category == ApiType.shop_topics)) {

            ACList list = null;
            if (e != null && e.networkResponse != null) {
                String[] status = AppUtil.parseError(e.networkResponse.data);
                list = new ACList();
                list.setStatus("0");
                list.setMessage(status[1]);
            }

            owner.onListLoaded(list, category);
        } else {
            // In every other case a null list is reported first, and then the error goes to
            // handleError with the same request data.
            owner.onListLoaded(null, category);

            owner.handleError(e, category, params, retryEnabled, container);
        }
    }
}
