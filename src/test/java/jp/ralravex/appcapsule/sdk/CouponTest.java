/*
 * Robolectric tests for the coupon list and coupon detail, on HomeActivity's coupon tab and on a
 * shop's content page. Each test loads a list, and detail taps one row by its title to reach
 * CouponDetailFragment. It then checks text, drawables and visibility, presses the use button and
 * checks the dialogs, toasts, broadcasts and the requests recorded under the device's acid. The
 * static helpers text, acid and background are also imported by DeviceChangeTest. detail and
 * listView read whatever screen is current, so a list must be loaded before they are called.
 */
package jp.ralravex.appcapsule.sdk;

import static jp.ralravex.appcapsule.sdk.ContentScreensTest.idle;
import static jp.ralravex.appcapsule.sdk.ContentScreensTest.screen;
import static jp.ralravex.appcapsule.sdk.StandIn.idleUntil;
import static jp.ralravex.appcapsule.sdk.StandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.ralravex.appcapsule.sdk.coupon.CouponDetailFragment;
import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CouponTest extends StandIn {

    /** The home screen with its coupon tab chosen and the coupons in. */
    static HomeActivity couponTab() throws Exception {
        HomeActivity home = ContentScreensTest.home();
        ((ViewGroup) home.findViewById(R.id.menuTabs)).getChildAt(1).performClick();
        // The tab click only queues the fragment change; idling runs it, so the coupon screen
        // exists before the wait below polls it.
        idle();
        // Loading is asynchronous, so this polls until the screen has a view and its adapter has
        // at least one row; callers then never read a half-loaded list.
        idleUntil(() -> screen(home).getView() != null && listView(home).getAdapter().getCount() > 0);
        return home;
    }

    /**
     * Only valid once the current screen's view exists, because getView is dereferenced directly.
     */
    static ListView listView(Activity activity) {
        return screen(activity).getView().findViewById(R.id.listview);
    }

    /** Taps the coupon named name in the list and returns its detail screen. */
    static View detail(Activity activity, String name) {
        // Each row is built through getView with a null convertView, so the row's tv1 title can be
        // read without it being on screen.
        ListView list = listView(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.tv1).equals(name)) {
                // Clicks only the first matching row; with no match nothing is clicked and the
                // instanceof assertion below fails.
                list.performItemClick(null, i, 0);
                break;
            }
        }
        idle();
        assertTrue(screen(activity) instanceof CouponDetailFragment);
        return screen(activity).getView();
    }

    /**
     * The view with the given id must be a TextView, or the cast throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The shadow reports the resource id the background drawable was inflated from, so tests can
     * compare it with R.drawable constants.
     */
    static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Returns an empty string when no acid is stored; tests pass the result to requests to pick
     * out this device's API calls.
     */
    static String acid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE).getString("acid", "");
    }

    /**
     * Dismissing matters: the latest dialog stays the same object, so a later call only passes if
     * a new dialog has been shown in between.
     */
    static void alert(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    /**
     * Four rows are expected, each formatting its count differently: plain remaining, remaining
     * with a daily limit, or unlimited. Sending UPDATE_COUPON and restarting the screen with its
     * splash shown must bring the count of coupon requests for this acid to two, and the refetched
     * rows must replace the old ones rather than add to them.
     */
    @Test
    public void theListShowsCouponsEndingTodayOrLaterAndOpensTheirDetail() throws Exception {
        HomeActivity home = couponTab();
        ListView list = listView(home);

        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ドリンク1杯無料", text(row, R.id.tv1));
        assertEquals("お好きなドリンクを1杯サービス", text(row, R.id.tv2));
        assertEquals("2026/01/01〜2099/12/31", text(row, R.id.tv3));
        assertTrue(text(row, R.id.tv4).matches("残り:\\d+枚"));
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tv4).matches("残り:\\d+枚\\(1日2回\\)"));
        assertEquals("残り:無制限", text(list.getAdapter().getView(2, null, list), R.id.tv4));

        String acid = acid();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(home.getPackageName() + ".UPDATE_COUPON"));
        idle();
        View splash = screen(home).getView().findViewById(R.id.splash);
        // The splash is forced visible so that its return to GONE marks the end of the reload
        // started by onStart.
        splash.setVisibility(View.VISIBLE);
        screen(home).onStart();
        idleUntil(() -> splash.getVisibility() == View.GONE);
        assertEquals(2, requests("/api", "acid", acid).stream().filter(r -> "coupon".equals(r.get("api_type"))).count());
        assertEquals("the fetched coupons replace the old rows", 4, list.getAdapter().getCount());

        detail(home, "ドリンク1杯無料");
        // Opening a detail adds exactly one entry to the container's child back stack.
        assertEquals(1, ContentScreensTest.container(home).getChildFragmentManager().getBackStackEntryCount());
    }

    /**
     * In the en-US locale the same four rows remain, so the end-date filtering does not depend on
     * the device's date format.
     */
    @Test
    @Config(qualifiers = "en-rUS")
    public void expiredCouponsAreDroppedInALocaleWithAnotherDateFormat() throws Exception {
        assertEquals(4, listView(couponTab()).getAdapter().getCount());
    }

    /**
     * A shop page loads through a shop_coupon request carrying shop_id s1, and lists only that
     * shop's single coupon.
     */
    @Test
    public void aShopPageListsThatShopsCoupons() throws Exception {
        ContentScreensTest.startUp();
        ContentActivity activity = ContentScreensTest.content("shop1", "駅前店のクーポン");
        idleUntil(() -> screen(activity).getView() != null && listView(activity).getAdapter().getCount() > 0);

        assertEquals(1, listView(activity).getAdapter().getCount());
        assertEquals("s1", requests("/api", "acid", acid()).stream().filter(r -> "shop_coupon".equals(r.get("api_type"))).findFirst().get().get("shop_id"));
    }

    @Test
    public void theDetailShowsTheCouponLinksAndTelRow() throws Exception {
        HomeActivity home = couponTab();
        View root = detail(home, "ドリンク1杯無料");

        assertEquals("ドリンク1杯無料", text(root, R.id.titleTv));
        // 0xFFCC3333 is an opaque ARGB color; the title takes it from the coupon's data.
        assertEquals(0xFFCC3333, ((TextView) root.findViewById(R.id.titleTv)).getCurrentTextColor());
        assertEquals("ご来店時にこの画面をお見せください。", text(root, R.id.detailTv));
        assertEquals("ドリンク1杯", text(root, R.id.specialTv));
        assertEquals("2026/01/01-2099/12/31", text(root, R.id.timeTv));
        assertEquals("お一人様1回限り", text(root, R.id.conditionTv));
        // The remaining count varies, so only the "label, space, digits" shape is checked.
        assertTrue(text(root, R.id.useCouponCountTV).matches("残り使用可能数 \\d+"));
        assertEquals(R.drawable.coupon_use_btn1, background(root, R.id.useCouponBtn));
        assertEquals(View.VISIBLE, root.findViewById(R.id.badgeNIV).getVisibility());
        // The code entry row stays hidden for this coupon, so the use button works without a code.
        assertEquals(View.GONE, root.findViewById(R.id.couponCodeLL).getVisibility());

        ViewGroup links = root.findViewById(R.id.contentListLL);
        assertEquals("メニュー", text(links.getChildAt(0), R.id.text1));
        links.getChildAt(0).performClick();
        // The first link row opens its URL; the second dials with ACTION_DIAL, which only fills
        // the dialer with the number.
        assertEquals("https://shop.example/menu", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("お店に電話", text(links.getChildAt(1), R.id.text1));
        links.getChildAt(1).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0312345678", dial.getDataString());
    }

    /**
     * The detail form depends on the coupon: a daily-limited coupon shows its reset rule, an
     * unlimited one shows the code field, and a used-up one has a disabled button with the used
     * drawable. Back plus idle pops the detail so that detail can read the list again.
     */
    @Test
    public void theDetailFormsFollowTheCoupon() throws Exception {
        HomeActivity home = couponTab();
        View daily = detail(home, "ランチ10%オフ");
        assertEquals("1日2回まで(11:00にリセット)", text(daily, R.id.useCouponCountTV));
        assertEquals(View.GONE, daily.findViewById(R.id.couponCodeLL).getVisibility());
        home.onBackPressed();
        idle();
        View unlimited = detail(home, "デザート半額");
        assertEquals("残り使用可能数 無制限", text(unlimited, R.id.useCouponCountTV));
        assertEquals(View.VISIBLE, unlimited.findViewById(R.id.couponCodeLL).getVisibility());
        home.onBackPressed();
        idle();
        View used = detail(home, "先着クーポン");
        assertEquals(R.drawable.coupon_used_btn, background(used, R.id.useCouponBtn));
        assertFalse(used.findViewById(R.id.useCouponBtn).isEnabled());
    }

    /**
     * The count is parsed by stripping every non-digit: "残り使用可能数 3" becomes 3, and after one use
     * the label must read "残り使用可能数 2". The use also broadcasts UPDATE_COUPON and sends coupon_id
     * c1.
     */
    @Test
    public void usingACouponSendsItAndShowsTheDroppedCount() throws Exception {
        HomeActivity home = couponTab();
        View root = detail(home, "ドリンク1杯無料");
        int before = Integer.parseInt(text(root, R.id.useCouponCountTV).replaceAll("\\D", ""));

        root.findViewById(R.id.useCouponBtn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("このクーポンを利用しました。", ShadowToast.getTextOfLatestToast());
        assertEquals("残り使用可能数 " + (before - 1), text(screen(home).getView(), R.id.useCouponCountTV));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().equals(home.getPackageName() + ".UPDATE_COUPON")));
        assertEquals("c1", requests("/api", "acid", acid()).stream().filter(r -> r.containsKey("coupon_id")).findFirst().get().get("coupon_id"));
    }

    /**
     * An empty code and a wrong code each raise their own alert, and no request carrying coupon_id
     * is sent. The correct code ABCD goes through, and the unlimited label is left unchanged.
     */
    @Test
    public void aCouponCodeIsCheckedBeforeTheUse() throws Exception {
        HomeActivity home = couponTab();
        View root = detail(home, "デザート半額");
        EditText code = root.findViewById(R.id.couponCodeET);

        root.findViewById(R.id.useCouponBtn).performClick();
        alert("クーポンコード入力してください。");
        code.setText("WRONG");
        root.findViewById(R.id.useCouponBtn).performClick();
        alert("クーポンコードを確認してください");
        assertTrue(requests("/api", "acid", acid()).stream().noneMatch(r -> r.containsKey("coupon_id")));
        code.setText("ABCD");
        root.findViewById(R.id.useCouponBtn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("残り使用可能数 無制限", text(screen(home).getView(), R.id.useCouponCountTV));
    }

    /**
     * For this coupon the screen's use button opens a separate use dialog. Cancel closes it; using
     * it without a code alerts; using it with 1234 completes the use and shows the usual toast.
     */
    @Test
    public void aDirectUseCouponAsksInTheUseDialogFirst() throws Exception {
        HomeActivity home = couponTab();
        View root = detail(home, "ランチ10%オフ");

        root.findViewById(R.id.useCouponBtn).performClick();
        Dialog use = ShadowDialog.getLatestDialog();
        assertTrue(use.isShowing());
        use.findViewById(R.id.cancelBtn).performClick();
        assertFalse(use.isShowing());
        root.findViewById(R.id.useCouponBtn).performClick();
        use = ShadowDialog.getLatestDialog();
        use.findViewById(R.id.useCouponBtn).performClick();
        alert("クーポンコード入力してください。");
        root.findViewById(R.id.useCouponBtn).performClick();
        use = ShadowDialog.getLatestDialog();
        ((EditText) use.findViewById(R.id.couponCodeET)).setText("1234");
        use.findViewById(R.id.useCouponBtn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("このクーポンを利用しました。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A present coupon on a shop page has the third button drawable. Using it shows a dialog with
     * the gift name and a use time in yyyy/MM/dd HH:mm form.
     */
    @Test
    public void aPresentCouponShowsThePresentDialogWithTheUseTime() throws Exception {
        ContentScreensTest.startUp();
        ContentActivity activity = ContentScreensTest.content("shop1", "駅前店のクーポン");
        idleUntil(() -> screen(activity).getView() != null && listView(activity).getAdapter().getCount() > 0);
        View root = detail(activity, "駅前店プレゼント");
        assertEquals(R.drawable.coupon_use_btn3, background(root, R.id.useCouponBtn));

        root.findViewById(R.id.useCouponBtn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog present = ShadowDialog.getLatestDialog();
        assertEquals("オリジナルグッズ", ((TextView) present.findViewById(R.id.coupon_present)).getText().toString());
        assertTrue(((TextView) present.findViewById(R.id.used_date)).getText().toString().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
    }

    /**
     * The preview flag is set only after the detail has loaded, so loading is unaffected. Using
     * the coupon then shows the disable_in_preview message and sends no coupon_id request.
     */
    @Test
    public void inPreviewTheUseIsRefused() throws Exception {
        HomeActivity home = couponTab();
        View root = detail(home, "ドリンク1杯無料");
        AppConfig.isPreview = true;

        root.findViewById(R.id.useCouponBtn).performClick();
        alert(RuntimeEnvironment.getApplication().getString(R.string.disable_in_preview));
        assertTrue(requests("/api", "acid", acid()).stream().noneMatch(r -> r.containsKey("coupon_id")));
    }
}
