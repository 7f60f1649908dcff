package jp.ralravex.appcapsule.sdk;

/**
 * The animations the code runs.
 */
public final class AnimIds {
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
}
