/*
 * Binds a phone number to the account whose unionid arrives in the Intent extras. The user enters
 * a phone number and asks for an SMS code, which starts a 90-second countdown on the code button.
 * Once the agreement box is ticked, the user submits phone, code and unionid. Both requests go
 * through the shared Volley queue and share one parameter map, intentmap. On a successful bind,
 * parseNetworkResponse first saves the Set-Cookie header, then onResponse stores profile values in
 * preferences, posts that cookie on the EventBus and closes the screen.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.setting.ProtocalActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机号界面
 */
public class BingdingPhoneActivity extends BaseActivity {

    private TitleBar titleBar;
    private Context context;

    private EditText verificationCodeEdit;//验证码输入框
    private EditText newPhoneEdit;//新的手机号码
    private Button okBtn;//下一步按钮
    private TextView getverificationCode;//获取验证码按钮

    /**
     * Request parameters shared by both buttons. Entries stay between clicks, so a bind request
     * also carries the "phone" key once a code has been requested, and a later put replaces an
     * earlier value for the same key.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();

    private String userCookie = "";
    /**
     * Set-Cookie value captured from the bind response in parseNetworkResponse and later posted
     * with event 10011. It is null when that header is absent.
     */
    private String loginCookie = "";
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private Intent toMyActivityIntent;
    private Bundle bundle;
    private String unionid;
    private String wxnickname, wxheadimgurl;

    /**
     * Countdown for the code button; a new one is created on each code request.
     */
    private Time time;
    private CheckBox cb_bind;
    private TextView tv_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterphone_layout);
        context = this;
        toMyActivityIntent = new Intent(context, MainActivity.class);
        // The launching Intent must carry extras: getExtras returns null otherwise and the
        // getString calls below would throw.
        bundle = getIntent().getExtras();

        unionid = bundle.getString("unionid");
        wxnickname = bundle.getString("wxnickname");
        wxheadimgurl = bundle.getString("wxheadimgurl");
        initUI();
    }

    public void initUI() {
        titleBar = (TitleBar) this.findViewById(R.id.alterPhoneTitle);
        titleBar.setTitleText(this, "绑定手机号");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回按钮设置
                finish();
            }
        });
        verificationCodeEdit = (EditText) this.findViewById(R.id.verificationCode);
        newPhoneEdit = (EditText) this.findViewById(R.id.newphoneEdit);//新的手机号码
        okBtn = (Button) this.findViewById(R.id.alterPhone_okBtn);
        getverificationCode = (TextView) this.findViewById(R.id.alterPhone_getverificationCode_button);
        // Listeners are attached before cb_bind is looked up. This works because cb_bind is only
        // read when the next button is clicked, after initUI has finished.
        uiClick();
        cb_bind = (CheckBox) findViewById(R.id.cb_user_agreement_bind);
        tv_bind = (TextView) findViewById(R.id.tv_user_agreement_bind);
        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent protocal = new Intent(context, ProtocalActivity.class);
                startActivity(protocal);
            }
        });
    }

    private void uiClick() {
        //点击下一步
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "BingdingPhoneActivity_alterPhone_okBtn");
                // Checks run in order: agreement box, then both fields. If both fields are empty,
                // only the phone message shows.
                if (!cb_bind.isChecked()) {
                    MyDialog.showToast(context, "请确认已阅读并同意用户协议");
                } else {
                    if (!TextUtils.isEmpty(newPhoneEdit.getText()) && !TextUtils.isEmpty(verificationCodeEdit.getText())) {

                        intentmap.put("mobile", newPhoneEdit.getText().toString());
                        intentmap.put("captcha", verificationCodeEdit.getText().toString());
                        //第三方id
                        intentmap.put("unionid", unionid);
                        // The bind address comes from DataInterface.url with code 11 and no extra
                        // parameters; the fields travel in the POST body through intentmap.
                        postData(context, DataInterface.url(11, null));
                    } else {
                        if (TextUtils.isEmpty(newPhoneEdit.getText())) {
                            MyDialog.showToast(context, "手机号不能为空");
                        } else if (TextUtils.isEmpty(verificationCodeEdit.getText())) {
                            MyDialog.showToast(context, "验证码不能为空");
                        }
                    }
                }
            }
        });
        //点击获取验证码
        getverificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "BingdingPhoneActivity_verificationCode");
                if (TextUtils.isEmpty(newPhoneEdit.getText())) {
                    MyDialog.showToast(context, "手机号不能为空");
                } else {
                    // Only emptiness is checked here; the number's format is left to the server.
                    intentmap.put("phone", newPhoneEdit.getText().toString());
                    getvalidateCode(context, DataInterface.url(216, intentmap), null);
                    // 90000 ms with a 1000 ms interval: the button shows the remaining whole
                    // seconds, so 45300 ms left reads "45S" because integer division drops the
                    // fraction.
                    time = new Time(90000, 1000);
                    time.start();
                }
            }
        });
    }

    /**
     * Sends the bind request with intentmap as parameters while a progress dialog is shown; both
     * the success and error listeners dismiss it.
     */
    private void postData(final Context context, String url) {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("xxm", response.toString());
                        try {
                            // A missing resultCode, WxBs or mobile key throws JSONException, which
                            // lands in the catch and shows the network error instead of finishing.
                            if (response.getString("resultCode").equals("0000")) {
                                MyDialog.showToast(context, "验证码发送成功");
                                newPhoneEdit.setText("");

                                // Values go to the preferences file shunxingkeji. Nickname and
                                // avatar come from the Intent extras, not from the response.
                                SharedPreferencesUtil.setString(context, "shunxingkeji", "bdwx", response.get("WxBs").toString());
                                SharedPreferencesUtil.setString(context, "shunxingkeji", "mobile", response.get("mobile").toString());
                                SharedPreferencesUtil.setString(context, "shunxingkeji", "nickname", wxnickname);
                                SharedPreferencesUtil.setString(context, "shunxingkeji", "headimgurl", wxheadimgurl);

                                // loginCookie is already set here, because Volley calls
                                // parseNetworkResponse on its worker thread before it delivers
                                // onResponse on the main thread.
                                EventBus.getDefault().post(new EventCenter<String>(10011, loginCookie));
                                BingdingPhoneActivity.this.finish();
                            } else {
                                MyDialog.showToast(context, response.getString("resultMsg"));

                            }
                        } catch (Exception e) {
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("xxm", "解析失败" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MyDialog.dismissProgressDialog();
                        MyDialog.netErrorShow(context);
                        volleyError.printStackTrace();
                        VolleyUtil.getInstance(context).release();
                        DebugLogUtil.d("xxm", "失败呢……");
                    }
                }, intentmap) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> superResponse = super.parseNetworkResponse(response);
                Map<String, String> responseHeaders = response.headers;
                DebugLogUtil.d("xxm", "isLoging  " + responseHeaders.keySet());
                // 保存登录返回的cookie
                loginCookie = responseHeaders.get("Set-Cookie");
                SharedPreferencesUtil.setString(context, "shunxingkeji", "userCookie", loginCookie);
                DebugLogUtil.d("xxm", "isLoging  " + (loginCookie != null));
                return superResponse;
            }
        };
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * Requests an SMS code. The address already embeds the phone taken from intentmap, and the
     * request body map is null.
     */
    private void getvalidateCode(final Context context, String url,
                                 LinkedHashMap<String, String> intentmap) {

        MyDialog.showProgressDialog(context);

        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        MyDialog.dismissProgressDialog();
                        try {
                            DebugLogUtil.d("xxm", "response" + response.toString());
                            // resultCode "0000" marks success; any other code shows the server's
                            // resultMsg.
                            if (response.getString("resultCode").equals("0000")) {
                                DebugLogUtil.d("xxm", "验证码已发送，请查看短信。");
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(context, "验证码已发送，请查看短信");
                                DebugLogUtil.d("xxm", "response" + response.toString());

                            } else {
                                MyDialog.showToast(context, response.getString("resultMsg"));

                            }
                        } catch (Exception e) {
                            MyDialog.netErrorShow(context);
                        }
                    }
                }, new Response.ErrorListener() {

            // On a network or HTTP failure, dismisses the dialog, shows the shared network error
            // and calls release on the VolleyUtil singleton.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        }, null);
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }

    /**
     * Created from a click handler on the main thread, so its callbacks run there and can change
     * the code button directly.
     */
    class Time extends CountDownTimer {
        public Time(long millInFuture, long countDownInterval) {
            super(millInFuture, countDownInterval);

        }

        @Override//计时完毕时触发
        public void onFinish() {
            // Restores the label, the clickability and the blue background that were changed
            // during the countdown.
            getverificationCode.setText("获取验证码");
            getverificationCode.setClickable(true);
            getverificationCode.setBackgroundResource(R.drawable.btn_bg_blue);

        }

        @Override//计时过程显示
        public void onTick(long millisUntilFinished) {
            // Re-applied on every tick, so the button stays locked for the whole countdown.
            getverificationCode.setClickable(false);
            getverificationCode.setBackgroundResource(R.drawable.btn_bg_gray);
            getverificationCode.setText(millisUntilFinished / 1000 + "S");
        }
    }
}
