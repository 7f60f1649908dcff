/*
 * The PIN dialog's OK button: it sends the stamp use request through the fragment with the benefit
 * id fixed when the dialog was built and the PIN read at click time. The answer is handled by the
 * fragment's request callbacks, not here.
 */
package jp.ralravex.appcapsule.sdk.coupon;

import android.content.DialogInterface;
import android.widget.EditText;
import java.util.HashMap;
import java.util.Map;
import jp.ralravex.appcapsule.sdk.util.ApiParamKey;
import jp.ralravex.appcapsule.sdk.util.ApiType;

/**
 * Spends the benefit's tickets on the server with the PIN entered; the card answers with the new count.
 */
class PinConfirmListener implements DialogInterface.OnClickListener {
    final StampFragment fragment;
    final EditText input;
    final String benefitId;

    PinConfirmListener(StampFragment fragment, EditText input, String benefitId) {
        this.fragment = fragment;
        this.input = input;
        this.benefitId = benefitId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(ApiParamKey.benefit_id.toString(), benefitId);
        // The PIN is trimmed; an empty field is sent as an empty value, not refused here.
        params.put(ApiParamKey.pin.toString(), input.getText().toString().trim());
        fragment.requestApi(ApiType.stamp__use, params, null);
    }
}
