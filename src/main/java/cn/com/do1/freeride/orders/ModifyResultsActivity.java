/*
 * Shows the result of an order modification. It reads an order id and a result flag from the
 * launching intent's extras, then sets the icon, text and colour for success or failure. It offers
 * two exits: the order-list button opens OrderDetailActivity for the same order, and the title
 * bar's right icon opens MainActivity. Both exits finish this screen.
 */
package cn.com.do1.freeride.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.view.TitleBar;

import com.umeng.analytics.MobclickAgent;

public class ModifyResultsActivity extends BaseActivity {
	private TitleBar titleBar;
	private Context context;
	private TextView payTypeText;//修改结果文字
	private int tag;
	private ImageView iv_results_icon;
	private Button OrderListBtn;
	private String orderId;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyresults_layout);
		context = this;
		// getExtras() is used without a null check, so the launching intent must carry extras; a
		// missing "ModifyYag" int reads as 0, which shows success.
		bundle=getIntent().getExtras();
		orderId=bundle.getString("orderId");
		tag=bundle.getInt("ModifyYag");
		// initUI must run before setUI, because setUI dereferences the views that initUI looks up.
		initUI();
		setUI();
	}

	private void initUI() {
		titleBar = (TitleBar) findViewById(R.id.ModifyResults_title);
		titleBar.setTitleText(this, "修改结果");
		titleBar.setTitleBackground(this);
		titleBar.setLeftText(context, "",false);
		titleBar.isVisibleLeft(context, false);// 返回不可见
		titleBar.setConcealRightLayout(R.mipmap.homeidon,new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "PayOkActivity_setConcealRightLayout");
				toMain();

			}
		});
		iv_results_icon=(ImageView) findViewById(R.id.iv_results_icon);
		payTypeText = (TextView) findViewById(R.id.ModifyResultsText);
		OrderListBtn=(Button) findViewById(R.id.OrderListBtn);
	}
	
	private void setUI() {
		// Only 0 counts as success; any other value, such as 1 or -1, shows the failure icon and
		// red-free c5 text.
		if(tag==0){
			iv_results_icon.setBackgroundResource(R.mipmap.icon_duigou_xiugai);
			payTypeText.setText("修改成功");
			payTypeText.setTextColor(getResources().getColor(R.color.green));
		}else{
			iv_results_icon.setBackgroundResource(R.mipmap.icon_shibai);
			payTypeText.setText("修改失败");
			payTypeText.setTextColor(getResources().getColor(R.color.c5));
		}
		OrderListBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "PayOkActivity_OrderListBtn");
				Intent toOrderDetailActivity = new Intent(ModifyResultsActivity.this, OrderDetailActivity.class);
				toOrderDetailActivity.putExtra("orderId", orderId);
				toOrderDetailActivity.putExtra("fromtag", 1);
				startActivity(toOrderDetailActivity);
				// Finishing after the start removes this result screen, so going back from the
				// detail page does not return here.
				finish();
			}
		});
	}
	
	private void toMain(){
		Intent toMainActivity = new Intent(context, MainActivity.class);
		startActivity(toMainActivity);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
