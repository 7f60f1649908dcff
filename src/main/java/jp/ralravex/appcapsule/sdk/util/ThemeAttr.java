package jp.ralravex.appcapsule.sdk.util;

/**
 * Names of a design theme's attributes, as design.xml writes them.
 */
public final class ThemeAttr {
    public static final String text_color = "text_color";
    public static final String bg_color = "bg_color";
    /** The colour of content titles and buttons. */
    public static final String theme_color = "theme_color";
    /** The colour of content icons. */
    public static final String tint_color = "tint_color";
    /** The colour of content dividers. */
    public static final String divider_color = "divider_color";
}
