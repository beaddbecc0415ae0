/*
 * Keeps link navigation inside the WebView and toggles an optional loading view around each page
 * load.
 */
package cn.com.do1.freeride.H5.webviewpakage;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页在当前 WebView 中打开；加载时显示 loadingView（可为 null）
 */
public class CustomWebViewClient extends WebViewClient {

    private View loadingView;

    public CustomWebViewClient(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets this WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A null view is allowed; in that case the loading indicator is simply skipped.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
