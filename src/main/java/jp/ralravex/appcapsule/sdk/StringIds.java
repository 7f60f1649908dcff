package jp.ralravex.appcapsule.sdk;

/**
 * The string resources the code uses.
 */
public final class StringIds {
    public static final int app_id = R.string.app_id;
    public static final int can_not_access_api = R.string.can_not_access_api;
    public static final int coupon_attention_text1 = R.string.coupon_attention_text1;
    public static final int coupon_attention_text2 = R.string.coupon_attention_text2;
    public static final int coupon_attention_text3 = R.string.coupon_attention_text3;
    public static final int coupon_attention_text4 = R.string.coupon_attention_text4;
    public static final int coupon_attention_text5 = R.string.coupon_attention_text5;
    public static final int coupon_lot_count1 = R.string.coupon_lot_count1;
    public static final int coupon_lot_count2 = R.string.coupon_lot_count2;
    public static final int coupon_lot_count3 = R.string.coupon_lot_count3;
    public static final int coupon_reset_time = R.string.coupon_reset_time;
    public static final int date_limit = R.string.date_limit;
    public static final int device_change_regist_preview_change_code = R.string.device_change_regist_preview_change_code;
    public static final int device_change_regist_share_body_text_format = R.string.device_change_regist_share_body_text_format;
    public static final int device_change_regist_share_subject_text_format = R.string.device_change_regist_share_subject_text_format;
    public static final int device_change_reset_dialog_text = R.string.device_change_reset_dialog_text;
    public static final int dialog_cancel = R.string.dialog_cancel;
    public static final int dialog_close = R.string.dialog_close;
    public static final int dialog_finish = R.string.dialog_finish;
    public static final int dialog_tryagain = R.string.dialog_tryagain;
    public static final int disable_in_preview = R.string.disable_in_preview;
    public static final int error_message_no_network = R.string.error_message_no_network;
    public static final int error_title = R.string.error_title;
    public static final int error_trayagain = R.string.error_trayagain;
    public static final int input_mailpass = R.string.input_mailpass;
    public static final int no_expire = R.string.no_expire;
    public static final int notice_update = R.string.notice_update;
    public static final int share_getstamp = R.string.share_getstamp;
    public static final int stamp_card_title = R.string.stamp_card_title;
    public static final int stamp_guide = R.string.stamp_guide;
    public static final int ticket = R.string.ticket;
}
