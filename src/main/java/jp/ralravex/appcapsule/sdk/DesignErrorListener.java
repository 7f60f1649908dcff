/*
 * Handles a failed design download on a splash screen. It hides the progress bar and reports the
 * error. It then either shows a message whose button closes the screen, or shows the splash error
 * dialog.
 */
package jp.ralravex.appcapsule.sdk;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

class DesignErrorListener implements Response.ErrorListener {
    final BaseSplashActivity activity;

    DesignErrorListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback method that an error has been occurred with the provided error code and optional
     * user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
        // handle the error
        if (error != null && error.networkResponse != null) {
            String[] data = AppUtil.parseError(error.networkResponse.data);
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode + " HTTP_MSG:" + error.getMessage() + " AC_CODE:" + data[0] + " AC_MSG:" + data[1]);
            // Code "49" closes the screen only while AppConfig.enabled is true. Otherwise it is
            // treated like any other code, and data[1] goes to the error dialog.
            if (AppConfig.enabled && data[0].equals("49")) {
                DialogUtil.showMessage(activity, null, data[1], new DesignFinishListener(this));
            } else {
                activity.showErrorDialog(data[1]);
            }
        } else {
            // The message is null when there is no HTTP response.
            activity.showErrorDialog(null);
        }

    }
}
