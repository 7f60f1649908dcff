/*
 * Opens the Facebook sharer URL with ACTION_VIEW, so a browser or an app that handles it opens,
 * sharing the fragment's app URL and quoting the current text of the share text view.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import jp.ralravex.appcapsule.sdk.R;

/**
 * Shares the app with the stamp text on Facebook.
 */
class FacebookClickListener implements View.OnClickListener {
    final StampFragment fragment;

    FacebookClickListener(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String text = ((TextView) fragment.getView().findViewById(R.id.shareTV)).getText().toString();
        // Both values are URI-encoded, so spaces or '&' in the text cannot split the query
        // parameters.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                + Uri.encode(String.valueOf(fragment.appUrl)) + "&quote=" + Uri.encode(text))));
    }
}
