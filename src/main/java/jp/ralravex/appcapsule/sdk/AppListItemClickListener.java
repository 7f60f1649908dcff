/*
 * Opens the splash screen for the tapped app, passing the app's id as the "app_id" extra. The
 * target class is resolved by the name "PSplashActivity" through AppUtil.getActivityClass.
 */
package jp.ralravex.appcapsule.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import jp.ralravex.appcapsule.sdk.util.AppUtil;

public class AppListItemClickListener implements AdapterView.OnItemClickListener {
    final AppListActivity activity;

    public AppListItemClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Reads activity.appList rather than the adapter. The positions match because the response
        // listener sets both to the same list.
        List apps = activity.appList.getList();
        Bundle item = (Bundle) apps.get(position);
        String appId = item.getString("id");
        Intent intent = new Intent(activity, AppUtil.getActivityClass(activity,"PSplashActivity"));
        intent.putExtra("app_id", appId);
        activity.startActivity(intent);
    }
}
