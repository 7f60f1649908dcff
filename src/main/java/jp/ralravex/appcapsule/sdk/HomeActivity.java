package jp.ralravex.appcapsule.sdk;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The app's home screen, in the design's action bar colours: the menu tabs the design lists, each
 * showing its page's screen in a container.
 */
public class HomeActivity extends ColorActionBarActivity implements MainActivityCallbacks {
    LinearLayout menuTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        menuTabs = findViewById(R.id.menuTabs);
        showPages(savedInstanceState == null);
    }

    /**
     * A tab for each menu tab of the design; the first one is shown when first is set (a recreated
     * screen keeps the one it had).
     */
    void showPages(boolean first) {
        for (final Bundle page : ((AppCapsuleApplication) getApplication()).pages) {
            if ("1".equals(page.getString("tab"))) {
                Button tab = new Button(this);
                tab.setText(page.getString("name"));
                tab.setOnClickListener(v -> showPage(page.getString("page_id"), page.getString("name"), true));
                menuTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                if (first && menuTabs.getChildCount() == 1) {
                    tab.performClick();
                }
            }
        }
    }

    void showPage(String pageId, String title, boolean tab) {
        setTitle(title);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getFragmentManager().beginTransaction()
                .replace(R.id.content, ContainerFragment.newInstance(pageId, title, tab)).commit();
    }

    @Override
    public void onBackPressed() {
        ContainerFragment container = (ContainerFragment) getFragmentManager().findFragmentById(R.id.content);
        if (container == null || !container.back()) {
            super.onBackPressed();
        } else if (container.getChildFragmentManager().getBackStackEntryCount() == 1) {
            // Back at the page's own screen: its tabs, without the back control
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            menuTabs.setVisibility(menuTabs.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The QR scanner's result goes to the stamp card.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12007 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent(getPackageName() + ".STAMP_QRCODE").putExtra("qrcode", data.getStringExtra("SCAN_RESULT")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void hideMenuTabs() {
        menuTabs.setVisibility(View.GONE);
    }

    @Override
    public void showBackButton() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Override
    public void onContentShown() {
        showBackButton();
    }

    @Override
    public void onPageOpened() {
        showBackButton();
    }

    @Override
    public void onFragmentStart() {
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onFragmentStop() {
        setProgressBarIndeterminateVisibility(false);
    }
}
