/*
 * Keeps a recycled row's title, date and image views so getView can skip findViewById lookups when
 * it rebinds the row.
 */
package jp.ralravex.appcapsule.sdk;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class AppListViewHolder {
    final AppListAdapter adapter;
    TextView titleView;
    TextView dateView;
    NetworkImageView imageView;

    AppListViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
}
