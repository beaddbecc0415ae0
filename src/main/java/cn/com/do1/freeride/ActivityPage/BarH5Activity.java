/*
 * Hosts a web page in a WebView, passing it the saved login cookie. Other screens can change its
 * title, or ask it to reload, by sending a broadcast. onCreate reads the URL, registers both
 * receivers and calls initUi, which sets up the title bar, sets or clears the cookie and starts
 * the load. A reload broadcast only sets reloadTag; the next onResume rereads the cookie and runs
 * initUi again. Back navigation walks the WebView history first and otherwise goes to
 * MainActivity.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.do1.freeride.H5.webviewpakage.CustomWebViewClient;
import cn.com.do1.freeride.H5.webviewpakage.WebViewManger2;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

/**
 * Describe:通过webview加载一个网页
 */
public class BarH5Activity extends BaseActivity {

    private static final String TAG = "BarH5Activity";

    private Context context;
    /**
     * Page URL from the "weburl" extra; the cookie is also bound to this URL.
     */
    private String weburl = "";

    private WebView webView;
    protected WebViewManger2 webViewManger;

    // 接收传递过来的数据
    private Bundle bundle;
    private String titleText, url;
    private TitleBar titleBar;
    private int fromTag;
    /**
     * Saved login cookie; an empty string means none, and initUi then clears the WebView's stored
     * cookies.
     */
    public String cookie;

    /**
     * Set to 1 by a reload broadcast and back to 0 once onResume has reloaded.
     */
    private int reloadTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvivt_webview_layout);
        context = this;
        // 接收传递过来的数据
        bundle = getIntent().getExtras();
        // Extras are required; without them, bundle is null and this read throws.
        weburl = bundle.getString("weburl");
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("bar.title.setting");
        // Both receivers stay registered for the activity's whole life and are unregistered in
        // onDestroy.
        registerReceiver(broadcastReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.h5.action_reload");
        registerReceiver(broadcastReceiver2, filter1);

        // 读取保存的cookie
        cookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 收到重新加载广播后，用新的cookie重新加载页面
        if (reloadTag == 1) {
            cookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
            initUi();
            reloadTag = 0;
        }
    }

    /**
     * Same action string that broadcastReceiver2 is registered for in onCreate.
     */
    public static final String ACTION_RELOAD = "com.h5.action_reload";
    //接收广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String controller = intent.getAction();
            DebugLogUtil.d(TAG, controller + "::onReceive");
            if (controller.equals("bar.title.setting")) {
                // Sets the title from the "title" extra; the receiver runs on the main thread
                // after onCreate, so titleBar has already been assigned by initUi.
                titleBar.setTitleText(context, intent.getStringExtra("title"));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onReceive: 接收广播销毁");
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(broadcastReceiver2);
    }

    private BroadcastReceiver broadcastReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the request; the page is reloaded later, in onResume.
            reloadTag = 1;
            Log.e(TAG, "onReceive: 接收广播 " + cookie);
        }
    };

    private void initUi() {
        Log.e(TAG, "initUi: ");
        titleBar = (TitleBar) findViewById(R.id.webview_title);
        //设置背景色
        titleBar.setTitleBackground(this);

        titleBar.setLeftImageview(context, R.mipmap.titlebar_back,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The title-bar back icon always returns to MainActivity, unlike the back
                        // key, which first walks the page history.
                        toMain();

                    }
                });


        // 设置cookie
        if (TextUtils.isEmpty(cookie)) {
            // With no cookie, cookies stay accepted but all stored ones are wiped, so no earlier
            // session is carried into the page.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // 把cookie值清空
            cookieManager.removeAllCookie();
        } else {
            // Otherwise the cookie string is stored for weburl before loadUrl, so the first
            // request already sends it.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // 设置cookie值
            cookieManager.setCookie(weburl, cookie);
        }
        webView = (WebView) findViewById(R.id.webView2);
        webViewManger = new WebViewManger2(this, webView);
        // Page callbacks go to the WebViewClient installed just below, which replaces this one
        // before the asynchronous load reports back.
        webView.setWebViewClient(new CustomWebViewClient(null));
        webView.loadUrl(weburl);// 加载url

        // 设置打开的网页在当前的WebView组件中显示，而不是跳出默认的系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView; returning true keeps the system browser
                // from handling it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A progress dialog is shown for each page start and dismissed in onPageFinished.
                MyDialog.showProgressDialog(context);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyDialog.dismissProgressDialog();
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press with history goes back one page and consumes the key; held-down
        // repeats skip this branch.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;// 拦截返回事件
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history, back opens MainActivity and closes this screen; false is returned,
            // so the key is not reported as handled here.
            toMain();
        }
        return false;
    }

    // 跳转到首页
    private void toMain() {
        // Starts MainActivity with a plain Intent and then closes this screen.
        Intent toMainActivity = new Intent(context, MainActivity.class);
        startActivity(toMainActivity);
        finish();
    }
}
