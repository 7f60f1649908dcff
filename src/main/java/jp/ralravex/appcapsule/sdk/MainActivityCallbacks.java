package jp.ralravex.appcapsule.sdk;

/**
 * What the content screens ask of the activity hosting them.
 */
public interface MainActivityCallbacks {
    void hideMenuTabs();

    void showBackButton();

    /** A content pushed over a list is shown. */
    void onContentShown();

    /** A page not opened from its tab is shown. */
    void onPageOpened();

    /** A screen without a view of its own starts loading. */
    void onFragmentStart();

    void onFragmentStop();
}
