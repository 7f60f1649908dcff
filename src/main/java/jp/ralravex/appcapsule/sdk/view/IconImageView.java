package jp.ralravex.appcapsule.sdk.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An icon button of the action bar.
 */
public class IconImageView extends ImageView {

    public IconImageView(Context context) {
        super(context);
    }
}
