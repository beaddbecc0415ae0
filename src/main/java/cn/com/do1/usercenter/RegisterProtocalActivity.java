/*
 * Shows the registration agreement from a local HTML asset in a WebView, under a title bar whose
 * back arrow finishes the activity. initUI runs first because loadUrl needs the WebView it looks
 * up.
 */
package cn.com.do1.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.com.do1.R;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.view.TitleBar;

public class RegisterProtocalActivity extends BaseActivity {
	private WebView wv_register;
	private TitleBar registerTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_protocal);
		initUI();
		wv_register.loadUrl("file:///android_asset/protocal.html");
		
	}
	private void initUI() {
		wv_register=(WebView)findViewById(R.id.wv_registerprotocal);
		registerTitle=(TitleBar)findViewById(R.id.registerprotocalTitle);
		registerTitle.setTitleText(this, "注册协议");
		registerTitle.setTitleBackground(this);
		registerTitle.setLeftImageview(this,R.mipmap.titlebar_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RegisterProtocalActivity.this.finish();
			}
		});
	}

}
