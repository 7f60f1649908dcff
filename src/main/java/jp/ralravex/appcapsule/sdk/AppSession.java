package jp.ralravex.appcapsule.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Values a screen session shares, such as the design's theme colours; and the app id a preview sets.
 */
public class AppSession {
    private static String appId;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
