package jp.ralravex.appcapsule.sdk.util;

/**
 * Flags of the running app.
 */
public final class AppConfig {
    /** On as the app ships: start-up goes on once the design is applied. */
    public static boolean enabled = true;
    /** On in the preview app. */
    public static boolean isPreview = false;
}
