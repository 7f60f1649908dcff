/*
 * Drives SplashActivity through Robolectric against the server that StandIn starts, and checks
 * what each start-up path leaves behind: stored preferences, the requests the server recorded, the
 * dialogs shown and the activities started. Most tests launch the splash, poll with idleUntil
 * until an asynchronous answer has landed, then assert on AppCapsuleApplication and on the
 * MAIN_PREFS and GEOPUSH_PREFS shared preferences. The server's answer is picked by the app id
 * given to AppSession.setAppId or by the acid stored beforehand, so tests needing another answer
 * set these before launching. PushSplashActivity lets the push tests see what the splash handed to
 * handlePushOpenResponse.
 */
package jp.ralravex.appcapsule.sdk;

import static jp.ralravex.appcapsule.sdk.StandIn.idleUntil;
import static jp.ralravex.appcapsule.sdk.StandIn.requests;
import static jp.ralravex.appcapsule.sdk.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.data.PushOpen;
import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;
import jp.ralravex.appcapsule.sdk.util.ThemeAttr;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StandIn {

    /** Records what the splash hands to handlePushOpenResponse. */
    public static class PushSplashActivity extends SplashActivity {
        /**
         * Set before calling super, so a wait on answered ends as soon as the callback has run,
         * even when pushOpen is null, as it is for an unknown push.
         */
        boolean answered;
        PushOpen pushOpen;

        @Override
        public void handlePushOpenResponse(PushOpen pushOpen) {
            answered = true;
            this.pushOpen = pushOpen;
            // Passes the call on so the splash's own push handling still runs;
            // homeOpensOnlyOnce... depends on home still opening after this answer.
            super.handlePushOpenResponse(pushOpen);
        }
    }

    /**
     * StandIn.started(activity, started) fills this list from the activity and returns it, so the
     * idleUntil conditions can poll it; the tests then read the first started Intent from it.
     */
    private final List<Intent> started = new ArrayList<Intent>();

    private static AppCapsuleApplication app() {
        return (AppCapsuleApplication) RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * setup() runs create, start and resume, so whatever the splash begins there is already under
     * way on return; the answers arrive later, which is why every caller waits afterwards.
     */
    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the splash until it has opened home. */
    private SplashActivity launchHome() throws InterruptedException {
        SplashActivity splash = launch();
        // Ends once the splash has started any activity; the first one must be HomeActivity, so a
        // dialog or a different screen fails the helper here.
        idleUntil(() -> !started(splash, started).isEmpty());
        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
        return splash;
    }

    private static AlertDialog dialogSaying(String message) throws InterruptedException {
        // Waits for any alert dialog, then requires the latest one to be showing with exactly this
        // text; the message check is what tells one dialog from another.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // A button click only posts the dialog's handlers to the main looper; idling it runs them,
        // so finish() or the retry has already happened when the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchSignsUpStoresTheAcidAndGoesOn() throws Exception {
        SplashActivity splash = launchHome();

        // A first launch starts with no acid, so signup must have stored a non-empty one.
        String acid = prefs(PrefKeys.MAIN_PREFS).getString("acid", "");
        assertFalse(acid.isEmpty());
        // registered_count is kept as a string; a missing key gives "" and parseInt throws, which
        // fails the test as well.
        assertTrue(Integer.parseInt(prefs(PrefKeys.MAIN_PREFS).getString("registered_count", "")) >= 1);
        Map<String, String> signup = requests("/api/acid_signup", "app_id", "demo").get(0);
        assertEquals("android_phone", signup.get("device_type"));
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), signup.get("version"));
        // The design call goes out with the new acid, which shows that the signup answer is used
        // by the calls that follow it.
        assertTrue(requests("/api", "acid", acid).stream().anyMatch(r -> "design".equals(r.get("api_type"))));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aPauseWithoutAStopStillOpensHome() throws Exception {
        // pause() then resume() without stop(): home must still open, so a pause alone must not
        // drop the splash's pending work.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
        idleUntil(() -> !started(splash, started).isEmpty());

        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    @Test
    public void anInstalledVersionOfTwoPartsStillOpensHome() throws Exception {
        // A versionName of "2.0" has two dot-separated parts instead of three, and the start must
        // still go through to home.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.0";
        launchHome();
    }

    @Test
    public void aRefusedSignupShowsTheServersMessageAndOkCloses() throws Exception {
        // "unknown" makes the server refuse the signup with a message that names the id; OK must
        // close the splash.
        AppSession.setAppId("unknown");
        SplashActivity splash = launch();

        click(dialogSaying("アプリが見つかりません: unknown"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        // A refused signup leaves no acid stored.
        assertEquals("", prefs(PrefKeys.MAIN_PREFS).getString("acid", ""));
    }

    @Test
    public void anHttpErrorShowsTheMessageOfItsBody() throws Exception {
        // An empty app id makes the server answer with an HTTP error, and the dialog must show the
        // message taken from that response's body.
        AppSession.setAppId("");
        launch();

        dialogSaying("app_id がありません");
    }

    @Test
    public void withoutNetworkTheRetryDialogShowsOnceAndRetryRunsTheUpdateAgain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the launch itself already shows the retry dialog; the extra
        // updateData() call checks that it is not shown a second time, which the size assertion
        // below counts.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        splash.updateData();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = dialogSaying(app().getString(R.string.error_message_no_network));
        // The network is restored before Retry so that the repeated update can succeed and reach
        // home.
        shadowOf(manager).setActiveNetworkInfo(network);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> !started(splash, started).isEmpty());
        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    @Test
    public void exitOnTheRetryDialogClosesTheSplash() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = launch();

        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // dialogShowing is static and outlives the splash, so the exit path has to reset it.
        assertFalse(BaseSplashActivity.dialogShowing);
    }

    @Test
    public void theDesignIsSavedAndHomeShowsItsColours() throws Exception {
        launchHome();

        Calendar next = Calendar.getInstance();
        // _NEXT_UPDATE_TIME holds epoch milliseconds; the default 0 would give a 1970 time and
        // fail the later-than-now check.
        next.setTimeInMillis(prefs(PrefKeys.MAIN_PREFS).getLong("_NEXT_UPDATE_TIME", 0));
        assertEquals(17, next.get(Calendar.HOUR_OF_DAY));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        assertEquals("1.0.0", prefs(PrefKeys.MAIN_PREFS).getString("VERSION", ""));
        // The design's colours are kept in session "0"'s attributes, keyed by themeKey("1",
        // bg_color) and written in rgba(...) form.
        assertEquals("rgba(204,51,51,1)", app().getSession("0").getAttributes().get(AppUtil.themeKey("1", ThemeAttr.bg_color)));

        // A fresh HomeActivity builds its action bar from the saved design, so the title must come
        // out opaque white (0xFFFFFFFF).
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView title = home.getActionBar().getCustomView().findViewById(R.id.actionbarTitleTv);
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
    }

    @Test
    public void aStatusOtherThan1ShowsItsMessage() throws Exception {
        // "closed" makes the server answer with a status other than 1; the splash shows that
        // message and starts no activity.
        AppSession.setAppId("closed");
        SplashActivity splash = launch();

        dialogSaying("ただいまメンテナンス中です。");
        assertTrue(started(splash).isEmpty());
    }

    @Test
    public void aRequiredVersionAboveTheInstalledOneAsksForAnUpdate() throws Exception {
        // "newer" answers with a required version above the installed one; OK closes the splash
        // and nothing is started.
        AppSession.setAppId("newer");
        SplashActivity splash = launch();

        click(dialogSaying(app().getString(R.string.notice_update)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        assertTrue(started(splash).isEmpty());
    }

    @Test
    public void anUnknownAcidGetsCode49AndItsMessageClosesTheSplash() throws Exception {
        // The server does not know this acid and answers code 49 with its own message.
        prefs(PrefKeys.MAIN_PREFS).edit().putString("acid", "acid-unknown").commit();
        SplashActivity splash = launch();

        click(dialogSaying("認証できません。アプリを再起動してください。"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void geoPushItemsAreStoredOnePerId() throws Exception {
        launchHome();
        idleUntil(() -> app().geoPushItems != null);

        assertEquals(2, app().geoPushItems.size());
        // Each geo push item is one string whose fields are joined by "--/--", stored with the
        // item's id as its key.
        assertEquals("駅前店--/--35.681236--/--139.767125--/--300--/--駅前店でクーポン配布中--/--2026-01-01--/--2027-12-31--/--https://shop.example/station",
                prefs(PrefKeys.GEOPUSH_PREFS).getString("g1", ""));
        assertTrue(prefs(PrefKeys.GEOPUSH_PREFS).contains("g2"));
    }

    @Test
    public void nothingIsFetchedWhenGeoPushIsOff() throws Exception {
        // With the flag off no geopush call is made, so the test waits for /launch/get_list
        // instead; the absence check then runs only after the start-up calls have gone out.
        prefs(PrefKeys.MAIN_PREFS).edit().putBoolean("IS_GEOPUSH_ENABLE", false).commit();
        launchHome();
        String acid = prefs(PrefKeys.MAIN_PREFS).getString("acid", "");
        idleUntil(() -> !requests("/launch/get_list", "acid", acid).isEmpty());

        assertTrue(requests("/api", "acid", acid).stream().noneMatch(r -> "geopush".equals(r.get("api_type"))));
        assertNull(app().geoPushItems);
    }

    @Test
    public void theDeviceCheckStoresTheBeacon() throws Exception {
        SplashActivity splash = launchHome();
        idleUntil(() -> prefs(PrefKeys.MAIN_PREFS).contains("_BEACON_MAJOR"));

        // The beacon values from the device check are saved as strings in MAIN_PREFS.
        assertEquals("8a1e1e2c-54d5-4f3b-9e3d-4a6c2a1b7f10", prefs(PrefKeys.MAIN_PREFS).getString("_BEACON_UUID", ""));
        assertEquals("12", prefs(PrefKeys.MAIN_PREFS).getString("_BEACON_MAJOR", ""));

        // An answer without the device change flag changes no device.
        new BeaconInfoListener(splash).onResponse(new ByteArrayInputStream("<response><result>1</result></response>".getBytes()));
        // The default "x" is returned only for a missing key, so this shows that the key still
        // exists but now holds "" after the plain result-1 answer.
        assertEquals("", prefs(PrefKeys.MAIN_PREFS).getString("_BEACON_MAJOR", "x"));
    }

    /** Runs a start of the moved device "acid-moved" until each of its calls has answered. */
    private SplashActivity launchMoved() throws InterruptedException {
        // The server flags a device change for the acid "acid-moved".
        prefs(PrefKeys.MAIN_PREFS).edit().putString("acid", "acid-moved").commit();
        SplashActivity splash = launch();
        // Waits for the restart intent and for every other start-up call to have stored its
        // result, so the assertions after it see a start with nothing still pending.
        idleUntil(() -> started(splash, started).stream().anyMatch(i -> i.hasExtra("device_change_update_message"))
                && app().launchList != null && app().geoPushItems != null
                && prefs(PrefKeys.MAIN_PREFS).contains("_NEXT_UPDATE_TIME"));
        assertNotNull(app().launchList);
        return splash;
    }

    @Test
    public void aFlaggedDeviceChangeOpensNoHomeFromThatStart() throws Exception {
        SplashActivity splash = launchMoved();

        // started holds every intent from that start, and none of them may target HomeActivity.
        assertTrue(started.stream().noneMatch(i -> i.getComponent().getClassName().equals(HomeActivity.class.getName())));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aFlaggedDeviceChangeStartsOverAndItsMessageHoldsHomeUntilOk() throws Exception {
        launchMoved();

        // The restart targets SplashActivity and carries the message extra; the old acid is
        // cleared, and the default "x" shows that the key holds "".
        Intent restart = started.stream().filter(i -> i.hasExtra("device_change_update_message")).findFirst().get();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("", prefs(PrefKeys.MAIN_PREFS).getString("acid", "x"));
        // Removing _NEXT_UPDATE_TIME lets the wait below notice when the restarted splash writes
        // it again.
        prefs(PrefKeys.MAIN_PREFS).edit().remove("_NEXT_UPDATE_TIME").commit();
        // Built from the restart intent so the new splash receives the
        // device_change_update_message extra.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        AlertDialog message = dialogSaying("この端末のデータは別の端末へ移行されました。");
        idleUntil(() -> app().launchList != null && app().geoPushItems != null
                && prefs(PrefKeys.MAIN_PREFS).contains("_NEXT_UPDATE_TIME") && prefs(PrefKeys.MAIN_PREFS).contains("_BEACON_MAJOR"));

        assertFalse(prefs(PrefKeys.MAIN_PREFS).getString("acid", "").isEmpty());
        // Home is held back until the message's OK: nothing is started before the click, and
        // HomeActivity is the first activity after it.
        assertTrue(started(again).isEmpty());
        click(message, AlertDialog.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), started(again).get(0).getComponent().getClassName());
    }

    private PushSplashActivity launchPush(String extra, String id) throws InterruptedException {
        // The name of the extra decides which kind of push the splash reports (push_id,
        // com.nifty.PushId and notificationId in these tests).
        Intent intent = new Intent(app(), PushSplashActivity.class).putExtra(extra, id);
        PushSplashActivity splash = Robolectric.buildActivity(PushSplashActivity.class, intent).setup().get();
        idleUntil(() -> splash.answered);
        assertTrue(splash.answered);
        return splash;
    }

    @Test
    public void anOpenedRichPushIsReportedAndItsStatus1HandedOn() throws Exception {
        PushSplashActivity splash = launchPush("push_id", "p100");

        assertEquals("1", splash.pushOpen.getStatus());
        String acid = prefs(PrefKeys.MAIN_PREFS).getString("acid", "");
        // Exactly one open_push request is made for this acid, and it carries the push id.
        assertEquals(1, requests("/api/open_push", "acid", acid).size());
        assertEquals("p100", requests("/api/open_push", "acid", acid).get(0).get("push_id"));
    }

    @Test
    public void homeOpensOnlyOnceTheCallsAnsweringAfterTheDesignHaveEnded() throws Exception {
        for (String call : new String[] {"geopush", "/api/check", "/api/open_push", "/launch/get_list"}) {
            // server.delays holds the answers to the calls that come after the design for 400L
            // each, so they end later; home must still wait for all of them, as the checks after
            // the wait show.
            server.delays.put(call, 400L);
        }
        Intent intent = new Intent(app(), PushSplashActivity.class).putExtra("push_id", "p100");
        PushSplashActivity splash = Robolectric.buildActivity(PushSplashActivity.class, intent).setup().get();
        idleUntil(() -> !started(splash, started).isEmpty());

        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(splash.answered);
        assertNotNull(app().launchList);
        assertNotNull(app().geoPushItems);
        assertEquals("12", prefs(PrefKeys.MAIN_PREFS).getString("_BEACON_MAJOR", ""));
    }

    @Test
    public void anUnknownNiftyPushHandsNullOn() throws Exception {
        PushSplashActivity splash = launchPush("com.nifty.PushId", "n999");

        assertNull(splash.pushOpen);
        String acid = prefs(PrefKeys.MAIN_PREFS).getString("acid", "");
        // For this extra the push id is sent under objectId rather than push_id.
        assertEquals("n999", requests("/api/open_push", "acid", acid).get(0).get("objectId"));
    }

    @Test
    public void anOpenedGeoPushAsksForItsLanding() throws Exception {
        PushSplashActivity splash = launchPush("notificationId", "g1");

        assertNotNull(splash.pushOpen);
        String acid = prefs(PrefKeys.MAIN_PREFS).getString("acid", "");
        // The landing request sends the push id and push_type=1 together as a single params
        // string.
        assertEquals("push_id=g1&push_type=1", requests("/notification/get_landing", "acid", acid).get(0).get("params"));
    }

    @Test
    public void theLaunchListIsHeldByTheApplication() throws Exception {
        launchHome();
        idleUntil(() -> app().launchList != null);

        // The launch list's items keep the server's fields, read here through getString.
        assertEquals("お知らせ", app().launchList.items.get(0).getString("title"));
    }

    @Test
    public void keptReportsAreSentAtStartUp() throws Exception {
        // nanoTime makes the text unique, so a report kept from an earlier test cannot satisfy the
        // check.
        String message = "report " + System.nanoTime();
        // The report is kept before launch, and the splash has to send it during start-up.
        ErrorReporter.getInstance().reportMessage(message);
        launchHome();
        idleUntil(() -> requests("/api/error_report", "app_id", "demo").stream().anyMatch(r -> r.get("report").contains(message)));

        assertTrue(requests("/api/error_report", "app_id", "demo").stream().anyMatch(r -> r.get("report").contains(message)));
    }
}
