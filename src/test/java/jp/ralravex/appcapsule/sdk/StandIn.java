package jp.ralravex.appcapsule.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.SdkConfig;
import stub.ApiServer;

/**
 * The API stand-in for the tests: started once on a free loopback port, with ApiRequest pointed at it.
 * The tests extend this class.
 */
public abstract class StandIn {
    static ApiServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        start();
    }

    static synchronized ApiServer start() throws Exception {
        if (server == null) {
            server = new ApiServer("stubs/data.xml", 0);
            System.setProperty("appcapsule.api.url", server.url());
        }
        return server;
    }

    /** What a test switched on is switched off again. */
    @After
    public void reset() {
        System.setProperty("appcapsule.api.url", server.url());
        server.delays.clear();
        AppSession.setAppId(null);
        SdkConfig.useLoginToken = false;
        AppConfig.isPreview = false;
        BaseSplashActivity.dialogShowing = false;
    }

    /** Lets Volley's answers reach their listeners until done holds (10 s at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests the stand-in received on path, with the given param. */
    static List<Map<String, String>> requests(String path, String param, String value) {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> path.equals(r.get("_path")) && value.equals(r.get(param)))
                    .collect(Collectors.toList());
        }
    }

    /** The activities activity started so far, taken from its queue into started. */
    static List<Intent> started(Activity activity, List<Intent> started) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    static List<Intent> started(Activity activity) {
        return started(activity, new ArrayList<Intent>());
    }

    /** Prints the texts a screen shows. */
    static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  WebView: " + ((WebView) view).getUrl());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Runs screen until it shows a dialog (printed, then answered with its first button) or opens another
     * screen, which is started and printed; returns that screen, or null.
     */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity screen) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        List<Intent> started = new ArrayList<Intent>();
        idleUntil(() -> !started(screen, started).isEmpty() || ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != before) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleUntil(() -> !started(screen, started).isEmpty());
        }
        if (started.isEmpty()) {
            System.out.println(screen.getClass().getSimpleName() + (screen.isFinishing() ? " closed" : " stays"));
            return null;
        }
        Intent intent = started.get(0);
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(next, intent).setup().get();
        // Half a second for the calls the screen makes first, and those their answers make.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("screen: " + next.getSimpleName());
        show(shown.getWindow().getDecorView());
        return shown;
    }
}
