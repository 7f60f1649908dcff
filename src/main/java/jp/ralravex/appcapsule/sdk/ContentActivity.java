package jp.ralravex.appcapsule.sdk;

/**
 * Hosts the one page named by the extras "pageId" and "pageTitle", as the home screen hosts a tab's.
 */
public class ContentActivity extends HomeActivity {

    @Override
    void showPages(boolean first) {
        hideMenuTabs();
        if (first) {
            showPage(getIntent().getStringExtra("pageId"), getIntent().getStringExtra("pageTitle"), false);
        }
    }
}
