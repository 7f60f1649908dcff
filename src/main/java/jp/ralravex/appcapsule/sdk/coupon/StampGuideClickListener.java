/*
 * Opens the "stamp_guide" content through the fragment's openContent, passing the stamp_guide
 * string resource and false.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.view.View;
import jp.ralravex.appcapsule.sdk.R;

/**
 * Opens the stamp guide page over the card.
 */
class StampGuideClickListener implements View.OnClickListener {
    final StampFragment fragment;

    StampGuideClickListener(StampFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openContent("stamp_guide", fragment.getString(R.string.stamp_guide), false);
    }
}
