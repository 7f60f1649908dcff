/*
 * Entry page for device change: on each start it works out whether both a pass code and a change
 * code are registered, and its buttons open the register and update pages. In preview mode the
 * answer comes from codes stored in the application, which onCreateView clears first. Otherwise a
 * confirm request is sent, and onDeviceChangeConfirmed either stores both codes or clears them
 * before setting registered. RegisterNavListener reads registered when it opens the register page.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.ralravex.appcapsule.sdk.AppCapsuleApplication;
import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.ApiType;
import jp.ralravex.appcapsule.sdk.util.AppConfig;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.data.DeviceChange;

public class DeviceChangeTopFragment extends BaseFragment {

    private ViewGroup rootView;
    private String passCode = "";
    private String changeCode = "";
    private RelativeLayout splashLayout;
    /**
     * Package-visible so RegisterNavListener can copy it into the arguments for the register page.
     */
    Boolean registered = false;

    private Boolean showInLauncher = false;

    private void checkDeviceChange() {

        if (AppConfig.isPreview) {
            registered = false;
            DeviceChange deviceChange = ((AppCapsuleApplication) getActivity()
                    .getApplicationContext()).getDeviceChange();

            // Because onCreateView clears the stored codes in preview mode, only codes saved after
            // the view was created, such as by the register page's preview path, count here.
            if (!AppUtil.isEmpty(deviceChange.getChangePass())
                    && !AppUtil.isEmpty(deviceChange.getChangeCode())) {
                registered = true;
            }

            splashLayout.setVisibility(View.GONE);
        } else {
            requestApi(ApiType.device_change__confirm, null, splashLayout);
        }

    }

    @Override
    public void onDeviceChangeConfirmed(DeviceChange deviceChange) {

        // Reset first, so a field missing from this response cannot keep a value from an earlier
        // one.
        passCode = "";
        changeCode = "";

        int count = 0;
        if (!AppUtil.isEmpty(deviceChange.getChangePass())) {
            passCode = deviceChange
                    .getChangePass();
            count++;
        }
        if (!AppUtil.isEmpty(deviceChange.getChangeCode())) {
            changeCode = deviceChange
                    .getChangeCode();
            count++;
        }
        AppCapsuleApplication acApplication = (AppCapsuleApplication) getActivity()
                .getApplicationContext();

        // Both codes are needed: a pass code with an empty change code gives count 1, so
        // registered is false and the stored codes are cleared.
        if (count == 2) {

            registered = true;
            acApplication
                    .setDeviceChange(passCode, changeCode);
        } else {
            registered = false;
            acApplication.setDeviceChange(null, null);
        }

        updateView();
    }

    public void updateView() {
        setTitle("端末変更");

        // Hides the splash shown for the confirm request.
        splashLayout.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_device_change_top, container, false);
        splashLayout = (RelativeLayout) rootView.findViewById(R.id.splash);
        if (AppConfig.isPreview) {
            AppCapsuleApplication acApplication = (AppCapsuleApplication) getActivity()
                    .getApplicationContext();
            acApplication.setDeviceChange(null, null);
        }
        Button registerButton = (Button) rootView.findViewById(R.id.registButton);
        registerButton.setOnClickListener(new RegisterNavListener(this));
        Button updateButton = (Button) rootView.findViewById(R.id.updateButton);
        updateButton.setOnClickListener(new UpdateNavListener(this));

        // The views tagged ten1 to ten3 get a fixed fill color; each background must be a
        // GradientDrawable, or the cast throws.
        ArrayList<ImageView> list = new ArrayList<ImageView>();
        list.add((ImageView) rootView.findViewWithTag("ten1"));
        list.add((ImageView) rootView.findViewWithTag("ten2"));
        list.add((ImageView) rootView.findViewWithTag("ten3"));
        for (ImageView im : list) {
            ((GradientDrawable) im.getBackground()).setColor(Color
                    .parseColor("#FF9900"));
        }
        setupViews();
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        showInLauncher = args.getBoolean("isShowInLauncher", false);
        if (!showInLauncher) {
            boolean tab = args.getBoolean("TAB");
            if (!tab) {
                ((MainActivityCallbacks) getActivity()).showBackButton();
            }
        }
        // Checked on every start, so coming back from the register page shows the current state.
        checkDeviceChange();
    }
}
