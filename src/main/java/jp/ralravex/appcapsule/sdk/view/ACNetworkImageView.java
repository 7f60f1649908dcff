/*
 * A Volley NetworkImageView whose loadImage hands the URL and the ImageLoader to setImageUrl,
 * which fetches the picture and shows it when it arrives.
 */
package jp.ralravex.appcapsule.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A content image loaded from its URL.
 */
public class ACNetworkImageView extends NetworkImageView {

    public ACNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }
}
