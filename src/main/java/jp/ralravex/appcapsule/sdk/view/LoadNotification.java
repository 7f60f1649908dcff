package jp.ralravex.appcapsule.sdk.view;

/**
 * Told by an ACListView when its list has been scrolled to the end.
 */
public interface LoadNotification {
    void onLoadComplete();
}
