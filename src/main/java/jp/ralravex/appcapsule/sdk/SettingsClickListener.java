/*
 * Opens the settings page from the app list's action bar. It starts the activity resolved by the
 * name "ContentActivity" and passes a Bundle with the page title "設定" and the page id from
 * MenuTab.APPLIST_SETTING.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.MenuTab;

class SettingsClickListener implements View.OnClickListener {
    final AppListActivity activity;

    SettingsClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putString("pageTitle", "設定");
        args.putString("pageId", MenuTab.APPLIST_SETTING.getValue());
        Intent intent = new Intent();
        intent.putExtras(args);
        intent.setClass(activity, AppUtil.getActivityClass(activity,"ContentActivity"));
        activity.startActivity(intent);
    }
}
