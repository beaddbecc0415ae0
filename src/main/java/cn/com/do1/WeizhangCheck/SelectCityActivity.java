/*
 * Lists place names and returns the tapped one to the caller. A tap on a row takes the row's
 * position, looks up the name at that index in the array, sets it as the "City" extra with result
 * code 1 and closes. The title-bar back button closes without setting a result.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.R;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.view.TitleBar;

/*
 * for select City class
 */
public class SelectCityActivity extends BaseActivity {
	private Context context;
	private TitleBar titleBar;
	private ListView ccityList;

	/**
	 * Indexed directly by the tapped row's position, so the list must show rows in this order and
	 * have no more than these 31 rows.
	 */
	private String[] CityCcronym = { "北京", "上海", "天津", "重庆", "广东", "浙江","河北", "河南", 
			"四川", "云南", "辽宁", "黑龙江", "湖南", "安徽", "山东", "新疆", "江苏", "青海", "江西",
			"湖北", "广西", "甘肃", "山西", "内蒙古", "陕西", "吉林", "福建", "贵州", "西藏", "海南", "宁夏" };
	
	/**
	 * Passed to setResult as the result code; nothing is started with it.
	 */
	private int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity_layout);
		context = this;
		initUI();
	}

	/*
	 * 初始化UI
	 */
	private void initUI() {
		titleBar = (TitleBar) findViewById(R.id.SelectCityTitle);
		titleBar.setTitleText(this, "选择查询城市");
		titleBar.setTitleBackground(this);
		titleBar.setLeftImageview(context, R.mipmap.titlebar_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		ccityList = (ListView) findViewById(R.id.listView);
		ccityList.setAdapter(new CityListAdapter(this));
		ccityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				setData(position);
			}

		});
	}

	private void setData(int position) {
		Intent mIntent = new Intent();
		mIntent.putExtra("City", CityCcronym[position]);
		setResult(requestCode, mIntent);
		finish();
	}

}
