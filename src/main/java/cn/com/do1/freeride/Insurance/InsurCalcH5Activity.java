/*
 * Shows an H5 page from the "weburl" extra inside a WebView under a native title bar. The stored
 * cookie is synced onto the URL before it loads. A WebViewClient keeps every link in the same view
 * and copies each page's title into the title bar once loading finishes. Both the title bar's back
 * button and the hardware back key step back through web history, and when there is none they open
 * MainActivity and finish this activity.
 */
package cn.com.do1.freeride.Insurance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.do1.freeride.H5.webviewpakage.CustomWebViewClient;
import cn.com.do1.freeride.H5.webviewpakage.WebViewManger2;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.WebViewCookieManage;
import cn.com.do1.freeride.view.TitleBar;

/**
 * 理赔划算吗
 */

public class InsurCalcH5Activity extends BaseActivity {

    private static final String TAG = "InsurCalcH5Activity";
    private WebView webView;
    private TitleBar titleBar;
    private String url;
    private String weburl = "";

    private Bundle bundle;
    private String titleText;
    private Context context;
    private int fromTag ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);

        context = this;
        // getExtras is used without a null check, and weburl is null when the "weburl" key is
        // absent.
        bundle = getIntent().getExtras();
        weburl = bundle.getString("weburl");
        Log.e(TAG, "onCreate: " + weburl );

        initUi();
    }




    protected WebViewManger2 webViewManger;
    private void initUi() {
        titleBar = (TitleBar) findViewById(R.id.tb_third_type);
        titleBar.setTitleBackground(this);

        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //判断是否有上一个页面,有的话直接返回
                if (webView.canGoBack()) {
                    // 返回上个页面
                    webView.goBack();
                } else {
                    toMain();
                }
            }
        });

        webView = (WebView) findViewById(R.id.webView2);

        webViewManger = new WebViewManger2(this, webView);
        // WebView keeps only the most recently set client, so the anonymous client set after
        // loadUrl handles all callbacks from then on.
        webView.setWebViewClient(new CustomWebViewClient(null));
        // The cookie is synced before loadUrl so the first request for weburl already carries it.
        WebViewCookieManage.syncWebViewCookie(webView, weburl);
        webView.loadUrl(weburl);
        // 设置webviewclient
        webView.setWebViewClient(new WebViewClient() {
            // 防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL in the same view and returning true keeps navigation inside this
                // WebView instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap favicon) {
                super.onPageStarted(view, s, favicon);
                // At page start, this script passes document.title to
                // window.LocalNative.setContentTitle.
                view.loadUrl("javascript:(function(){"
                        + "window.LocalNative.setContentTitle(document.title)"
                        + "})()");
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "onPageFinished: " + view.getTitle());
                // The title bar is refreshed after every finished load, so it follows in-page
                // navigation as well as the first page.
                titleBar.setTitleText(context, view.getTitle());
            }
        });
    }


    /**
     * Only a first back press (repeat count 0) with history goes back and returns true. A repeated
     * back press falls through to toMain even when history exists. Other keys return false without
     * reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 是否触发按键为back键
        if (webView.canGoBack()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 返回上个页面
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 返回首页
            toMain();
        }
        return false;
    }

    /**
     * Finishing right after starting MainActivity removes this page from the back stack.
     */
    private void toMain() {
        Intent toMainActivity = new Intent(context, MainActivity.class);
        startActivity(toMainActivity);
        finish();
    }
}
