package jp.ralravex.appcapsule.sdk.util;

/**
 * Values of the api_type parameter of the "api" call; a double underscore stands for a slash.
 */
public enum ApiType {
    geopush, web_view, group_folder, coupon, shop_coupon, faq_list, gallery_category, gallery_list,
    app_gallery_list, app_gallery_category, topics, shop_topics, notification, product_category,
    product_list, app_product_list, app_product_category, settings, stamp__info, device_change__confirm,
    device_change__register, device_change__update, stamp__add, stamp__use;

    @Override
    public String toString() {
        return name().replace("__", "/");
    }

    /**
     * The type named value, as a response echoes it; null for none.
     */
    public static ApiType of(String value) {
        for (ApiType type : values()) {
            if (type.toString().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
