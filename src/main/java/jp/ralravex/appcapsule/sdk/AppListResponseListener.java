/*
 * Handles a successful app list reply. It parses the stream into an AppList, stores it on the
 * activity, hands its list to the adapter, redraws the rows and hides the loading view.
 */
package jp.ralravex.appcapsule.sdk;

import android.view.View;

import com.android.volley.Response;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.ResponseParser;

class AppListResponseListener implements Response.Listener<InputStream> {
    final AppListActivity activity;

    AppListResponseListener(AppListActivity activity) {
        this.activity = activity;
    }

    public void handleAppListResponse(InputStream in) {
        // appList is set before the adapter is refreshed, so item clicks and visible rows always
        // index the same list.
        activity.appList = ResponseParser.parseAppList(in);
        activity.adapter.setApps(activity.appList.getList());
        activity.adapter.notifyDataSetChanged();
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(InputStream response) {
        handleAppListResponse(response);
    }
}
