/*
 * Lists the car series of one brand and records the user's pick. The brand id comes from the
 * Intent's "brandId" extra or, failing that, from the "CarInfo" preferences. It is posted as a
 * form parameter, with the stored cookie as a Cookie header, to endpoint 102 through a
 * GsonRequest. The response array is kept in data, and its names feed a ChooseAdapter. A tap saves
 * the series name and typeId to "CarInfo", resets "type", opens TypeChooseActivity with
 * "carTypeId" and finishes this screen.
 */
package cn.com.do1.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.Model.CarSeriesResult;
import cn.com.do1.Model.Series;
import cn.com.do1.R;
import cn.com.do1.Volley.GsonRequest;
import cn.com.do1.adapter.ChooseAdapter;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesChooseActivity extends BaseActivity {

	private TitleBar series_choose_title;
	private ListView lv_series_choose;
	private String brandId;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String cookie;
	private Context context;
	private RequestQueue mQueue;
	String url;
	private Map<String, String> headers;
	private Map<String, String> params;
	/**
	 * Filled only in onResponse; item clicks index it by list position, which lines up because the
	 * adapter's list is built from it in the same order.
	 */
	public Series[] data;
	private ChooseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series_choose);
		initVariables();
		initView();
		loadData();
	}

	protected void initVariables() {
		context = this;
		sp = getSharedPreferences("CarInfo", 0);
		editor = sp.edit();
		//品牌id
		brandId = getIntent().getStringExtra("brandId");
		// Falls back to the brand saved earlier in "CarInfo"; if neither exists, null is put into
		// params.
		if (brandId == null) {
			brandId = sp.getString("brandId", null);
		}
		params = new HashMap<String, String>();
		headers = new HashMap<String, String>();

		params.put("brandId", brandId);
		
		String cookie = SharedPreferencesUtil.getString(context,
				"shunxingkeji", "userCookie", "");
		
		// 添加保存在本地的 cookie
		headers.put("Cookie", cookie.trim());
		mQueue = Volley.newRequestQueue(context);
		url = DataInterface.url(102, null);

	}

	protected void initView() {
		series_choose_title = (TitleBar) findViewById(R.id.series_choose_title);
		series_choose_title.setTitleText(this, "选择车系");
		series_choose_title.setTitleBackground(this);
		series_choose_title.setLeftImageview(this,R.mipmap.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeriesChooseActivity.this.finish();
			}
		});
		lv_series_choose = (ListView) findViewById(R.id.lv_series_choose);
		lv_series_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads name and typeId from data at the clicked position, which matches the
				// adapter row built from the same index.
				String series = data[position].getCarName();
				String typeId = data[position].getTypeId();
				editor.putString("series", series);
				editor.putString("typeId", typeId);
				// Overwrites any earlier stored type with the placeholder "请选择", so a type picked
				// for another series is not kept with this one.
				editor.putString("type", "请选择");
				// commit writes synchronously, so the values are saved before the next activity
				// starts.
				editor.commit();
				Intent styleIntent = new Intent(SeriesChooseActivity.this,
						TypeChooseActivity.class);
				styleIntent.putExtra("carTypeId", typeId);
				startActivity(styleIntent);
				// Finishing here means back from the type screen skips this list.
				SeriesChooseActivity.this.finish();
			}
		});
	}

	protected void loadData() {

		GsonRequest<CarSeriesResult> gsonRequest = new GsonRequest<CarSeriesResult>(Request.Method.POST, url, CarSeriesResult.class, params, headers, new Response.Listener<CarSeriesResult>() {
			@Override
			public void onResponse(CarSeriesResult carSeriesResult) {
				data = carSeriesResult.getResult();
				// toString on an array logs its type and hash, not its elements; the names are
				// logged below.
				DebugLogUtil.d("SERIES",data.toString());
				List<String> seriesList = new ArrayList<String>();
				// Keeps response order, so row i of the list corresponds to data[i].
				for(Series series : data){
					seriesList.add(series.getCarName());
				}
				DebugLogUtil.d("SERIES",seriesList.toString());
				adapter = new ChooseAdapter(seriesList,context);
				lv_series_choose.setAdapter(adapter);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.showToast(context, "网络不畅，请稍候再试");
			}
		});
		mQueue.add(gsonRequest);
	}
}
