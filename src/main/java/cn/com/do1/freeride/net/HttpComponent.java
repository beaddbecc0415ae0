/*
 * Wraps Volley StringRequests for GET and POST and adds each to the request queue of the
 * VolleyUtil singleton built on the application context. Both methods route results through the
 * same two adapters: the response body as a String goes to onSuccess, and any error becomes
 * onFailure with a status code string.
 */
package cn.com.do1.freeride.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.SXApplication;

/**
 * Raw GET and POST over the shared Volley queue; the handler is called on the main thread.
 */
public class HttpComponent {

    public static void get(String url, final String cookie, final HttpResponseHandler handler) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener(handler), errorListener(handler)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The Cookie header is sent only for a non-null, non-empty cookie, with
                // surrounding whitespace trimmed; otherwise the header map stays empty.
                if (cookie != null && cookie.length() > 0) {
                    headers.put("Cookie", cookie.trim());
                }
                return headers;
            }
        };
        VolleyUtil.getInstance(SXApplication.getGlobalContext()).getmRequestQueue().add(request);
    }

    public static void post(String url, final HashMap<String, String> params, final HttpResponseHandler handler) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener(handler), errorListener(handler)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        VolleyUtil.getInstance(SXApplication.getGlobalContext()).getmRequestQueue().add(request);
    }

    private static Response.Listener<String> listener(final HttpResponseHandler handler) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handler.onSuccess(response);
            }
        };
    }

    private static Response.ErrorListener errorListener(final HttpResponseHandler handler) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no HTTP response, as on a timeout or lost connection, the code is "-1";
                // otherwise it is the status, such as "404".
                handler.onFailure(error.networkResponse == null ? "-1" : String.valueOf(error.networkResponse.statusCode));
            }
        };
    }
}
