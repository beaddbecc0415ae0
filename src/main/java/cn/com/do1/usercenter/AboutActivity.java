/*
 * Shows an about-us page in a WebView with JavaScript enabled, loading the address that
 * DataInterface.url(118, null) returns, under a title bar whose back image closes the screen.
 */
package cn.com.do1.usercenter;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.do1.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.freeride.view.TitleBar;

public class AboutActivity extends BaseActivity {

    private WebView aboutPage;
    private TitleBar aboutTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initUI must run first, because it assigns aboutPage, which the following lines configure
        // and load.
        initUI();
        aboutPage.getSettings().setJavaScriptEnabled(true);
        aboutPage.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load, so this client never shows the page
                // over a connection whose certificate check failed.
                handler.cancel();
            }
        });
        aboutPage.loadUrl(DataInterface.url(118, null));
    }

    /**
     * Looks up the WebView and the title bar, then sets the title text, the background and a back
     * image that finishes the activity.
     */
    private void initUI() {
        aboutPage = (WebView) findViewById(R.id.wv_about);

        aboutTitle = (TitleBar) findViewById(R.id.aboutTitle);
        aboutTitle.setTitleText(this,"关于我们");
        // 设置title背景图
        aboutTitle.setTitleBackground(this);
        // 设置titleBar左侧图片
        aboutTitle.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
    }
}
