/*
 * Shows the service agreement from a local HTML asset in a WebView, under a title bar whose back
 * arrow finishes the activity. initUI assigns the WebView before onCreate loads the page into it.
 */
package cn.com.do1.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.com.do1.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.TitleBar;

public class ServiceProtocalActivity extends BaseActivity {

	private WebView wv_service;
	private TitleBar serviceTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_protocal);
		initUI();
		wv_service.loadUrl("file:///android_asset/serviceprotocal.html");
	}

	private void initUI() {
		wv_service = (WebView) findViewById(R.id.wv_serviceprotocal);
		serviceTitle = (TitleBar) findViewById(R.id.serviceprotocalTitle);
		serviceTitle.setTitleText(this, "服务协议");
		serviceTitle.setTitleBackground(this);
		serviceTitle.setLeftImageview(this,R.mipmap.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ServiceProtocalActivity.this.finish();
			}
		});
	}

}
