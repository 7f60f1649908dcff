package jp.ralravex.appcapsule.sdk;

/**
 * The drawables the code shows.
 */
public final class DrawableIds {
    public static final int coupon_use_btn1 = R.drawable.coupon_use_btn1;
    public static final int coupon_use_btn3 = R.drawable.coupon_use_btn3;
    public static final int coupon_used_btn = R.drawable.coupon_used_btn;
    public static final int ic_link = R.drawable.ic_link;
    public static final int ic_set = R.drawable.ic_set;
    public static final int ic_tel = R.drawable.ic_tel;
    public static final int link_btn_waku = R.drawable.link_btn_waku;
    public static final int regist_device_change_active_button = R.drawable.regist_device_change_active_button;
    public static final int regist_device_change_deactive_button = R.drawable.regist_device_change_deactive_button;
    public static final int stamp_btn_qr_off = R.drawable.stamp_btn_qr_off;
    public static final int stamp_btn_use1_2 = R.drawable.stamp_btn_use1_2;
    public static final int stamp_get_off = R.drawable.stamp_get_off;
}
