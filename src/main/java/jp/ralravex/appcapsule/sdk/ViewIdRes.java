package jp.ralravex.appcapsule.sdk;

/**
 * The view ids the code looks up.
 */
public final class ViewIdRes {
    public static final int actionbarRightRl = R.id.actionbarRightRl;
    public static final int actionbarTitleTv = R.id.actionbarTitleTv;
    public static final int attention_text1 = R.id.attention_text1;
    public static final int attention_text2 = R.id.attention_text2;
    public static final int attention_text3 = R.id.attention_text3;
    public static final int badgeNIV = R.id.badgeNIV;
    public static final int btn_setting = R.id.btn_setting;
    public static final int cancelBtn = R.id.cancelBtn;
    public static final int changeCodeET = R.id.changeCodeET;
    public static final int conditionTv = R.id.conditionTv;
    public static final int containerFL = R.id.containerFL;
    public static final int content = R.id.content;
    public static final int contentListLL = R.id.contentListLL;
    public static final int coupon_present = R.id.coupon_present;
    public static final int coupon_title = R.id.coupon_title;
    public static final int coupon_usage_conditions = R.id.coupon_usage_conditions;
    public static final int couponCodeET = R.id.couponCodeET;
    public static final int couponCodeLL = R.id.couponCodeLL;
    public static final int couponConditionsLL = R.id.couponConditionsLL;
    public static final int detailTv = R.id.detailTv;
    public static final int edittext = R.id.edittext;
    public static final int frameLayout = R.id.frameLayout;
    public static final int ic_link = R.id.ic_link;
    public static final int iv1 = R.id.iv1;
    public static final int line = R.id.line;
    public static final int listview = R.id.listview;
    public static final int loginLL = R.id.loginLL;
    public static final int loginLogoIV = R.id.loginLogoIV;
    public static final int mailET = R.id.mailET;
    public static final int menuTabs = R.id.menuTabs;
    public static final int not_registered_layout = R.id.not_registered_layout;
    public static final int nwImage = R.id.nwImage;
    public static final int paddingView = R.id.paddingView;
    public static final int passWordET = R.id.passWordET;
    public static final int progressBar = R.id.progressBar;
    public static final int progressLayout = R.id.progressLayout;
    public static final int registButton = R.id.registButton;
    public static final int registered_code_tv = R.id.registered_code_tv;
    public static final int registered_layout = R.id.registered_layout;
    public static final int registered_pass_tv = R.id.registered_pass_tv;
    public static final int registered_share_btn = R.id.registered_share_btn;
    public static final int specialTv = R.id.specialTv;
    public static final int splash = R.id.splash;
    public static final int text1 = R.id.text1;
    public static final int timeTv = R.id.timeTv;
    public static final int titleTV = R.id.titleTV;
    public static final int titleTv = R.id.titleTv;
    public static final int tv1 = R.id.tv1;
    public static final int tv2 = R.id.tv2;
    public static final int tv3 = R.id.tv3;
    public static final int tv4 = R.id.tv4;
    public static final int updateButton = R.id.updateButton;
    public static final int useCouponBtn = R.id.useCouponBtn;
    public static final int useCouponCountTV = R.id.useCouponCountTV;
    public static final int used_date = R.id.used_date;
    public static final int web_view_btn_back = R.id.web_view_btn_back;
    public static final int web_view_btn_forward = R.id.web_view_btn_forward;
    public static final int web_view_btn_refresh = R.id.web_view_btn_refresh;
    public static final int web_view_btn_share = R.id.web_view_btn_share;
    public static final int web_view_progress1 = R.id.web_view_progress1;
    public static final int web_view_progress2 = R.id.web_view_progress2;
}
