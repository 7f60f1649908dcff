/*
 * Lets the user enter a four-character pass code, register it for device change, then view and
 * share the pass and change codes. CodeTextWatcher fills passCode and sets the button state,
 * RegisterClickListener sends the request, onDeviceChangeRegistered handles the response, and
 * ShareClickListener calls shareDeviceChange. The registered flag starts from the arguments, or
 * from saved state, and updateView switches between the input layout and the registered layout.
 * Once registered, the codes shown are read back from the device change stored in the application.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.ralravex.appcapsule.sdk.AppCapsuleApplication;
import jp.ralravex.appcapsule.sdk.MainActivityCallbacks;
import jp.ralravex.appcapsule.sdk.R;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.data.DeviceChange;

public class DeviceChangeRegisterFragment extends BaseFragment {

    /**
     * Set by CodeTextWatcher on every edit and read by the click listeners, hence package-visible.
     */
    String passCode;
    /**
     * Comes from the server response, or from a string resource in preview mode.
     */
    String changeCode;
    private EditText codeInput;

    RelativeLayout splashLayout;

    /**
     * Enabled only while the input holds exactly four characters.
     */
    Button registerButton;
    
    ViewGroup rootView;
    private Boolean showInLauncher = false;
    /**
     * Boxed and unboxed in updateView and onSaveInstanceState, so it must be set before either
     * runs; onCreateView sets it.
     */
    private Boolean registered;

    final void registerDeviceChange() {
        // Saves both codes and marks the page registered only when both are non-empty; otherwise
        // nothing changes, and the following updateView keeps the input layout.
        if (!AppUtil.isEmpty(passCode) && !AppUtil.isEmpty(changeCode)) {
            ((AppCapsuleApplication) getActivity()
                    .getApplicationContext())
                    .setDeviceChange(passCode, changeCode);
            registered = true;
        }
    }
    
    final void shareDeviceChange() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The share body is formatted from the pass code, the change code, the app name and
        // appUrl.
        String shareBody = String.format(
                getString(R.string.device_change_regist_share_body_text_format), 
                passCode, changeCode, getAppInfo().getAppName(), appUrl);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.device_change_regist_share_subject_text_format));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(sharingIntent);
    }

    @Override
    public void onDeviceChangeRegistered(DeviceChange deviceChange) {
        String status = deviceChange.getStatus();
        changeCode = deviceChange
                .getChangeCode();
        // A status of "1" marks success; any other status still stores the returned change code
        // but leaves registered as it was.
        if (status.equalsIgnoreCase("1")) {
            registerDeviceChange();
        }

        updateView();
    }

    public void updateView() {
        // 登録済み表示切り替え
        LinearLayout notRegisteredLayout = (LinearLayout) rootView
                .findViewById(R.id.not_registered_layout);
        LinearLayout registeredLayout = (LinearLayout) rootView
                .findViewById(R.id.registered_layout);
        // The registered branch reads both codes from the application, so the display matches what
        // was saved, even when registered came from the arguments and nothing was typed.
        if (registered) {
            notRegisteredLayout.setVisibility(View.GONE);
            registeredLayout.setVisibility(View.VISIBLE);
            DeviceChange deviceChange = ((AppCapsuleApplication) getActivity()
                    .getApplicationContext()).getDeviceChange();
            passCode = deviceChange
                    .getChangePass();
            changeCode = deviceChange
                    .getChangeCode();

            TextView tv = (TextView) rootView.findViewById(R.id.registered_pass_tv);
            tv.setText(passCode);

            tv = (TextView) rootView.findViewById(R.id.registered_code_tv);
            tv.setText(changeCode);
        } else {
            notRegisteredLayout.setVisibility(View.VISIBLE);
            registeredLayout.setVisibility(View.GONE);
        }

        setTitle("端末変更コード発行");

       
        // Hides the splash that requestApi may have shown during registration.
        splashLayout.setVisibility(View.GONE);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_device_change_regist, container, false);
        splashLayout = (RelativeLayout) rootView.findViewById(R.id.splash);
        codeInput = (EditText) rootView
                .findViewById(R.id.edittext);
        codeInput.addTextChangedListener(new CodeTextWatcher(this));
        splashLayout.setVisibility(View.GONE);
        registerButton = (Button) rootView.findViewById(R.id.registButton);
        registerButton.setOnClickListener(new RegisterClickListener(this));

        Button shareButton = (Button) rootView
                .findViewById(R.id.registered_share_btn);
        shareButton.setOnClickListener(new ShareClickListener(this));
        
        // Set by RegisterNavListener from the top page's state; saved state takes its place when
        // the view is re-created.
        registered = getArguments().getBoolean("isDeviceChangeRegisted");
        if (savedInstanceState != null) {
            registered = savedInstanceState.getBoolean("isDeviceChangeRegisted");
        }
        
        setupViews();
        return rootView;
        
    }
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the page keeps its registered or unregistered layout when re-created.
        outState.putBoolean("isDeviceChangeRegisted", registered);
    }
   

    @Override
    public void onStart() {
        super.onStart();
        // Opened from the launcher, the page shows no back button; otherwise the back button shows
        // only when the page is not a tab.
        showInLauncher = args.getBoolean("isShowInLauncher", false);
        if (!showInLauncher) {
            boolean tab = args.getBoolean("TAB");
            if (!tab) {
                ((MainActivityCallbacks) getActivity()).showBackButton();
            }
        }
        // Runs on every start so the layout always matches the registered flag.
        updateView();
    }
}
