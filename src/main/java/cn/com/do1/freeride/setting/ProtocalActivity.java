/*
 * Shows the user agreement in a WebView. On creation it posts an empty-parameter request to the
 * server's userAgreement path. The reply's result object supplies the agreement page URL, which is
 * cookie-synced and then loaded into the WebView. A failed request only shows a toast and leaves
 * the WebView blank.
 */
package cn.com.do1.freeride.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.WebViewCookieManage;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocalActivity extends BaseActivity {
    private WebView wv_register;
    private TitleBar registerTitle;
    private Gson gson;
    private JsonObjectPostRequestDemo jsonRequest;
    private RequestQueue mQueue;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Context context;
    private String cookie, url, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocal);
        context = this;
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        // Passed as the body of the agreement request and never filled, so the POST carries no
        // parameters.
        params = new HashMap<>();
        headers = new HashMap<>();
        initUI();
        loadData();
    }

    private void initUI() {
        wv_register = (WebView) findViewById(R.id.wv_registerprotocal);
        registerTitle = (TitleBar) findViewById(R.id.registerprotocalTitle);
        registerTitle.setTitleText(this, "用户协议");
        registerTitle.setTitleBackground(this);
        registerTitle.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void loadData() {
        // The url field first holds this endpoint and is then overwritten with the agreement page
        // address once the reply arrives.
        url = StaticData.ServerIP + "/indexPage/userAgreement";
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("PROTOCAL", jsonObject.toString());
                try {
                    // The reply must contain result.agreementH5URL; agreementName is read only for
                    // the log line. A missing key throws JSONException, which is printed and
                    // leaves the page unloaded.
                    JSONObject result = jsonObject.getJSONObject("result");
                    url = result.get("agreementH5URL").toString();
                    name = result.get("agreementName").toString();
                    Log.d("PROTOCAL", url+name);
                    // Cookie syncing is called with the page URL before loadUrl, so whatever it
                    // sets up is in place when the WebView first requests the page.
                    WebViewCookieManage.syncWebViewCookie(wv_register, url);
                    wv_register.loadUrl(url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS", volleyError.toString());
                MyDialog.showToast(context, "网络异常");
            }
        }, params);
        // No cookie is attached to this request; it is queued on the shared Volley queue obtained
        // in onCreate.
        mQueue.add(jsonRequest);
    }
}
