/*
 * Shows the list of apps for the logged-in account, with a settings button in a custom action bar.
 * onCreate builds the views and one Volley queue that carries both the list request and the
 * adapter's image loader. onStart posts the list request with the stored login token, and onStop
 * cancels tagged requests and stops the queue. AppListResponseListener fills appList and the
 * adapter, AppListErrorListener picks a dialog on failure, and tapping a row opens a splash screen
 * for that app.
 */
package jp.ralravex.appcapsule.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.ApiRequest;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ImageCacheProvider;
import jp.ralravex.appcapsule.sdk.util.ImageTintUtil;
import jp.ralravex.appcapsule.sdk.data.AppList;
import jp.ralravex.appcapsule.sdk.view.IconImageView;

public class AppListActivity extends Activity {
    /**
     * Package-private so the listener classes in this package can read and replace it directly.
     */
    AppListAdapter adapter;
    /**
     * Stays null until the first successful response. The response listener then sets it and the
     * adapter's list to the same list, so a row position indexes both.
     */
    AppList appList;
    /**
     * Loading overlay from the layout. Both the response listener and the error listener hide it.
     */
    public RelativeLayout loadingView;
    private RequestQueue requestQueue;

    /**
     * Activityの設定画面ボタンを作る
     *
     * @return settingBtn
     */
    private IconImageView createSettingsButton() {
        IconImageView settingBtn = new IconImageView(this);
        settingBtn.setId(R.id.btn_setting);
        // The settings icon is tinted black through ImageTintUtil.
        settingBtn.setImageDrawable(ImageTintUtil.getTintedDrawable(this, R.drawable.ic_set, "rgba(0,0,0,1)"));
        settingBtn.setAdjustViewBounds(true);
        settingBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        //アイコンタップ時の背景色
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        // Reads the theme's selectableItemBackground so taps on the button get the platform's
        // pressed feedback. recycle comes after getDrawable because the TypedArray must not be
        // used once recycled.
        TypedArray ta = obtainStyledAttributes(attrs);
        Drawable selectableItemBackground = ta.getDrawable(0);
        ta.recycle();
        settingBtn.setBackgroundDrawable(selectableItemBackground);
        return settingBtn;
    }

    /**
     * アプリ一覧取得処理
     */
    public void loadAppList() {
        // A missing token is sent as "", and the server's error reply is then handled by
        // AppListErrorListener.
        String login_token = getSharedPreferences(PrefKeys.LOGIN_PREFS, MODE_PRIVATE).getString("token", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("login_token", login_token);
        params.put("api_type", "app_list");
        params.put("api_version", "2");
        ApiRequest appListRequest = new ApiRequest(Request.Method.POST, "https://api.service.example/api", params,
                new AppListResponseListener(this),
                new AppListErrorListener(this));
        appListRequest.prepare();

        // Each load goes through the queue built in onCreate, which also serves the image loader.
        // onStop cancels and stops it, and this starts it again.
        requestQueue.add(appListRequest);
        // onStop stops this queue, so it has to be started again after each add or the request
        // would never be sent.
        requestQueue.start();
    }

    /**
     * OnCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //--- Custom ActionBarの設定 start ---//
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflates ac_actionbar and installs it as the whole action bar, on a white background
        // with the home icon hidden.
        RelativeLayout viewActionBar = (RelativeLayout) inflater.inflate(R.layout.ac_actionbar, null);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        actionBar.setCustomView(viewActionBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setTitle("アプリ一覧");
        TextView titleTv = viewActionBar.findViewById(R.id.actionbarTitleTv);
        titleTv.setText("アプリ一覧");

        //右に設定ボタンを作成
        RelativeLayout contentRl = viewActionBar.findViewById(R.id.actionbarRightRl);
        IconImageView settingBtn = createSettingsButton();
        settingBtn.setOnClickListener(new SettingsClickListener(this));
        contentRl.addView(settingBtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Created before the adapter because the adapter's ImageLoader uses this same queue.
        // onCreate runs before onStart, so the queue also exists by the time loadAppList is
        // called.
        requestQueue = Volley.newRequestQueue(this);

        //--- Layoutの設定 start ---//
        RelativeLayout baseLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fragment_aclistview2, null);
        ListView listView = baseLayout.findViewById(R.id.listview);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // appList is still null here, so the adapter substitutes an empty list and shows no rows
        // until the first response.
        adapter = new AppListAdapter(this, appList, new ImageLoader(requestQueue, ImageCacheProvider.getInstance()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppListItemClickListener(this));
        //loading
        loadingView = baseLayout.findViewById(R.id.splash);
        setContentView(baseLayout);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Requests tagged with AppUtil.REQUEST_TAG are cancelled and the queue stopped while
        // stopped.
        if (requestQueue != null) {
            // Cancels only requests tagged with AppUtil.REQUEST_TAG. Stopping the queue also halts
            // image loads that are still pending.
            requestQueue.cancelAll(AppUtil.REQUEST_TAG);
            requestQueue.stop();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart refetches the list each time the activity becomes visible again after
        // onStop stopped the queue.
        loadAppList();
    }
}
