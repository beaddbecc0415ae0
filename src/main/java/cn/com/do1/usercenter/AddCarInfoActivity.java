/*
 * Collects a new car's details and posts them to the server to register the car, then opens a
 * follow-up screen chosen by the launching intent. The brand, series, style, province, plate and
 * purchase date are read back from the private "CarInfo" preferences, so other screens and this
 * one share that store as the form's working state. onResume and onActivityResult refresh the
 * labels from it, and onDateSet writes the purchase date into it. The commit button validates
 * those values plus the engine number and, when the phone rows are shown, the SMS code. It then
 * sends one Volley POST and clears "CarInfo" on success. A second button requests an SMS code for
 * an unbound phone.
 */
package cn.com.do1.usercenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.CarMaintenance.ReserveMaintenanceActivity;
import cn.com.do1.Model.MyCar;
import cn.com.do1.Model.MyCarBean;
import cn.com.do1.R;
import cn.com.do1.Rescue.RescueActivity;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.WeizhangCheck.CarCityCcronym;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.AllCapTransformationMethod;
import cn.com.do1.tools.CarNumWatcher;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.PhoneNumWatcher;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;
import cn.com.do1.view.SortedListView.SortedActivity;
import cn.com.do1.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the date picker opened from ll_time reports back through
 * onDateSet.
 */
public class AddCarInfoActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{

	/**
	 * 设置品牌的子布局
	 */
	private LinearLayout ll_brand;
	private ImageView iv_brand;
	private TextView tv_brand;
	/**
	 * 设置车系的子布局
	 */
	private LinearLayout ll_series;
	private ImageView iv_series;
	private TextView tv_series;
	/**
	 * 设置车款的子布局
	 */
	private LinearLayout ll_type;
	private ImageView iv_style;
	private TextView tv_style;
	/**
	 * 选择购车时间的子布局
	 */
	private LinearLayout ll_time;
	private ImageView iv_buy_time;
	private TextView tv_buy_time;
	/**
	 * 跳转到省份选择界面的图标
	 */
	private ImageView iv_province_choice;
	private TextView tv_province;
	/**
	 * 编辑车牌区域的控件
	 */
	private ImageView iv_num;
	private CarNumWatcher numWatcher;
	/**
	 * EditText控件
	 */
	private EditText et_engine_num_carinfo;
	private EditText et_num;
	private EditText et_phone_num;
	private RelativeLayout rl_phonenum;
	private ImageView iv_below_phonenum;
	private EditText et_veri_code;
	private LinearLayout ll_verification_code;
	private ImageView iv_below_enginecode;
	/**
	 * 提交
	 */
	private Button bt_car_info_commit;
	/**
	 * 公共的TitleBar控件
	 */
	private TitleBar addCarInfo;
	/**
	 * 获取验证码按钮
	 */
	private Button bt_earn_veri_code;
	/**
	 * 获取验证码的倒计时
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Also reassigned to the "userInfo" preferences after a successful add that needed phone
	 * verification.
	 */
	private SharedPreferences sp;//存储车辆信息的sp
	private SharedPreferences.Editor editor;//修改sp的对象

	/**
	 * Filled on each commit click and saved to "userInfo" as "phoneNum" only after a successful
	 * verified add.
	 */
	private String phoneNum;
	/**
	 * 车辆model类
	 */
	private MyCarBean newCar;
	/**
	 * Replaced by the server's parsed "result" object on success and passed to the next screen.
	 */
	public MyCar myCar;

	/**
	 * context、volley、RequestQueue、handler、cookie
	 */
	private Context context;
	public RequestQueue mQueue;
	/**
	 * Passed to both text watchers, so it receives their status messages on the UI thread.
	 */
	public Handler addHandler;
	/**
	 * Re-read from preferences just before each request, so a cookie refreshed elsewhere is still
	 * picked up.
	 */
	public String cookie;

	/**
	 * volley请求相关:JsonObjectPostRequestDemo、params、headers
	 */
	private JsonObjectPostRequestDemo jsonRequest;
	/**
	 * One map shared by the verification-code request and the add-car request; each puts its keys
	 * into it, and keys from an earlier request stay in it.
	 */
	private Map<String,String> params;
	private Map<String,String> headers;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car_info);
		// initVariables must run before initView because the listeners and watchers built there
		// use addHandler, sp, editor, params and countDownTimer.
		initVariables();
		initView();
		loadData();
	}

	protected void initVariables() {
		context= this;
		mQueue= Volley.newRequestQueue(context);
		headers=new HashMap<String, String>();
		params= new HashMap<String, String>();
		cookie= SharedPreferencesUtil.getString(context,"shunxingkeji", "userCookie", "");
		headers.put("Cookie", cookie.trim());
		newCar=new MyCarBean();
		myCar=new MyCar();
		sp=getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
		editor=sp.edit();
		// Runs for 90 seconds with a tick every second; the label shows whole seconds left, e.g.
		// 61500 ms gives "61s". Until onFinish, the button stays unclickable.
		countDownTimer=new CountDownTimer(90000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				bt_earn_veri_code.setClickable(false);
				bt_earn_veri_code.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				bt_earn_veri_code.setClickable(true);
				bt_earn_veri_code.setText("重新获取");
			}
		};
		// Besides the plate states, message 100 re-enables the verification-code button.
		addHandler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 1/2/3: 车牌输入状态(输入中/错误/正确)
				switch (msg.what){
					case 1:
						iv_num.setBackgroundResource(R.drawable.ic_input);
						break;
					case 2:
						iv_num.setBackgroundResource(R.drawable.ic_error);
						break;
					case 3:
						iv_num.setBackgroundResource(R.drawable.ic_right);
						break;
					case 100:
						bt_earn_veri_code.setEnabled(true);
						break;
					default:break;
				}
			}
		};
	}

	protected void initView() {
		addCarInfo= (TitleBar) findViewById(R.id.add_car_info_title);
		addCarInfo.setTitleText(this, "填写车辆信息");
		addCarInfo.setTitleBackground(this);
		addCarInfo.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl_phonenum= (RelativeLayout) findViewById(R.id.rl_phonenum);
		ll_verification_code= (LinearLayout) findViewById(R.id.ll_verification_code);
		iv_below_enginecode= (ImageView) findViewById(R.id.iv_below_enginecode);
		iv_below_phonenum= (ImageView) findViewById(R.id.iv_below_phonenum);
		//先判断本地手机是否被绑定
		SharedPreferences s=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		boolean IsBinding =s.getBoolean("IsBinding", false);
		// A phone already bound hides the phone, code and divider views; the commit handler then
		// skips the code check because it tests ll_verification_code's visibility.
		if(IsBinding==true){
			rl_phonenum.setVisibility(View.GONE);
			ll_verification_code.setVisibility(View.GONE);
			iv_below_phonenum.setVisibility(View.GONE);
			iv_below_enginecode.setVisibility(View.GONE);
		}
		/**
		 * 选择品牌
		 */
		ll_brand= (LinearLayout) findViewById(R.id.ll_brand);
		ll_series= (LinearLayout) findViewById(R.id.ll_series);
		ll_type= (LinearLayout) findViewById(R.id.ll_style);
		ll_time= (LinearLayout) findViewById(R.id.ll_time);

		iv_brand= (ImageView) findViewById(R.id.iv_brand);
		ll_brand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent choiceBrand= new Intent(AddCarInfoActivity.this,SortedActivity.class);
				startActivity(choiceBrand);
			}
		});
		iv_series= (ImageView) findViewById(R.id.iv_series);
		ll_series.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The series screen gets the stored "seriesId", or 5 if none has been stored, but
				// only once a brand exists in "CarInfo".
				int id = sp.getInt("seriesId", 5);
				String brand= sp.getString("brand",null);
				if(brand ==null){
					MyDialog.showToast(AddCarInfoActivity.this,"请先选择品牌");
				}else{
					Intent seriesIntent = new Intent(AddCarInfoActivity.this, SeriesChooseActivity.class);
					seriesIntent.putExtra("id",id);
					startActivity(seriesIntent);
				}
			}
		});
		iv_style= (ImageView) findViewById(R.id.iv_style);
		ll_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先判断是否已经选择品牌
				String brand= sp.getString("brand",null);
				if(brand ==null){
					MyDialog.showToast(AddCarInfoActivity.this,"请先选择品牌");
				}else{
					Intent styleIntent= new Intent(AddCarInfoActivity.this,TypeChooseActivity.class);
					startActivity(styleIntent);
				}
			}
		});
		iv_province_choice= (ImageView) findViewById(R.id.iv_province_choice);
		iv_province_choice.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				Intent provinceIntent= new Intent(AddCarInfoActivity.this,CarCityCcronym.class);
				// Request code 0 is passed, but onActivityResult ignores the code and treats any
				// return as a province choice.
				startActivityForResult(provinceIntent, 0,null);
			}
		});
		et_engine_num_carinfo= (EditText) findViewById(R.id.et_engine_num_carinfo);
		et_engine_num_carinfo.setTransformationMethod(new AllCapTransformationMethod());
		tv_brand= (TextView) findViewById(R.id.tv_brand);
		tv_series= (TextView) findViewById(R.id.tv_series);
		tv_style= (TextView) findViewById(R.id.tv_style);
		tv_province= (TextView) findViewById(R.id.tv_province);

		et_num= (EditText) findViewById(R.id.et_num);
		iv_num= (ImageView) findViewById(R.id.iv_num);
		// The watcher receives addHandler, which updates iv_num for messages 1, 2 and 3.
		numWatcher= new CarNumWatcher(et_num,addHandler,this);
		et_num.addTextChangedListener(numWatcher);
		et_num.setTransformationMethod(new AllCapTransformationMethod());
		tv_buy_time= (TextView) findViewById(R.id.tv_buy_time);
		iv_buy_time= (ImageView) findViewById(R.id.iv_buy_time);
		ll_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar= Calendar.getInstance();
				// The picker opens on today's year, month and day; because close-on-tap is off,
				// the day is only confirmed through the dialog.
				DatePickerDialog datePickerDialog =DatePickerDialog.newInstance(AddCarInfoActivity.this,
						calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),false);
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.setCloseOnSingleTapDay(false);
				datePickerDialog.show(getSupportFragmentManager(), null);
			}
			});

		bt_car_info_commit = (Button) findViewById(R.id.bt_car_info_commit);
		bt_car_info_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp!=null){
					String brand= sp.getString("brand", "");
					String series= sp.getString("series", "");
					String type= sp.getString("type", "");
					String lable=brand + " " + series +" "+ type;
					// Province falls back to "京" when none has been chosen, so a plate like "京
					// A12345" can be built without visiting the province screen.
					String province= sp.getString("province", "京");
					String num=sp.getString("num", "");
					// The plate text comes from the "num" preference, not from et_num directly;
					// province and number are joined by one space and upper-cased later.
					String carNum=province + " " +num;
					String buyTime=sp.getString("buytime","");
					phoneNum= et_phone_num.getText().toString().trim();
					/**
					 * 验证码
					 */
					String veriCode=et_veri_code.getText().toString().trim();
					// The code is only required while the verification row is visible, i.e. when
					// the phone is not bound.
					if(ll_verification_code.getVisibility()== View.VISIBLE && "".equals(veriCode)){
						MyDialog.showToast(context,"验证码不能为空");
					}else{
						// carModelId may be null if no model was stored; it is still put into
						// params.
						String carModelId = sp.getString("carModelId", null);
						String engineNum= et_engine_num_carinfo.getText().toString().trim();
						// Params are filled before validation, so a rejected click leaves them
						// set; the next click overwrites the same keys.
						params.put("phone", phoneNum);
						params.put("captcha", veriCode);
						params.put("carModelId", carModelId);
						params.put("carPlate",carNum.toUpperCase());
						params.put("engineNumber",engineNum.toUpperCase());

						/**
						 * 检查参数是否合法
						 */
						if(brand ==null || "".equals(brand)){
							MyDialog.showToast(AddCarInfoActivity.this,"请选择品牌");
						}else if(series ==null || "".equals(series) || "请选择".equals(series)){
							MyDialog.showToast(AddCarInfoActivity.this,"请选择车系");
						}else if(type==null || "".equals(type) || "请选择".equals(type)){
							MyDialog.showToast(AddCarInfoActivity.this,"请选择车款");
						}else if( num==null || "".equals(num)){
							MyDialog.showToast(AddCarInfoActivity.this,"请填写车牌号码");
						}else if(engineNum== null || "".equals(engineNum) || engineNum.length()!=6){
							MyDialog.showToast(AddCarInfoActivity.this,"请填写发动机号后六位");
						}
						else{
							/**
							 * 参数合法的情况下设置车辆信息
							 */
							if(! brand.equals("") && !brand.equals("请选择") ){
								newCar.setBrand(brand);
							}
							if(!series.equals("") && !series.equals("请选择")){
								newCar.setSeries(series);
							}
							if(!type.equals("") && !type.equals("请选择")){
								newCar.setStyle(type);
							}
							if(!carNum.equals("")){
								newCar.setNum(carNum);
							}
							if(!buyTime.equals("")){
								newCar.setBuyTime(buyTime);
							}
							// lable always contains the two joining spaces, so it is never empty
							// and setLable always runs.
							if(!lable.equals("")){
								newCar.setLable(lable);
							}
							/**
							 * 进行添加车辆的网络请求
							 */
							String url= DataInterface.url(104,null);
							jsonRequest =new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									DebugLogUtil.d("ADDCARINFO", response.toString());
									try {
										// resultCode 0 means success, 1234 means the car already
										// exists, and any other code shows the server's
										// "resultMsg".
										int resultCode=response.getInt("resultCode");
										if(resultCode==0){
											JsonParser jsonParser= new JsonParser();
											Gson gson = new Gson();
											// The "result" value is turned back into text and
											// parsed with Gson into a MyCar, which replaces the
											// field.
											JsonElement jsonElement = jsonParser.parse(response.getString("result").toString());
											myCar=gson.fromJson(jsonElement,MyCar.class);
											DebugLogUtil.d("ADDCARINFO",myCar.toString());
											//添加之后跳转
											Bundle bundle =getIntent().getExtras();
											if(bundle !=null){
												DebugLogUtil.d("ADDCARINFO",getIntent().getExtras().toString());
												// Tag 3 opens rescue with the car as an extra; tags
												// 0 and 1 reuse the incoming bundle and add the car
												// and "Showtag" 0 or 1; tag 4 opens the car list.
												// Any other tag opens nothing before finish().
												if(bundle.getInt("gotoTag")== 3){
													Intent rescueIntent= new Intent(AddCarInfoActivity.this,RescueActivity.class);
													rescueIntent.putExtra("myCar",myCar);
													startActivity(rescueIntent);
												}else if(bundle.getInt("gotoTag")==0){
													Intent matainIntent= new Intent(AddCarInfoActivity.this,ReserveMaintenanceActivity.class);
													bundle.putSerializable("myCar",myCar);
													bundle.putInt("Showtag",0);
													matainIntent.putExtras(bundle);
													startActivity(matainIntent);
												}else if(bundle.getInt("gotoTag")==1){
													Intent repairIntent= new Intent(AddCarInfoActivity.this,ReserveMaintenanceActivity.class);
													bundle.putSerializable("myCar",myCar);
													bundle.putInt("Showtag",1);
													repairIntent.putExtras(bundle);
													startActivity(repairIntent);
                                                }else if(bundle.getInt("gotoTag")==4){
                                                    Intent myCarIntent = new Intent(AddCarInfoActivity.this, MyCarActivity.class);
                                                    startActivity(myCarIntent);
                                                }
											}
											// Clearing "CarInfo" wipes the brand, series, type,
											// province, plate and date, so the next add starts
											// from an empty form.
											editor.clear();
											editor.commit();
											// Only when the code row was shown is the verified
											// phone saved to "userInfo"; the sp and editor fields
											// point there afterwards.
											if(ll_verification_code.getVisibility()==View.VISIBLE){
												sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
												editor = sp.edit();
												editor.putString("phoneNum", phoneNum);
												editor.commit();
											}
											MyDialog.showToast(context, "添加车辆成功");
											finish();
										}else if(resultCode==1234){
											MyDialog.showToast(context,"车辆信息已存在");
										}else{
											MyDialog.showToast(context,response.get("resultMsg").toString());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									MyDialog.showToast(context,"网络不畅，请稍候再试");
								}
							},params);
							// The request carries the cookie read here, not the headers map built
							// in initVariables.
							cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
							jsonRequest.setSendCookie(cookie.trim());
							mQueue.add(jsonRequest);
						}
					}
				}
			}
		});
		/**
		 *  电话号码输入
		 */
		et_phone_num= (EditText) findViewById(R.id.et_phone_num_carinfo);
		// The phone watcher also gets addHandler, the same handler that drives the plate icon and
		// re-enables the code button.
		et_phone_num.addTextChangedListener(new PhoneNumWatcher(context,addHandler));
		/**
		 * 验证码输入
		 */
		et_veri_code= (EditText) findViewById(R.id.et_input_vericode_carinfo);
		bt_earn_veri_code= (Button) findViewById(R.id.bt_earn_vericode_carinfo);
		bt_earn_veri_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local reads the box afresh and shadows the field, so requesting a code does
				// not change the phone saved after a successful add.
				String phoneNum = et_phone_num.getText().toString().trim();
				if ("".equals(phoneNum)) {
					MyDialog.showToast(context, "手机号码不能为空");
				} else if (!Util.checkPhone(phoneNum)) {
					MyDialog.showToast(context, "手机号码输入有误");
				} else {
					//开始执行倒计时命令
					countDownTimer.start();
					MyDialog.showToast(context, "获取验证码...");
					String url= DataInterface.url(16, null);
					// Only "phone" is set here, but the shared map still holds any keys left by an
					// earlier commit click.
					params.put("phone", phoneNum);
					jsonRequest=new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DebugLogUtil.d("ADDCARINFO", response.toString());
							try {
								int resultCode=response.getInt("resultCode");
								// Only success shows a message; a non-zero resultCode shows
								// nothing.
								if(resultCode==0){
									MyDialog.showToast(context,"验证码发送成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MyDialog.showToast(context,"网络不畅，请稍候再试");
						}
					},params);
					cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
					jsonRequest.setSendCookie(cookie.trim());
					mQueue.add(jsonRequest);
				}
			}
		});
	}

	protected void loadData() {

	}
	/**
	 * 返回该界面时设置sp中的信息
	 */
	@Override
	public void onResume() {
		// Re-reads the labels each time the screen returns from the brand, series or style
		// screens; missing keys show "请选择".
		super.onResume();
		if (sp !=null){
			tv_brand.setText(sp.getString("brand", "请选择"));
			tv_series.setText(sp.getString("series", "请选择"));
			tv_style.setText(sp.getString("type", "请选择"));
			DebugLogUtil.d("ADDCARINFO",sp.getString("brand","xxx") + sp.getString("brandId","xxxx"));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, such as from backing out, resets the province to "京" and stores
		// it.
		String province="京";
		if(data !=null){
			province=data.getStringExtra("CityCcronym");
		}
		tv_province.setText(province);
		if(editor !=null){
			editor.putString("province", province);
			editor.commit();
		}
	}
	/**
	 * 实现了DatePicker的设置日期选择的接口
	 */
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// Month is zero-based from the picker, so one is added; parts are not zero-padded, e.g.
		// month 0 and day 5 become "-1-5".
		String buyTime=year + "-" + (month+1)+ "-" + day;
		tv_buy_time.setText(buyTime);
		if(editor !=null){
			editor.putString("buytime", buyTime);
			editor.commit();
		}
	}

	/**
	 * 点击输入框以外区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard is hidden when an EditText has focus and the touch lands
		// outside it, then normal dispatch runs; other actions go to the window first and fall
		// back to onTouchEvent.
		boolean bool = false;
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if(isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			bool = super.dispatchTouchEvent(ev);
		}else {
			bool = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return bool;
	}
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only an EditText can trigger hiding; any other focused view, or no focus, returns false.
		if(v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict, so a touch exactly on the edge counts as outside; e.g. a box at
			// left 0, top 100, 300 by 50 keeps the keyboard for x in (0, 300) and y in (100, 150).
			return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
		}
		return false;
	}
}
