/*
 * Shows a list of regions through CityListAdapter and returns the tapped one to the caller. The
 * tapped position indexes CityCcronym directly, so the adapter's rows have to follow the order of
 * that array. The chosen name goes back in the "City" extra, and the screen then closes.
 */
package cn.com.do1.freeride.queryviolation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.queryviolation.adapter.CityListAdapter;
import cn.com.do1.freeride.view.TitleBar;

public class SelectCityActivity extends BaseActivity
{
	private Context context;
	private ListView ccityList;
	private TitleBar titleBar;
	
	/**
	 * Row order must match CityListAdapter, because setData picks the name by list position.
	 */
	private String[] CityCcronym ={"北京","上海","天津","重庆","广东","浙江","河北","河南","四川","云南","辽宁",
			"黑龙江","湖南","安徽","山东","新疆","江苏","青海","江西","湖北","广西","甘肃","山西","内蒙古","陕西","吉林","福建","贵州","西藏","海南","宁夏"};
	/**
	 * Used as the result code passed to setResult, not as a request code.
	 */
	private int requestCode=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity_layout);
		context = this;
		initUI();
	}
	private void initUI()
	{
		titleBar=(TitleBar)findViewById(R.id.SelectCityTitle);
		titleBar.setTitleText(this, "选择查询城市");
		titleBar.setTitleBackground(this);
		titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ccityList = (ListView) findViewById(R.id.listView);
		ccityList.setAdapter(new CityListAdapter(this));
		ccityList.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View v,  
                    int position, long id)  
            { 
                setData(position);
            }  
        });

	}
	
	 //返回数据  
	private void setData(int position)
	{  
		Intent mIntent = new Intent();  
		mIntent.putExtra("City", CityCcronym[position]);  
	    // The caller receives result code 1 instead of RESULT_OK, so its result check has to test
	    // for 1.
	    setResult(requestCode, mIntent);  
	    finish();  
	}
}
