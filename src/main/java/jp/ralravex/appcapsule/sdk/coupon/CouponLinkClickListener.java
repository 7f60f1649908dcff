/*
 * Opens a link row's URL in an external viewer. populateLinks tags each row with its link Bundle,
 * and a click stores that Bundle in selectedLinkBundle before firing an ACTION_VIEW intent.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

class CouponLinkClickListener implements View.OnClickListener{
    final CouponDetailFragment fragment;

    CouponLinkClickListener(CouponDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectedLinkBundle = (Bundle) v.getTag();
        String url = (String) fragment.selectedLinkBundle.get("link_url");
        if (url != null && !url.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            fragment.startActivity(intent);
        }
    }
}
