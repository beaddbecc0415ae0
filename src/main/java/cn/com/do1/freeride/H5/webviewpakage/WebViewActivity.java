/*
 * Shows a web page in a WebView, taking its URL and an optional DefaultCar from the launching
 * Intent's extras. onCreate reads the extras, enables DOM storage, the app cache and JavaScript,
 * and registers BackAndroidMethod under the JavaScript name onbackpress. It then copies the stored
 * user cookie onto the URL before loading it. Page script can close the activity or fetch the car
 * as JSON through that bridge, while sendData and setLocatStrong push the car's toString text into
 * the page. Destroying the activity always broadcasts a RefreshData action.
 */
package cn.com.do1.freeride.H5.webviewpakage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

public class WebViewActivity extends Activity {
    private String webUrl;
    protected WebViewManger webViewManger;
    private Map<String, String> extraHeaders;
    private String userCookie;

    private WebView webView;
    private View showError;
    private DefaultCar homeThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        // getExtras returns null when the Intent has no extras; webUrl then stays null, and the
        // check before loading skips the page entirely.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            getBundleExtras(extras);
        }
        showError = findViewById(R.id.WebViewActivityShowError);
        webView = (WebView) findViewById(R.id.WebViewActivityWebView);
        //开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        //设置应用缓存大小
        webView. getSettings().setAppCacheMaxSize(1024*1024*8);

        // The app cache lives in the app's private cache directory and is capped at 1024*1024*8 =
        // 8,388,608 bytes; it only takes effect once setAppCacheEnabled is called below.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // User-Agent
        webView.getSettings().setUserAgentString("SXAPP_ANDROID_V2.5.2");
        // 执行JS脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 注册js
        webView.addJavascriptInterface(new BackAndroidMethod(), "onbackpress");
        // webview任何操作都在当前webview中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("onPageStarted: ", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("onPageStarted: ", url);
            }
        });

        // A plain WebChromeClient gives the page default dialog and progress handling, and nothing
        // here sets the upload callbacks used in onActivityResult.
        webView.setWebChromeClient(new WebChromeClient());

        // synCookies must run before loadUrl so that the very first request already carries the
        // stored cookie.
        if(!TextUtils.isEmpty(webUrl)){
            synCookies(webUrl);
            webView.loadUrl(webUrl);
        }

    }

    private void getBundleExtras(Bundle extras) {
        // The fallback URL applies when the "webUrl" key is missing or mapped to null.
        webUrl = extras.getString("webUrl", "http://www.carapp.example/");
        // homeThree stays null when "carBean" is absent; Gson then serialises it as the text null
        // for onsenddata.
        homeThree = (DefaultCar) extras.getSerializable("carBean");
    }

    /**
     * JSONObject.quote wraps the car's toString text in double quotes and escapes quotes and
     * backslashes, so it always reaches setItem as a single string argument. On API 19 and up the
     * value is written twice, by evaluateJavascript and by a javascript: URL. Older versions load
     * the URL and then reload the current page.
     */
    private void setLocatStrong(DefaultCar homeThree) {
        if(homeThree != null){
            // 转义为JS字符串字面量，避免注入
            String car = JSONObject.quote(homeThree.toString());
            String js = "window.localStorage.setItem('DefaultVehicle'," + car + ");";
            String jsUrl = "javascript:(function(){var localStorage = window.localStorage; localStorage.setItem('DefaultVehicle'," + car + ")})()";
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(js, null);
                webView.loadUrl(jsUrl);
            } else {
                webView.loadUrl(jsUrl);
                webView.reload();
            }
        }
    }

    /**
     * When the WebView has history, back steps one page back and returns false. With no history,
     * or for any other key, the framework's default handling decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 设置webView.goBack()的前提条件，否则program will crash
            if (webView.canGoBack()) {
                // 返回上个页面
                webView.goBack();
                flag = false;
            }else{
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The broadcast is sent after super.onDestroy on every destruction, including when page
        // script calls onbackpressed.
        Intent broadCastIntent = new Intent("RefreshData");
        sendBroadcast(broadCastIntent);
    }

    public class BackAndroidMethod {

        Gson gson = new Gson();

        @JavascriptInterface
        // js调用该方法
        public void onbackpressed() {
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public String onsenddata(){
            return gson.toJson(homeThree);
        }
    }

    /**
     * The result goes to one of two callbacks, depending on the API level. Lollipop and later
     * answer request 100 with a Uri array parsed from the result, and silently ignore other codes.
     * Older versions answer request 1 with a single Uri and toast on any other code. Each callback
     * is cleared after delivery, so a pending pick is answered only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("filechooser",""+requestCode);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing Intent delivers null, which tells the page no file was
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        Log.i("filechooser",requestCode+"结束");

    }

    /**
     * createInstance must come before CookieSyncManager.getInstance, which throws if no instance
     * exists. Session cookies are removed first. The cookie string saved under "userCookie" in the
     * "shunxingkeji" preferences is then set for the URL, with an empty string when nothing is
     * saved.
     */
    public void synCookies(String url) {
        CookieSyncManager.createInstance(this);
        //所有的跟Web相关的cookie通信都通过CookieManager类，它拥有独立于WebView其他设置的cookie jar。
        CookieManager cookieManager = CookieManager.getInstance();
        //设置是否允许WebView使用Cookies
        cookieManager.setAcceptCookie(true);
        //清除所有会话Cookie
        cookieManager.removeSessionCookie();
        userCookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
        cookieManager.setCookie(url, userCookie);// 为url设置cookie
        CookieSyncManager.getInstance().sync();// 同步cookies
    }

    /**
     * Calls the page's transmitData function with the car's quoted toString text. API 19 and up
     * use evaluateJavascript and log the returned value; older versions load it as a javascript:
     * URL and then reload.
     */
    public  void sendData(DefaultCar car) {
        if(car != null){
            String carString = car.toString();
            // 转义为JS字符串字面量，避免注入
            String url = "javascript:transmitData(" + JSONObject.quote(carString) + ")";
            Log.e("sendData", carString);
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(url, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("test", "onReceiveValue" + value);
                    }
                });
            } else {
                webView.loadUrl(url);
                webView.reload();
            }
        }
    }

    /**
     * Only one of these pending callbacks is used, chosen by API level in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    public final static int FILECHOOSER_RESULTCODE = 1;
    public static final String BACK_ACTION = "onbackpress";
}
