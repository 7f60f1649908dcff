package jp.ralravex.appcapsule.sdk;

/**
 * The dimensions the code reads.
 */
public final class DimenRes {
    public static final int margin14dp = R.dimen.margin14dp;
    public static final int space_10dp = R.dimen.space_10dp;
    public static final int space_11dp = R.dimen.space_11dp;
    public static final int space_12dp = R.dimen.space_12dp;
    public static final int space_25dp = R.dimen.space_25dp;
    public static final int space_26dp = R.dimen.space_26dp;
    public static final int space_38dp = R.dimen.space_38dp;
    public static final int space_40dp = R.dimen.space_40dp;
    public static final int stamp_card_width_size = R.dimen.stamp_card_width_size;
    public static final int stamp_size = R.dimen.stamp_size;
    public static final int stamp_size2 = R.dimen.stamp_size2;
    public static final int stampcard_height_3_1 = R.dimen.stampcard_height_3_1;
    public static final int stampcard_height_3_2 = R.dimen.stampcard_height_3_2;
    public static final int stampcard_height_3_3 = R.dimen.stampcard_height_3_3;
    public static final int stampcard_height_4_1 = R.dimen.stampcard_height_4_1;
    public static final int stampcard_height_4_2 = R.dimen.stampcard_height_4_2;
    public static final int stampcard_height_4_3 = R.dimen.stampcard_height_4_3;
    public static final int stampcard_height_4_4 = R.dimen.stampcard_height_4_4;
    public static final int stampcard_height_5_1 = R.dimen.stampcard_height_5_1;
    public static final int stampcard_height_5_2 = R.dimen.stampcard_height_5_2;
    public static final int stampcard_height_5_3 = R.dimen.stampcard_height_5_3;
    public static final int stampcard_height_5_4 = R.dimen.stampcard_height_5_4;
    public static final int stampcard_height_5_5 = R.dimen.stampcard_height_5_5;
    public static final int stampcard_height_5_6 = R.dimen.stampcard_height_5_6;
    public static final int textsize14 = R.dimen.textsize14;
}
