/*
 * Base activity that installs a custom action bar coloured from theme attributes. The attributes
 * come from the session the application returns for key "0". Both the title text colour and the
 * bar background are read from theme entries keyed under "1", and applyTitleColor applies the
 * title colour.
 */
package jp.ralravex.appcapsule.sdk;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ThemeAttr;

public class ColorActionBarActivity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCapsuleApplication app = (AppCapsuleApplication) getApplication();
		// The session has to be assigned before its attributes are read below.
		session =  app.getSession("0");
	
		//--- Custom ActionBarの設定 start ---//
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout viewActionBar = (RelativeLayout)inflater.inflate(R.layout.ec_actionbar, null);
	    ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    actionBar.setCustomView(viewActionBar,new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); 
	    
	    String titleColor = (String) session.getAttributes().get(AppUtil.themeKey("1", ThemeAttr.text_color));
	    applyTitleColor(titleColor);
	    //背景色取得
	    String bgColor = (String) session.getAttributes().get(AppUtil.themeKey("1", ThemeAttr.bg_color));
	    // "#FFFFFF" is passed to parseColor as the default colour alongside the stored value.
	    actionBar.setBackgroundDrawable(new ColorDrawable(AppUtil.parseColor(bgColor, "#FFFFFF")));
	}

}
