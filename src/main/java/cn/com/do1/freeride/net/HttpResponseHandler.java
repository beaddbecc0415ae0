/*
 * Callback for one HTTP call: the body text on success, a status code string on failure.
 */
package cn.com.do1.freeride.net;

public abstract class HttpResponseHandler {
    public abstract void onSuccess(String response);
    public abstract void onFailure(String statusCode);
}
