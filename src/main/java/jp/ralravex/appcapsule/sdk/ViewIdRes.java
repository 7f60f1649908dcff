package jp.ralravex.appcapsule.sdk;

/**
 * The view ids the code looks up.
 */
public final class ViewIdRes {
    public static final int actionbarTitleTv = R.id.actionbarTitleTv;
    public static final int progressBar = R.id.progressBar;
}
