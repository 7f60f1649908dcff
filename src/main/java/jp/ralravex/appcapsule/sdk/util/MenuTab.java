package jp.ralravex.appcapsule.sdk.util;

/**
 * Pages the SDK opens by their page id.
 */
public enum MenuTab {
    APPLIST_SETTING("applist_setting"), COUPON("coupon"), MENU_TAB_HOME("home");

    private final String value;

    MenuTab(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
