/*
 * Stores the parsed geo-push items in the application, and also in the geo-push preferences with
 * one entry per item id, then calls onGeoPushFinished. A null or empty list stores nothing but
 * still finishes. The active flag is not checked.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;

import java.io.InputStream;
import java.util.List;

import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.ResponseParser;
import jp.ralravex.appcapsule.sdk.data.GeoPushItem;

class GeoPushDataListener implements Response.Listener<InputStream> {
    final BaseSplashActivity _activity;

    GeoPushDataListener(BaseSplashActivity activity) {
        _activity = activity;
    }

    public void handleResponse(InputStream response) {
        List<GeoPushItem> list = ResponseParser.parseGeoPushList(response).getItems();
        if (list != null && list.size() != 0) {
            ((AppCapsuleApplication)_activity.getApplication()).setGeoPushItems(list);
            SharedPreferences prefs = _activity.getSharedPreferences(PrefKeys.GEOPUSH_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0 ; i < list.size() ; i++) {
                GeoPushItem item = list.get(i);
                // The eight fields are joined with "--/--" in fixed order: title, latitude,
                // longitude, radius, message, start, end, url. For example,
                // "A--/--1.0--/--2.0--/--50--/--M--/--S--/--E--/--U". Null fields become the text
                // "null". A later item with the same id overwrites the earlier one, and ids from
                // older responses are not removed.
                editor.putString(item.getId(), 
                        item.getTitle() + "--/--" +
                        item.getLatitude() + "--/--" +
                        item.getLongitude() + "--/--" +
                        item.getRadius() + "--/--" +
                        item.getMessage() + "--/--" +
                        item.getStartDate() + "--/--" +
                        item.getEndDate() + "--/--" +
                        item.getUrl());
            }
            editor.commit();
        }
        _activity.onGeoPushFinished();
    }

    @Override
    public void onResponse(InputStream response) {
        handleResponse(response);
    }
}
