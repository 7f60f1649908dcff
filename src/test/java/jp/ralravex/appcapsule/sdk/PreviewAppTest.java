/*
 * Robolectric tests for the preview flow. PLoginActivity posts to /preview/login, keeps the token
 * and account in LOGIN_PREFS and opens AppListActivity. The app list then loads through /api with
 * login_token and handles errors by kind: an expired login goes back to the login screen, a
 * missing token only shows a message, other errors offer retry or cancel, and no connection closes
 * the list. PSplashActivity clears APP_DATA and APP_SETTINGS, requests the chosen app's design and
 * opens HomeActivity. next drains the shared started list in order, so each started intent is
 * consumed once.
 */
package jp.ralravex.appcapsule.sdk;

import static jp.ralravex.appcapsule.sdk.StandIn.idleUntil;
import static jp.ralravex.appcapsule.sdk.StandIn.requests;
import static jp.ralravex.appcapsule.sdk.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;

@RunWith(RobolectricTestRunner.class)
public class PreviewAppTest extends StandIn {
    /**
     * The account the login tests type and then expect to be posted, stored and prefilled.
     */
    private static final String MAIL = "owner@shop.example";
    /**
     * Filled through started(activity, started) and emptied from the front by next, so intents are
     * taken oldest first within a test.
     */
    private final List<Intent> started = new ArrayList<Intent>();

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The last login screen, for its lifecycle. */
    private ActivityController<PLoginActivity> loginScreen;

    /**
     * Each call builds a fresh login screen and replaces loginScreen; it returns right after the
     * click, without waiting for the response.
     */
    private PLoginActivity login(String mail, String password) {
        loginScreen = Robolectric.buildActivity(PLoginActivity.class).setup();
        PLoginActivity activity = loginScreen.get();
        ((EditText) activity.findViewById(R.id.mailET)).setText(mail);
        ((EditText) activity.findViewById(R.id.passWordET)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    /** Waits for a dialog showing message and answers it with button. */
    private static void answer(String message, int button) throws InterruptedException {
        // Polls until a dialog is both created and showing, since errors arrive asynchronously.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling after the click runs what the button posts, such as a retry request or starting
        // the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next(Activity activity) throws InterruptedException {
        // Waits until at least one intent has been started; the assertion below only names the
        // failure.
        idleUntil(() -> !started(activity, started).isEmpty());
        assertFalse("a screen opens", started.isEmpty());
        return started.remove(0);
    }

    private static void unreachable() {
        // Points the API at port 1 on loopback, where nothing listens, so requests made after this
        // fail to connect.
        System.setProperty("appcapsule.api.url", "http://127.0.0.1:1");
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Logs in with the valid account and builds the app list from the intent the login started.
     */
    private AppListActivity appList() throws InterruptedException {
        Intent intent = next(login(MAIL, "secret123"));
        return Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
    }

    /**
     * A 300 ms delay on the login keeps the request pending while the screen pauses and resumes.
     * Spaces around both fields are trimmed before posting and storing. Afterwards the form is
     * shown again, and a new login screen is prefilled with the stored account.
     */
    @Test
    public void loginStoresTheTokenAndAccountAndOpensTheAppList() throws Exception {
        server.delays.put("/preview/login", 300L);
        PLoginActivity activity = login("  " + MAIL + " ", " secret123 ");
        loginScreen.pause().resume();

        assertEquals(AppListActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(prefs(PrefKeys.LOGIN_PREFS).getString("token", "").isEmpty());
        assertEquals(MAIL, prefs(PrefKeys.LOGIN_PREFS).getString("account", ""));
        assertEquals("secret123", requests("/preview/login", "email", MAIL).get(0).get("password"));
        // Back from the app list finds the form
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLL).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());
        assertEquals(MAIL, ((EditText) activity.findViewById(R.id.mailET)).getText().toString().trim());
        PLoginActivity again = Robolectric.buildActivity(PLoginActivity.class).setup().get();
        assertEquals(MAIL, ((EditText) again.findViewById(R.id.mailET)).getText().toString());
    }

    /**
     * A mail field of only spaces counts as empty: the input_mailpass alert shows and the recorded
     * request count does not change.
     */
    @Test
    public void anEmptyFieldIsRefusedAndNothingIsPosted() throws Exception {
        int before = StandIn.server.requests.size();
        login("   ", "secret123");

        answer(string(R.string.input_mailpass), AlertDialog.BUTTON_POSITIVE);
        assertEquals(before, StandIn.server.requests.size());
    }

    /**
     * The server's own error message is shown, the form returns and no screen is started.
     */
    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheFormAgain() throws Exception {
        PLoginActivity activity = login(MAIL, "wrong");

        answer("メールアドレスまたはパスワードが違います。", AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLL).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());
        assertTrue(started(activity).isEmpty());
    }

    /**
     * A connection failure shows can_not_access_api and brings the form back.
     */
    @Test
    public void aFailedConnectionShowsTheFormAgainWithAnError() throws Exception {
        unreachable();
        PLoginActivity activity = login(MAIL, "secret123");

        answer(string(R.string.can_not_access_api), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLL).getVisibility());
    }

    /**
     * The app list request is delayed so the pause and resume happen mid-load. Two rows are
     * expected; the first shows the title, the date and an image URL built on the server's base
     * URL, and the loading view hides. Tapping it opens PSplashActivity with app_id demo.
     */
    @Test
    public void theAppListShowsTheAccountsAppsAndOpensThePreview() throws Exception {
        Intent intent = next(login(MAIL, "secret123"));
        server.delays.put("app_list", 300L);
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().pause().resume().get();
        ListView list = activity.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("デモアプリ", ((TextView) row.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("2026/04/01", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        assertEquals(StandIn.server.url() + "/images/demo.png", ((NetworkImageView) row.findViewById(R.id.iv1)).getImageURL());
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        list.performItemClick(row, 0, 0);
        Intent preview = next(activity);
        assertEquals(PSplashActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("demo", preview.getStringExtra("app_id"));
    }

    /**
     * The settings button sits in the action bar's custom view. It opens a ContentActivity for
     * page applist_setting, whose web view loads the settings page under the title 設定.
     */
    @Test
    public void theSettingsButtonOpensTheSettingsPage() throws Exception {
        AppListActivity activity = appList();
        activity.getActionBar().getCustomView().findViewById(R.id.btn_setting).performClick();
        Intent intent = next(activity);

        assertEquals("applist_setting", intent.getStringExtra("pageId"));
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        assertEquals("https://service.example/preview/settings", ContentScreensTest.webView(content).getUrl());
        assertEquals("設定", ContentScreensTest.title(content));
    }

    /**
     * A stored token of "expired" brings the expiry message; confirming it starts the login screen
     * and finishes the list.
     */
    @Test
    public void code49ShowsTheMessageThenTheLogin() throws Exception {
        prefs(PrefKeys.LOGIN_PREFS).edit().putString("token", "expired").commit();
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();

        answer("ログインの有効期限が切れました。もう一度ログインしてください。", AlertDialog.BUTTON_POSITIVE);
        assertEquals(PLoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Without any stored token the message shows, but the list stays open.
     */
    @Test
    public void code40OnlyShowsTheMessage() throws Exception {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();

        answer("login_token がありません", AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
    }

    /**
     * This account's list request fails with another error. The positive button retries, so a
     * second request with the same token is recorded; the negative button finishes the list.
     */
    @Test
    public void anotherCodeOffersRetryOrCancel() throws Exception {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, next(login("locked@shop.example", "secret123"))).setup().get();
        String token = prefs(PrefKeys.LOGIN_PREFS).getString("token", "");

        answer(string(R.string.error_trayagain), AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> requests("/api", "login_token", token).size() == 2);
        assertEquals(2, requests("/api", "login_token", token).size());
        answer(string(R.string.error_trayagain), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * No connection shows error_message_no_network, and confirming it finishes the list.
     */
    @Test
    public void noResponseShowsTheNetworkErrorWhichClosesTheList() throws Exception {
        unreachable();
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();

        answer(string(R.string.error_message_no_network), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * The "old" entries prove both preference files are emptied on start. The design request
     * carries the login token and app_id demo, then HomeActivity opens and the splash finishes.
     */
    @Test
    public void thePreviewSplashShowsTheChosenAppsDesign() throws Exception {
        appList();
        String loginToken = prefs(PrefKeys.LOGIN_PREFS).getString("token", "");
        prefs(PrefKeys.APP_DATA).edit().putString("old", "1").commit();
        prefs(PrefKeys.APP_SETTINGS).edit().putString("old", "1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PSplashActivity.class).putExtra("app_id", "demo");
        PSplashActivity splash = Robolectric.buildActivity(PSplashActivity.class, intent).setup().get();

        assertTrue(prefs(PrefKeys.APP_DATA).getAll().isEmpty());
        assertTrue(prefs(PrefKeys.APP_SETTINGS).getAll().isEmpty());
        assertEquals(HomeActivity.class.getName(), next(splash).getComponent().getClassName());
        assertEquals("demo", requests("/api", "login_token", loginToken).stream()
                .filter(r -> "design".equals(r.get("api_type"))).findFirst().get().get("app_id"));
        assertTrue(splash.isFinishing());
    }

    /**
     * An expired token on the design request shows the expiry message, and confirming it closes
     * the splash.
     */
    @Test
    public void code49OnThePreviewedDesignShowsTheMessageAndCloses() throws Exception {
        Robolectric.buildActivity(PLoginActivity.class).setup();
        prefs(PrefKeys.LOGIN_PREFS).edit().putString("token", "expired").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PSplashActivity.class).putExtra("app_id", "demo");
        PSplashActivity splash = Robolectric.buildActivity(PSplashActivity.class, intent).setup().get();

        answer("ログインの有効期限が切れました。もう一度ログインしてください。", AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }
}
