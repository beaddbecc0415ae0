/*
 * Lets a signed-in user switch the account's phone number in two steps. The code button checks the
 * typed number, starts a 70 second lockout countdown and posts the number with the stored user
 * cookie. The confirm button then sends the entered code and number to a second endpoint. On a
 * "0000" reply the activity returns PHONECHANG_SUCCEED with the new number to its caller and
 * closes. Two text watchers show or hide each field's clear icon as text appears or empties, and
 * network replies are reported through toasts or dialogs in Volley's callbacks.
 */
package cn.com.do1.freeride.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangPhoneActivity extends Activity {

    private Button bt_chang_by_phone, bt_earn_veri_code;
    private EditText et_chang_phone, et_chang_veri_code;
    private TitleBar tb_changphone;
    private String phoneNum, veriCode, cookie, url;
    private CountDownTimer countDownTimer;
    private JsonObjectPostRequestDemo jsonRequest, updateUserInfoPostRequest;
    /**
     * Reused for every code request; its single "phone" key is overwritten on each click, so only
     * the latest number is sent.
     */
    private Map<String, String> params;
    private RequestQueue mQueue;
    private Context context;
    private ImageView phonecancel,codecancel;
    /**
     * Insertion-ordered captcha and mobile pairs handed to DataInterface.url to build the change
     * request; the same two keys are overwritten on each confirm.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();  //intent对应的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chang_phone);
        context = this;
        params = new HashMap<>();
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        // Runs 70,000 ms in total with 1,000 ms ticks; it is created here but only started from
        // the code button's click handler, by which time initUI has bound bt_earn_veri_code.
        countDownTimer = new CountDownTimer(70000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                bt_earn_veri_code.setClickable(false);
                bt_earn_veri_code.setBackgroundResource(R.drawable.btn_bg_gray);
                bt_earn_veri_code.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {  //按钮重新可以使用
                bt_earn_veri_code.setClickable(true);
                bt_earn_veri_code.setBackgroundResource(R.drawable.btn_bg_blue);
                bt_earn_veri_code.setText("重新获取");
            }
        };
        initUI();
    }

    private void initUI() {
        tb_changphone = (TitleBar) findViewById(R.id.tb_chang_phone);
        tb_changphone.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_changphone.setTitleText(this, "更换手机号");
        //手机号和验证码输入框
        bt_earn_veri_code = (Button) findViewById(R.id.bt_chang_earn_veri_code);
        et_chang_phone = (EditText) findViewById(R.id.et_chang_phone_num);
        et_chang_phone.addTextChangedListener(new PhoneEditChangedListener());
        // Read once at setup; both click handlers read the field again before use, so this value
        // is replaced before it is ever sent.
        phoneNum = et_chang_phone.getText().toString().trim();
        et_chang_veri_code = (EditText) findViewById(R.id.et_chang_veri_code);
        et_chang_veri_code.addTextChangedListener(new CodeEditChangedListener());
        veriCode = et_chang_veri_code.getText().toString().trim();
        //获取验证码的接口
        bt_earn_veri_code = (Button) findViewById(R.id.bt_chang_earn_veri_code);
        bt_earn_veri_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = et_chang_phone.getText().toString().trim();
                // Util.checkPhone gates the send; a rejected number gets a toast and neither
                // starts the timer nor queues a request.
                if (!Util.checkPhone(phoneNum)) {
                    MyDialog.showToast(context, "请输入正确的手机号");
                } else {
                    // The countdown starts before the request is queued, so the button stays
                    // locked for the full 70 seconds whether or not the send succeeds.
                    countDownTimer.start();
                    url = DataInterface.url(217, null);
                    params.put("phone", phoneNum); //参数
                    jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DebugLogUtil.d("ALTERPHONENUM", response.toString());
                            try {
                                // This endpoint's resultCode is read as an integer: 0 shows a
                                // success toast, 1008 shows the server's resultMsg, and any other
                                // code shows nothing.
                                int resultCode = response.getInt("resultCode");
                                if (resultCode == 0) {
                                    MyDialog.showToast(context, "验证码发送成功");
                                } else if (resultCode == 1008) {
                                    MyDialog.showToast(context, response.getString("resultMsg"));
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
                    // The stored login cookie, with an empty string as the fallback, is trimmed
                    // and attached to the request before it is queued.
                    cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
                    jsonRequest.setSendCookie(cookie.trim());
                    mQueue.add(jsonRequest);
                }
            }
        });
        //输入框的取消按钮
        phonecancel = (ImageView) findViewById(R.id.phonecancel);
        phonecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() edits the Editable in place, so the phone watcher's afterTextChanged
                // sees length 0 and hides this icon.
                if(!et_chang_phone.getText().toString().isEmpty()){
                    et_chang_phone.getText().clear();
                }
            }
        });
        codecancel = (ImageView) findViewById(R.id.codecancel);
        codecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!et_chang_veri_code.getText().toString().isEmpty()){
                    et_chang_veri_code.getText().clear();
                }
            }
        });
        //点击更换手机号按钮
        bt_chang_by_phone = (Button) findViewById(R.id.bt_chang_by_phone);
        bt_chang_by_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = et_chang_phone.getText().toString().trim();
                veriCode = et_chang_veri_code.getText().toString().trim();

                // Only emptiness is checked here, not Util.checkPhone, so any non-empty number
                // reaches the server. The phone check comes first, so with both fields blank the
                // phone toast is shown.
                if (TextUtils.isEmpty(phoneNum)) {
                    MyDialog.showToast(context, "请输入正确的手机号");

                } else if (TextUtils.isEmpty(veriCode)) {

                    MyDialog.showToast(context, "验证码不能为空");
                } else {

                    intentmap.put("captcha", veriCode);
                    intentmap.put("mobile", phoneNum);
                    // The change request carries no body params; the code and number reach it only
                    // through the URL that DataInterface.url builds from intentmap.
                    postUpdatePhoneNumber(context, DataInterface.url(300, intentmap));
                }
            }
        });
    }

    //网络请求
    public void postUpdatePhoneNumber(Context context, String url) {
        // Builds and queues the change request. On success it hands back status "succeed" and the
        // phoneNum read at confirm time under PersonalInfoActivity.PHONECHANG_SUCCEED before
        // finishing.
        updateUserInfoPostRequest = new JsonObjectPostRequestDemo(
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("sxm", response.toString());
                try {
                    // Here resultCode is read as a string and must equal "0000"; any other value
                    // toasts resultMsg and keeps the screen open so the user can retry.
                    if (response.getString("resultCode").equals("0000")) {
                        MyDialog.showToast(ChangPhoneActivity.this, response.getString("resultMsg"));
                        Intent data = new Intent();
                        data.putExtra("status", "succeed");
                        data.putExtra("mobile", phoneNum);
                        setResult(PersonalInfoActivity.PHONECHANG_SUCCEED, data);
                        finish();
                    } else {
                        MyDialog.showToast(ChangPhoneActivity.this, response.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                // After the error dialog is shown, release is called on the VolleyUtil instance
                // obtained from this context.
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }
                , null);
        // Reads the cookie from preferences afresh on each call into a local that shadows the
        // field of the same name, then attaches it before queuing.
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        updateUserInfoPostRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(updateUserInfoPostRequest);
    }

    /**
     * Ties the phone clear icon to the field's content: visible once the text has at least one
     * character, gone when it is empty.
     */
    class PhoneEditChangedListener implements TextWatcher {
        /**
         * 最大输入长度
         */
        private final int charMaxNum = 10;
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            DebugLogUtil.d("xxm", "输入文本之前的状态");
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            DebugLogUtil.d("xxm", "输入文字后的状态");
            // Runs after every edit, including the clear button's clear(), so the icon follows the
            // field; deleting the last digit leaves length 0 and hides it.
            if (s.length()>=1){
                phonecancel.setVisibility(View.VISIBLE);
            }else{
                phonecancel.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Applies the same visibility rule as the phone watcher, but to the code field's clear icon.
     */
    class CodeEditChangedListener implements TextWatcher {
        /**
         * 最大输入长度
         */
        private final int charMaxNum = 10;
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            DebugLogUtil.d("xxm", "输入文本之前的状态");
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            DebugLogUtil.d("xxm", "输入文字后的状态");
            if (s.length()>=1){
                codecancel.setVisibility(View.VISIBLE);
            }else{
                codecancel.setVisibility(View.GONE);
            }
        }
    }

}
