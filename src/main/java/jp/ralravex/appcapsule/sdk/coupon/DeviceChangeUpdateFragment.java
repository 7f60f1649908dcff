/*
 * Restores this device's account from a device change: the user types the change code and pass
 * code, the update button sends both to the device change update API, and onDataLoaded handles the
 * answer. On a mismatch only the server's message shows. On a match the returned acid and
 * registered count are stored and the splash activity is started with that message. update reads
 * both fields from rootView, so it only works after onCreateView has inflated the layout.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;

/**
 * On the new device: takes the change code and pass code issued on the old one, and restores the old
 * device's data here.
 */
public class DeviceChangeUpdateFragment extends BaseFragment {
    private ViewGroup rootView;
    private RelativeLayout splashLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_device_change_update, container, false);
        splashLayout = (RelativeLayout) rootView.findViewById(R.id.splash);
        // The overlay starts hidden; update hands it to requestApi with the request.
        splashLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.updateButton).setOnClickListener(v -> update());
        setupViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both flags default to false, so with neither set the back button is shown; opened from
        // the launcher or as a tab, it is not.
        if (!args.getBoolean("isShowInLauncher", false) && !args.getBoolean("TAB")) {
            ((MainActivityCallbacks) getActivity()).showBackButton();
        }
    }

    void update() {
        Map<String, String> params = new HashMap<String, String>();
        // Both codes are trimmed, so spaces typed or pasted around them are not sent.
        params.put(ApiParamKey.change_code.toString(), ((EditText) rootView.findViewById(R.id.changeCodeET)).getText().toString().trim());
        params.put(ApiParamKey.change_pass.toString(), ((EditText) rootView.findViewById(R.id.edittext)).getText().toString().trim());
        requestApi(ApiType.device_change__update, params, splashLayout);
    }

    /**
     * On a match this device takes the old device's acid and the app starts over from the splash
     * with the server's message; otherwise the message shows.
     */
    @Override
    public void onDataLoaded(Bundle data) {
        // Any status other than "1", a missing one included, keeps the stored acid and only shows
        // the message.
        if (!"1".equals(data.getString("status"))) {
            DialogUtil.showMessage(getActivity(), null, data.getString("message"), null);
            return;
        }
        // commit writes synchronously, so the new acid and count are saved before the splash
        // activity is started below.
        context.getSharedPreferences(PrefKeys.MAIN_PREFS, Context.MODE_PRIVATE).edit()
                .putString("acid", data.getString("acid"))
                .putString("registered_count", data.getString("registered_count")).commit();
        Intent intent = new Intent(context, AppUtil.getActivityClass(context, "SplashActivity"));
        // With FLAG_ACTIVITY_CLEAR_TOP, a splash activity already in the task is brought forward
        // and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device_change_update_message", data.getString("message"));
        startActivity(intent);
    }
}
