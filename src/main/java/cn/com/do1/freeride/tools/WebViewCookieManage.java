/*
 * Copies the saved login cookie string into WebView's CookieManager for one URL, then flushes the
 * cookie store.
 */
package cn.com.do1.freeride.tools;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

/**
 * 把保存的登录 cookie 交给 WebView，在 loadUrl 之前调用
 */
public class WebViewCookieManage {

    public static void syncWebViewCookie(WebView webView, String url) {
        String cookie = SharedPreferencesUtil.getString(webView.getContext(), "shunxingkeji", "userCookie", "");
        // createInstance must come before CookieSyncManager.getInstance below. A blank stored
        // cookie sets nothing, but cookies are still accepted and synced.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookie != null && cookie.trim().length() > 0) {
            cookieManager.setCookie(url, cookie.trim());
        }
        CookieSyncManager.getInstance().sync();
    }
}
