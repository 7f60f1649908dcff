package jp.ralravex.appcapsule.sdk;

/**
 * The drawables the code shows.
 */
public final class DrawableIds {
    public static final int ic_set = R.drawable.ic_set;
}
