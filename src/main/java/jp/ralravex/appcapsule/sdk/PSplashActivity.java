package jp.ralravex.appcapsule.sdk;

/**
 * The preview app's splash: updates the chosen app's design, then shows its home.
 */
public class PSplashActivity extends PreviewSplashActivity {

    @Override
    protected void onStart() {
        super.onStart();
        updateData();
    }

    @Override
    public void onInitialized() {
        onDesignUpdateEnd();
    }
}
