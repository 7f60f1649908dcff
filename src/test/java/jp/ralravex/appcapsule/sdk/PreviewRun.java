package jp.ralravex.appcapsule.sdk;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the preview app from its launcher, PLoginActivity, against the API stand-in: logs in with the
 * stand-in's account, picks the first app and previews it, printing what each screen shows
 * (README: mvn -B test -Dtest=PreviewRun).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewRun {

    @Test
    public void run() throws Exception {
        System.out.println("API stand-in at " + StandIn.start().url());
        System.out.println("screen: PLoginActivity");
        Activity screen = Robolectric.buildActivity(PLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mailET)).setText("owner@shop.example");
        ((EditText) screen.findViewById(R.id.passWordET)).setText("secret123");
        System.out.println("login: owner@shop.example");
        screen.findViewById(R.id.loginBtn).performClick();
        screen = StandIn.follow(screen);
        ListView list = screen.findViewById(R.id.listview);
        StandIn.idleUntil(() -> list.getAdapter().getCount() > 0);
        System.out.println("tap: row 1");
        list.performItemClick(null, 0, 0);
        while (screen != null) {
            screen = StandIn.follow(screen);
        }
    }
}
