/*
 * Handles a failed login request: it hides the loading view, shows the login form again and opens
 * an error dialog.
 */
package jp.ralravex.appcapsule.sdk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

/**
 * A failed login call: the form shows again with the server's message, or the connection error.
 */
class LoginErrorListener implements Response.ErrorListener {
    final LoginActivity activity;
    final RelativeLayout loading;
    final LinearLayout loginLL;

    LoginErrorListener(LoginActivity activity, RelativeLayout loading, LinearLayout loginLL) {
        this.activity = activity;
        this.loading = loading;
        this.loginLL = loginLL;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.setVisibility(View.GONE);
        loginLL.setVisibility(View.VISIBLE);
        // This is the default text when no HTTP answer came back at all, for example when there is
        // no connection or the request timed out.
        String message = activity.getString(R.string.can_not_access_api);
        if (error != null && error.networkResponse != null) {
            // The report labels data[0] as the code and data[1] as the message; only the message
            // is shown to the user.
            String[] data = AppUtil.parseError(error.networkResponse.data);
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode + " AC_CODE:" + data[0] + " AC_MSG:" + data[1]);
            message = data[1];
        }
        DialogUtil.showMessage(activity, activity.getString(R.string.error_title), message, null);
    }
}
