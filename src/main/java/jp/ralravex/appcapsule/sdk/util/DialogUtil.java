package jp.ralravex.appcapsule.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.ralravex.appcapsule.sdk.R;

/**
 * The SDK's dialogs.
 */
public final class DialogUtil {

    /**
     * Tells that the network is not available, offering to try again or to leave.
     */
    public static void showRetryDialog(Activity activity, DialogInterface.OnClickListener retryListener,
                                       DialogInterface.OnClickListener exitListener, int exitTextId) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.error_title)
                .setMessage(R.string.error_message_no_network)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_tryagain, retryListener)
                .setNegativeButton(exitTextId, exitListener)
                .show();
    }

    /**
     * A question with two answers.
     */
    public static void showConfirm(Activity activity, String title, String message,
                                   String positiveText, DialogInterface.OnClickListener positiveListener,
                                   String negativeText, DialogInterface.OnClickListener negativeListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * Tells that the server could not be reached.
     */
    public static void showNetworkError(Activity activity, DialogInterface.OnClickListener okListener) {
        showDialog(activity, R.string.error_title, R.string.error_message_no_network, okListener);
    }

    /**
     * A message with an OK button, both given as string resources.
     */
    public static void showDialog(Activity activity, int titleId, int messageId, DialogInterface.OnClickListener okListener) {
        showMessage(activity, activity.getString(titleId), activity.getString(messageId), okListener);
    }

    /**
     * A message with an OK button; an empty or null title shows none.
     */
    public static void showMessage(Activity activity, String title, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, okListener);
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
