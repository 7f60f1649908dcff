package jp.ralravex.appcapsule.sdk;

/**
 * The dimensions the code reads.
 */
public final class DimenRes {
    public static final int margin14dp = R.dimen.margin14dp;
    public static final int textsize14 = R.dimen.textsize14;
}
