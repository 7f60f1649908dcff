/*
 * Parses the XML reply to an acid request. When the result is "1" and the acid is non-empty, it
 * stores acid and registered_count in the splash activity's preferences and lets the activity
 * continue. Every other outcome, parse failures included, ends in the splash error dialog, which
 * shows whatever server message was read.
 */
package jp.ralravex.appcapsule.sdk;

import com.android.volley.Response;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;

import org.w3c.dom.Document;

class AcidResponseListener implements Response.Listener<InputStream> {
    final BaseSplashActivity activity;

    AcidResponseListener(BaseSplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Success Callback
     */
    public void handleAcidResponse(InputStream in) {

        // Whether acid is still null or empty after the try block decides if the error dialog is
        // shown below, so it is only assigned from a reply whose result is "1".
        String acid = null;
        String err = "";

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Reject DTDs where the parser supports it
            try {
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Parser without this feature: continue as before
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(in);
            // item(0) is null when the tag is absent, so a missing element throws inside the try
            // and lands in the catch with acid still null.
            String result = document.getElementsByTagName("result").item(0).getTextContent();
            if (result.equals("1")) {
                acid = document.getElementsByTagName("acid").item(0).getTextContent();
                String reg_count = document.getElementsByTagName("registered_count").item(0).getTextContent();
                // A reply with result "1" but an empty acid stores nothing and does not proceed,
                // and the check below then shows the dialog with an empty message.
                if (acid != null && !acid.equals("") && reg_count != null) {
                    activity.prefs.edit().putString("acid", acid).commit();
                    activity.prefs.edit().putString("registered_count", reg_count).commit();
                    AppUtil.log("BaseSplashActivity acid:" + acid);
                    activity.proceedToApp();
                }
            } else {
                err = document.getElementsByTagName("message").item(0).getTextContent();
            }
        } catch (Exception e) {
            // A failure before the message is read leaves err as "", so the dialog below gets an
            // empty string rather than null.
            ErrorReporter.getInstance().reportException(e);
        }

        //acid取得失敗時にはエラーダイアログ表示
        if (acid == null || acid.equals("")) {
            activity.showErrorDialog(err);
        }

    }

    @Override
    public void onResponse(InputStream response) {
        handleAcidResponse(response);
    }
}
