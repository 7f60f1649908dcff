package jp.ralravex.appcapsule.sdk;

/**
 * The view ids the code looks up.
 */
public final class ViewIdRes {
    public static final int actionbarRightRl = R.id.actionbarRightRl;
    public static final int actionbarTitleTv = R.id.actionbarTitleTv;
    public static final int btn_setting = R.id.btn_setting;
    public static final int containerFL = R.id.containerFL;
    public static final int content = R.id.content;
    public static final int frameLayout = R.id.frameLayout;
    public static final int iv1 = R.id.iv1;
    public static final int listview = R.id.listview;
    public static final int loginLL = R.id.loginLL;
    public static final int loginLogoIV = R.id.loginLogoIV;
    public static final int mailET = R.id.mailET;
    public static final int menuTabs = R.id.menuTabs;
    public static final int passWordET = R.id.passWordET;
    public static final int progressBar = R.id.progressBar;
    public static final int progressLayout = R.id.progressLayout;
    public static final int splash = R.id.splash;
    public static final int titleTV = R.id.titleTV;
    public static final int tv1 = R.id.tv1;
    public static final int web_view_btn_back = R.id.web_view_btn_back;
    public static final int web_view_btn_forward = R.id.web_view_btn_forward;
    public static final int web_view_btn_refresh = R.id.web_view_btn_refresh;
    public static final int web_view_btn_share = R.id.web_view_btn_share;
    public static final int web_view_progress1 = R.id.web_view_progress1;
    public static final int web_view_progress2 = R.id.web_view_progress2;
}
