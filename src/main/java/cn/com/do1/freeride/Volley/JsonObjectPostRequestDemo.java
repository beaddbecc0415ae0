/*
 * Stores the listener, optional params of any value type and an optional cookie. Volley calls
 * getParams and getHeaders while sending, runs parseNetworkResponse on a worker thread and
 * deliverResponse on the delivery thread. setSendCookie must therefore run before the request is
 * added to a queue.
 */
package cn.com.do1.freeride.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form-encoded POST whose answer is a JSON object. The stored login cookie goes out as the
 * Cookie header; a subclass reads the answer's Set-Cookie from parseNetworkResponse.
 */
public class JsonObjectPostRequestDemo extends Request<JSONObject> {
    private final Response.Listener<JSONObject> mListener;
    /**
     * Values may be of any type; they become strings only in getParams.
     */
    private final Map<String, ?> mParams;
    private String mCookie;

    public JsonObjectPostRequestDemo(String url, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        // Delegates with null params, which getParams sends as an empty form.
        this(url, listener, errorListener, null);
    }

    public JsonObjectPostRequestDemo(String url, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener, Map<String, ?> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    public void setSendCookie(String cookie) {
        mCookie = cookie;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        if (mParams != null) {
            for (Map.Entry<String, ?> entry : mParams.entrySet()) {
                // Each value goes through String.valueOf, and null becomes "". For example, page=2
                // and key=null are sent as page=2 and an empty key value.
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // A null or empty cookie sends no Cookie header. No other headers are ever added here.
        if (mCookie != null && mCookie.length() > 0) {
            headers.put("Cookie", mCookie);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in Content-Type, else utf-8. A body that is
            // not a JSON object, such as a JSON array, fails as a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener the parsed object is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
