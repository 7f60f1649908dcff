/*
 * Drives the app's screens under Robolectric, using the server, request log and waiting helpers
 * that StandIn supplies. Each test first runs SplashActivity until it has started another
 * activity. It then opens HomeActivity, or a ContentActivity for a page id and title, and drives
 * tabs, back presses, buttons, links and dialogs. The checks look at the screen fragment, the
 * action bar title and the requests the server recorded. Every screen is found in two steps: the
 * ContainerFragment at R.id.content, then the fragment in its child manager at R.id.containerFL.
 */
package jp.ralravex.appcapsule.sdk;

import static jp.ralravex.appcapsule.sdk.StandIn.idleUntil;
import static jp.ralravex.appcapsule.sdk.StandIn.requests;
import static jp.ralravex.appcapsule.sdk.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.ralravex.appcapsule.sdk.coupon.BaseFragment;
import jp.ralravex.appcapsule.sdk.coupon.GroupFolderFragment;
import jp.ralravex.appcapsule.sdk.coupon.WebViewFragment;
import jp.ralravex.appcapsule.sdk.data.ACList;
import jp.ralravex.appcapsule.sdk.util.ApiType;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest extends StandIn {

    /** Records the list a request hands back. */
    public static class ListScreen extends BaseFragment {
        /**
         * loaded is the flag the test polls until the callback has run; list keeps whatever was
         * handed over.
         */
        boolean loaded;
        ACList list;

        @Override
        public void onListLoaded(ACList list, ApiType type) {
            loaded = true;
            this.list = list;
        }
    }

    /**
     * This runs only the tasks already queued on the main looper. Responses that arrive later need
     * idleUntil instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app's start-up, then opens its home screen. */
    static HomeActivity home() throws Exception {
        startUp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Runs the app's start-up, which signs this device up. */
    static void startUp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Start-up counts as done once the splash has started some other activity.
        idleUntil(() -> !started(splash).isEmpty());
    }

    static ContentActivity content(String pageId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("pageId", pageId).putExtra("pageTitle", title);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static ContainerFragment container(Activity activity) {
        return (ContainerFragment) activity.getFragmentManager().findFragmentById(R.id.content);
    }

    static Fragment screen(Activity activity) {
        return container(activity).getChildFragmentManager().findFragmentById(R.id.containerFL);
    }

    /** The web view of the screen, once it has loaded a page. */
    static WebView webView(Activity activity) throws InterruptedException {
        // The wait covers both the screen's view and a loaded URL. web() would fail on a missing
        // view, and getUrl() stays null until the page's URL has come back.
        idleUntil(() -> screen(activity).getView() != null && web(activity).getUrl() != null);
        return web(activity);
    }

    private static WebView web(Activity activity) {
        // This relies on the web view being the first child of R.id.frameLayout.
        return (WebView) ((FrameLayout) screen(activity).getView().findViewById(R.id.frameLayout)).getChildAt(0);
    }

    static String title(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.actionbarTitleTv)).getText().toString();
    }

    @Test
    public void homeShowsTheDesignsTabsAndTheirScreensWithBackNavigation() throws Exception {
        HomeActivity home = home();
        ViewGroup tabs = home.findViewById(R.id.menuTabs);

        // The design gives six tabs. The third one, at index 2, is the news tab, and clicking it
        // opens the news page under that title.
        assertEquals(6, tabs.getChildCount());
        assertEquals("お知らせ", ((Button) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals("https://shop.example/news", webView(home).getUrl());
        assertEquals("お知らせ", title(home));

        // The "about" screen is added with addToBackStack true, which hides the tab bar until it
        // is popped.
        Fragment pushed = ContainerFragment.newScreen((AppCapsuleApplication) home.getApplication(), "about", "お店について", false);
        container(home).addFragment(pushed, R.id.containerFL, "", true);
        idle();
        assertEquals(pushed, screen(home));
        assertEquals(android.view.View.GONE, tabs.getVisibility());
        home.showBackButton();
        assertTrue((home.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Back pops the pushed screen: news shows again, the tabs come back, the up arrow is
        // cleared and the activity keeps running.
        home.onBackPressed();
        idle();
        assertEquals("news", screen(home).getArguments().getString("pageId"));
        assertFalse(home.isFinishing());
        assertEquals(android.view.View.VISIBLE, tabs.getVisibility());
        assertEquals(0, home.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void aGroupFolderOpensItsMatchingContent() throws Exception {
        HomeActivity home = home();

        // The home page is a group folder that opened the about web view in place, with no
        // back-stack entry. The first group_folder request carried page_id "home".
        assertEquals("https://shop.example/about", webView(home).getUrl());
        assertTrue(screen(home) instanceof WebViewFragment);
        assertEquals(0, container(home).getChildFragmentManager().getBackStackEntryCount());
        assertEquals("home", requests("/api", "api_type", "group_folder").get(0).get("page_id"));
    }

    @Test
    public void backFromThePageAFolderTabOpenedShowsTheTabsThenLeaves() throws Exception {
        HomeActivity home = home();
        ViewGroup tabs = home.findViewById(R.id.menuTabs);
        // The sixth tab, at index 5, opens a folder that leads on to the news page, hiding the
        // tabs.
        tabs.getChildAt(5).performClick();
        idle();
        assertEquals("https://shop.example/news", webView(home).getUrl());
        assertEquals(android.view.View.GONE, tabs.getVisibility());

        home.onBackPressed();
        // The sleep gives the folder's reload time to reach the server before the looper is idled.
        Thread.sleep(500);
        idle();
        assertTrue(screen(home) instanceof GroupFolderFragment);
        assertEquals(android.view.View.VISIBLE, tabs.getVisibility());
        // Exactly one request carries page_id "guide".
        assertEquals(1, requests("/api", "page_id", "guide").size());
        // With the folder showing, a second back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aWebPageGetsItsUrlFromTheServerAndHandsLinksOn() throws Exception {
        startUp();
        // The web_view response is held back by 300 ms, so the share click just below comes before
        // any URL is known and starts nothing.
        server.delays.put("web_view", 300L);
        ContentActivity activity = content("about", "お店について");
        activity.findViewById(R.id.web_view_btn_share).performClick();
        assertNull("no page to share yet", shadowOf(activity).getNextStartedActivity());
        WebView web = webView(activity);
        assertEquals("https://shop.example/about", web.getUrl());
        assertEquals("お店について", title(activity));

        // With canGoBack set, refresh reloads once and brings back and forward up to date with the
        // web view.
        shadowOf(web).setCanGoBack(true);
        activity.findViewById(R.id.web_view_btn_refresh).performClick();
        assertTrue(activity.findViewById(R.id.web_view_btn_back).isEnabled());
        assertFalse(activity.findViewById(R.id.web_view_btn_forward).isEnabled());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        activity.findViewById(R.id.web_view_btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("https://shop.example/about", share.getDataString());

        // Links are handled by scheme: tel dials, mailto fills the email extra, and an unknown
        // scheme is started from the application as a browsable intent. A download is opened as a
        // view of its MIME type, and a store link finishes the activity.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0312345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:shop@shop.example"));
        assertEquals("shop@shop.example", shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(client.shouldOverrideUrlLoading(web, "myapp://open?id=1"));
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("myapp://open?id=1", other.getDataString());
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
        shadowOf(web).getDownloadListener().onDownloadStart("https://shop.example/menu.pdf", "", "", "application/pdf", 100);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", download.getType());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=x"));
        assertTrue(activity.isFinishing());
        // With activity checking on, no intent resolves, yet the tel link is still reported as
        // handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue("no dialer", client.shouldOverrideUrlLoading(web, "tel:0312345678"));
    }

    @Test
    public void withoutNetworkAWebPageClosesAfterTheError() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        startUp();
        // The network is cut only after start-up, so the splash can still finish its own requests.
        shadowOf(manager).setActiveNetworkInfo(null);
        ContentActivity activity = content("about", "お店について");

        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message_no_network), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button closes the page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedListRequestWithRetryOffReportsStatus0AndTheMessage() throws Exception {
        startUp();
        ContentActivity activity = content("about", "お店について");
        ListScreen screen = new ListScreen();
        container(activity).addFragment(screen, R.id.containerFL, "", true);
        idle();
        // The server rejects topics with the message "unknown api_type: topics". The resulting
        // list is then read field by field in the order ACList writes them: -1, a skipped string,
        // status "0", then the message.
        screen.requestApiSilently(ApiType.topics, null, null);
        idleUntil(() -> screen.loaded);

        android.os.Parcel parcel = android.os.Parcel.obtain();
        screen.list.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(-1, parcel.readInt());
        parcel.readString();
        assertEquals("0", parcel.readString());
        assertEquals("unknown api_type: topics", parcel.readString());
    }

    @Test
    public void aFailedRequestOffersReloadOrClosesTheScreen() throws Exception {
        startUp();
        // Page "nope" fails with a not-found message. Positive asks again, sending a second
        // request for the page, and negative closes the activity.
        ContentActivity activity = content("nope", "ない");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ページが見つかりません: nope", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait is for both the second request and a newly shown dialog.
        idleUntil(() -> requests("/api", "page_id", "nope").size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(2, requests("/api", "page_id", "nope").size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
