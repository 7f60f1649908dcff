package jp.ralravex.appcapsule.sdk.util;

/**
 * Names of the "api" call's parameters.
 */
public enum ApiParamKey {
    page_id, shop_id, coupon_id, change_pass, change_code, qr_code, benefit_id, pin
}
