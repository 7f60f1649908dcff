package jp.ralravex.appcapsule.sdk;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;

import java.io.InputStream;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;

/**
 * Shows the form again. On result 1 stores the login token and the account, then opens the app list;
 * otherwise shows the server's message.
 */
class LoginResponseListener implements Response.Listener<InputStream> {
    final LoginActivity activity;
    final RelativeLayout loading;
    final LinearLayout loginLL;

    LoginResponseListener(LoginActivity activity, RelativeLayout loading, LinearLayout loginLL) {
        this.activity = activity;
        this.loading = loading;
        this.loginLL = loginLL;
    }

    @Override
    public void onResponse(InputStream response) {
        String[] login = activity.parseLoginResponse(response);
        loading.setVisibility(View.GONE);
        // The form shows again, for a refusal and for back from the app list.
        loginLL.setVisibility(View.VISIBLE);
        if ("1".equals(login[0])) {
            String account = ((EditText) activity.findViewById(R.id.mailET)).getText().toString().trim();
            activity.preferences.edit().putString("token", login[1]).putString("account", account).commit();
            activity.startActivity(new Intent(activity, AppUtil.getActivityClass(activity, "AppListActivity")));
        } else {
            DialogUtil.showMessage(activity, null, login[1], null);
        }
    }
}
