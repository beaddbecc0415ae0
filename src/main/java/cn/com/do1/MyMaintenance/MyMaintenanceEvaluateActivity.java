/*
 * Collects three star ratings and a written comment for one maintenance order or repair record,
 * checks them, and POSTs them with the stored login cookie. onCreate copies the launch extras into
 * fields. initUI binds the views and uses tag to choose how the shop header is shown. uiClick
 * validates the input and fills intentmap. putEvaluate sends the request and, when resultCode is
 * 0, opens the accomplishment screen with the same extras bundle. Touch dispatch hides the soft
 * keyboard when a tap lands outside the focused EditText.
 */
package cn.com.do1.MyMaintenance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.EvaluateRatingBarView;
import cn.com.do1.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

// 维修评价页面
public class MyMaintenanceEvaluateActivity extends BaseActivity
		implements RatingBar.OnRatingBarChangeListener {

	private View eva_line;
	private Context context;
	/**
	 * 0 selects order mode (maintainId key, url 25, start time shown); any other value selects
	 * repair mode (repairId key, url 27, time hidden).
	 */
	private int tag;
	private long StartTime;
	private TitleBar titleBar;
	private Bundle bundle;
	private String groupId,CarPlate,GroupName,id,maintainOrderNumber;
	private EvaluateRatingBarView ratingBarView, evaluateRatingBarView;
	private MainteanceDetailsCarShopSView CarShopSView;
	private String userCookie = "";
	private Button btn_ok;
	private EditText evaluateText;
	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
	/**
	 * Form fields for the POST body; it is filled in the click handler and handed to the request.
	 * Insertion order is kept.
	 */
	private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
	/**
	 * Reloaded from the rating view on every tap; index 0 is confirm speed, 1 service attitude, 2
	 * service quality, matching the toast checks and form keys.
	 */
	private ArrayList<Integer> RatingBarData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymaintenanceevaluate_layout);
		context = this;
		// The launching intent must carry extras. For missing keys getInt and getLong return 0, so
		// an absent tag means order mode and an absent StartTime means 0.
		bundle = this.getIntent().getExtras();
		
		groupId = bundle.getString("groupId");// 集团ID
		CarPlate = bundle.getString("CarPlate");// 车牌号
		GroupName = bundle.getString("GroupName");// 车店名称
		id = bundle.getString("maintainId");// 维修保养单ID
		maintainOrderNumber= bundle.getString("maintainOrderNumber");// 维修保养单号
		tag = bundle.getInt("tag");// 0 是订单详情 非0 为维修详情
		StartTime = bundle.getLong("StartTime");
		DebugLogUtil.d("xxm", " bundle id"+ id);
		DebugLogUtil.d("xxm", " bundle groupId"+ groupId);
		initUI();
	}

	private void initUI() {
		titleBar = (TitleBar) findViewById(R.id.MyMaintenanceEvaluateTitle);
		titleBar.setTitleText(this, "评价");
		titleBar.setTitleBackground(MyMaintenanceEvaluateActivity.this);
		titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                MyMaintenanceEvaluateActivity.this.finish();
			}
		});
		btn_ok = (Button) findViewById(R.id.btn_evaluate_ok);
		evaluateText = (EditText) findViewById(R.id.edi_evaluateText);
        eva_line = findViewById(R.id.evaluate_line);
		evaluateRatingBarView = (EvaluateRatingBarView) findViewById(R.id.evaluate_RatingBarView);
		// All three bars report to this activity, so a change on any of them reveals the comment
		// box through onRatingChanged.
		evaluateRatingBarView.attitude_ratingBar
				.setOnRatingBarChangeListener(this);//服务态度
		evaluateRatingBarView.quality_ratingBar
				.setOnRatingBarChangeListener(this);//服务质量
		evaluateRatingBarView.speed_ratingBar
				.setOnRatingBarChangeListener(this);//预约确认速度
		CarShopSView = (MainteanceDetailsCarShopSView) findViewById(R.id.evaluate_carShopView);
		CarShopSView.isShowadd(false, "");//是否显示地址．no是隐藏
		CarShopSView.isShowPhone(false, "");//是否显示电话．
		if (tag == 0) {// 订单详情
			CarShopSView.setUIdata(maintainOrderNumber,CarPlate, GroupName, StartTime);
		}else{
			CarShopSView.setUIdata(maintainOrderNumber,CarPlate, GroupName);
			CarShopSView.isShowTime(false);//是否显示预计维修完成时间,no是隐藏
		}
		uiClick();
	}

	private void uiClick() {
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and the first failure shows its toast and stops. The request
				// is sent only when all three scores are above 0 and the text is non-empty;
				// whitespace-only text passes, because isEmpty tests only length.
				RatingBarData = evaluateRatingBarView.getRatingBarData();
				if (RatingBarData.get(0) <= 0) {
					MyDialog.showToast(context, "请为预约确认速度打分");
				} else if (RatingBarData.get(1) <= 0) {
					MyDialog.showToast(context, "请为顾问服务态度打分");
				} else if (RatingBarData.get(2) <= 0) {
					MyDialog.showToast(context, "请为服务质量打分");
				} else if (TextUtils.isEmpty(evaluateText.getText().toString())) {
					MyDialog.showToast(context, "评论不能为空");
				}else {
					// Example: with tag 0 and id "A1" the map gets maintainId=A1 and posts to url
					// 25; with tag 3 it gets repairId=A1 and posts to url 27.
					if (tag == 0) {// 0是订单详情
						intentmap.put("maintainId", id);
					}else{
						intentmap.put("repairId", id);
					}
					intentmap.put("groupId", groupId);// 集团ID
					intentmap.put("confirmSpeed", RatingBarData.get(0)
							 .toString());// 预约确认速度
					intentmap.put("serviceAttitude", RatingBarData.get(1)
							 .toString());// 顾问服务态度
					intentmap.put("serviceQuality", RatingBarData.get(2)
							 .toString());// 服务质量
					intentmap.put("evaluateInfo", evaluateText.getText().toString());//评价内容．
					if (tag == 0) {// 0是订单详情
						putEvaluate(context ,DataInterface.url(25, null));
					}else{
						putEvaluate(context ,DataInterface.url(27, null));
					}
				}
			}
		});
	}
	
 /**
  * 
  * @param context
  * @param url
  * 请求方法 ：POST
  * 登录cookie的值为 userCookie
  * 输入值	
  * 			maintainId 维修保养单ID（维修时为 repairId）
  * 			groupId 集团ID
  * 			confirmSpeed 预约确认速度
  * 			serviceAttitude 服务态度
  * 			serviceQuality 　服务质量
  * 			　evaluateInfo 评价内容
  * 
  * 返回值　resultCode 为 0 表示成功，否则显示 resultMsg
  * 
  * */

	private void putEvaluate(final Context context ,String url ){
		// The dialog is shown before the request is built, and every exit dismisses it: the
		// response path, the error path and the missing-cookie branch.
		MyDialog.showProgressDialog(context);
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("xxm", "返回值" + response.toString());
						try {
							int  resultCode =  response.getInt("resultCode");
							if (resultCode == 0) {

								Intent EvaluateAccomplish = new Intent(context, MyMaintenanceEvaluateAccomplishActivity.class);
								// This reuses the incoming extras bundle, so the next screen
								// receives every original extra, with maintainId and tag written
								// over.
								bundle.putString("maintainId", id);
								bundle.putInt("tag", tag);
								EvaluateAccomplish.putExtras(bundle);
								startActivity(EvaluateAccomplish);
								finish();
							} else {
								String resultMsg = response.getString("resultMsg");
								MyDialog.showToast(context, resultMsg);
							}
						} catch (Exception e) {
							MyDialog.netErrorShow(context);
							DebugLogUtil.d("xxm", "解析失败"+e.toString());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyDialog.dismissProgressDialog();
						MyDialog.netErrorShow(context);
						error.printStackTrace();
						VolleyUtil.getInstance(context).release();
						DebugLogUtil.d("xxm", "失败呢……"+error.toString());
					}
				},  intentmap);

		userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie",
				"");
		// Without a stored login cookie the request is never queued, so the progress dialog shown
		// above is dismissed.
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
		} else {
			MyDialog.dismissProgressDialog();
			MyDialog.netErrorShow(context);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A non-empty comment triggers a confirm dialog before finishing; an empty one finishes at
		// once. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (evaluateText.getText().toString() != null && !evaluateText.getText().toString().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("输入评论还没有提交，确认退出吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
					 MyMaintenanceEvaluateActivity.this.finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   dialog.dismiss();
					}
				});
				builder.create().show();
			}else{
				  finish();
			}	
		}
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN checks the keyboard, and it then dispatches normally. Other actions go
		// to the window first and fall back to onTouchEvent when nothing consumes them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 如果不是点击的输入框，则隐藏输入法
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// The bounds test uses strict inequalities in window coordinates. Example: an EditText at
		// (20,300), 400 wide and 80 high, covers x 20..420 and y 300..380. A tap at (100,350)
		// returns false (keep the keyboard); a tap at (100,400) or exactly on x=20 returns true. A
		// focused view that is not an EditText never hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The divider and comment box stay hidden until a rating changes, and nothing here hides
        // them again.
        eva_line.setVisibility(View.VISIBLE);
		evaluateText.setVisibility(View.VISIBLE);
	}
	
}
