/*
 * Drives app start-up from a splash screen. onCreate clears the application's cached data and
 * builds the request queue. updateData then either asks the server for an access id or calls
 * proceedToApp, which fires the design, geo-push, check, push-open and launch-list requests. Each
 * request has its own listener class, which stores what it parsed in the application or in
 * preferences and then calls a hook here such as onGeoPushFinished, onBeaconInfoFinished,
 * onLaunchListFinished or handlePushOpenResponse. Subclasses override these hooks to decide when
 * to move on. The state they share is the request queue, the main preferences (which hold "acid")
 * and the static dialogShowing flag, while onStop and onStart stop and restart the queue around
 * the visible lifetime.
 */
package jp.ralravex.appcapsule.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.ApiRequest;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;
import jp.ralravex.appcapsule.sdk.util.SdkConfig;
import jp.ralravex.appcapsule.sdk.data.AppConfig;
import jp.ralravex.appcapsule.sdk.data.PushOpen;

/**
 * スプラッシュ画面で初期化を行う。
 *
 */
public class BaseSplashActivity extends Activity {
    /**
     * Shared by every instance. It is set while the no-network retry dialog is up, so repeated
     * updateData calls show only one dialog. It is cleared by that dialog's retry and exit
     * buttons, or by the next updateData call that finds a network.
     */
    static Boolean dialogShowing = false;
    /**
     * Read by the response listeners to decide whether to parse, and by proceedToApp to choose
     * between fetching geo-push data and handling a pending push. It starts true and is not
     * changed in this class.
     */
    public Boolean active = true;
    public AppConfig appConfig;
    public SharedPreferences prefs;
    /**
     * Created in onCreate and recreated by some of the post methods if it is null.
     * BeaconInfoListener nulls it before restarting, so onStop then has nothing to cancel and
     * onStart builds a new one.
     */
    public RequestQueue requestQueue;
    public ProgressBar progressBar;

    /**
     * acidを消してスプラッシュ画面からやり直す。
     */
    final void restartWithMessage(String message) {
        // An empty message falls back to the default device-change text.
        String text = message.length() == 0 ? getString(R.string.device_change_reset_dialog_text) : message;
        // commit writes synchronously, so the blank acid is stored before the splash screen starts
        // again. updateData then treats the blank value as missing and requests a new acid, unless
        // login tokens are in use.
        getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE).edit().putString("acid", "").commit();
        Intent intent = new Intent(this, AppUtil.getActivityClass(this, "SplashActivity"));
        // CLEAR_TOP brings an existing splash instance forward and removes the activities above
        // it, rather than stacking another splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device_change_update_message", text);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application to be an AppCapsuleApplication. appConfig supplies the
        // app id that is sent with every request.
        appConfig = ((AppCapsuleApplication)getApplicationContext()).getAppConfig();
        prefs = this.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(this);

        // スプラッシュ画面の設定
        RelativeLayout splashLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.splash, null);
        // The drawable named "splash" is looked up in the host package only without login tokens.
        // getIdentifier returns 0 when no such drawable exists.
        if (!SdkConfig.useLoginToken) {
            int splashId = getResources().getIdentifier("splash", "drawable", getPackageName());
            splashLayout.setBackgroundResource(splashId);
        }
        progressBar = (ProgressBar)splashLayout.findViewById(R.id.progressBar);
        setContentView(splashLayout);
        
        //Base SDKでキャッシュしたデータは消す
        ((AppCapsuleApplication)getApplication()).clearCachedData();
        ((AppCapsuleApplication)getApplication()).clearCachedImages();
        ((AppCapsuleApplication)getApplication()).setShopList(null);
        ((AppCapsuleApplication)getApplication()).setShopCategoryList(null);
        ((AppCapsuleApplication)getApplication()).setShopMap(null);
        ((AppCapsuleApplication)getApplication()).setCouponMap(null);
        ((AppCapsuleApplication)getApplication()).setEventMap(null);
        ((AppCapsuleApplication)getApplication()).setPointCardList(null);
        ((AppCapsuleApplication)getApplication()).setGeoPushItems(null);
        ((AppCapsuleApplication)getApplication()).clearCouponData();
        ((AppCapsuleApplication)getApplication()).clearEventData();
        ((AppCapsuleApplication)getApplication()).setNewsList(null);
        ((AppCapsuleApplication)getApplication()).setLaunchList(null);
        ((AppCapsuleApplication)getApplication()).setLoginInfo(null, null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling tagged requests and stopping the queue keeps responses from reaching a stopped
        // activity. onStart restarts the queue.
        if (requestQueue != null) {
            // The cache is emptied as well as the tagged requests being cancelled, so no stored
            // response survives into the next start.
            requestQueue.cancelAll(AppUtil.REQUEST_TAG);
            requestQueue.getCache().clear();
            requestQueue.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // In the shown code the queue is null here only after BeaconInfoListener dropped it for a
        // restart.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.start();
        progressBar.setVisibility(View.VISIBLE);
        // Deletes the files in Volley's disk cache folder under the app cache directory. listFiles
        // returns null when the folder does not exist, so that case is skipped, and subfolders are
        // not entered.
        File cacheFolder = new File(this.getCacheDir(), "volley");
        if (cacheFolder.listFiles() != null) {
            for (File file : cacheFolder.listFiles() ) {
                file.delete();
            }
        }
    }

    /**
     * アップデートチェック
     */
    public void updateData() {
        // Without a network, it shows one retry/exit dialog and does nothing else. With a network,
        // it resets the dialog flag and then either requests an access id (when no acid is stored
        // and login tokens are off) or goes straight to proceedToApp.
        AppUtil.log("BaseSplashActivity updateData");

        // ネットワークが使えない場合はエラーダイアログを出す
        if (!AppUtil.isNetworkAvailable(this)) {
            // アップデート処理中にネットワークがオフになった場合
            // メッセージを表示する。
            // 繰り返しダイアログが表示されないように、ダイアログ表示フラグを確認する。
            if (!dialogShowing) {
                dialogShowing = true;
                DialogUtil.showRetryDialog(
                        this,
                        new UpdateRetryListener(this),
                        new ExitOnClickListener(this),
                        R.string.dialog_finish);
            }
        } else {
            dialogShowing = false;

            // acidがない場合は発行を依頼する
            String acid = prefs.getString("acid", "");
            // Login-token mode never requests an acid, even when none is stored.
            if (!SdkConfig.useLoginToken && acid.equals("")) {
                requestAcid();
            } else {
                proceedToApp();
            }
        }
    }

    /**
     * プッシュ通知
     */
    public void handlePushOpened() {
        // Checks three intent extras in a fixed order: the SDK push id, the rich push id and the
        // geo-push notification id. It posts only the first one that is non-empty while the
        // network is up. The first two go to postPushOpened under different parameter names, and
        // the third goes to postGeoPushOpened.
        AppUtil.log("BaseSplashActivity pushOpened");

        if (this.getIntent() != null) {
            String pushID = this.getIntent().getStringExtra("push_id");
            if (pushID != null && !pushID.equals("") && AppUtil.isNetworkAvailable(this)) {
                AppUtil.log("BaseSplashActivity pushOpened pushId:" + pushID);
                postPushOpened(pushID, true);
                return;
            }

            // Niftyのリッチプッシュ通知からの呼び出し
            String niftyPushID = this.getIntent().getStringExtra("com.nifty.PushId");
            if (niftyPushID != null && !niftyPushID.equals("") && AppUtil.isNetworkAvailable(this)) {
                AppUtil.log("BaseSplashActivity pushOpened pushId:" + niftyPushID);
                postPushOpened(niftyPushID, false);
                return;
            }

            // ジオプッシュ通知からの呼び出し
            String geoPushID = this.getIntent().getStringExtra("notificationId");
            if (geoPushID != null && !geoPushID.equals("") && AppUtil.isNetworkAvailable(this)) {
                AppUtil.log("BaseSplashActivity pushOpened pushId:" + geoPushID);
                postGeoPushOpened(geoPushID);
                return;
            }
        }

        // Reached when there is no intent, no usable id or no network. Subclasses therefore get a
        // handlePushOpenResponse call either way: null here, or later from the push-open
        // listeners.
        handlePushOpenResponse(null);
    }

    /**
     * Hook that receives the opened push on success or null otherwise; the base version only logs.
     */
    public void handlePushOpenResponse(PushOpen pushOpen) {
        AppUtil.log("BaseSplashActivity responsePostPushOpened");
    }

    public void postPushOpened(String id, Boolean isPush) {
        AppUtil.log("BaseSplashActivity postPushOpened");

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SharedPreferences prefs = this.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
        String acid = prefs.getString("acid", "");
        Map<String, String> params = new HashMap<String, String>();

        // isPush true sends the id as push_id and false sends it as objectId. The same listener
        // pair handles both cases.
        if (isPush) {
            params.put("push_id", id);
        } else {
            params.put("objectId", id);
        }

        params.put("api_version", "2");
        params.put("acid", acid);
        params.put("device_type", "android_" + AppUtil.getDeviceType(this));
        params.put("app_id", appConfig.getAppId());

        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/api/open_push", params,
                new PushOpenListener(this), new PushOpenErrorListener(this));
        request.prepare();
        // Response caching is off, in line with the cache clearing in onStart and onStop.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * The design request always goes first. The other requests run only without login tokens, and
     * they are fired together without waiting for each other, so their listeners may return in any
     * order.
     */
    public void proceedToApp() {
        updateDesignData();
        ErrorReporter.getInstance().sendReports();

        if (!SdkConfig.useLoginToken) {
           // ジオプッシュデータの取得
            if (active) {
                // ジオプッシュ設定のチェック
                Boolean isGeoPush = this.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE).getBoolean("IS_GEOPUSH_ENABLE", true);
                if (!isGeoPush) {
                    // ジオプッシュがオフの場合、ジオプッシュ未設定と同じ取り扱い
                    onGeoPushFinished();
                } else {
                    getGeoPushData();
                }
            }
            // An inactive activity has the application handle any pending push instead of fetching
            // geo-push data.
            if (!active) {
                ((AppCapsuleApplication)getApplication()).handlePendingPush();
            }

            // UU数の取得
            postUuData();

            // PUSH開封の取得
            handlePushOpened();

            // パスコードの取得
            postPassCodeApi();
        }
    }

    /**
     * acid発行リクエスト
     */
    public void requestAcid() {
        // Posts the app id, device type and OS API level to the sign-up endpoint. The acid
        // listener pair, not this method, handles the reply. Unlike the post methods further down,
        // it does not create a queue when requestQueue is null.
        AppUtil.log("BaseSplashActivity requestACID");

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appConfig.getAppId());
        params.put("device_type", "android_" + AppUtil.getDeviceType(this));
        params.put("version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/api/acid_signup", params,
                new AcidResponseListener(this), new AcidErrorListener(this));
        request.prepare();
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public void updateDesignData() {
        AppUtil.log("BaseSplashActivity updateDesignStart");

        try {
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("app_id", appConfig.getAppId());
            postParam.put("api_type", "design");
            postParam.put("api_version", "2");
            // Login-token mode sends the token from the login preferences; otherwise the stored
            // acid is sent. Either value may be empty if it was never saved.
            if (SdkConfig.useLoginToken) {
                String loginToken = getSharedPreferences(PrefKeys.LOGIN_PREFS, Context.MODE_PRIVATE).getString("token", "");
                postParam.put("login_token", loginToken);
                AppUtil.log("token :" + loginToken);
            } else {
                String accessId = this.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE).getString("acid", "");
                postParam.put("acid", accessId);
            }

            ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/api",
                    postParam, new DesignListener(this), new DesignErrorListener(this));
            request.prepare();
            request.setShouldCache(false);
            requestQueue.add(request);
        } catch (OutOfMemoryError e) {
            // Running out of memory while building or queueing the request is reported. All tagged
            // requests are then dropped and the queue is stopped before the activity finishes.
            ErrorReporter.getInstance().reportException(e);
            if (requestQueue != null) {
                requestQueue.cancelAll(AppUtil.REQUEST_TAG);
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
            this.finish();
        } catch (Exception e) {
            // DesignData APIの処理で、通信エラー以外の不明なエラーはとりあえずエラーレポート送信
            ErrorReporter.getInstance().reportException(e);
            this.finish();
        }
    }

    /**
    * アプリが要求するバージョン番号からアプリバージョンのチェック
    */
    public Boolean checkAppVersion() {
        String versionName = "1.0.0";

        try {
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Both version strings need at least three dot-separated integer parts. A malformed
            // value is reported and passes the check, like a missing package.
            String[] currentVersion = versionName.split("\\.");
            int versionCode = 0;
            int major = Integer.parseInt(currentVersion[0]);
            int minor = Integer.parseInt(currentVersion[1]);
            int revision = Integer.parseInt(currentVersion[2]);
            // Packs the parts into one number as major*1,000,000 + minor*1,000 + revision, so
            // 1.2.3 becomes 1002003 and 2.0.0 becomes 2000000.
            versionCode += (major * 1000 * 1000) + (minor * 1000) + revision;

            // The server's required version is stored under VERSION. An absent key counts as 1.0.0
            // (1000000), and an empty value skips the check.
            versionName = prefs.getString("VERSION", "1.0.0");
            if (versionName == null || versionName.equals("")) {
                return true;
            } else {
                String[] requiredVersion = versionName.split("\\.");
                int minVersionCode = 0;
                int serverVersionMajor = Integer.parseInt(requiredVersion[0]);
                int serverVersionMinor = Integer.parseInt(requiredVersion[1]);
                int serverVersionRevision = Integer.parseInt(requiredVersion[2]);
                minVersionCode += (serverVersionMajor * 1000 * 1000) + (serverVersionMinor * 1000) + serverVersionRevision;

                // Example: installed 1.2.3 (1002003) against a required 1.3.0 (1003000) is lower,
                // so the update dialog shows and false is returned. Equal versions pass.
                if (versionCode < minVersionCode) {
                    showUpdateDialog("");
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            ErrorReporter.getInstance().reportException(e);
        }
        return true;
    }

    public void showUpdateDialog(String message) {
        // Null or empty uses the default update notice. The dialog cannot be cancelled, so its OK
        // button is the only way out, and that button finishes the activity.
        if (message == null || message.equals("")) {
            message = getString(R.string.notice_update);
        }
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setMessage(message).create().show();
    }

    /**
     * Hook for subclasses; the base version only logs.
     */
    public void startHome() {
        AppUtil.log("BaseSplashActivity startHome");
    }

    /**
     * 次回アップデート時間を格納する。
     */
    public void scheduleNextUpdate() {
        // Login-token mode stores nothing.
        if (!SdkConfig.useLoginToken) {
            Calendar cal = Calendar.getInstance();
            long now = cal.getTimeInMillis();
            // Sets today's date at 17:00 local time. The set call leaves seconds and milliseconds
            // as they were in now. Example: at 09:00 the stored time is the same day's 17:00,
            // while at 18:30 the check below moves it to the next day's 17:00.
            cal.set(cal.get(Calendar.YEAR), 
                    cal.get(Calendar.MONTH), 
                    cal.get(Calendar.DAY_OF_MONTH), 
                    17, 
                    0);
            long nextUpdate = cal.getTimeInMillis();
            if (now >= nextUpdate) {
                // Adds exactly 24 hours in milliseconds (86,400,000).
                nextUpdate += 1000 * 60 * 60 * 24;
            }
            prefs.edit().putLong("_NEXT_UPDATE_TIME", nextUpdate).commit();
        }
    }

    public void showErrorDialog(String text) {
        // Null or empty text uses the default API-access error. Tapping the dialog button finishes
        // the activity.
        if (text == null || text.equals("")) {
            text = getString(R.string.can_not_access_api);
        }
        DialogUtil.showMessage(this, "", text, new FinishOnClickListener(this));
    }

    public void getGeoPushData() {
        AppUtil.log("BaseSplashActivity getGeoPushDataStart");

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appConfig.getAppId());
        params.put("api_type", ApiType.geopush.toString());
        params.put("api_version", "2");

        SharedPreferences prefs = this.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
        params.put("acid", prefs.getString("acid", ""));
        // registered_count is read as a string and defaults to "1" when it is unset.
        // GeoPushDataListener parses the reply, and onGeoPushFinished follows on both success and
        // error.
        params.put("registered_count", prefs.getString("registered_count", "1"));

        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/api", params,
                new GeoPushDataListener(this), new GeoPushDataErrorListener(this));
        request.prepare();
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * onGeoPushFinished, onLaunchListFinished and onBeaconInfoFinished are called by their
     * listeners after success and error alike. The one exception is a device-change restart, which
     * skips onBeaconInfoFinished. The base versions do nothing.
     */
    public void onGeoPushFinished() {
    }

    public Boolean needsPassCode() {
        return false;
    }

    public void onLaunchListFinished() {
    }

    public void onBeaconInfoFinished() {
    }

    public void onInitialized() {
    }

    /**
     * By default initialization goes on once the design is applied.
     */
    public Boolean shouldSkipInit() {
        return false;
    }

    /**
     * Posts to the check endpoint, but BeaconInfoListener handles the reply and reads beacon ids
     * and the device-change flag from it.
     */
    public void postUuData() {
        AppUtil.log("BaseSplashActivity postUUData");

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SharedPreferences prefs = getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
        String acid = prefs.getString("acid", "");
        String registeredCount = prefs.getString("registered_count", "1");

        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appConfig.getAppId());
        params.put("device_type", "android_" + AppUtil.getDeviceType(this));
        params.put("device_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("api_version", "2");
        params.put("acid", acid);
        params.put("registered_count", registeredCount);
        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/api/check", params,
                new BeaconInfoListener(this), new BeaconInfoErrorListener(this));
        request.prepare();
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public void postGeoPushOpened(String id) {
        AppUtil.log("BaseSplashActivity postGeoPushOpened");

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SharedPreferences prefs = this.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
        String acid = prefs.getString("acid", "");
        Map<String, String> params = new HashMap<String, String>();
        // The push id and push_type=1 are packed into one "params" value; for example, id 42 gives
        // "push_id=42&push_type=1". Here the app id goes under appli_code rather than app_id.
        params.put("params", "push_id=" + id + "&push_type=1");
        params.put("api_version", "2");
        params.put("acid", acid);
        params.put("device_type", "android_" + AppUtil.getDeviceType(this));
        params.put("appli_code", appConfig.getAppId());

        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/notification/get_landing", params,
                new GeoPushOpenListener(this), new GeoPushOpenErrorListener(this));
        request.prepare();
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    public void postPassCodeApi() {
        // Fetches the launch list. LaunchListListener stores it in the application and then calls
        // onLaunchListFinished.
        AppUtil.log("BaseSplashActivity postPassCodeAPI");

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_version", "2");
        params.put("device_type", "android_" + AppUtil.getDeviceType(this));
        params.put("appli_code", appConfig.getAppId());
        SharedPreferences prefs = this.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE);
        params.put("acid", prefs.getString("acid", ""));
        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/launch/get_list", params,
                new LaunchListListener(this), new LaunchListErrorListener(this));
        request.prepare();
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
