/*
 * Volley callback for the stamp image. A response carrying a bitmap is saved through AppUtil under
 * imageName, and then the fragment's applyStampImage runs. An error is only reported to
 * ErrorReporter, and the grid keeps whatever it showed.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

/**
 * Keeps the downloaded stamp image on disk under its name, then shows it in the grid.
 */
class StampImageListener implements ImageLoader.ImageListener {
    final StampFragment fragment;
    final String imageName;

    StampImageListener(StampFragment fragment, String imageName) {
        this.fragment = fragment;
        this.imageName = imageName;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley's ImageLoader can call back immediately with a null bitmap before the download
        // ends, so saving waits for a real bitmap.
        if (response.getBitmap() != null) {
            AppUtil.saveBitmap(fragment.getActivity(), response.getBitmap(), imageName);
            fragment.applyStampImage();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorReporter.getInstance().reportMessage("stamp image: " + error);
    }
}
