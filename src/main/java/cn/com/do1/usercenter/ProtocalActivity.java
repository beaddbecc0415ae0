/*
 * A menu screen with two text entries. One opens the registration agreement and the other opens
 * the service agreement, each in its own activity, and the title bar's back arrow finishes this
 * screen. initUI must run before the listeners are set, because it assigns both text views.
 */
package cn.com.do1.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.view.TitleBar;

public class ProtocalActivity extends BaseActivity {

	private TextView tv_register;
	private TextView tv_service;
	private TitleBar protocalTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
		initUI();
		// Each tap starts the agreement screen without finishing this one, so pressing back
		// returns here.
		tv_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent register=new Intent(ProtocalActivity.this, RegisterProtocalActivity.class);
				startActivity(register);
			}
		});
		tv_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent service=new Intent(ProtocalActivity.this, ServiceProtocalActivity.class);
				startActivity(service);
			}
		});
	}

	private void initUI() {
		tv_register = (TextView) findViewById(R.id.registerProtocal);
		tv_service = (TextView) findViewById(R.id.serviceProtocal);
		protocalTitle = (TitleBar) findViewById(R.id.protocalTitle);
		protocalTitle.setTitleText(this, "用户协议");
		protocalTitle.setTitleBackground(this);
		protocalTitle.setLeftImageview(this,R.mipmap.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProtocalActivity.this.finish();
			}
		});
	}

}
