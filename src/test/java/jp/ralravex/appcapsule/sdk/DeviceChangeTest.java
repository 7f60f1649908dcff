/*
 * Robolectric tests for the device change tab, the fourth tab of HomeActivity. The top screen asks
 * the server for the state through device_change/confirm and opens the register or update screen.
 * Registering issues a change code that is shown, shared and kept in AppCapsuleApplication.
 * Updating on a second device takes over the old acid, after which the old device's SplashActivity
 * clears its own. deviceChangeTab returns the controller so a test can recreate the activity; push
 * and register act on whichever screen is current.
 */
package jp.ralravex.appcapsule.sdk;

import static jp.ralravex.appcapsule.sdk.ContentScreensTest.container;
import static jp.ralravex.appcapsule.sdk.ContentScreensTest.idle;
import static jp.ralravex.appcapsule.sdk.ContentScreensTest.screen;
import static jp.ralravex.appcapsule.sdk.CouponTest.acid;
import static jp.ralravex.appcapsule.sdk.CouponTest.text;
import static jp.ralravex.appcapsule.sdk.StandIn.idleUntil;
import static jp.ralravex.appcapsule.sdk.StandIn.requests;
import static jp.ralravex.appcapsule.sdk.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.ralravex.appcapsule.sdk.coupon.DeviceChangeRegisterFragment;
import jp.ralravex.appcapsule.sdk.coupon.DeviceChangeTopFragment;
import jp.ralravex.appcapsule.sdk.coupon.DeviceChangeUpdateFragment;
import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DeviceChangeTest extends StandIn {

    /**
     * The main preferences file, where acid and registered_count live.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
    }

    /** The home screen's device change tab, once the server has told its state. */
    static ActivityController<HomeActivity> deviceChangeTab() throws Exception {
        // startUp runs before the activity is built, so the home screen and its tabs can load.
        ContentScreensTest.startUp();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((ViewGroup) home.findViewById(R.id.menuTabs)).getChildAt(3).performClick();
        idle();
        // A splash turning GONE is the only sign the state request has finished; the top screen is
        // checked only after that.
        idleUntil(() -> screen(home).getView() != null && screen(home).getView().findViewById(R.id.splash).getVisibility() == View.GONE);
        assertTrue(screen(home) instanceof DeviceChangeTopFragment);
        return controller;
    }

    /**
     * Idling after the click lets any fragment change run. The returned view is whichever screen
     * is now current, which is the same one when the click does not navigate.
     */
    static View push(Activity activity, int button) {
        screen(activity).getView().findViewById(button).performClick();
        idle();
        return screen(activity).getView();
    }

    /** Registers pass on the register screen; returns the change code shown. */
    static String register(HomeActivity home, String pass) throws InterruptedException {
        // registButton on the top screen opens the register screen; the same id on that screen
        // then submits the pass.
        View root = push(home, R.id.registButton);
        ((EditText) root.findViewById(R.id.edittext)).setText(pass);
        root.findViewById(R.id.registButton).performClick();
        // Registration is asynchronous; the registered layout turning visible marks the response.
        idleUntil(() -> root.findViewById(R.id.registered_layout).getVisibility() == View.VISIBLE);
        return text(root, R.id.registered_code_tv);
    }

    /**
     * Exactly one confirm request is sent. The register screen receives isDeviceChangeRegisted as
     * false in its arguments, and after back the update screen is the only back stack entry.
     */
    @Test
    public void theTopScreenAsksForTheStateAndPassesItOn() throws Exception {
        HomeActivity home = deviceChangeTab().get();

        assertEquals(1, requests("/api", "acid", acid()).stream().filter(r -> "device_change/confirm".equals(r.get("api_type"))).count());
        push(home, R.id.registButton);
        assertTrue(screen(home) instanceof DeviceChangeRegisterFragment);
        assertFalse(screen(home).getArguments().getBoolean("isDeviceChangeRegisted"));
        home.onBackPressed();
        idle();
        push(home, R.id.updateButton);
        assertTrue(screen(home) instanceof DeviceChangeUpdateFragment);
        assertEquals(1, container(home).getChildFragmentManager().getBackStackEntryCount());
    }

    /**
     * A five-digit pass leaves the button disabled and a four-digit one enables it with the active
     * drawable. After registering, the shown code equals the application's stored change code, and
     * the share intent's text holds the pass, the code, the app name and a link. After recreation
     * the registered layout is still visible.
     */
    @Test
    public void registeringIssuesACodeThatIsShownSharedAndKept() throws Exception {
        ActivityController<HomeActivity> controller = deviceChangeTab();
        HomeActivity home = controller.get();
        View root = push(home, R.id.registButton);
        EditText pass = root.findViewById(R.id.edittext);
        pass.setText("12345");
        assertFalse(root.findViewById(R.id.registButton).isEnabled());
        pass.setText("4821");
        assertTrue(root.findViewById(R.id.registButton).isEnabled());
        assertEquals(R.drawable.regist_device_change_active_button, CouponTest.background(root, R.id.registButton));

        root.findViewById(R.id.registButton).performClick();
        idleUntil(() -> root.findViewById(R.id.registered_layout).getVisibility() == View.VISIBLE);
        String code = text(root, R.id.registered_code_tv);
        assertEquals("4821", text(root, R.id.registered_pass_tv));
        assertEquals(code, ((AppCapsuleApplication) home.getApplication()).getDeviceChange().getChangeCode());
        root.findViewById(R.id.registered_share_btn).performClick();
        String shared = shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("4821") && shared.contains(code) && shared.contains("デモアプリ") && shared.contains("https://shop.example/app"));

        HomeActivity recreated = controller.recreate().get();
        idle();
        assertEquals(View.VISIBLE, screen(recreated).getView().findViewById(R.id.registered_layout).getVisibility());
    }

    /**
     * The preview flag is set after the tab has loaded, so registering returns the fixed code
     * PREVIEW0 and sends no register request.
     */
    @Test
    public void inPreviewThePreviewCodeIsTakenAndNothingSent() throws Exception {
        HomeActivity home = deviceChangeTab().get();
        AppConfig.isPreview = true;

        assertEquals("PREVIEW0", register(home, "1111"));
        assertTrue(requests("/api", "acid", acid()).stream().noneMatch(r -> "device_change/register".equals(r.get("api_type"))));
    }

    /**
     * The old device registers with 7777. Emptying acid makes the next tab load act as a device
     * without an id. A wrong pass, 7778, shows the mismatch alert; the right one restarts
     * SplashActivity with the takeover message and restores the old acid.
     */
    @Test
    public void aNewDeviceRestoresTheOldOnesDataAndTheOldOneStartsOver() throws Exception {
        HomeActivity oldDevice = deviceChangeTab().get();
        String code = register(oldDevice, "7777");
        String oldAcid = acid();
        // Saved so the prefs can be put back to the old device's state below.
        String oldCount = prefs().getString("registered_count", "");

        prefs().edit().putString("acid", "").commit();
        HomeActivity newDevice = deviceChangeTab().get();
        View root = push(newDevice, R.id.updateButton);
        ((EditText) root.findViewById(R.id.changeCodeET)).setText(code);
        ((EditText) root.findViewById(R.id.edittext)).setText("7778");
        root.findViewById(R.id.updateButton).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("機種変更コードまたはパスコードが違います。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) root.findViewById(R.id.edittext)).setText("7777");
        root.findViewById(R.id.updateButton).performClick();
        idleUntil(() -> shadowOf(newDevice).peekNextStartedActivity() != null);
        Intent restart = shadowOf(newDevice).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("データを引き継ぎました。", restart.getStringExtra("device_change_update_message"));
        assertEquals(oldAcid, acid());

        // With the old registered_count back, a new SplashActivity must report the takeover
        // through the update message extra and leave acid empty.
        prefs().edit().putString("registered_count", oldCount).commit();
        SplashActivity old = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> started(old).stream().anyMatch(i -> i.hasExtra("device_change_update_message")));
        assertEquals("", acid());
    }
}
