/*
 * Splash screen for previewing a chosen app. onCreate clears the stored app data and settings and
 * sets the session's app id from the intent. Moving on to the home screen waits for
 * onDesignUpdateEnd, and any startHome call before that does nothing.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.Intent;
import android.os.Bundle;

import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.PreviewListener;

public class PreviewSplashActivity extends BaseSplashActivity implements PreviewListener{

	/**
	 * Set only by onDesignUpdateEnd. It decides whether startHome leaves the splash screen.
	 */
	private Boolean designUpdated = false;

	@Override
	public void startHome() {
		AppUtil.log("PreviewSplashActivity startHome");
		if (designUpdated) {
			Intent intent = new Intent(this, AppUtil.getActivityClass(this, "HomeActivity"));
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
	}
	

	@Override
	public void onDesignUpdateEnd() {
		AppUtil.log("PreviewACSplashActivity updateDesignEnd");
		designUpdated = true;
		startHome();
	}

	@Override
	public Boolean shouldSkipInit() {
		return super.shouldSkipInit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The stores are cleared after super.onCreate, so anything the base class reads from them
		// during super.onCreate still sees the old contents.
		getSharedPreferences(PrefKeys.APP_DATA, MODE_PRIVATE).edit().clear().commit();
		
		getSharedPreferences(PrefKeys.APP_SETTINGS, MODE_PRIVATE).edit().clear().commit();
		
		Bundle bundle = this.getIntent().getExtras();
		// "app_id" is the extra that AppListItemClickListener puts on the intent.
		String appId = (String) bundle.get("app_id");
		AppSession.setAppId(appId);
	}
	

}
