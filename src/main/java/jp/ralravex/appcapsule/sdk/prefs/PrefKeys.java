package jp.ralravex.appcapsule.sdk.prefs;

/**
 * Names of the preferences files the SDK keeps.
 */
public final class PrefKeys {
    /** acid, registered count, design values (APP_STATUS, MESSAGE, VERSION) and flags. */
    public static final String MAIN_PREFS = "appcapsule_main";
    /** Geo push items, one entry per id. */
    public static final String GEOPUSH_PREFS = "appcapsule_geopush";
    /** The preview account and its login token. */
    public static final String LOGIN_PREFS = "appcapsule_login";
    /** The previewed app's stored data. */
    public static final String APP_DATA = "appcapsule_app_data";
    /** The previewed app's settings. */
    public static final String APP_SETTINGS = "appcapsule_app_settings";
    /** The stamp card's settings. */
    public static final String PREF_NAME = "appcapsule_stamp";
}
