package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download of the web page to an app that views it.
 */
class WebViewDownloadListener implements DownloadListener {
    final WebViewFragment fragment;

    WebViewDownloadListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        fragment.startActivity(intent);
    }
}
