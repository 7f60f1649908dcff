/*
 * Binds a list of ACListItem coupons to list rows and reuses row views through a CouponViewHolder
 * stored as each view's tag. CouponListFragment supplies string resources and refills the list
 * returned by getItems in place, then calls notifyDataSetChanged. The adapter keeps one list
 * object for its whole life. Coupon images and badges load through the Volley ImageLoader passed
 * in.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.data.ACListItem;

class CouponAdapter extends BaseAdapter {
    final CouponListFragment fragment;
    
    private LayoutInflater inflater;
    /**
     * Every element is cast to ACListItem in getView, so it must hold only that type.
     */
    private List items;
    private ImageLoader imageLoader;

    public CouponAdapter(CouponListFragment fragment, Context context, List items, ImageLoader imageLoader) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        // A null argument becomes an empty list, so getCount and the fragment's clear and addAll
        // calls work before any data arrives.
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }
        this.imageLoader = imageLoader;
    }

    /**
     * Returns the backing list itself; the list fragment clears and refills it and reads tapped
     * items from it by position.
     */
    public List getItems() {
        return items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in the holder tag for later binds.
        if (convertView == null) {
            holder = new CouponViewHolder(this);
            convertView = inflater.inflate(R.layout.list_item_coupon, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv1);
            holder.detailText = (TextView) convertView.findViewById(R.id.tv2);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv3);
            holder.limitText = (TextView) convertView.findViewById(R.id.tv4);
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.iv1);
            holder.badgeView = (NetworkImageView) convertView.findViewById(R.id.badgeNIV);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        holder.nameText.setText(((ACListItem) items.get(position)).getName());
        holder.detailText.setText(((ACListItem) items.get(position)).getDescription());

        // Both the start and end dates pass through AppUtil.formatDate before they are placed into
        // the date_limit string resource.
        holder.dateText.setText(fragment.getString(R.string.date_limit,
                AppUtil.formatDate(((ACListItem) items.get(position)).getStartDate()),
                AppUtil.formatDate(((ACListItem) items.get(position)).getEndDate())));
        // An empty lot count means no limit, so a fixed literal label is shown; getLotCount must
        // not return null, since equals is called on it.
        String lotCount = ((ACListItem) items.get(position)).getLotCount();
        if (!lotCount.equals("")) {

            // For the "daily" lot type (any letter case) the number of comma-separated targets is
            // shown beside the count: "a,b,c" gives "3", "" gives "1" (one empty element), and ","
            // splits to an empty array, so the default "1" stays.
            if (((ACListItem) items.get(position)).getLotType()
                    .equalsIgnoreCase("daily")) {
                String lotTarget = ((ACListItem) items.get(position)).getLotTarget();
                String[] targets = lotTarget.split(",");
                String targetCount = "1";
                if (targets.length > 0) {
                    targetCount = String.valueOf(targets.length);
                }
                holder.limitText.setText(fragment.getString(R.string.coupon_lot_count3, lotCount,
                        targetCount));
            } else {
                holder.limitText.setText(fragment.getString(R.string.coupon_lot_count1, lotCount));
            }
        } else {
            holder.limitText.setText("残り:無制限");
        }
        // The URL is set on every bind, so a recycled row never keeps the previous coupon's image
        // or badge.
        String url = ((ACListItem) items.get(position)).getImageUrl();
        holder.imageView.setImageUrl(url, imageLoader);

        String hotBadgeUrl = ((ACListItem) items.get(position))
                .getBadgeUrl();
        holder.badgeView.setImageUrl(hotBadgeUrl, imageLoader);
        return convertView;
    }
}
