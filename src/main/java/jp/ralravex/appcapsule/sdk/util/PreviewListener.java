package jp.ralravex.appcapsule.sdk.util;

/**
 * A preview splash, told when the previewed app's design is applied.
 */
public interface PreviewListener {
    void onDesignUpdateEnd();
}
