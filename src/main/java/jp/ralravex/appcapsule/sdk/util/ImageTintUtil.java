package jp.ralravex.appcapsule.sdk.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawables coloured in a design colour.
 */
public final class ImageTintUtil {

    /**
     * The drawable drawableId in colour ("rgba(r,g,b,a)" or "#RRGGBB").
     */
    public static Drawable getTintedDrawable(Context context, int drawableId, String colour) {
        Drawable drawable = context.getResources().getDrawable(drawableId, null).mutate();
        drawable.setColorFilter(AppUtil.parseColor(colour, "#000000"), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
