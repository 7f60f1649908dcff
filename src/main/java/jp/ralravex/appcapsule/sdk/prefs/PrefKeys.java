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
}
