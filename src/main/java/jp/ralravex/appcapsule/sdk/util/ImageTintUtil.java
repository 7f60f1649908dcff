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
        return tint(context, context.getResources().getDrawable(drawableId, null), colour);
    }

    /**
     * drawable in colour; as it is where the colour is missing.
     */
    public static Drawable tint(Context context, Drawable drawable, String colour) {
        if (colour != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(AppUtil.parseColor(colour, "#000000"), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
