/*
 * Shows a web page in a WebView with the saved login cookie, plus a title-bar share button that
 * opens ShareActivity. onCreate reads the page URL and four share values (icon, summary, slogan,
 * share URL) from the launching Intent. It then calls initUi, which sets the back and share
 * buttons, sets or clears the cookie, loads the page and takes the title from each finished page.
 * getActData and postActData can instead fetch share data from the server into dataModle, after
 * which setUIData rebinds the share button to that data. Back navigation walks the WebView history
 * before going to MainActivity.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.do1.freeride.H5.webviewpakage.CustomWebViewClient;
import cn.com.do1.freeride.H5.webviewpakage.WebViewManger2;
import cn.com.do1.freeride.Model.Activity.ShareData;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Describe:通过webview加载一个网页.
 */
public class BarShareActivity extends BaseActivity {

    private Context context;
    private String weburl = "";

    private WebView webView;
    protected WebViewManger2 webViewManger;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Share data parsed from the server response; it is null after a non-zero resultCode, and the
     * rebound share button then ignores taps.
     */
    private ShareData dataModle;

    // 接收传递过来的数据
    private Bundle bundle;
    private String titleText, url;
    private TitleBar titleBar;
    private int fromTag;
    public String cookie;

    // 要分享的信息
    private String AppIconUrl;
    private String AppSummary;
    private String AppSlogan;
    private String AppShareUrl;

    /**
     * Query parameters for DataInterface.url; cleared before each use so earlier entries are not
     * sent again.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        context = this;
        // 接收传递过来的数据
        bundle = getIntent().getExtras();
        // Extras are required; with none, bundle is null and these reads throw.
        weburl = bundle.getString("weburl");
        AppIconUrl = bundle.getString("AppIconUrl");
        AppSummary = bundle.getString("AppSummary");
        AppSlogan = bundle.getString("AppSlogan");
        AppShareUrl = bundle.getString("AppShareUrl");
        // Saved login cookie, or "" when none is stored.
        cookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
        initUi();
    }

    private void initUi() {

        titleBar = (TitleBar) findViewById(R.id.tb_third_type);
        //设置背景色
        titleBar.setTitleBackground(this);

        titleBar.setLeftImageview(context, R.mipmap.titlebar_back,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Title-bar back goes one page back while there is history, and only goes
                        // to MainActivity from the first page.
                        if (webView.canGoBack()) {
                            webView.goBack();// 返回前一个页面
                        } else {
                            toMain();
                        }
                    }
                });

        //设置分享
        titleBar.setConcealRightLayout(R.mipmap.gengduo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the four values received in onCreate to ShareActivity under the same
                // keys.
                Intent toShare = new Intent(BarShareActivity.this, ShareActivity.class);
                toShare.putExtra("AppIconUrl", AppIconUrl);
                toShare.putExtra("AppSummary", AppSummary);
                toShare.putExtra("AppSlogan", AppSlogan);
                toShare.putExtra("AppShareUrl", AppShareUrl);
                startActivity(toShare);
            }
        });

        // 设置cookie
        if (TextUtils.isEmpty(cookie)) {
            // An empty cookie wipes stored cookies; otherwise the cookie is bound to weburl before
            // the load starts, so the first request carries it.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // 把cookie值清空
            cookieManager.removeAllCookie();
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // 设置cookie值
            cookieManager.setCookie(weburl, cookie);
        }
        webView = (WebView) findViewById(R.id.webView2);
        webViewManger = new WebViewManger2(this, webView);
        // Page callbacks go to the WebViewClient installed below, which replaces this one before
        // the asynchronous load reports back.
        webView.setWebViewClient(new CustomWebViewClient(null));
        webView.loadUrl(weburl);// 加载url

        // 设置打开的网页在当前的WebView组件中显示，而不是跳出默认的系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView; returning true keeps the system browser from
                // handling them.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MyDialog.showProgressDialog(context);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title comes from the loaded page's own title each time a page finishes,
                // including after going back.
                titleBar.setTitleText(context, view.getTitle());
                MyDialog.dismissProgressDialog();
            }

        });

    }

    private void getActData() {
        intentmap.clear();
        // Builds the URL for request 304 with an empty parameter map and hands it to postActData.
        String url = DataInterface.url(304, intentmap);
        postActData(this, url);
    }

    public void postActData(final Context context, String url) {
        // Shown before the request is queued; the error listener dismisses it.
        MyDialog.showProgressDialog(context);
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A resultCode of 0 means success; getInt throws if the key is
                            // missing, and control then goes to the catch.
                            int resultCode = response.getInt("resultCode");
                            if (resultCode == 0) {
                                Gson gson = new Gson();
                                // The whole response object, not just its "result" part, is mapped
                                // onto ShareData.
                                Type type = new TypeToken<ShareData>() {
                                }.getType();
                                dataModle = gson.fromJson(response.toString(), type);
                            } else {
                                // On failure the server's returnMsg is shown and any earlier share
                                // data is dropped.
                                String returnMsg = response.getString("returnMsg");
                                MyDialog.showToast(BarShareActivity.this, returnMsg);
                                dataModle = null;
                            }
                        } catch (Exception e) {
                            // JSON or parsing errors show the network error dialog; dataModle
                            // keeps whatever value it had before.
                            MyDialog.netErrorShow(context);
                        }
                        // Runs after every response, so the share button is rebound whether or not
                        // parsing succeeded.
                        setUIData();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure: close the dialog, report the error and call release on the
                // shared VolleyUtil instance.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                error.printStackTrace();
                VolleyUtil.getInstance(context).release();
            }
        }, null);
        // The cookie is reread when the request is made and trimmed before it is attached, so the
        // latest saved value is sent.
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        // Added to the shared request queue; the result arrives through the listeners above.
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonRequest);
    }

    private void setUIData() {
        //设置分享
        titleBar.setConcealRightLayout(R.mipmap.gengduo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataModle is read at click time, so a later response changes what is shared
                // without rebinding; while it is null, the tap does nothing.
                if (dataModle != null) {
                    Intent toShare = new Intent(BarShareActivity.this, ShareActivity.class);
                    toShare.putExtra("AppIconUrl", dataModle.getResult().getShare_img());
                    toShare.putExtra("AppSummary", dataModle.getResult().getShare_desc());
                    toShare.putExtra("AppSlogan", dataModle.getResult().getShare_title());
                    toShare.putExtra("AppShareUrl", dataModle.getResult().getShare_url());
                    startActivity(toShare);
                }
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
            // With no history, back opens MainActivity and closes this screen; false is returned
            // for every other case.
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
