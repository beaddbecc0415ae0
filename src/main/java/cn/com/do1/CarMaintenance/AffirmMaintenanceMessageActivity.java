/*
 * Shows a read-only summary of a maintenance booking and submits it to the server. onCreate reads
 * the car, mileage, shop, slot and fault values from the launching Intent's extras, plus the saved
 * phone number. initUI then binds the views, wires the confirm button and calls initUiData to fill
 * them. Pressing confirm runs putData, which builds the form in intentmap and passes it to
 * postMaintenanceData with one of two endpoints, chosen by tag. When the server returns resultCode
 * 0, the same Bundle, with tag and the returned maintainId added, goes to
 * MainteanceDetailsActivity and this screen closes.
 */
package cn.com.do1.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.do1.Model.MyCar;
import cn.com.do1.Model.UserBean;
import cn.com.do1.MyMaintenance.MainteanceDetailsActivity;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.AllCapTransformationMethod;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;
import cn.com.do1.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 预约页面
 */
public class AffirmMaintenanceMessageActivity extends BaseActivity
{

	private Context context;
	private TitleBar titleBar;
	private TextView	 car_numberShow,pinpaiShow,car_modelShow,mileageShow,phoneShow,shop_nameShow
														 ,phonenumberShow,addShow,MaintenanceDateShow;
	private MyCar myCar;		
	private Button btnAffirmMessageOK;//确定按钮
	private Bundle bundle;
	/**
	 * Form fields for the POST, filled by putData and sent by postMaintenanceData; the
	 * LinkedHashMap created in onCreate keeps them in insertion order, so the logged map follows
	 * the order putData adds them.
	 */
	private HashMap<String, String> intentmap;
	private String mileage,userCookie="";
	private String groupId,groupName,groupAddress,groupMobile,timeID,EvaluateText,mobile,captcha;
	private long dateLong,timeLong;
	/**
	 * tag is the booking type from the extras: 0 means a timed booking that sends the slot and
	 * shows the date row, and any other value sends the fault text and hides that row.
	 */
	private int tag,carBenId;
	private SXApplication app;
	private UserBean userBean;
	private Intent toWaitMessage,toMainteanceDetailsActivity;
	private TableRow tr_datingtime;
	
	String phoneNum;
	SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affirmmaintenancemessage_layout);
		context = this;
		intentmap = new LinkedHashMap<>();
		app = (SXApplication) getApplication();
		userBean = app.getMemberInfo();
		
		// The extras must be present, because bundle is read without a check; myCar is also
		// required later by initUiData and putData.
		bundle = getIntent().getExtras();
		
		myCar=(MyCar)bundle.getSerializable("myCar");
		if(myCar!=null)
		{
			Log.d("RESCUE",myCar.getId());
		}
		sp = getSharedPreferences("userInfo", 0);
		// The phone number that is shown and sent comes from the "userInfo" preferences under
		// "phoneNum" and is an empty string if it was never saved.
		phoneNum = sp.getString("phoneNum", "");
		mileage=bundle.getString("mileage");
		groupId=bundle.getString("groupId");
		groupName=bundle.getString("groupName");
		groupAddress=bundle.getString("groupAddress");
		groupMobile=bundle.getString("groupMobile");
		timeID=bundle.getString("timeID");
		dateLong=bundle.getLong("dateLong");
		timeLong=bundle.getLong("timeLong");
		carBenId=bundle.getInt("carBenId");
		EvaluateText=bundle.getString("EvaluateText");
		tag=bundle.getInt("tag");//预约type
		// mobile is read in both branches; captcha is read only when the member is not bound.
		if(userBean.isBinding())
		{
			mobile = bundle.getString("mobile");
		}
		else
		{
			mobile = bundle.getString("mobile");
			captcha = bundle.getString("captcha");
		}
		initUI();
	}

	private void initUI()
	{
		titleBar=(TitleBar) findViewById(R.id.affirmmessageTitle);
		titleBar.setTitleText(this, "确认信息");
		titleBar.setTitleBackground(this);
		titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
		btnAffirmMessageOK=(Button)findViewById(R.id.btn_AffirmMaintenance_ok);
		car_numberShow=(TextView)findViewById(R.id.car_numberShow);
		car_numberShow.setTransformationMethod(new AllCapTransformationMethod());
		pinpaiShow=(TextView)findViewById(R.id.pinpaiShow);
		car_modelShow=(TextView)findViewById(R.id.car_modelShow);
		mileageShow=(TextView)findViewById(R.id.mileageShow);
		phoneShow=(TextView)findViewById(R.id.phoneShow);
		shop_nameShow=(TextView)findViewById(R.id.shop_nameShow);
		phonenumberShow=(TextView)findViewById(R.id.phonenumberShow);
		addShow=(TextView)findViewById(R.id.addShow);
		MaintenanceDateShow=(TextView)findViewById(R.id.maintenanceDateShow);
		tr_datingtime=(TableRow)findViewById(R.id.tr_datingtime);
		if(tag!=0)
		{
			tr_datingtime.setVisibility(View.GONE);
		}
		// Both calls use the views looked up above, so they must stay after the findViewById
		// block.
		uiClick();
		initUiData();
	}
	
	private void initUiData()
	{
	    car_numberShow.setText(myCar.getCarPlate());
		pinpaiShow.setText(myCar.getCarName());
		car_modelShow.setText(myCar.getCarModelName());
		mileageShow.setText(mileage+"公里");
		phoneShow.setText(phoneNum);
		shop_nameShow.setText(groupName);
		phonenumberShow.setText(groupMobile);
		addShow.setText(groupAddress);
		DebugLogUtil.d("xxm","initUiData dateLong"+dateLong +"timeLong"+timeLong);
		// Date and time arrive as separate long extras, are formatted by Util.date4 and Util.date5
		// and are joined with a space; a missing extra reads as 0.
		MaintenanceDateShow.setText(Util.date4(dateLong)+" "+Util.date5(timeLong));
	}

	private void uiClick() {
		btnAffirmMessageOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putData();
            }
        });
	}

	private void putData() {
		intentmap.put("carId",myCar.getId());
		// The plate is upper-cased before sending, matching the all-caps display set on
		// car_numberShow.
		intentmap.put("carPlate",myCar.getCarPlate().toUpperCase());
		intentmap.put("mileage",mileage);
		intentmap.put("groupId",groupId);
		intentmap.put("mobile",phoneNum);
		// tag 0 adds the slot start (timeLong as a decimal string) and schId, then posts to
		// endpoint 18; any other tag adds the fault text and posts to endpoint 29.
		if(tag == 0){
			intentmap.put("startTime", String.valueOf(timeLong));
			intentmap.put("schId",timeID);
            postMaintenanceData(context, DataInterface.url(18,null));
        }
		else {
			intentmap.put("faultDesc",EvaluateText);
            postMaintenanceData(context, DataInterface.url(29,null));
        }
	}

	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
	/**
	 * Shows a progress dialog, wraps intentmap in a POST request and queues it only if a saved
	 * cookie exists; the dialog is dismissed on success, on error and when no cookie is found.
	 */
	public void postMaintenanceData(final Context context,String url) {
		MyDialog.showProgressDialog(context);
		DebugLogUtil.d("xxm","url"+url);
		DebugLogUtil.d("xxm",intentmap.toString());
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				MyDialog.dismissProgressDialog();
				DebugLogUtil.d("xxm ", "response" + response.toString());
				try {
					// resultCode 0 is success; any other value shows resultMsg and keeps this
					// screen open. A missing key or bad JSON lands in the catch, which shows the
					// network error dialog.
					int resultCode = response.getInt("resultCode");
					if (resultCode == 0) {
						MyDialog.showToast(context,response.getString("resultMsg"));
						toMainteanceDetailsActivity = new Intent(context, MainteanceDetailsActivity.class);
						// The incoming Bundle is reused, so the details screen receives every
						// original extra as well as tag and maintainId.
						bundle.putInt("tag", tag);
						bundle.putString("maintainId",response.getString("result"));
						toMainteanceDetailsActivity.putExtras(bundle);
						startActivity(toMainteanceDetailsActivity);
						finish();
					} else {
						MyDialog.showToast(context, response.getString("resultMsg"));
					}
				} catch (Exception e) {
					MyDialog.netErrorShow(context);
					DebugLogUtil.d("xxm", "解析失败" + e.toString());
				}
				VolleyUtil.getInstance(context).release();//删除handle，释放内存显示
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.dismissProgressDialog();
				MyDialog.netErrorShow(context);
				volleyError.printStackTrace();
				VolleyUtil.getInstance(context).release();//删除handle，释放内存显示
				DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
			}
		},intentmap);
		// The cookie comes from the "shunxingkeji" preferences and is trimmed before sending; if
		// it is empty, the request is built but never queued.
		userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
		}else{
			MyDialog.dismissProgressDialog();
			MyDialog.netErrorShow(context);
		}
	}
}
