package jp.ralravex.appcapsule.sdk.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * An API call: posts its form params and hands the response body on as a stream.
 */
public class ApiRequest extends Request<InputStream> {
    /** The API server's address as the code writes it. */
    static final String API_URL = "https://api.service.example";
    /** A system property that puts another server's address (such as a stand-in's) in its place. */
    static final String API_URL_SETTING = "appcapsule.api.url";
    /** The preview login call, which the API server answers. */
    static final String LOGIN_URL = "previewloginurl";

    private final Map<String, String> params;
    private final Response.Listener<InputStream> listener;

    public ApiRequest(int method, String url, Map<String, String> params,
                      Response.Listener<InputStream> listener, Response.ErrorListener errorListener) {
        super(method, resolve(url), errorListener);
        this.params = params;
        this.listener = listener;
    }

    static String resolve(String url) {
        if (url.equals(LOGIN_URL)) {
            url = API_URL + "/preview/login";
        }
        String server = System.getProperty(API_URL_SETTING);
        return server != null && url.startsWith(API_URL) ? server + url.substring(API_URL.length()) : url;
    }

    /**
     * Tags the request so that cancelAll(AppUtil.REQUEST_TAG) finds it.
     */
    public void prepare() {
        setTag(AppUtil.REQUEST_TAG);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        return Response.success((InputStream) new ByteArrayInputStream(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(InputStream response) {
        listener.onResponse(response);
    }
}
