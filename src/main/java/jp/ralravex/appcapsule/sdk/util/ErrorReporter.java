/*
 * Collects report texts in one shared, synchronized list and posts them together to the
 * error-report endpoint when sendReports() runs. Nothing is sent until init() has supplied a
 * Context. reportException turns a Throwable into its stack-trace text and passes it to
 * reportMessage, so every report is logged and queued the same way. A failed post puts the joined
 * text back as a single entry, so it goes out again with the next batch.
 */
package jp.ralravex.appcapsule.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.data.AppConfig;

/**
 * Keeps what the SDK reports (messages, exceptions) until sendReports() hands them to the server.
 */
public final class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();
    private final List<String> reports = new ArrayList<String>();
    private Context context;
    private RequestQueue requestQueue;

    public static ErrorReporter getInstance() {
        return instance;
    }

    /**
     * The application hands itself in, so that reports can be sent.
     */
    public synchronized void init(Context context) {
        this.context = context;
        // Dropped so that the next send builds its queue from the newly given context.
        requestQueue = null;
    }

    public synchronized void reportMessage(String message) {
        AppUtil.log("report: " + message);
        reports.add(message);
    }

    public void reportException(Throwable e) {
        reportMessage(Log.getStackTraceString(e));
    }

    /**
     * Posts the kept reports in one request; they are kept again if it fails.
     */
    public synchronized void sendReports() {
        if (context == null || reports.isEmpty()) {
            return;
        }
        // The reports are joined and cleared before the post, so reports that arrive while it is
        // in flight start a new batch instead of being sent twice.
        final String report = TextUtils.join("\n", reports);
        reports.clear();
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", new AppConfig(context).getAppId());
        params.put("device_type", "android_" + AppUtil.getDeviceType(context));
        params.put("version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("report", report);
        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/api/error_report", params,
                response -> AppUtil.log("reports sent"), error -> reportMessage(report));
        request.prepare();
        request.setShouldCache(false);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }
}
