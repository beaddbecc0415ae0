/*
 * Drives the login screen, which works in two modes: phone plus password, or phone plus an SMS
 * code. The mode flag chosen by the loginType toggle decides which inputs are checked and which
 * fields loging() puts into the shared intentmap before postLongoingData sends it through the
 * Volley queue. A successful reply has its Set-Cookie header saved to SharedPreferences while the
 * response is parsed, and then the screen moves on to MyActivity. Requesting a code starts a
 * 60-second countdown that blocks new requests, and the back key needs two presses to close every
 * activity.
 */
package cn.com.do1.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.ActivityCollector;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MD5Util;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{
    /**
     * The fields are bound to views in initUI(), so they must not be used before onCreate has
     * called it.
     */
    private Button btnLogin;
    private Context context;
    private EditText edituserName, edituserPassward;
    private TextView forgetPasswordText;
    private Intent toForgetPassword, toMyActivityIntent;
    private TitleBar loginTitle;
    private TextView loginType;
    private LinearLayout passwordEdit, verificationCodeEdit;
    private EditText verificationCode;
    private TextView getverificationCode;
    /**
     * True shows the password row and false shows the SMS code row; the flag controls validation,
     * the request fields and the toggle text.
     */
    private boolean isPasswordLogin = true;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * The same map is reused for every login request and is only written with put, never cleared.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
    private String userName,userPassword;
    private SXApplication sxapp;
    /**
     * Static, so its value is shared by every instance of this activity and is reset only by the
     * two-second TimerTask in exitBy2Click.
     */
    private static Boolean isExit = false;
    /**
     * Set to true after a successful login reply; later parses of responses on this activity skip
     * cookie handling while it is true.
     */
    private boolean isLoging=false;
    /**
     * Holds the raw Set-Cookie value from the successful login response.
     */
    private String loginCookie="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        sxapp = (SXApplication) getApplication();

        toMyActivityIntent = new Intent(context, MyActivity.class);
        // Counts down 60000 ms with a tick every 1000 ms, which gives about sixty label updates
        // between a code request and the button being enabled again.
        time = new Time(60000, 1000);
        initUI();
    }

    /**
     * Binds all views before uiClick() attaches listeners to them, so this order must be kept.
     */
    public void initUI()
    {
        loginTitle = (TitleBar) findViewById(R.id.logingTitle);
        loginTitle.setTitleText(this, "登录");
        loginTitle.setTitleBackground(this);
        loginTitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        edituserName = (EditText) findViewById(R.id.usernameeditText);
        edituserPassward = (EditText) findViewById(R.id.passwardedittext);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        forgetPasswordText = (TextView) findViewById(R.id.forgetPasswordText);
        loginType = (TextView) findViewById(R.id.loginType);
        passwordEdit = (LinearLayout) findViewById(R.id.passwordEdit);
        verificationCodeEdit = (LinearLayout) findViewById(R.id.verificationCodeEdit);
        verificationCode = (EditText) findViewById(R.id.verificationCode);
        getverificationCode = (TextView) findViewById(R.id.login_getverificationCode_button);

        uiClick();

    }

    public void uiClick()
    {
        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //判断输入合法性
                if (isPasswordLogin)
                {
                    // Only one message is shown per tap and the username is checked first; if both
                    // fields are empty, only the username message appears.
                    if (TextUtils.isEmpty(edituserName.getText()) || TextUtils.isEmpty(edituserPassward.getText()))
                    {
                        if (TextUtils.isEmpty(edituserName.getText()))
                        {
                            MyDialog.showToast(context, "用户名不能为空");
                        }
                        else if (TextUtils.isEmpty(edituserPassward.getText()))
                        {
                            MyDialog.showToast(context, "密码不能为空");
                        }
                    }
                    else
                    {
                        //最终登录
                        loging();
                    }
                }
                else
                {
                    // Code mode checks the code field rather than the password, which is hidden in
                    // this mode.
                    if (TextUtils.isEmpty(edituserName.getText()) || TextUtils.isEmpty(verificationCode.getText()))
                    {
                        if (TextUtils.isEmpty(edituserName.getText()))
                        {
                            MyDialog.showToast(context, "用户名不能为空");
                        }
                        else if (TextUtils.isEmpty(verificationCode.getText()))
                        {
                            MyDialog.showToast(context, "验证码不能为空");
                        }
                    }
                    else
                    {
                        //最终登录
                        loging();
                    }
                }
            }
        });
        //忘记密码；
        forgetPasswordText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(toForgetPassword);
            }
        });

        //获取验证码
        getverificationCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The username field holds the phone number, so without it no code can be
                // requested.
                if (TextUtils.isEmpty(edituserName.getText()))
                {
                    MyDialog.showToast(context, "用户名不能为空");
                }
                else
                {
                    LinkedHashMap<String, String> codeMap = new LinkedHashMap<>();
                    codeMap.put("phone", edituserName.getText().toString());
                    // The countdown starts as soon as the request is queued, whether or not the
                    // server later accepts it.
                    getvalidateCode(context, DataInterface.url(16, null), codeMap);
                    // The countdown is started on the click itself, so the button is locked even
                    // when the request fails.
                    time.start();
                }
            }
        });

        //登陆方式切换
        loginType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Switching modes swaps which input row is visible and rewrites the hint text so
                // that it offers the other mode.
                if (isPasswordLogin)
                {
                    //isPasswordLogin false 短信验证码登录模式
                    verificationCodeEdit.setVisibility(View.VISIBLE);
                    passwordEdit.setVisibility(View.GONE);
                    isPasswordLogin = false;
                    loginType.setText("已有帐号使用帐号密码登录");
                }
                else
                {
                    verificationCodeEdit.setVisibility(View.GONE);
                    passwordEdit.setVisibility(View.VISIBLE);
                    isPasswordLogin = true;
                    loginType.setText("没有帐号使用短信验证码登录");
                }
            }
        });


    }

    /**
     * Builds the request map for the current mode and posts it: mode "02" sends the phone and an
     * MD5 hash of the password, and mode "01" sends the phone and the SMS code as typed.
     */
    public void loging()
    {
        if (isPasswordLogin)
        {

            intentmap.put("validateMode", "02");
            intentmap.put("mobile", edituserName.getText().toString());
            intentmap.put("passWord", MD5Util.getMD5(edituserPassward.getText().toString()));
        }
        else
        {
            intentmap.put("validateMode", "01");
            intentmap.put("mobile", edituserName.getText().toString());
            intentmap.put("validateCode", verificationCode.getText().toString());
        }
        postLongoingData(context,DataInterface.url(11,null));

    }
    /**
     * Posts intentmap as the login request; the progress dialog shown here is closed in both the
     * success and the error callbacks.
     */
    public void postLongoingData(Context context, String url)
    {
        MyDialog.showProgressDialog(context);

        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(

                url,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("xxm",response.toString());
                        try
                        {
                            // getInt throws if returnCode is missing, which sends control to the
                            // catch block and its network-error dialog.
                            int resultCode = response.getInt("returnCode");

                            if (resultCode == 0)
                            {
                                // This flag must be set before leaving the screen, because the
                                // parse override checks it.
                                isLoging=true;
                                toMyActivity();//到个人中心
                            }
                            else
                            {
                                MyDialog.showToast(context, response.getString("returnMsg"));
                            }
                        }
                        catch (Exception e)
                        {
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("xxm", "解析失败" + e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError volleyError)
                    {
                        MyDialog.dismissProgressDialog();
                        MyDialog.netErrorShow(context);
                        volleyError.printStackTrace();
                        VolleyUtil.getInstance(context).release();
                        DebugLogUtil.d("xxm", "失败呢……"+volleyError.toString() );
                    }
                },intentmap
        )
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
            {
                Response<JSONObject> superReponse=null;
                if (!isLoging)
                {
                    superReponse = super.parseNetworkResponse(response);
                    Map<String, String> headers = response.headers;
                    DebugLogUtil.d("xxm","isLoging  "+headers.keySet().toString());
                    // optInt with a default of -1 means a reply without returnCode is not treated
                    // as success, so no cookie is stored for it.
                    if (superReponse.isSuccess() && superReponse.result != null && superReponse.result.optInt("returnCode", -1) == 0)
                    {
                        // Only the value under the exact key "Set-Cookie" is read from the
                        // response headers map.
                        loginCookie = headers.get("Set-Cookie");
                        // The cookie is saved in the "shunxingkeji" preferences under
                        // "userCookie", where other screens can read it.
                        SharedPreferencesUtil.setString(context, "shunxingkeji", "userCookie", loginCookie);
                        DebugLogUtil.d("xxm","isLoging  cookie saved");
                    }
                }
                else
                {
                    DebugLogUtil.d("xxm","!isLoging 	return null  "+isLoging);
                }

                    return superReponse;

            }
        };
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * The parameter intentmap shadows the field, so this request sends only the phone entry built
     * by the click handler.
     */
    private void getvalidateCode(final Context context, String url, LinkedHashMap<String, String> intentmap)
    {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        MyDialog.dismissProgressDialog();

                        try
                        {
                            DebugLogUtil.d("xxm", "response" + response.toString());
                            int resultCode = response.getInt("returnCode");
                            // returnCode 0 means the server accepted the request; any other code
                            // shows the server's returnMsg text.
                            if (resultCode == 0)
                            {
                                DebugLogUtil.d("xxm", "验证码已发送，请查看短信。");
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(context, "验证码已发送，请查看短信");
                                DebugLogUtil.d("xxm", "response" + response.toString());
                            }
                            else
                            {
                                MyDialog.showToast(context, response.getString("returnMsg"));
                            }
                        }
                        catch (Exception e)
                        {
                            // A JSON error, such as a missing returnCode or returnMsg, ends here
                            // and shows the generic network-error dialog.
                            MyDialog.netErrorShow(context);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        MyDialog.dismissProgressDialog();
                        MyDialog.netErrorShow(context);
                        volleyError.printStackTrace();
                        VolleyUtil.getInstance(context).release();
                        DebugLogUtil.d("xxm", "失败呢……");
                    }
                }, intentmap);
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every back press goes to the double-press logic, and the method returns false for all
        // keys, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitBy2Click();//双击退出程序
        }
        return false;
    }

    /**
     * finish() removes this screen, so the back key in MyActivity does not return to the login
     * form.
     */
    private void toMyActivity()
    {
        startActivity(toMyActivityIntent);
        finish();
    }

    /**
     * The first press sets isExit and schedules a reset after 2000 ms; a second press inside that
     * window finishes this screen and every activity tracked by ActivityCollector. Example:
     * presses 1.5 s apart exit, but presses 2.5 s apart only show the toast again.
     */
    private void exitBy2Click()
    {

        if (!isExit)
        {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    isExit = false;
                }
            }, 2000);
        }
        else
        {
            finish();
            ActivityCollector.finishAll();
        }

    }

    private Time time;

    /**
     * An inner class, so its callbacks can update the getverificationCode view of the activity
     * that owns it.
     */
    class Time extends CountDownTimer
    {

        public Time(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }


        /**
         * When the countdown ends, the button label is restored and the button can be clicked
         * again.
         */
        @Override
        public void onFinish()
        {

            getverificationCode.setText("获取验证码");
            getverificationCode.setClickable(true);


        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Clickability is set on each tick, so the button stays disabled for the whole
            // countdown. Example: 42000 ms left shows "42秒后重新获取".
            getverificationCode.setClickable(false);
            getverificationCode.setText((millisUntilFinished / 1000) + "秒后重新获取");


        }
    }


}
