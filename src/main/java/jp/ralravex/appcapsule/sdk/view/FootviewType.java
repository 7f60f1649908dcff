package jp.ralravex.appcapsule.sdk.view;

/**
 * What an ACListView shows below its rows.
 */
public enum FootviewType {
    /** Nothing. */
    NONE
}
