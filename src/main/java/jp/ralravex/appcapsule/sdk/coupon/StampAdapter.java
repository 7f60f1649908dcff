/*
 * Backs the stamp grid. The cell count follows the fragment's current stamp maximum, and each cell
 * is a square ImageView of stampSize that shows the fragment's stamp drawable when its position is
 * below collected. updateStamps and setStampSize change that state and call notifyDataSetChanged
 * so the grid redraws.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The stamp card's grid: a cell for each stamp of the card's maximum, the collected ones showing the
 * stamp image.
 */
class StampAdapter extends BaseAdapter {
    final StampFragment fragment;
    private final Context context;
    private int collected;
    /**
     * Stays 0 until setStampSize is called, so cells laid out before that have no size.
     */
    private int stampSize;

    StampAdapter(StampFragment fragment, Context context, int collected) {
        this.fragment = fragment;
        this.context = context;
        this.collected = collected;
    }

    /**
     * The stamps collected; a filled card shows every cell stamped.
     */
    void updateStamps(boolean filled, int count) {
        // For a 10-stamp card, filled gives 10 whatever count says; otherwise count is used as is.
        collected = filled ? getCount() : count;
        notifyDataSetChanged();
    }

    void setStampSize(int stampSize) {
        this.stampSize = stampSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no stamp loaded yet the grid has no cells.
        return fragment.stamp == null ? 0 : fragment.stamp.getStampMax();
    }

    @Override
    public Object getItem(int position) {
        // A Boolean: true for a stamped cell, e.g. positions 0 to 2 when 3 are collected.
        return position < collected;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so the size and image are set again on every call.
        ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(stampSize, stampSize));
        cell.setImageDrawable(position < collected ? fragment.stampImageDrawable : null);
        return cell;
    }
}
