package jp.ralravex.appcapsule.sdk.coupon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.AppCapsuleApplication;
import jp.ralravex.appcapsule.sdk.ContainerFragment;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.data.ACList;
import jp.ralravex.appcapsule.sdk.data.ACListItem;
import jp.ralravex.appcapsule.sdk.data.AppInfo;
import jp.ralravex.appcapsule.sdk.data.DeviceChange;
import jp.ralravex.appcapsule.sdk.data.GroupFolder;
import jp.ralravex.appcapsule.sdk.data.Reserve;
import jp.ralravex.appcapsule.sdk.data.Stamp;
import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiRequest;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;
import jp.ralravex.appcapsule.sdk.util.SdkConfig;
import jp.ralravex.appcapsule.sdk.util.ThemeAttr;

/**
 * Base of the content screens: their arguments and theme, the API requests whose answers reach the
 * callbacks below, and the error dialogs.
 */
public class BaseFragment extends Fragment {
    /** The API types whose answer is a list of items. */
    static final EnumSet<ApiType> LIST_TYPES = EnumSet.of(ApiType.coupon, ApiType.shop_coupon, ApiType.faq_list,
            ApiType.gallery_category, ApiType.gallery_list, ApiType.app_gallery_list, ApiType.app_gallery_category,
            ApiType.topics, ApiType.shop_topics, ApiType.notification, ApiType.product_category, ApiType.product_list,
            ApiType.app_product_list, ApiType.app_product_category, ApiType.settings);

    public Bundle args;
    public Activity context;
    public String themeColor;
    public String tintColor;
    /** The app's URL, as the design gives it. */
    public String appUrl;
    private RequestQueue requestQueue;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        args = getArguments() != null ? getArguments() : new Bundle();
        themeColor = theme(ThemeAttr.theme_color);
        tintColor = theme(ThemeAttr.tint_color);
        appUrl = getAppInfo().getAppUrl();
    }

    /**
     * A screen loads its page's data once, not each time back shows it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(AppUtil.REQUEST_TAG);
            requestQueue.stop();
        }
    }

    public AppInfo getAppInfo() {
        return ((AppCapsuleApplication) context.getApplication()).getAppInfo();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * The group folder named by the argument "folderId", where there is one.
     */
    public void loadPageData() {
        String folderId = args.getString("folderId");
        if (folderId != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(ApiParamKey.page_id.toString(), folderId);
            requestApi(ApiType.group_folder, params, null);
        }
    }

    /**
     * Requests the API type's data; layout is the loading view, hidden when the answer is in. An error
     * offers to reload.
     */
    public void requestApi(ApiType type, Map params, RelativeLayout layout) {
        request(type, params, layout, true);
    }

    /**
     * The same without reload: a failed list request reports a list with status "0".
     */
    public void requestApiSilently(ApiType type, Map params, RelativeLayout layout) {
        request(type, params, layout, false);
    }

    @SuppressWarnings("unchecked")
    void request(ApiType type, Map params, RelativeLayout layout, Boolean retry) {
        Map<String, String> post = new HashMap<String, String>();
        if (params != null) {
            post.putAll(params);
        }
        post.put("app_id", ((AppCapsuleApplication) context.getApplication()).getAppConfig().getAppId());
        post.put("api_type", type.toString());
        post.put("api_version", "2");
        if (SdkConfig.useLoginToken) {
            post.put("login_token", context.getSharedPreferences(PrefKeys.LOGIN_PREFS, Context.MODE_PRIVATE).getString("token", ""));
        } else {
            post.put("acid", context.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE).getString("acid", ""));
        }
        Response.Listener listener;
        Response.ErrorListener errorListener = new PageErrorListener(this, type, params, layout);
        if (type == ApiType.group_folder) {
            listener = new FolderStreamListener(this, layout);
        } else if (LIST_TYPES.contains(type) && !post.containsKey(ApiParamKey.coupon_id.toString())) {
            listener = new ListStreamListener(this, type, layout);
            errorListener = new ListErrorListener(this, retry, type, params, layout);
        } else {
            // One item's data: a page, a coupon used, a stamp card, device change codes
            listener = new PageStreamListener(this, layout);
        }
        ApiRequest request = new ApiRequest(Method.POST, "https://api.service.example/api", post, listener, errorListener);
        request.prepare();
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    public void reloadPage(ApiType type, Map params, Boolean retry, RelativeLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        request(type, params, layout, retry);
    }

    public void hideLoading(RelativeLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the server's message (or the network error); with retry the dialog offers to reload, or
     * closes the screen.
     */
    public void handleError(VolleyError error, ApiType type, Map params, Boolean retry, RelativeLayout layout) {
        hideLoading(layout);
        if (getActivity() == null) {
            return;
        }
        String message = getString(R.string.error_message_no_network);
        if (error != null && error.networkResponse != null) {
            String[] data = AppUtil.parseError(error.networkResponse.data);
            ErrorReporter.getInstance().reportMessage("HTTP_CODE:" + error.networkResponse.statusCode + " AC_CODE:" + data[0] + " AC_MSG:" + data[1]);
            message = data[1];
        }
        if (retry) {
            DialogUtil.showConfirm(getActivity(), getString(R.string.error_title), message,
                    getString(R.string.dialog_tryagain), new ReloadClickListener(this, type, params, retry, layout),
                    getString(R.string.dialog_close), new FinishClickListener(this));
        } else {
            DialogUtil.showMessage(getActivity(), getString(R.string.error_title), message, null);
        }
    }

    /**
     * Hands one item's data to its callback, by the API type the answer names.
     */
    public void onDataLoaded(Bundle data) {
        ApiType type = ApiType.of(data.getString("api_type"));
        if (type == ApiType.web_view) {
            onItemSelected(new ACListItem(data));
        } else if (type == ApiType.coupon || type == ApiType.shop_coupon) {
            onCouponUsed(new ACListItem(data));
        } else if (type == ApiType.stamp__info || type == ApiType.stamp__add || type == ApiType.stamp__use) {
            setStamp(new Stamp(data));
        } else if (type == ApiType.device_change__register) {
            onDeviceChangeRegistered(new DeviceChange(data));
        } else if (type == ApiType.device_change__confirm) {
            onDeviceChangeConfirmed(new DeviceChange(data));
        }
    }

    public void onListLoaded(ACList list, ApiType type) {
    }

    public void onItemSelected(ACListItem item) {
    }

    public void onCouponUsed(ACListItem item) {
    }

    public void setStamp(Stamp stamp) {
    }

    public void onDeviceChangeRegistered(DeviceChange deviceChange) {
    }

    public void onDeviceChangeConfirmed(DeviceChange deviceChange) {
    }

    public void onFolderLoaded(GroupFolder groupFolder) {
    }

    public void onReserveLoaded(Reserve reserve) {
    }

    /**
     * Opens the page in this screen's container: in its place for the home tab, else over it.
     */
    public void openContent(String pageId, String title, boolean home) {
        Fragment screen = ContainerFragment.newScreen((AppCapsuleApplication) context.getApplication(), pageId, title, home);
        ((FragmentContainer) getParentFragment()).addFragment(screen, R.id.containerFL, "", !home);
    }

    /**
     * Has the host draw its action bar again.
     */
    public void refreshActionBar() {
        context.invalidateOptionsMenu();
    }

    /**
     * Shows title in the host's action bar.
     */
    public void setTitle(String title) {
        if (title != null) {
            context.setTitle(title);
        }
    }

    /**
     * Sets up the screen's views once they are built: the title it was opened with.
     */
    public void setupViews() {
        setTitle(args.getString("pageTitle"));
    }

    public void setupLayout() {
        setupViews();
    }

    /**
     * Colours the screen's views in the design.
     */
    public void initViews(View root) {
        applyDividerColor(root);
        applyListBackground(root);
    }

    /**
     * A tap beside the fields closes the keyboard.
     */
    public void setupListeners(View root) {
        root.setOnClickListener(v -> ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0));
    }

    /**
     * The dividers (views with the id line) in the design's divider colour.
     */
    public void applyDividerColor(View view) {
        if (view.getId() == R.id.line) {
            view.setBackgroundColor(AppUtil.parseColor(theme(ThemeAttr.divider_color), "#DDDDDD"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            applyDividerColor(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * The screen's background in the design's colour.
     */
    public void applyListBackground(View root) {
        root.setBackgroundColor(AppUtil.parseColor(theme(ThemeAttr.bg_color), "#FFFFFF"));
    }

    /** The content theme's attribute. */
    String theme(String attr) {
        return (String) ((AppCapsuleApplication) context.getApplication()).getSession("0").getAttributes().get(AppUtil.themeKey("2", attr));
    }
}
