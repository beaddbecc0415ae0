/*
 * A Volley request that sends caller-supplied form params and headers and maps the answer text
 * through Gson into an instance of clazz, which is handed to listener on delivery. The charset
 * comes from the answer's Content-Type and falls back to utf-8. A decoding or JSON error becomes a
 * ParseError and goes to the error listener instead.
 */
package cn.com.do1.freeride.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单参数和请求头（Cookie）由调用者给出，应答用 Gson 解析成 clazz
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * Created once per request and used only in parseNetworkResponse.
     */
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Map<String, String> headers, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Lets callers pass null when there are no form parameters.
        return params != null ? params : new HashMap<String, String>();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers. A supplied map replaces them
        // entirely, so the caller must include any Cookie it needs.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Pairs the parsed object with cache metadata from the answer headers, so Volley's
            // cache can store it.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener the answer is parsed and then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
