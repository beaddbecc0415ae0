/*
 * Lets the user bind or change the account's phone number in two server steps: first request a
 * verification code for the typed number, then submit the number together with that code.
 * initVariables must run before initView, because the view listeners use the context, the handler
 * and the countdown it creates. Both steps are Volley POSTs through JsonObjectPostRequestDemo that
 * carry the stored userCookie and share one params map and one url field. On success the new
 * number is saved in the userInfo preferences and returned to the caller with result code 3.
 */
package cn.com.do1.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.PhoneNumWatcher;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;
import cn.com.do1.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机绑定界面
 */
public class AlterPhoneNumActivity extends BaseActivity {

    private Button bt_earn_vericode;
    private Button bt_commit;

    private EditText et_inputPhoneNum;
    private EditText et_inputVeriCode;

    /**
     * Blocks repeat code requests for 90 seconds after a send and shows the remaining seconds on
     * bt_earn_vericode.
     */
    private CountDownTimer countDownTimer;

    /**
     * Read from the launching intent; 0, which is also the default when the extra is absent, gives
     * the bind title, 1 gives the change title, and any other value leaves the title unset.
     */
    private int isBindPhoneNum;

    private SharedPreferences sp;

    private SharedPreferences.Editor editor;

    /**
     * Public and created in initVariables, because initView hands it to PhoneNumWatcher.
     */
    public Handler handler;

    private TitleBar alterPhoneNumTitle;

    private Context context;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    private String cookie;
    /**
     * One map reused by both requests; keys put by an earlier request stay in it for later ones.
     */
    private Map<String, String> params;
    /**
     * A field rather than a local, so the commit response callback reads the number from the
     * latest commit tap.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aleter_phone_num);

        initVariables();
        initView();
    }

    private void initVariables() {
        context=this;
        params = new HashMap<String, String>();
        // Each instance of this screen gets its own request queue, which is used for both
        // requests.
        mQueue = Volley.newRequestQueue(context);

        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = sp.edit();

        Intent intent = this.getIntent();
        isBindPhoneNum = intent.getIntExtra("isBindPhoneNum", 0);

        // 实例化 CountDownTimer 用于获取验证码倒计时
        countDownTimer = new CountDownTimer(90000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                bt_earn_vericode.setClickable(false);
                // Integer division truncates, so 45300 ms remaining shows as "45s".
                bt_earn_vericode.setText(millisUntilFinished
                        / 1000 + "s");
            }

            @Override
            public void onFinish() {
                bt_earn_vericode.setClickable(true);
                // After the full 90 seconds the button becomes clickable again and offers a
                // resend.
                bt_earn_vericode.setText("重新获取");
            }
        };

        // 对手机号变化进行监听，根据手机号状态启用获取验证码按钮
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 100 is acted on, and it only enables the button; nothing here
                // disables it again.
                if (msg.what == 100) {
                    bt_earn_vericode.setEnabled(true);
                }
            }
        };
    }

    private void initView() {
        alterPhoneNumTitle = (TitleBar) findViewById(R.id.alter_phone_num_title);
        // The title depends on whether the caller opened the screen to bind a new number or to
        // replace an existing one.
        if (isBindPhoneNum == 0) {
            alterPhoneNumTitle.setTitleText(this,"绑定手机号");
        } else if (isBindPhoneNum == 1) {
            alterPhoneNumTitle.setTitleText(this,"更换手机号");
        }
        alterPhoneNumTitle.setTitleBackground(this);
        // 设置titleBar左侧图片
        alterPhoneNumTitle.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlterPhoneNumActivity.this.finish();
            }
        });

        et_inputPhoneNum = (EditText) findViewById(R.id.et_input_phone_num);
        et_inputPhoneNum.addTextChangedListener(new PhoneNumWatcher(context, handler));

        et_inputVeriCode = (EditText) findViewById(R.id.et_input_vericode);

        bt_earn_vericode = (Button) findViewById(R.id.bt_earn_vericode);
        bt_earn_vericode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_inputPhoneNum.getText().toString().trim();
                // Checks run in order: empty first, then Util.checkPhone, so an empty field never
                // reaches the format check.
                if ("".equals(phoneNum)) {
                    MyDialog.showToast(context,"手机号码不能为空");
                } else if (!Util.checkPhone(phoneNum)) {
                    MyDialog.showToast(context,"手机号码输入有误");
                } else {
                    // The countdown starts before the request is queued, so the button stays
                    // locked for 90 seconds even if sending fails.
                    countDownTimer.start();

                    url = DataInterface.url(16,null);
                    params.put("phone", phoneNum);
                    jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DebugLogUtil.d("ALTERPHONENUM", response.toString());

                            /* 判断返回结果，对验证码发送成功进行处理 */
                            int resultCode = 0;
                            try {
                                // A missing or non-integer resultCode throws JSONException, which
                                // is only printed; any nonzero code is silently ignored.
                                resultCode = response.getInt("resultCode");

                                if (resultCode == 0) {
                                    MyDialog.showToast(context,"验证码发送成功");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            MyDialog.showToast(context,"网络不畅，请稍候再试");
                        }
                    }
                            ,params);
                    // The cookie is read at send time, so the request uses whatever login cookie
                    // is stored at that moment.
                    cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
                    jsonRequest.setSendCookie(cookie.trim());
                    mQueue.add(jsonRequest);
                }
            }
        });

        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = et_inputPhoneNum.getText().toString().trim();
                String veriCode = et_inputVeriCode.getText().toString().trim();

                // Validation order is empty number, empty code, then the number's format; only the
                // first failing check is reported.
                if ("".equals(phoneNum)) {
                    MyDialog.showToast(context,"手机号码不能为空");
                } else if ("".equals(veriCode)) {
                    MyDialog.showToast(context,"验证码不能为空");
                } else if (!Util.checkPhone(phoneNum)) {
                    MyDialog.showToast(context,"手机号码输入有误");
                } else {
                    // 当验证信息都正确的时候，发送修改手机号请求
                    url = DataInterface.url(107, null);
                    params.put("captcha", veriCode);
                    params.put("mobile",phoneNum);
                    jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            DebugLogUtil.d("ALTERPHONENUM", jsonObject.toString());
                            int resultCode = 0;
                            try {
                                resultCode = jsonObject.getInt("resultCode");
                                //若手机号码更改成功则返回修改后手机号给上一个页面
                                if (resultCode == 0) {
                                    MyDialog.showToast(context,"手机号修改成功！");
                                    // Saves the new number under phoneNum in the userInfo
                                    // preferences; commit writes it synchronously before the
                                    // screen closes.
                                    editor.putString("phoneNum", phoneNum);
                                    editor.commit();
                                    // Reuses the launching intent as the result data, so the
                                    // caller receives its original extras plus phoneNum with
                                    // result code 3.
                                    Intent i = getIntent();
                                    i.putExtra("phoneNum",phoneNum);
                                    setResult(3, i);
                                    finish();
                                } else {
                                    // On a nonzero resultCode the server's resultMsg is shown and
                                    // the screen stays open so the user can retry.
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
                    }
                            ,params);
                    cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
                    jsonRequest.setSendCookie(cookie.trim());
                    mQueue.add(jsonRequest);
                }
            }
        });

    }

    /**
     * 隐藏键盘时所需的方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press decides whether to hide the keyboard; it then goes through normal dispatch
        // so the touched view still gets the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard using the focused field's window token; isShouldHideInput
                    // returning true guarantees v is a non-null EditText here.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Every other action is first offered to the window and falls back to onTouchEvent if
        // nothing there consumes it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen rectangle; a null or non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict: for a field at left 40 and width 600, a touch at x 40 or x 640
            // counts as outside and hides the keyboard, while x 41 to 639 keeps it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
