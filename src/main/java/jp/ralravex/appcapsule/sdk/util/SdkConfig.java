package jp.ralravex.appcapsule.sdk.util;

/**
 * Switches of the SDK that the app's own start sets.
 */
public final class SdkConfig {
    /** Authenticate with the preview login token instead of an acid. */
    public static boolean useLoginToken = false;
}
