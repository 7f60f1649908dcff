package jp.ralravex.appcapsule.sdk;

import android.app.Activity;
import android.widget.TextView;

import jp.ralravex.appcapsule.sdk.util.AppUtil;

/**
 * Base of the app's screens: the session whose theme they show.
 */
public class AppBaseActivity extends Activity {
    public AppSession session;

    /**
     * Colours the title of the custom action bar; black where the colour is missing.
     */
    public void applyTitleColor(String color) {
        TextView title = getActionBar().getCustomView().findViewById(ViewIdRes.actionbarTitleTv);
        title.setTextColor(AppUtil.parseColor(color, "#000000"));
    }
}
