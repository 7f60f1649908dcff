/*
 * Handles a failed app list request. It hides the loading view, reports the error, and picks a
 * dialog from the server's error code.
 */
package jp.ralravex.appcapsule.sdk;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

class AppListErrorListener implements Response.ErrorListener {
    final AppListActivity activity;

    AppListErrorListener(AppListActivity activity) {
        this.activity = activity;
    }

    /**
     * エラーレスポンス
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingView.setVisibility(View.GONE);
        if (error != null && error.networkResponse != null) {
            String[] data = AppUtil.parseError(error.networkResponse.data);
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode + " HTTP_MSG:" + error.getMessage() + " AC_CODE:" + data[0] + " AC_MSG:" + data[1]);
            // Code "49" shows the message and then moves to the login screen. Code "40" shows the
            // message with no follow-up action. Any other code offers a retry, which calls
            // loadAppList, or a cancel, which finishes the activity.
            if (data[0].equals("49")) {
                DialogUtil.showMessage(activity, null, data[1], new LoginRedirectListener(this));
            } else if (data[0].equals("40")) {
                DialogUtil.showMessage(activity, null, data[1], null);
            } else {
                DialogUtil.showConfirm(activity, activity.getString(R.string.error_title), activity.getString(R.string.error_trayagain), activity.getString(R.string.dialog_tryagain), new RetryListener(this), activity.getString(R.string.dialog_cancel), new CancelFinishListener(this));
            }
        } else {
            // With no HTTP response, a network-error dialog is shown, and its button finishes the
            // activity.
            DialogUtil.showNetworkError(activity, new AppListFinishListener(this));
        }

    }
}
