/*
 * Phone-number and SMS-code input with a button that requests a code. A click checks that the
 * phone field is not empty, then posts the number to the endpoint from DataInterface.url(216,
 * null) along with the stored user cookie. It also starts a 90-second countdown that disables the
 * button and shows the seconds left, then restores the button when the countdown ends. The request
 * is sent only when a cookie is saved in preferences; otherwise the progress dialog is closed and
 * a network error is shown.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class VerificationCodeView extends LinearLayout{
    private Context context;
    private EditText phoneEdit, VerificationCodeEdit;
    private String phone, verificationCode;
    private TextView getCode;
    private TextView getverificationCode_button;
    private Time time;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private String userCookie = "";
    /**
     * One map is reused across clicks; each click overwrites its "phone" entry, so it carries the
     * latest number only.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();

    public VerificationCodeView(Context context, AttributeSet attrs){

        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_verificationcode_layout, this);
        this.context = context;
        //重新获取验证码的倒计时
        time = new Time(90000, 1000);
        initUi();
    }

    private void initUi(){
        phoneEdit = (EditText)findViewById(R.id.phoneEdit);
        VerificationCodeEdit = (EditText)findViewById(R.id.verificationCode);
        getCode = (TextView)findViewById(R.id.getverificationCode_button);
        getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeClick();
            }
        });
    }

    /**
     * Reads the field's current text each time and also keeps it in phone.
     */
    public String getphoneEdit() {
        phone = phoneEdit.getText().toString();
        return phone;
    }

    public String getverificationCode() {
        verificationCode = VerificationCodeEdit.getText().toString();
        return verificationCode;
    }

    private void getCodeClick() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            MyDialog.showToast(context, "手机号不能为空");
        } else {
            intentmap.put("phone", phoneEdit.getText().toString());
            getvalidateCode(context,
                    DataInterface.url(216, null),
                    intentmap);
            // The countdown starts as soon as the request path runs, whether or not the request is
            // sent or succeeds.
            time.start();
        }
    }

    /**
     * True when either field is empty; whitespace-only text counts as filled, because
     * TextUtils.isEmpty checks length only.
     */
    public boolean dataNull(){
        boolean isNull = false;
        if(TextUtils.isEmpty(phoneEdit.getText().toString()) || TextUtils.isEmpty(VerificationCodeEdit.getText().toString())){
            isNull=true;
        }
        return isNull;
    }

    /**
     * 获取验证码
     */
    private void getvalidateCode(final Context context, String url,
                                 LinkedHashMap<String, String> intentmap) {
        // The progress dialog opened here is closed on every outcome: response, Volley error, or
        // missing cookie.
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        MyDialog.dismissProgressDialog();
                        try {
                            DebugLogUtil.d("xxm","response" + response.toString());
                            // A resultCode of 0 means the code was sent, and any other value shows
                            // the server's resultMsg; a missing or non-numeric field throws into
                            // the catch, which shows a network error.
                            int resultCode = response.getInt("resultCode");
                            if(resultCode == 0){
                                DebugLogUtil.d("xxm","验证码已发送，请查看短信。");
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(context, "验证码已发送，请查看短信");
                                DebugLogUtil.d("xxm", "response" + response.toString());
                            }else{
                                MyDialog.showToast(context,response.getString("resultMsg"));
                            }

                        } catch (Exception e) {
                            MyDialog.netErrorShow(context);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                error.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm","失败呢……");
            }
        }, intentmap);

        // The cookie is read from the "shunxingkeji" preferences under userCookie, defaulting to
        // empty, and trimmed before it is attached.
        userCookie = SharedPreferencesUtil.getString(context,
                "shunxingkeji", "userCookie", "");
        // Without a cookie the request is built but never added to the queue.
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue()
                    .add(jsonObjectPostRequestDemo);
        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }

    }


    /**
     * Inner class so the timer can reach getCode and context; each tick keeps the button
     * unclickable and gray until onFinish restores it.
     */
    class Time extends CountDownTimer {
        public Time(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCode.setText("获取验证码");
            // Makes the button clickable again in its blue style after the full 90 seconds.
            getCode.setClickable(true);
            getCode.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.btn_bg_blue));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setClickable(false);
            getCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            getCode.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.btn_bg_gray));
        }
    }
}
