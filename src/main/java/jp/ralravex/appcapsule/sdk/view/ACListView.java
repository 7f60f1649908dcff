/*
 * A ListView that registers itself as its own scroll listener and calls the set LoadNotification
 * when the visible rows reach the last one.
 */
package jp.ralravex.appcapsule.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that tells its LoadNotification when it has been scrolled to the end.
 */
public class ACListView extends ListView implements AbsListView.OnScrollListener {
    private LoadNotification loadNotification;
    private FootviewType footviewType = FootviewType.NONE;

    public ACListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting another scroll listener later would replace this one and stop the notifications.
        setOnScrollListener(this);
    }

    public void setLoadNotification(LoadNotification loadNotification) {
        this.loadNotification = loadNotification;
    }

    public void setFootviewType(FootviewType footviewType) {
        this.footviewType = footviewType;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires on every scroll callback while the end is visible, so it can repeat. Example:
        // first 7, 3 visible and 10 in total gives 10 >= 10. The totalItemCount check keeps an
        // empty list (0 + 0 >= 0) from firing.
        if (loadNotification != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNotification.onLoadComplete();
        }
    }
}
