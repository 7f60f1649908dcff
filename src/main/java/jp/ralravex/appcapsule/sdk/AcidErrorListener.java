/*
 * Handles a failed request made from a splash screen. It hides that screen's progress bar, reports
 * the HTTP status with the server's error code and message, and shows the splash error dialog.
 */
package jp.ralravex.appcapsule.sdk;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

class AcidErrorListener implements Response.ErrorListener {
    final BaseSplashActivity activity;

    AcidErrorListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Callback method that an error has been occurred with the provided error code and optional
     * user-readable message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Hidden first so the spinner does not stay visible behind the dialog in either branch.
        activity.progressBar.setVisibility(View.GONE);
        // handle the error
        if (error != null && error.networkResponse != null) {
            // data[0] holds the server's error code and data[1] its message. Only the message is
            // passed to the dialog.
            String[] data = AppUtil.parseError(error.networkResponse.data);
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode + " HTTP_MSG:" + error.getMessage() + " AC_CODE:" + data[0] + " AC_MSG:" + data[1]);
            activity.showErrorDialog(data[1]);
        } else {
            // With no HTTP response, such as after a timeout or with no connection, the dialog
            // gets null instead of a message.
            activity.showErrorDialog(null);
        }

    }
}
