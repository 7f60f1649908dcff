/*
 * Opens Twitter's tweet intent URL with ACTION_VIEW. The current text of the share text view
 * becomes the tweet text and the fragment's app URL its link.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import jp.ralravex.appcapsule.sdk.R;

/**
 * Shares the stamp text with the app on Twitter.
 */
class TwitterClickListener implements View.OnClickListener {
    final StampFragment fragment;

    TwitterClickListener(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String text = ((TextView) fragment.getView().findViewById(R.id.shareTV)).getText().toString();
        // Both parameters are URI-encoded, so spaces or '&' in the text stay inside the text
        // parameter.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                + Uri.encode(text) + "&url=" + Uri.encode(String.valueOf(fragment.appUrl)))));
    }
}
