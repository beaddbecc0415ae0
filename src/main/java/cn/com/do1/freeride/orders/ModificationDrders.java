/*
 * Edits an existing maintenance order's arrival time and contact details. onCreate reads the order
 * id, date, time window, timeId and coordinates from the intent, builds the views, selects sex 0
 * and starts loadData, whose response fills the read-only fields and pre-fills the contact fields.
 * Tapping the time view opens TimePickerActivity with request code 2. onActivityResult shows the
 * picked time and parses it into toGroupTime, and the submit button stays blocked while that is
 * null. postData sends every field. Any parsed reply sets ModifyYag from resultCode and hands it
 * to ModifyResultsActivity, then a "close" broadcast is sent and the screen finishes.
 */
package cn.com.do1.freeride.orders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.CarMaintenance.TimePickerActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.orders.Bean.OrderDetail;
import cn.com.do1.freeride.orders.Bean.OrderDetailResult;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModificationDrders extends BaseActivity{

	private TitleBar titleBar;
	private Context context;
	private SXApplication sxapp;
	private RequestQueue mQueue;
	private JsonObjectPostRequestDemo jsonRequest;
	private Gson gson;
	private String url;
	private String cookie;
	private Map<String, String> params;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String id;
	private TextView companyNameShow;
	private TextView addressShow;
	private TextView carShow;
	
	private TextView yy_dateSHow;
	private TextView yy_timeSHow;
	private TextView carPlate;
	private EditText phone_editText, contacts_editText;
	private ImageView secM;
	private ImageView sexW;
	//0为男 1为女
	private int sexTag = 0;

	private TextView pay_button;
	private OrderDetailResult result;
	private OrderDetail orderDetail;
	
	private String maintainDate;
	/**
	 * These are passed on to the time picker as its range and are also formatted with Util.date5
	 * when the update is posted.
	 */
	private long statrTime;
	private long endTime;
	private String timeId;
	private String latitude;
	private String longitude;
	/**
	 * Null until a picker result parses successfully; the submit button checks only this.
	 */
	private Date toGroupTime;
	private int ModifyYag;//0为修改成功  1为修改失败
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_orders_layout);
		
		context = this;
		sxapp = (SXApplication) getApplication();
		mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
		gson = new Gson();
		sp = this.getSharedPreferences("CarInfo", 0);
		editor = sp.edit();
		
		id = getIntent().getStringExtra("id");
		maintainDate = getIntent().getStringExtra("maintainDate");
		// The default is the field's current value, which is still 0 at this point, so a missing
		// extra gives 0.
		statrTime = getIntent().getLongExtra("statrTime", statrTime);
		endTime = getIntent().getLongExtra("endTime", endTime);
		
		DebugLogUtil.d("xxm", "statrTime" + statrTime);
		DebugLogUtil.d("xxm", "endTime" + endTime);
		
		timeId = getIntent().getStringExtra("timeId");
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		
		initUI();
		// Called after initUI because it sets backgrounds on views that initUI looks up.
		setSexTag(0);
		// The request is asynchronous; the detail fields stay empty until the response reaches
		// setView.
		loadData();
	}

	private void initUI() {
		titleBar = (TitleBar) findViewById(R.id.MDrders_title);
		titleBar.setTitleText(context, "修改订单");
		titleBar.setLeftImageview(context, R.mipmap.titlebar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		companyNameShow = (TextView) findViewById(R.id.companyNameShow);
		addressShow  = (TextView) findViewById(R.id.addressShow);
		carShow  = (TextView) findViewById(R.id.carShow);
		yy_dateSHow = (TextView) findViewById(R.id.yy_dateSHow);
		yy_timeSHow = (TextView) findViewById(R.id.yy_timeSHow);
		carPlate = (TextView) findViewById(R.id.carPlate);
		phone_editText = (EditText) findViewById(R.id.phone_editText);
		contacts_editText = (EditText) findViewById(R.id.contacts_editText);
		yy_timeSHow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent provinceIntent = new Intent(ModificationDrders.this,
						TimePickerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("StartTime", statrTime);
				bundle.putLong("EndTime", endTime);
				provinceIntent.putExtras(bundle);
				// Request code 2 is the only code that onActivityResult handles.
				startActivityForResult(provinceIntent, 2, null);
			}
		});
		secM = (ImageView) findViewById(R.id.sex_m);
		sexW = (ImageView) findViewById(R.id.sex_w);
		secM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSexTag(0);
			}
		});
		sexW.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setSexTag(1);
			}
		});
		pay_button = (TextView) findViewById(R.id.pay_button);
		pay_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Phone and name are not checked here and are sent as typed, even when empty.
				if (toGroupTime == null) {
					
					MyDialog.showToast(context, "请选择到店时间");
				}else {
					postData();
				}
				
			}
		});
	}
/**
 * The car line joins brand, type and model with no separator, and the date shows the intent's
 * maintainDate rather than the server's detail.
 */
private void setView() {
	companyNameShow.setText(orderDetail.getCompanyName());
	addressShow.setText(orderDetail.getAddress());
	carShow.setText(orderDetail.getBrandName() + orderDetail.getTypeName() + orderDetail.getModelName());
	yy_dateSHow.setText(maintainDate);
	carPlate.setText(orderDetail.getCarPlate());
	
	phone_editText.setText(orderDetail.getContactsPhone());
	contacts_editText.setText(orderDetail.getContactsName());
}
	/**
	 * Shares the url, params and jsonRequest fields with postData, which later replaces them with
	 * a fresh map and request.
	 */
	private void loadData() {
		url = StaticData.ServerIP + "/orders/maintainOrdersDetailV3";
		params = new HashMap<String, String>();
		params.put("id", id);
		DebugLogUtil.d("orderDetail", "orderId" + id);
		jsonRequest = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DebugLogUtil.d("orderDetail", response.toString());
						result = gson.fromJson(response.toString().trim(),
								OrderDetailResult.class);
						orderDetail = result.getResult();
						// If the server returns no detail, setView is skipped and the fields keep
						// their layout defaults.
						if (orderDetail == null) {
							return;
						}
						DebugLogUtil.d("orderDetail", orderDetail.toString());
						setView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLogUtil.d("orderDetail", error.toString());
						MyDialog.showToast(context, "网络异常");
					}
				}, params);
		cookie = SharedPreferencesUtil.getString(context,
				"shunxingkeji", "userCookie", "");
		jsonRequest.setSendCookie(cookie.trim());
		
		mQueue.add(jsonRequest);
	}
	/**
	 * Any value other than 0 is treated as 1; sexTag is what postData sends as contactsSex.
	 */
	private void setSexTag(int Tag) {
		if(Tag == 0){
		secM.setBackgroundResource(R.mipmap.icon_sex_m_b);
		sexW.setBackgroundResource(R.mipmap.icon_sex_w_g);
		sexTag = 0;
		}else {
			
			secM.setBackgroundResource(R.mipmap.icon_sex_m_g);
			sexW.setBackgroundResource(R.mipmap.icon_sex_w_f);
			sexTag = 1;
		}
	}
private void postData() {
	// The progress dialog is dismissed in both the success and the error listener.
	MyDialog.showProgressDialog(context);
	url = StaticData.ServerIP + "/V2/maintainV2/updateMaintainTimeV3";
	params = new HashMap<String, String>();
	params.put("id", id);
	params.put("latitude", latitude);
	params.put("longitude", longitude);
	// maintainDate and the time window are sent as received from the intent, so this screen
	// changes only the arrival time and contacts.
	params.put("maintainDate", maintainDate);
	params.put("statrTime", Util.date5(statrTime));
	params.put("endTime", Util.date5(endTime));
	params.put("timeId", timeId);
	params.put("contactsSex", sexTag + "");
	params.put("contactsPhone", phone_editText.getText().toString());
	params.put("contactsName", contacts_editText.getText().toString());
	// The arrival time is sent as the text shown in the view, not as the parsed toGroupTime.
	params.put("toGroupTime", yy_timeSHow.getText().toString());

	DebugLogUtil.d("xxm", "提交 params" + params.toString());
	jsonRequest = new JsonObjectPostRequestDemo(url,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					DebugLogUtil.d("xxm", response.toString());
					MyDialog.dismissProgressDialog();
					try {
						// The code is read as an int, which also accepts numeric strings, so a
						// value of "0000" counts as 0 and success.
						int resultCode = response.getInt("resultCode");
						response.getString("resultMsg");
						if (resultCode == 0) {
							ModifyYag = 0;
							

						}else {
							ModifyYag = 1;
						}
						// Both success and failure open the result screen; only a JSON parse
						// failure skips it and leaves this screen open.
						toModifyResultsActivity();
					} catch (JSONException e) {
						
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLogUtil.d("xxm", error.toString());
					MyDialog.dismissProgressDialog();
					MyDialog.netErrorShow(context);
					error.printStackTrace();
					// After showing the error, release() is also called on the shared VolleyUtil
					// instance.
					VolleyUtil.getInstance(context).release();
				}
			}, params);
	cookie = SharedPreferencesUtil.getString(context,
			"shunxingkeji", "userCookie", "");
	jsonRequest.setSendCookie(cookie.trim());
	mQueue.add(jsonRequest);
}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is ignored when the picker returns no data.
		if (requestCode == 2 && data != null) {
			String province = data.getStringExtra("Time");
			// The text is updated before parsing, so a string that fails to parse still shows,
			// while toGroupTime keeps its previous value (null on the first pick).
			yy_timeSHow.setText(province);
			DebugLogUtil.d("xxm", "province" + province);
			try {
				toGroupTime =  Util.stringtoDate(province);
				
				DebugLogUtil.d("xxm", "toGroupTime" + toGroupTime.getTime());
				
			} catch (Exception e) {
				e.printStackTrace();
				DebugLogUtil.d("xxm", "toGroupTime" );
			}
		}
	
	}
	private void toModifyResultsActivity() {
		Intent toModifyResults = new Intent(this, ModifyResultsActivity.class);
		// The success flag and order id travel as extras for ModifyResultsActivity to read.
		toModifyResults.putExtra("ModifyYag", ModifyYag);
		toModifyResults.putExtra("orderId", id);
		startActivity(toModifyResults);
		Intent intent = new Intent();
        // Sends an implicit broadcast with action "close" before finishing; any receiver
        // registered for that action gets it.
        intent.setAction("close");
        sendBroadcast(intent);
		finish();
	}
	
	/**
	 * Shows a one-button message dialog whose size is set only after show(); pressing OK dismisses
	 * it and also finishes this activity.
	 */
	private void AlertDialogmessaghe(String message) {

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();

		Window window = alertDialog.getWindow();
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.height = d.getHeight() / 3; // 高度设置为屏幕的三分之一
		p.width = d.getWidth() - 100; // 宽度设置为屏幕宽度减100

		window.setAttributes(p);
		window.setContentView(R.layout.alitedialog_layout);

		Button okBtne = (Button) window.findViewById(R.id.ok_button);
		TextView messageText = (TextView) window
				.findViewById(R.id.messageText);

		messageText.setText(message);

		//确定按钮
		okBtne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}
		});
	}

}
