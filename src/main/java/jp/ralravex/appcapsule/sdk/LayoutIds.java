package jp.ralravex.appcapsule.sdk;

/**
 * The layouts the code inflates.
 */
public final class LayoutIds {
    public static final int ec_actionbar = R.layout.ec_actionbar;
    public static final int splash = R.layout.splash;
}
