/*
 * Shows the user's stored mobile number and avatar, with a button that hands off to
 * ChangPhoneActivity. onCreate builds an image loader on the VolleyUtil queue and reads "mobile"
 * from the "shunxingkeji" preferences before initView, because the prompt text is built from that
 * value. initView then loads the avatar URL from the same preferences and wires the button.
 */
package cn.com.do1.usercenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.freeride.Volley.BitmapCache;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.setting.ChangPhoneActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.CircleImageView;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class RemindAlterPhoneNumActivity extends BaseActivity {

	private TitleBar remindAlterPhoneNum;
	private SharedPreferences sp;
	private Button bt_remind;
	String phoneNum;
	private TextView tv_remind;
	private CircleImageView civ_icon;
	/**
	 * Static, so every instance of this screen shares these two fields and each onCreate or
	 * initView call overwrites them.
	 */
	public static ImageLoader imageLoader;
	public static com.android.volley.toolbox.ImageLoader.ImageListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_alter_phone_num);
		//请求图片
		RequestQueue mQueue = VolleyUtil.getInstance(this).getmRequestQueue();
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
		sp = getSharedPreferences("shunxingkeji", 0);
		// A missing key yields an empty string, leaving nothing after the prefix in the prompt
		// text.
		phoneNum = sp.getString("mobile", "");
		initView();
	}

	private void initView() {
		remindAlterPhoneNum = (TitleBar) findViewById(R.id.tb_remind_alter_phone_num);
		remindAlterPhoneNum.setTitleText(this, "手机号");
		remindAlterPhoneNum.setTitleBackground(this);
		remindAlterPhoneNum.setLeftImageview(this,
				R.mipmap.titlebar_back, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		//设置头像
		civ_icon = (CircleImageView) findViewById(R.id.civ_icon);
		String headimgurl = SharedPreferencesUtil.getString(RemindAlterPhoneNumActivity.this,
				"shunxingkeji","headimgurl", "");
		listener = ImageLoader.getImageListener(civ_icon, R.mipmap.t,
				R.mipmap.t);
		// Requests the avatar decoded to at most 80 by 80.
		imageLoader.get(headimgurl, listener, 80, 80);
		//设置提示文字
		tv_remind = (TextView) findViewById(R.id.tv_remind_alter_phone_num);
		tv_remind.setText("您当前的手机号为 " + phoneNum);
		//跳转ChangPhoneActivity
		bt_remind = (Button) findViewById(R.id.bt_remind_alter);
		bt_remind.setOnClickListener(new View.OnClickListener() {
			
			// The three-argument startActivityForResult with an options Bundle needs API level 16,
			// which this annotation declares.
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				Intent alterNum = new Intent(RemindAlterPhoneNumActivity.this, ChangPhoneActivity.class);
				// Adds the integer extra isBindPhoneNum with value 1, then starts the screen with
				// request code 4.
				alterNum.putExtra("isBindPhoneNum", 1);
				startActivityForResult(alterNum, 4, null);
				// Finishing right away removes this screen, so back from the change screen does
				// not return here.
				finish();
			}
		});
	}
}
