/*
 * Runs two login routes that end the same way: the session cookie from the login response goes
 * into the "shunxingkeji" preferences, and toMyActivity closes the screen. The phone route checks
 * the fields, asks for a code and starts a 90 second button lockout, then posts the code and
 * number. The WeChat route chains two UMShareAPI callbacks, authorization and then profile fetch,
 * before posting the unionid. Each request sends the stored "userCookie" value. The isLoging flag
 * is shared by both routes' parseNetworkResponse overrides. The back key needs a double press, and
 * touches outside a focused EditText hide the keyboard.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.do1.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.ActivityCollector;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen with two routes: phone number plus SMS code, or WeChat authorization followed by a
 * unionid login. Either route stores the session cookie and returns to the screen that opened it.
 */
public class WXuserMessage extends AppCompatActivity {
    private Context context;
    private ImageView btnWX;
    private EditText et_login_phone;
    private EditText et_login_veri_code;
    /**
     * Holds the last code read from its field; the login handler re-reads it on each click.
     */
    private String veriCode;
    private String phoneNum;
    private Button bt_earn_veri_code;
    private Button bt_login_by_phone;
    /**
     * Built in onCreate and started only after the phone number passes validation.
     */
    private CountDownTimer countDownTimer;
    private SXApplication sxapp;
    /**
     * One map is reused by both phone requests, so a "phone" key put by the code request is still
     * present when the login request is posted.
     */
    private Map<String, String> params;//传入数据
    private RequestQueue mQueue;//声明网络请求队列
    private String url;//网络地址
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * Reassigned on every button click; jsonObjectPostRequestDemo is used only by the WeChat
     * unionid login.
     */
    private JsonObjectPostRequestDemo jsonRequest;//自定义的请求类
    private String cookie;
    //微信
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform;
    /**
     * login replaces this map with a fresh one holding only the unionid, and postLongoingData
     * posts it as the request body.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();

    /**
     * Set to true in onResponse after a successful login; from then on, parseNetworkResponse in
     * either route stops saving cookies and returns null.
     */
    private boolean isLoging = false;
    /**
     * Filled from the Set-Cookie header in parseNetworkResponse and later carried by the event
     * that toMyActivity posts.
     */
    private String loginCookie = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxusermessage_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        this.context = this;

        //微信授权
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // mShareAPI and platform are shared by UMaccredit and getWXuserInfo, so both WeChat steps
        // target the same platform.
        mShareAPI = UMShareAPI.get(this);
        platform = SHARE_MEDIA.WEIXIN;

        sxapp = (SXApplication) getApplication();
        params = new HashMap<>();
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        //验证码倒计时
        countDownTimer = new CountDownTimer(90 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bt_earn_veri_code.setClickable(false);
                // Integer division gives whole seconds: 89600 ms left shows "89s" and 1400 ms
                // shows "1s".
                bt_earn_veri_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                bt_earn_veri_code.setClickable(true);
                bt_earn_veri_code.setText("重新获取");
            }
        };
        initUI();
    }

    private void initUI() {
        btnWX = (ImageView) findViewById(R.id.btn_wx);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone_num);
        // These reads happen before the user has typed anything; both click handlers read the
        // fields again when clicked.
        phoneNum = et_login_phone.getText().toString().trim();
        et_login_veri_code = (EditText) findViewById(R.id.et_login_veri_code);
        veriCode = et_login_veri_code.getText().toString().trim();
        //获取验证码按钮
        bt_earn_veri_code = (Button) findViewById(R.id.bt_login_earn_veri_code);
        bt_earn_veri_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = et_login_phone.getText().toString().trim();//提交信息之前把最新的手机号提交
                //先对手机号做判断
                if ("".equals(phoneNum)) {
                    MyDialog.showToast(context, "手机号码不能为空");
                } else if (!Util.checkPhone(phoneNum)) {
                    MyDialog.showToast(context, "手机号码输入有误");
                } else {
                    // The lockout starts as soon as validation passes, before the request is sent,
                    // so it runs even if the network call fails.
                    countDownTimer.start();
                    url = DataInterface.url(16, null);
                    params.put("phone", phoneNum);
                    jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DebugLogUtil.d("ALTERPHONENUM", response.toString());
                            try {
                                // Only resultCode 0 produces a toast; any other code, or a missing
                                // key, is only logged.
                                int resultCode = response.getInt("resultCode");
                                if (resultCode == 0) {
                                    MyDialog.showToast(context, "验证码发送成功");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            MyDialog.showToast(context, "网络不畅，请稍候再试");
                        }
                    }, params);
                    // Reads the cookie saved by an earlier login, or "" if there is none; trim
                    // runs on it, so a stored null would throw here.
                    cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
                    jsonRequest.setSendCookie(cookie.trim());
                    mQueue.add(jsonRequest);
                }
            }
        });
        bt_login_by_phone = (Button) findViewById(R.id.bt_login_by_phone);
        bt_login_by_phone.setOnClickListener(new View.OnClickListener() {//这里是手机号登录
            @Override
            public void onClick(View v) {
                phoneNum = et_login_phone.getText().toString().trim();
                veriCode = et_login_veri_code.getText().toString().trim();
                //对手机号和验证码做判断
                if ("".equals(phoneNum)) {
                    MyDialog.showToast(context, "手机号码不能为空");
                } else if ("".equals(veriCode)) {
                    MyDialog.showToast(context, "验证码不能为空");
                } else if (!Util.checkPhone(phoneNum)) {
                    MyDialog.showToast(context, "手机号码输入有误");
                } else {
                    // Empty phone, empty code and bad format are checked in that order, so only
                    // the first failing check shows a toast.
                    url = DataInterface.url(117, null);
                    params.put("captcha", veriCode);
                    params.put("mobile", phoneNum);
                    jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            DebugLogUtil.d("ALTERPHONENUM", jsonObject.toString());
                            try {
                                int resultCode = jsonObject.getInt("resultCode");
                                if (resultCode == 0) {
                                    MyDialog.showToast(context, "登录成功");
                                    // This is set in onResponse, which Volley calls after
                                    // parseNetworkResponse. The cookie for this response has
                                    // therefore already been saved before the flag flips.
                                    isLoging = true;
                                    SharedPreferencesUtil.setString(context, "shunxingkeji", "mobile", jsonObject.get("mobile").toString());
                                    SharedPreferencesUtil.setString(context, "shunxingkeji", "bdwx", jsonObject.get("WxBs").toString());
                                    // WxBs "0" removes the stored nickname and avatar, so a
                                    // phone-only login leaves no profile from an earlier WeChat
                                    // login.
                                    if (jsonObject.get("WxBs").toString().equals("0")) {
                                        //判断是否是微信登录，如果非微信登录，就清除头像和昵称
                                        SharedPreferencesUtil.remove(context, "shunxingkeji", "nickname");
                                        SharedPreferencesUtil.remove(context, "shunxingkeji", "headimgurl");
                                    }
                                    toMyActivity();
                                    WXuserMessage.this.finish();
                                } else {
                                    MyDialog.showToast(context, jsonObject.get("resultMsg").toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }, params) {
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                            Response<JSONObject> response1 = null;
                            //未登录时解析响应并保存返回的cookie
                            if (!isLoging) {
                                response1 = super.parseNetworkResponse(response);
                                Map<String, String> responseHeaders = response.headers;
                                // If the header is absent, get returns null and null is stored as
                                // the cookie.
                                loginCookie = responseHeaders.get("Set-Cookie");
                                SharedPreferencesUtil.setString(context, "shunxingkeji", "userCookie", loginCookie);
                            } else {
                                DebugLogUtil.d("xxm", "!isLoging \treturn null  " + isLoging);
                            }

                            return response1;
                        }
                    };
                    cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
                    jsonRequest.setSendCookie(cookie.trim());
                    mQueue.add(jsonRequest);
                }
            }
        });
        // The WeChat button is wired last, after both phone buttons.
        uiClick();
    }

    private void uiClick() {
        btnWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMaccredit();
            }
        });
    }


    //***********************以下是微信登录部分************************

    //授权监听
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DebugLogUtil.d("xxm", "授权 action  " + action);
            getWXuserInfo();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            DebugLogUtil.d("xxm", "授权 onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            DebugLogUtil.d("xxm", "授权 onCancel");
        }
    };

    //获取用户信息监听
    private UMAuthListener umAuthListener2 = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DebugLogUtil.d("xxm", "获取信息 action  " + data);
            // A null map ends the route with only a log entry: no toast and no request.
            if (data != null) {
                DebugLogUtil.d("xxm", "获取信息 action  unionid" + data.get("unionid") + "  昵称:" + data.get("nickname"));
                saveUserMessage(data.get("nickname"), data.get("headimgurl"));
                login(data.get("unionid"));
            } else {
                DebugLogUtil.d("xxm", "获取信息失败");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            DebugLogUtil.d("xxm", "获取信息 onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            DebugLogUtil.d("xxm", "获取信息 onCancel");
        }
    };


    //授权
    private void UMaccredit() {
        DebugLogUtil.d("xxm", "授权 UMaccredit  ");
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    //获取授权信息
    private void getWXuserInfo() {
        mShareAPI.getPlatformInfo(this, platform, umAuthListener2);
    }

    //保存用户信息
    private void saveUserMessage(String nickname, String headimgurl) {
        // These values are read back by toMyActivity for the result intent and passed as extras
        // when the unionid has no account.
        SharedPreferencesUtil.setString(context, "shunxingkeji", "nickname", nickname);
        SharedPreferencesUtil.setString(context, "shunxingkeji", "headimgurl", headimgurl);
    }

    //登录
    private void login(String unionid) {
        // A new map is built each time, so no unionid from an earlier attempt can leak into this
        // request.
        intentmap = new LinkedHashMap<>();
        intentmap.put("unionid", unionid);
        postLongoingData(context, DataInterface.url(11, null));
    }

    //上传登录信息
    public void postLongoingData(final Context context, final String url) {
        MyDialog.showProgressDialog(context);
        DebugLogUtil.d("xxm", "0" + intentmap.toString());
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("xxm", response.toString());
                try {
                    int resultCode = response.getInt("resultCode");
                    // On success only "bdwx" is stored here; nickname and avatar were already
                    // saved by saveUserMessage before this request.
                    if (resultCode == 0) {
                        isLoging = true;
                        SharedPreferencesUtil.setString(context, "shunxingkeji", "bdwx", response.get("WxBs").toString());
                        toMyActivity();
                    } else {
                        // This route reads the server message from "returnMsg", while the phone
                        // route reads "resultMsg".
                        MyDialog.showToast(context, response.getString("returnMsg"));
                        // The server refuses a unionid that no account holds; the next screen
                        // binds it to a phone.
                        startActivity(new Intent(context, BingdingPhoneActivity.class).putExtra("unionid", intentmap.get("unionid"))
                                .putExtra("wxnickname", SharedPreferencesUtil.getString(context, "shunxingkeji", "nickname", ""))
                                .putExtra("wxheadimgurl", SharedPreferencesUtil.getString(context, "shunxingkeji", "headimgurl", "")));
                        finish();
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                error.printStackTrace();
                // Calls release on the shared VolleyUtil instance after a failed request.
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + error.toString());
            }
        }, intentmap) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> response1 = null;
                //未登录时解析响应并保存返回的cookie
                if (!isLoging) {
                    response1 = super.parseNetworkResponse(response);
                    Map<String, String> responseHeaders = response.headers;
                    loginCookie = responseHeaders.get("Set-Cookie");

                    SharedPreferencesUtil.setString(context, "shunxingkeji", "userCookie", loginCookie);
                } else {
                    DebugLogUtil.d("xxm", "!isLoging \treturn null  " + isLoging);
                }
                return response1;
            }
        };
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    private void toMyActivity() {
        // Posts event code 10011 carrying the cookie saved by parseNetworkResponse; this runs in
        // onResponse, after that parse, so loginCookie is already filled.
        EventBus.getDefault().post(new EventCenter<String>(10011, loginCookie));
        // Returns result code 41 to the caller, with the stored avatar URL under "hurl", or "" if
        // none is stored.
        setResult(41, new Intent().putExtra("hurl", SharedPreferencesUtil.getString(context, "shunxingkeji", "headimgurl", "")));
        finish();
    }

    //************************以下代码是对返回事件的处理**************************
    private static Boolean isExit = false;

    /**
     * Returns false for every key, back included, without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否响应返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();      //调用双击退出函数

        }
        return false;
    }


    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // isExit is static, so its state is shared by every instance of this screen. The first
        // press arms it for 2000 ms, and a second press within that window takes the else branch.
        Timer tExit = null;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Each first press creates a new Timer, whose task clears the flag after 2000 ms.
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标志

        } else {
            // Closes this screen and then every activity tracked by ActivityCollector.
            finish();
            ActivityCollector.finishAll();
        }
    }

    /*
     *自动隐藏EditText的输入键盘事件
     *在activity中重写方法：“dispatchTouchEvent(MotionEvent ev)”这个方法是所有触摸事件的入口。
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard; every action still reaches the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // isShouldHideInput returns true only for a focused EditText, so v is non-null
                    // here.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
// 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // For actions other than ACTION_DOWN, the window gets the event first, and
            // onTouchEvent runs only if the window does not consume it.
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's window rectangle. For an EditText at
     * (40, 300) that is 600 by 100, the bounds are x 40 to 640 and y 300 to 400: a touch at (100,
     * 350) returns false, and one at (100, 500) returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x 40, counts as
            // outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // With no focus, or focus on a view other than an EditText, the keyboard is left alone.
        return false;
    }
}
