package jp.ralravex.appcapsule.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

/**
 * Runs the app from its launcher, SplashActivity, against the API stand-in, printing what each screen
 * shows (README: mvn -B test -Dtest=AppRun).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.out.println("API stand-in at " + StandIn.start().url());
        System.out.println("screen: SplashActivity");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (screen != null) {
            screen = StandIn.follow(screen);
        }
    }
}
