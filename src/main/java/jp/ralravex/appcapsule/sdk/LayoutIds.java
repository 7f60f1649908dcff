package jp.ralravex.appcapsule.sdk;

/**
 * The layouts the code inflates.
 */
public final class LayoutIds {
    public static final int ac_actionbar = R.layout.ac_actionbar;
    public static final int activity_home = R.layout.activity_home;
    public static final int dialog_coupon_presen = R.layout.dialog_coupon_presen;
    public static final int dialog_coupon_use = R.layout.dialog_coupon_use;
    public static final int dialog_edittext = R.layout.dialog_edittext;
    public static final int dialog_stamp_get = R.layout.dialog_stamp_get;
    public static final int dialog_stamp_useticket = R.layout.dialog_stamp_useticket;
    public static final int dialog_ticket_get = R.layout.dialog_ticket_get;
    public static final int ec_actionbar = R.layout.ec_actionbar;
    public static final int fragment_aclistview1 = R.layout.fragment_aclistview1;
    public static final int fragment_aclistview2 = R.layout.fragment_aclistview2;
    public static final int fragment_detail_coupon = R.layout.fragment_detail_coupon;
    public static final int fragment_device_change_regist = R.layout.fragment_device_change_regist;
    public static final int fragment_device_change_top = R.layout.fragment_device_change_top;
    public static final int fragment_device_change_update = R.layout.fragment_device_change_update;
    public static final int fragment_stamp = R.layout.fragment_stamp;
    public static final int item_app_list = R.layout.item_app_list;
    public static final int item_benifit = R.layout.item_benifit;
    public static final int item_list_link = R.layout.item_list_link;
    public static final int layout_login = R.layout.layout_login;
    public static final int list_item_coupon = R.layout.list_item_coupon;
    public static final int splash = R.layout.splash;
    public static final int web_view1 = R.layout.web_view1;
}
