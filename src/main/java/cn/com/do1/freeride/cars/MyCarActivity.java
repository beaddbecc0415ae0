/*
 * Screen listing the user's cars, fetched from the server's userCarList endpoint with the saved
 * login cookie and shown in a swipe list. Each response is cached as raw JSON under "cars" in the
 * "carList" preferences, parsed with Gson into myCarList, and bound to a new CarSwipeAdapter. A
 * tap either opens the car's detail screen or, when the screen was started with a non-zero fromTag
 * for a car that has a model id, returns that car to the caller. The list reloads on resume after
 * the first successful load and when a child screen finishes with result code 3.
 */
package cn.com.do1.freeride.cars;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.Bean.MyCarResult;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.cars.adapter.CarSwipeAdapter;
import cn.com.do1.freeride.cars.adapter.MyCarAdapter;
import cn.com.do1.freeride.cars.view.SwipeListView;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarActivity extends BaseActivity {

	private Button addCar;
	private ListView myCarListView;
	private TitleBar MyCarTitle;
	/**
	 * Replaced by the parsed list on each response. Item clicks and swipe deletes index into it by
	 * position.
	 */
	public  List<MyCarBean> myCarList;

	private MyCarAdapter adapter;

	private RequestQueue mQueue;
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * "CarInfo" preferences holding the series and type of the car being added; they are cleared
	 * when adding starts.
	 */
	private SharedPreferences carsp;
	private String url;
	// 使用Gson解析json数据
	private Gson gson;
	private Map<String, String> params;
	private String cookie;

	// 自定义的Request
	private JsonObjectPostRequestDemo jsonRequest;

	// 请求头headers
	private Map<String, String> headers;

	private Handler handler;
	public static void actionStart(Context context) {
		Intent i = new Intent(context, MyCarActivity.class);
		context.startActivity(i);
	}

	//入口标记，由Intent的"fromTag"传入，缺省为0
	private int fromTag = 0;
	/**
	 * Read from the "byfhome" preference in initVariables, with default 1; only the value 0
	 * changes behaviour.
	 */
	private int STARTBYTAG = 1;

	/**
	 * Builds serialtype by joining the stored series and type, using empty strings when either is
	 * absent, and opens AddCarMessageActivity with it.
	 */
	private BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String serialtype = carsp.getString("series","") + carsp.getString("type","");
			Intent addCar = new Intent(MyCarActivity.this, AddCarMessageActivity.class);
			addCar.putExtra("serialtype", serialtype);
			startActivity(addCar);

		}
	};
	private SwipeListView swipeListView;
	private CarSwipeAdapter swipeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car);
		// initVariables must run first: loadData uses the queue, editor and Gson it creates, and
		// the click listeners read fromTag and carsp.
		initVariables();
		initView();
		loadData();
	}

	private void initVariables() {
		context = this;
		mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
		gson = new Gson();
		params = new HashMap<String, String>();
		sp = getSharedPreferences("carList", 0);
		carsp = getSharedPreferences("CarInfo", 0);
		editor = sp.edit();
		fromTag = getIntent().getIntExtra("fromTag",fromTag);
		DebugLogUtil.d("xxm", "fromTag " + fromTag);
		//为0时点击添加车辆后关闭本页面
		STARTBYTAG =  SharedPreferencesUtil.getInt(
				MyCarActivity.this, "shunxingkeji",
				"byfhome", 1);

		// Message 1 triggers a reload, and onActivityResult is what posts it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						DebugLogUtil.d("MYCARS","----onResume()----");
						loadData();
						break;
					default:
						break;

				}

			}
		};
		myCarList=new ArrayList<>();
	}

	private void initView() {
		MyCarTitle = (TitleBar) findViewById(R.id.myCarTitle);
		MyCarTitle.setTitleText(this, "我的座驾");
		MyCarTitle.setTitleBackground(this);
		// The back arrow starts MainActivity before finishing, instead of only returning to the
		// previous screen.
		MyCarTitle.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent toMainActivity = new Intent(context, MainActivity.class);
				startActivity(toMainActivity);
				finish();
			}
		});
		addCar = (Button) findViewById(R.id.bt_add_car);
		addCar.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "user_addCrmUserCar");
				// Clears "CarInfo" so a new car starts from empty info.
				SharedPreferences.Editor carEditor = carsp.edit();
				carEditor.clear();
				carEditor.commit();
				SharedPreferencesUtil.setInt(context, "shunxingkeji",
						"by", 1);

				Intent choiceBrand = new Intent(MyCarActivity.this,
						SortedActivity.class);
				startActivity(choiceBrand);
				// When byfhome is stored as 0 this screen closes, so it is not left below the
				// brand selection screen.
				if(STARTBYTAG == 0){
					finish();
				}


			}
		});
		swipeListView = (SwipeListView) findViewById(R.id.slv_my_car);
		swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Example: when opened without fromTag, any tap opens details with request code 2.
				// When opened with fromTag 1, a car with an empty model id still opens details,
				// while one with a model id goes back to the caller as result code 2.
				if(fromTag == 0){
					Intent detailIntent = new Intent(MyCarActivity.this,AddCarInfoActivity.class);
					// putExtra with an object accepts it only as Serializable or Parcelable, so
					// MyCarBean must remain one of them.
					detailIntent.putExtra("myCar",myCarList.get(i));
					startActivityForResult(detailIntent,2);
				}else{
					if (TextUtils.isEmpty(myCarList.get(i).getCarModelId())) {
						Intent detailIntent = new Intent(MyCarActivity.this,AddCarInfoActivity.class);
						detailIntent.putExtra("myCar",myCarList.get(i));
						startActivityForResult(detailIntent,2);
					} else {
						//把选中的车辆作为结果返回
						Intent carMessage = new Intent(MyCarActivity.this,AddCarMessageActivity.class);
						carMessage.putExtra("myCar", myCarList.get(i));
						setResult(2, carMessage);
						finish();
					}
				}
			}
		});


	}

	private void loadData(){

		// Dismissed in both the success and the error listener below.
		MyDialog.showProgressDialog(context);

		url = StaticData.ServerIP+ "/v2/user/userCarList";
		/*
		 * 1.volley 数据请求 2.如果成功,解析数据 3.如果失败,弹出提示
		 */
		jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				DebugLogUtil.d("MYCARS",jsonObject.toString());
				try {
					// Clearing first removes every key in "carList" before the fresh "cars" value
					// is written. If "result" is missing, get throws before commit, and parsing
					// still continues below.
					editor.clear();
					editor.putString("cars", jsonObject.get("result").toString().trim());
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MyCarResult myCarResult = gson.fromJson(jsonObject.toString(), MyCarResult.class);
				// The adapter is built on this same list object, so removals in onRightClick show
				// up after notifyDataSetChanged.
				myCarList = myCarResult.getResult();
				DebugLogUtil.d("MYCARS",myCarList.toString());
				DebugLogUtil.d("MYCARS","--- 1 ---");
				//侧滑列表
				swipeAdapter = new CarSwipeAdapter(context,
						swipeListView.getRightViewWidth(), new CarSwipeAdapter.IOnItemRightClickListener() {
					@Override
					public void onRightClick(View v, int position) {
						// Only the in-memory list changes. This method sends no request and leaves
						// the cached "cars" string untouched.
						DebugLogUtil.d("MYCARS","---执行本地删除---"+position+myCarList.get(position).getId());
						myCarList.remove(position);
						swipeAdapter.notifyDataSetChanged();
					}
				}, myCarList);
				swipeListView.setAdapter(swipeAdapter);
				MyDialog.dismissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DebugLogUtil.d("MYCARS", volleyError.toString());
				volleyError.printStackTrace();
				VolleyUtil.getInstance(context).release();
				MyDialog.dismissProgressDialog();
				MyDialog.netErrorShow(context);
			}}, null);

		// 获取保存的COOKIE值
		cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
		jsonRequest.setSendCookie(cookie.trim());

		mQueue.add(jsonRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 from a child reloads the list. Any other result code, whatever the
		// request code, leaves the list as it is.
		if(resultCode ==3){
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * swipeAdapter is set only by a successful response. As a result, the onResume right after
	 * onCreate does not fire a second request, and after a failed first load, resuming does not
	 * retry.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 从添加车辆等页面回来时重新加载列表（首次加载在 onCreate 中）
		if (swipeAdapter != null) {
			loadData();
		}
	}





	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event still reaches super.onKeyDown after the activity has been finished.
		if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME){
			Intent toMainActivity = new Intent(context, MainActivity.class);
			startActivity(toMainActivity);
			finish();
		}
		return super.onKeyDown(keyCode,event);
	}


}
