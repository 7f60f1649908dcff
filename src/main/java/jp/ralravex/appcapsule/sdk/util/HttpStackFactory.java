package jp.ralravex.appcapsule.sdk.util;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factories for the HTTP stacks of the SDK's servers.
 */
public final class HttpStackFactory {

    /**
     * The factory for the server called name; the system's trusted certificates serve each of them.
     */
    public static SSLSocketFactory getSocketFactory(Context context, String name) {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
