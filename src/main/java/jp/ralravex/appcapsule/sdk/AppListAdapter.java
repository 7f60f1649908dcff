/*
 * Binds app entries to list rows. Each entry is a Bundle with "name", "date", "image" and "id"
 * keys, and each row shows a title, a formatted date and a network image. Rows are recycled
 * through an AppListViewHolder kept in the view's tag. Images load through the ImageLoader the
 * activity passes in, which shares its request queue.
 */
package jp.ralravex.appcapsule.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.data.AppList;

public class AppListAdapter extends BaseAdapter {
    final AppListActivity activity;
    private List apps;
    private ImageLoader imageLoader;

    public AppListAdapter(AppListActivity activity, AppList appList, ImageLoader imageLoader) {
        super();
        this.activity = activity;
        // A null list becomes an empty AppList, so getCount returns 0 instead of failing before
        // the first response.
        if (appList == null) {
            appList = new AppList();
        }
        this.apps = appList.getList();
        this.imageLoader = imageLoader;
    }

    /**
     * Only replaces the backing list. The caller must then call notifyDataSetChanged, as
     * AppListResponseListener does.
     */
    public void setApps(List apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Bundle, so code that needs an entry's data indexes the
        // list itself, as AppListItemClickListener does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AppListViewHolder holder;
        // Views are looked up only when a new row is inflated. Recycled rows reuse the holder from
        // their tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_app_list, null);
            holder = new AppListViewHolder(this);
            holder.titleView = view.findViewById(R.id.titleTV);
            holder.dateView = view.findViewById(R.id.tv1);
            holder.imageView = view.findViewById(R.id.iv1);
            view.setTag(holder);
        } else {
            holder = (AppListViewHolder) view.getTag();
        }
        Bundle item = (Bundle) apps.get(position);
        holder.titleView.setText(item.getString("name"));
        String date = item.getString("date");
        date = AppUtil.formatDate(date);
        holder.dateView.setText(date);
        String imageUrl = item.getString("image");
        // Calling setImageUrl on a recycled row replaces the image request left over from the
        // entry the row showed before.
        holder.imageView.setImageUrl(imageUrl, imageLoader);
        return view;
    }
}
