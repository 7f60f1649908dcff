/*
 * Tests the stamp card tab of HomeActivity against the server that StandIn starts: how the card
 * data is laid out, how codes scanned through the QR button add stamps or give a ticket, how a
 * benefit is used with a PIN, and what the share and guide buttons do. stampTab starts the app
 * through ContentScreensTest.startUp, opens a tab and waits until the card's splash view is gone.
 * scan answers the scanner request itself with a code, and nextDialog returns the dialog that
 * follows by comparing it against the one that was latest before. Its static helpers are also open
 * to other test classes in the package.
 */
package jp.ralravex.appcapsule.sdk;

import static jp.ralravex.appcapsule.sdk.ContentScreensTest.idle;
import static jp.ralravex.appcapsule.sdk.ContentScreensTest.screen;
import static jp.ralravex.appcapsule.sdk.CouponTest.acid;
import static jp.ralravex.appcapsule.sdk.CouponTest.background;
import static jp.ralravex.appcapsule.sdk.CouponTest.text;
import static jp.ralravex.appcapsule.sdk.StandIn.idleUntil;
import static jp.ralravex.appcapsule.sdk.StandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.ralravex.appcapsule.sdk.coupon.WebViewFragment;
import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.AppUtil;

@RunWith(RobolectricTestRunner.class)
public class StampTest extends StandIn {

    /** The home screen's stamp tab (tab) once the card is shown. */
    static HomeActivity stampTab(int tab) throws Exception {
        ContentScreensTest.startUp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.menuTabs)).getChildAt(tab).performClick();
        // Idling first runs the tab switch, so card(home) has a view to check; the wait then lasts
        // until the card's R.id.splash view is GONE.
        idle();
        idleUntil(() -> card(home) != null && card(home).findViewById(R.id.splash).getVisibility() == View.GONE);
        idle();
        return home;
    }

    static View card(Activity activity) {
        // The view of the fragment that ContentScreensTest.screen reports as shown; it is null
        // until that fragment has created its view, which is why stampTab checks for null.
        return screen(activity).getView();
    }

    /** Waits for a dialog other than before and returns it. */
    static Dialog nextDialog(Dialog before) throws InterruptedException {
        // Compares by identity with before, so neither a dialog that stays open nor the one just
        // dismissed counts as the next one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Scans code with the QR button; returns the dialog that follows. */
    static Dialog scan(HomeActivity home, String code) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        card(home).findViewById(R.id.qrBtn).performClick();
        // The QR button starts the scanner for a result with request code 12007; the test answers
        // with RESULT_OK and a SCAN_RESULT extra instead of running any scanner.
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(12007, scanner.requestCode);
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return nextDialog(before);
    }

    @Test
    public void theCardShowsWhatTheDataSays() throws Exception {
        HomeActivity home = stampTab(4);
        View card = card(home);
        GridView grid = card.findViewById(R.id.stampCard);
        // The stamp image is saved to a file named from its URL; the wait covers both that
        // download and a grid cell getting its drawable.
        String imageName = AppUtil.toFileName(StandIn.server.url() + "/images/demo.png");
        idleUntil(() -> AppUtil.existsFile(imageName, home) && ((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable() != null);

        assertEquals("スタンプ10個でチケット1枚", text(card, R.id.stampCardTitleTV));
        // Ten cells in five columns; cell 7 (the eighth) shows a stamp image and cell 8 has none.
        assertEquals(5, grid.getNumColumns());
        assertEquals(10, grid.getAdapter().getCount());
        assertTrue(((ImageView) grid.getAdapter().getView(7, null, grid)).getDrawable() != null);
        assertTrue(((ImageView) grid.getAdapter().getView(8, null, grid)).getDrawable() == null);
        assertEquals("1", text(card, R.id.ticketTV));
        ViewGroup benefits = card.findViewById(R.id.benefitLL);
        assertEquals("コーヒー1杯", text(benefits.getChildAt(0), R.id.benifitNameTV));
        assertEquals("1枚", text(benefits.getChildAt(0), R.id.benifitCountTV));
        // The first benefit can be used and the second cannot, and the second one shows the
        // stamp_btn_use1_2 background.
        assertTrue(benefits.getChildAt(0).findViewById(R.id.benifitUseBtn).isClickable());
        assertFalse(benefits.getChildAt(1).findViewById(R.id.benifitUseBtn).isClickable());
        assertEquals(R.drawable.stamp_btn_use1_2, background(benefits.getChildAt(1), R.id.benifitUseBtn));
        assertEquals("2099/12/31", text(card, R.id.stampExpireTV));
        assertEquals("期限なし", text(card, R.id.ticketExpireTV));
        assertEquals(View.GONE, card.findViewById(R.id.ticketExpireEndTV).getVisibility());
        assertEquals("スタンプは1日1回までです。", text(card, R.id.attentionTV));
        assertEquals("スタンプを10個ためました!", text(card, R.id.shareTV));
        assertEquals(View.VISIBLE, home.getActionBar().getCustomView().findViewById(R.id.btn_stamp_guide).getVisibility());
    }

    @Test
    public void aCardArrivingAfterAPauseStillShows() throws Exception {
        // Delays the stamp/info answer so that it arrives after the pause() below, and the card
        // must still be filled in while the activity is paused.
        server.delays.put("stamp/info", 300L);
        ContentScreensTest.startUp();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((ViewGroup) home.findViewById(R.id.menuTabs)).getChildAt(4).performClick();
        idle();
        controller.pause();
        idleUntil(() -> card(home).findViewById(R.id.splash).getVisibility() == View.GONE);

        assertEquals("1", text(card(home), R.id.ticketTV));
    }

    @Test
    public void scannedStampsAreAddedAndAFullCardGivesATicket() throws Exception {
        HomeActivity home = stampTab(4);

        Dialog stampGot = scan(home, "STAMP-DEMO-1");
        stampGot.findViewById(R.id.cancelBtn).performClick();
        // Each scan is followed by a new stamp/info request; waiting for the second one makes sure
        // the card has been refreshed before the next scan.
        idleUntil(() -> requests("/api", "acid", acid()).stream().filter(r -> "stamp/info".equals(r.get("api_type"))).count() == 2);
        stampGot = scan(home, "STAMP-DEMO-2");
        stampGot.findViewById(R.id.cancelBtn).performClick();
        // The second stamp fills the card, so closing its dialog opens a ticket dialog, which has
        // no getstampIV image; the ticket count then goes from 1 to 2.
        Dialog ticketGot = nextDialog(stampGot);
        assertTrue(ticketGot.findViewById(R.id.getstampIV) == null);
        ticketGot.findViewById(R.id.cancelBtn).performClick();
        idleUntil(() -> text(card(home), R.id.ticketTV).equals("2"));
        assertEquals("2", text(card(home), R.id.ticketTV));

        // An unrecognised code is answered with an alert dialog instead of a stamp dialog.
        Dialog refused = scan(home, "UNKNOWN");
        assertEquals("このQRコードは使えません。", shadowOf((AlertDialog) refused).getMessage().toString());
    }

    @Test
    public void inPreviewTheQrButtonShowsThePreviewMessage() throws Exception {
        HomeActivity home = stampTab(4);
        // isPreview is set only after the card is shown, so it is the click path that has to read
        // it.
        AppConfig.isPreview = true;

        card(home).findViewById(R.id.qrBtn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.disable_in_preview),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No activity whose name ends in CaptureActivity may have been started in preview.
        assertTrue(StandIn.started(home).stream().noneMatch(i -> i.getComponent().getClassName().endsWith("CaptureActivity")));
    }

    @Test
    public void pastExpiriesTurnTheQrButtonAndBenefitsOff() throws Exception {
        // "expired" makes the server answer with stamp and ticket expiries in the past.
        AppSession.setAppId("expired");
        HomeActivity home = stampTab(0);
        View card = card(home);

        assertFalse(card.findViewById(R.id.qrBtn).isClickable());
        assertEquals(R.drawable.stamp_btn_qr_off, background(card, R.id.qrBtn));
        assertEquals(View.VISIBLE, card.findViewById(R.id.expireStampLL).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.expireTicketLL).getVisibility());
        assertFalse(((ViewGroup) card.findViewById(R.id.benefitLL)).getChildAt(0).findViewById(R.id.benifitUseBtn).isClickable());
        // This card uses 3 columns where the other card used 5, so the column count follows the
        // card's data.
        assertEquals(3, ((GridView) card.findViewById(R.id.stampCard)).getNumColumns());
        assertEquals(View.GONE, card.findViewById(R.id.shareLL).getVisibility());
    }

    @Test
    public void aBenefitIsUsedWithThePin() throws Exception {
        HomeActivity home = stampTab(4);
        View use = ((ViewGroup) card(home).findViewById(R.id.benefitLL)).getChildAt(0).findViewById(R.id.benifitUseBtn);

        use.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel on the confirm dialog only closes it and asks for no PIN.
        confirm.findViewById(R.id.cancelBtn).performClick();
        assertFalse(confirm.isShowing());
        // "0000" is refused with an error dialog and leaves the ticket count at 1; "1234" is
        // accepted and the count drops to 0.
        for (String pin : new String[] {"0000", "1234"}) {
            use.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.useticketBtn).performClick();
            AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) pinDialog.findViewById(R.id.edittext)).setText(pin);
            pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the PIN request go out and its dialog handlers run before the result is
            // checked.
            idle();
            if (pin.equals("0000")) {
                assertEquals("PINコードが違います。", shadowOf((AlertDialog) nextDialog(pinDialog)).getMessage().toString());
                assertEquals("1", text(card(home), R.id.ticketTV));
            }
        }
        idleUntil(() -> text(card(home), R.id.ticketTV).equals("0"));
        assertEquals("0", text(card(home), R.id.ticketTV));
    }

    @Test
    public void theShareButtonsShareTheStampTextAndTheGuideOpens() throws Exception {
        HomeActivity home = stampTab(4);

        card(home).findViewById(R.id.facebookBtn).performClick();
        String facebook = shadowOf(home).getNextStartedActivity().getDataString();
        // The first share button opens a sharer URL with a quote parameter; the second puts the
        // share text into the text query parameter.
        assertTrue(facebook.startsWith("https://www.facebook.com/sharer/sharer.php?u=") && facebook.contains("quote="));
        card(home).findViewById(R.id.twitterBtn).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getData().getQueryParameter("text").equals("スタンプを10個ためました!"));

        home.getActionBar().getCustomView().findViewById(R.id.btn_stamp_guide).performClick();
        // The guide button swaps the shown fragment for a WebViewFragment; idling lets that change
        // complete before it is checked.
        idle();
        assertTrue(screen(home) instanceof WebViewFragment);
        assertEquals("https://service.example/guide/stamp", ContentScreensTest.webView(home).getUrl());
    }
}
