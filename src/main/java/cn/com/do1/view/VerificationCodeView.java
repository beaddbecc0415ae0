/*
 * Combines a phone field, a code field and a button that requests an SMS verification code. A tap
 * checks that the phone is not empty, then posts it with the stored user cookie to the address
 * from DataInterface.url(16, null). It then starts a 90-second countdown that disables the button
 * and shows the seconds left until onFinish restores it. Callers read both fields through the
 * getters and use dataNull to see whether either is empty.
 */
package cn.com.do1.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class VerificationCodeView extends LinearLayout{
	private EditText VerificationCodeEdit;
	private TextView getverificationCode_button;
	private EditText phoneEdit;
	private TextView getCode;
	private String phone;
	private String verificationCode;
	private Context context;
	private Time time;
	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
	private String userCookie = "";
	/**
	 * The same map is reused on every tap; the "phone" key is overwritten, so it holds one entry.
	 */
	private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
	
	
	
	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_verificationcode_layout, this);
		this.context = context;
		// 90 000 ms in total with a tick every 1000 ms. One timer object serves every tap.
		time = new Time(1000*90, 1000);
		initUi();
	}

	private void initUi() {
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		VerificationCodeEdit = (EditText) findViewById(R.id.verificationCode);
		// getCode is the view with id getverificationCode_button; it is the button that the timer
		// disables and re-enables.
		getCode = (TextView) findViewById(R.id.getverificationCode_button);
		
		getCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCodeClick();
			}
		});
	}

	public String getphoneEdit() {
		phone =phoneEdit.getText().toString();
		return phone ;
	}
	
	public String getverificationCode() {
		verificationCode = VerificationCodeEdit.getText().toString();
		return verificationCode ;
	}
	
	private void getCodeClick(){
		if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			MyDialog.showToast(context, "手机号不能为空");
		} else {
			intentmap.put("phone", phoneEdit.getText().toString());
			getvalidateCode(context, DataInterface.url(16, null), intentmap);
			// The countdown starts as soon as getvalidateCode returns, whatever the request's
			// outcome, including when no cookie was found and nothing was sent.
			time.start();
		}
		
	}
	
	public boolean dataNull(){
		boolean b ;
		// Returns true when either field is empty and false only when both have text.
		// TextUtils.isEmpty checks only for null or zero length, so spaces count as text.
		if (TextUtils.isEmpty(phoneEdit.getText().toString())||TextUtils.isEmpty(VerificationCodeEdit.getText().toString())) {
			 b = true;
		}else {
			b=false;
		}
		return b;  
	}
	
	
	/**
	 * A non-static inner class, so it can reach getCode and context on the enclosing view.
	 */
	class Time extends CountDownTimer {
		public Time(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			getCode.setText("获取验证码");
			getCode.setClickable(true);
			// Re-enables the button and restores the blue background and the original label.
			getCode.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_bg_blue));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setClickable(false);
			// Integer division shows whole seconds rounded down; for example, 45 500 ms left shows
			// "45秒后重新获取".
			getCode.setText(millisUntilFinished / 1000 +"秒后重新获取");
			getCode.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_bg_gray));
		}
	}
	
	/**获取验证码
	* @param context
	* @param url
	* @param map 提交参数
	 */
 	private void getvalidateCode (final Context context, String url, LinkedHashMap<String, String> map) {
 		// Every path below must dismiss this dialog, including the missing-cookie branch that
 		// never sends the request.
 		MyDialog.showProgressDialog(context);
 		// The request is built before the cookie is checked, but it is queued only when a cookie
 		// exists.
 		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				MyDialog.dismissProgressDialog();
				try {
					DebugLogUtil.d("xxm", "response" + jsonObject.toString());
					// resultCode 0 means the code was sent; any other code shows the server's
					// resultMsg. A missing key throws, and the catch below reports it as a network
					// error.
					int resultCode = jsonObject.getInt("resultCode");
					if(resultCode == 0){
						//成功
						DebugLogUtil.d("xxm", "验证码已发送，请查看短信。");
						MyDialog.dismissProgressDialog();
						MyDialog.showToast(context, "验证码已发送，请查看短信");
						DebugLogUtil.d("xxm", "response" + jsonObject.toString());
					}else {
						MyDialog.showToast(context, jsonObject.getString("resultMsg"));
					}
				} catch (Exception e) {
					MyDialog.netErrorShow(context);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.dismissProgressDialog();
				MyDialog.netErrorShow(context);
				volleyError.printStackTrace();
				VolleyUtil.getInstance(context).release();
				DebugLogUtil.d("xxm", "失败呢……");
			}
		}, map);

		// The cookie is read from preferences file "shunxingkeji" under key "userCookie", with an
		// empty default, and trimmed before sending.
		userCookie = (String) SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
		} else {
			// Without a cookie no request is made, yet the user sees the same network-error
			// message as for a failed request.
			MyDialog.dismissProgressDialog();
			MyDialog.netErrorShow(context);
		}
	}
	
	
	
}
