/*
 * Connects a WebView to native features. The constructor enables JavaScript and DOM storage and
 * exposes a LocalNative object to the page. A page call goes from callNative to runAction, which
 * on the UI thread builds a fresh ActionService by class name, parses the JSON with it and runs
 * it. The service's reply goes through callJs back into the page. No service instance is kept
 * between calls.
 */
package cn.com.do1.freeride.H5.webviewpakage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;
import cn.com.do1.freeride.tools.DebugLogUtil;

import org.json.JSONObject;

/**
 * 设置 WebView 并注册 JS 对象 window.LocalNative，页面通过它调用本地功能：
 * <pre>
 *   LocalNative.callNative("Test", '{"data":"hi"}', "onTest");  // 功能名、JSON 参数、回调函数名（可为空）
 *   LocalNative.setContentTitle(document.title);
 * </pre>
 * 功能名是 cn.com.do1.freeride.H5.service 包中 ActionService 子类的类名；回调以一个字符串参数调用页面函数。
 */
public class WebViewManger2 {

    private static final String TAG = "WebViewManger2";
    /** JS 对象名 */
    public static final String JS_NAME = "LocalNative";
    private static final String SERVICE_PACKAGE = "cn.com.do1.freeride.H5.service.";

    private Activity activity;
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewManger2(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new LocalNative(), JS_NAME);
    }

    /**
     * 在 UI 线程创建并执行名为 action 的功能
     */
    void runAction(final String action, final String json, final String callback) {
        // WebView calls JavascriptInterface methods on a background thread, so the work moves to
        // the UI thread before it touches the activity or any views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An unknown or invalid action name only logs an error; the page gets no callback.
                ActionService<Object> service = createService(action);
                if (service == null) {
                    DebugLogUtil.e(TAG, "no such action: " + action);
                    return;
                }
                service.execute(service.fromJson(json), new CallBackJs() {
                    @Override
                    public void callback(String data) {
                        callJs(callback, data);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private ActionService<Object> createService(String action) {
        // 只接受 service 包中的简单类名
        if (action == null || !action.matches("[A-Za-z][A-Za-z0-9_]*")) {
            return null;
        }
        try {
            Class<?> type = Class.forName(SERVICE_PACKAGE + action);
            // A class that exists but is not an ActionService subclass is rejected before any
            // instance is made.
            if (!ActionService.class.isAssignableFrom(type)) {
                return null;
            }
            // This needs a public constructor that takes exactly an Activity. A missing
            // constructor, or one that throws, ends in the catch block, and the method returns
            // null.
            return (ActionService<Object>) type.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            DebugLogUtil.e(TAG, "action " + action + ": " + e);
            return null;
        }
    }

    /**
     * 以字符串参数调用页面函数 callback（名字只能是 JS 标识符，可带点）
     */
    private void callJs(final String callback, String data) {
        // Callback names that are null, empty or not identifiers are dropped, so the page simply
        // gets no call.
        if (callback == null || !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            return;
        }
        // JSONObject.quote turns the data into a quoted JavaScript string literal with quotes and
        // backslashes escaped. For example, callback onTest with data hi gives
        // javascript:onTest("hi"). Null data is sent as "".
        final String js = "javascript:" + callback + "(" + JSONObject.quote(data == null ? "" : data) + ")";
        // loadUrl has to run on the WebView's own thread, which is why the call is posted.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * 页面中的 window.LocalNative
     */
    public class LocalNative {

        @JavascriptInterface
        public void callNative(String action, String json, String callback) {
            runAction(action, json, callback);
        }

        @JavascriptInterface
        public void setContentTitle(final String title) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setTitle(title);
                }
            });
        }
    }
}
