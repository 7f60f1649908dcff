/*
 * Login screen that sends the entered email and password to the login API. onCreate clears any
 * saved token and prefills the last account. onLoginBtn checks the input, swaps the form for a
 * progress view, and posts the request through a queue built on the first attempt.
 * parseLoginResponse turns an XML reply into a result and token-or-message pair, and onDestroy
 * cancels tagged requests and stops the queue.
 */
package jp.ralravex.appcapsule.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.ralravex.appcapsule.sdk.prefs.PrefKeys;
import jp.ralravex.appcapsule.sdk.util.ApiRequest;
import jp.ralravex.appcapsule.sdk.util.AppUtil;
import jp.ralravex.appcapsule.sdk.util.DialogUtil;
import jp.ralravex.appcapsule.sdk.util.ErrorReporter;
import jp.ralravex.appcapsule.sdk.util.HttpStackFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LoginActivity extends Activity {
    private EditText mailField;
    private EditText passwordField;
    private RequestQueue requestQueue;
    /**
     * Login preference store opened in onCreate. The "token" and "account" keys are read and
     * written here.
     */
    SharedPreferences preferences;

    /**
     * 通信結果パース
     */
    public String[] parseLoginResponse(InputStream in) {
        String[] login = new String[2];
        try {

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Reject DTDs where the parser supports it
            try {
                // This feature makes the parser reject any document that declares a DOCTYPE. A
                // parser that lacks the feature throws ParserConfigurationException, which is
                // caught so parsing goes ahead without it.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Parser without this feature: continue as before
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // With the feature on, a reply that declares a DOCTYPE fails here with a SAXException
            // and leaves both slots null.
            Document document = documentBuilder.parse(in);
            String result = document.getElementsByTagName("result").item(0).getTextContent();
            // Any result other than "1" is treated as a failure, and its message element is read
            // instead of a token.
            if (result.equals("1")) {
                String loginToken = document.getElementsByTagName("login_token").item(0).getTextContent();
                login[0] = result;
                login[1] = loginToken;
            } else {
                String err = document.getElementsByTagName("message").item(0).getTextContent();
                login[0] = result;
                login[1] = err;
            }
        } catch (ParserConfigurationException e) {
            ErrorReporter.getInstance().reportException(e);
        } catch (SAXException e) {
            ErrorReporter.getInstance().reportException(e);
        } catch (IOException e) {
            ErrorReporter.getInstance().reportException(e);
        }
        return login;
    }

    /**
     * OnCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        preferences = getSharedPreferences(PrefKeys.LOGIN_PREFS, MODE_PRIVATE);
        // The token is blanked each time this screen is created, so AppListActivity, which reads
        // this key, sends "" until something stores a token again.
        preferences.edit().putString("token", "").commit();
        String account = preferences.getString("account", "");
        mailField = findViewById(R.id.mailET);
        mailField.setText(account);
        passwordField = findViewById(R.id.passWordET);
        ImageView loginLogoIV = (ImageView) findViewById(R.id.loginLogoIV);
        // The logo is looked up by the name "login_logo" among the package's drawables at run
        // time. getIdentifier returns 0 when no such drawable exists.
        loginLogoIV.setImageResource(getResources().getIdentifier("login_logo", "drawable", getPackageName()));

    }

    /**
     * btnClick
     */
    public void onLoginBtn(View v) {
        //---入力値チェック---
        String password = passwordField.getText().toString().trim();
        // Both values are trimmed, so input made only of spaces counts as empty.
        String mail = mailField.getText().toString().trim();
        if (password.equals("") || mail.equals("")) {
            //未入力版
            DialogUtil.showMessage(this, null, getString(R.string.input_mailpass), null);
        } else {
            //--- ログイン処理---
            RelativeLayout loading = (RelativeLayout) findViewById(R.id.progressLayout);
            LinearLayout loginLL = (LinearLayout) findViewById(R.id.loginLL);
            // The form is hidden while the request runs. Both views are handed to the listeners
            // along with the activity.
            loading.setVisibility(View.VISIBLE);
            loginLL.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<String, String>();
            params.put("email", mail);
            params.put("password", password);
            params.put("api_version", "2");
            ApiRequest loginRequest = new ApiRequest(Request.Method.POST,
                    "previewloginurl", params,
                    new LoginResponseListener(this, loading, loginLL),
                    new LoginErrorListener(this, loading, loginLL));
            loginRequest.prepare();
            // The queue is built once and reused on later taps. It uses a HurlStack with a socket
            // factory that HttpStackFactory provides for "previewlogin".
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this, new HurlStack(null, HttpStackFactory.getSocketFactory(this, "previewlogin")));
            }
            requestQueue.add(loginRequest);
            requestQueue.start();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestQueue stays null until the first login attempt. Tagged requests are cancelled and
        // the queue stopped when the screen closes, as nothing sends a cancelled login again.
        if (requestQueue != null) {
            requestQueue.cancelAll(AppUtil.REQUEST_TAG);
            requestQueue.stop();
        }

    }


}
