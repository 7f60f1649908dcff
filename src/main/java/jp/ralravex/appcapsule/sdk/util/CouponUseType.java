package jp.ralravex.appcapsule.sdk.util;

/**
 * How a list's coupons are used: "1" used at the counter, "2" issued as a present ticket.
 */
public enum CouponUseType {
    TYPE1("1"), TYPE2("2");

    private final String value;

    CouponUseType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
