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
     * Shows the title in the custom action bar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (getActionBar() != null && getActionBar().getCustomView() != null) {
            ((TextView) getActionBar().getCustomView().findViewById(R.id.actionbarTitleTv)).setText(title);
        }
    }

    /**
     * Colours the title of the custom action bar; black where the colour is missing.
     */
    public void applyTitleColor(String color) {
        TextView title = getActionBar().getCustomView().findViewById(R.id.actionbarTitleTv);
        title.setTextColor(AppUtil.parseColor(color, "#000000"));
    }
}
