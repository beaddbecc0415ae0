/*
 * Collects a vehicle's plate, engine number and frame number for a violation query, checks them,
 * and hands them on in an Illegal object to the details screen. The province and city pickers are
 * started without a result. Their choice reaches this screen only through the "illegalInfo"
 * preferences, which onResume re-reads every time to set the labels, the plate prefix and the
 * required engine and frame lengths. The check button validates against those lengths and, on
 * success, starts the details screen and clears those preferences. Touches outside a focused text
 * field hide the soft keyboard.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.Model.Illegal;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.tools.AllCapTransformationMethod;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;
import cn.com.do1.view.VerificationCodeView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/*
 * for query weizhang activity
 */
public class WeizhangCheckActivity extends BaseActivity {
	private Context context;
	private TitleBar titleBar;

	private TextView CcronymShow;
	private EditText CarNumEdit;
	private Intent toCarCityCcronym;
	private String CityCcronym;
	private LinearLayout CityCcronymLayout;
	private ImageView CarNumEdit_del, carFrame_del, engineCode_del,iv_under_carnum,iv_under_carframecode,iv_under_enginecode;
	/**
	 * Request code for the plate-prefix picker; onActivityResult handles only the value 0.
	 */
	private int requestCode = 0;

	private Button bt_check_wz;
	private VerificationCodeView vcv;
	private String cookie;
	/**
	 * Read as strings from preferences: "0" hides the field, and onResume turns "99" into the full
	 * length (8 for engine, 17 for frame). Any other number is the count of trailing characters
	 * required; these values are parsed with Integer.parseInt, so a non-numeric value throws.
	 */
	private String engineCodeLen, carFrameCodeLen;
	private EditText et_carframe_code, et_engine_code;
	private String url;
	private Map<String, String> params;
	private LinearLayout ll_choose_province, ll_choose_city, ll_engine_num, ll_carframe_num;
	private TextView tv_province, tv_city;
	private ImageButton ib_cjh, ib_fdjh;
	private SharedPreferences sp;
	/**
	 * preProvince holds the province seen at the previous onResume, so a change of province can be
	 * detected.
	 */
	private String province, city, provinceId, cityId, prefix,preProvince;
	private RequestQueue mQueue;
	private JsonObjectPostRequestDemo jsonRequest;

	private SharedPreferences.Editor editor;
	private Illegal illegal;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhangcheck_layout);
		context = this;
		initVariables();
		initUI();
	}

	private void initVariables() {
		context = this;
		cookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
				"userCookie", "");
		params = new HashMap<String, String>();
		params.put("unionid", "YOUR_UNIONID");
		mQueue = Volley.newRequestQueue(context);
		sp = getSharedPreferences("illegalInfo", MODE_PRIVATE);
		editor = sp.edit();
		illegal = new Illegal();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}

		};
	}

	/*
	 * 初始化UI
	 */
	private void initUI() {
		titleBar = (TitleBar) findViewById(R.id.weizhangcheckTitle);
		titleBar.setTitleText(this, "违章查询");
		titleBar.setTitleBackground(this);
		titleBar.setLeftImageview(context, R.mipmap.titlebar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		CcronymShow = (TextView) findViewById(R.id.CcronymShow);
		CarNumEdit_del = (ImageView) findViewById(R.id.CcronymSow_del);
		carFrame_del = (ImageView) findViewById(R.id.cjh_del);
		engineCode_del = (ImageView) findViewById(R.id.fdj_del);
		iv_under_carframecode=(ImageView)findViewById(R.id.iv_under_carframecode);
		iv_under_enginecode=(ImageView)findViewById(R.id.iv_under_enginecode);
		iv_under_carnum=(ImageView)findViewById(R.id.iv_under_carnum);
		
		CarNumEdit = (EditText) findViewById(R.id.CarNumEdit);
		AllCapTransformationMethod tran=new AllCapTransformationMethod();//输入转大写
		CarNumEdit.setTransformationMethod(tran);
		CityCcronymLayout = (LinearLayout) findViewById(R.id.CityCcronymLayout);
		ll_choose_province = (LinearLayout) findViewById(R.id.ll_choose_province);
		ll_choose_city = (LinearLayout) findViewById(R.id.ll_choose_city);
		// 发动机号及车架号
		ll_engine_num = (LinearLayout) findViewById(R.id.ll_engine_num);
		ll_carframe_num = (LinearLayout) findViewById(R.id.ll_carframe_num);

		// 验证码控件
		vcv = (VerificationCodeView) findViewById(R.id.verificationCodeView);
		// A bound user (IsBinding in the userInfo preferences) sees neither the verification-code
		// view nor the divider under the frame field.
		SharedPreferences sp2 = getSharedPreferences("userInfo", MODE_PRIVATE);
		boolean isBinding = sp2.getBoolean("IsBinding", false);
		if (isBinding) {
			vcv.setVisibility(View.GONE);
			iv_under_carframecode.setVisibility(View.GONE);
		}
		tv_province = (TextView) findViewById(R.id.tv_search_province);
		tv_city = (TextView) findViewById(R.id.tv_search_city);

		bt_check_wz = (Button) findViewById(R.id.bt_check_wz);
		et_carframe_code = (EditText) findViewById(R.id.et_carframe_num);
		et_carframe_code.setTransformationMethod(new AllCapTransformationMethod());
		et_engine_code = (EditText) findViewById(R.id.et_eingine_num);
		et_engine_code.setTransformationMethod(new AllCapTransformationMethod());
		ib_cjh = (ImageButton) findViewById(R.id.bt_cjh);
		ib_fdjh = (ImageButton) findViewById(R.id.bt_fdjh);
		uiClick();
	}

	/*
	 * 控件的点击事件设置
	 */
	private void uiClick() {

		// 显示车架号图片
		ib_cjh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WeizhangCheckActivity.this,
						ShowPictureActivity.class);
				i.putExtra("TAG", "1");
				startActivity(i);
			}
		});

		// 显示发动机号图片
		ib_fdjh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(WeizhangCheckActivity.this,
						ShowPictureActivity.class);
				i.putExtra("TAG", "2");
				startActivity(i);

			}
		});

		ll_choose_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WeizhangCheckActivity.this,
						ChooseProvince.class);
				startActivity(i);
			}
		});

		ll_choose_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The city picker opens only once a province label is shown; an empty label gives
				// a toast instead.
				if ("".equals(tv_province.getText().toString().trim())) {
					MyDialog.showToast(context, "请先选择省份");
				} else {
					Intent i = new Intent(WeizhangCheckActivity.this,
							ChooseCity.class);
					startActivity(i);
				}
			}
		});

		CityCcronymLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this picker is started for a result; its answer comes back in
				// onActivityResult under request code 0.
				toCarCityCcronym = new Intent(context, CarCityCcronym.class);
				requestCode = 0;
				startActivityForResult(toCarCityCcronym, requestCode);
			}
		});

		CarNumEdit_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarNumEdit.setText("");
			}
		});
		carFrame_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_carframe_code.setText("");
			}
		});
		engineCode_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_engine_code.setText("");
			}
		});

		bt_check_wz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断输入是否为空,有不符合条件的输入,吐丝并退出
				String carNo = CcronymShow.getText().toString().trim()
						+ CarNumEdit.getText().toString().trim();
				String carframeCode = et_carframe_code.getText().toString()
						.trim();
				String engineCode = et_engine_code.getText().toString().trim();
				// carNo joins the shown prefix with the typed text, e.g. "京" + "A12345" =
				// "京A12345", length 7. The values are stored on illegal before validation, so
				// illegal keeps them even when a check below fails and nothing is sent.
				if (carNo != null) {
					illegal.setCarNo(carNo);
				}
				if (carframeCode != null) {
					illegal.setCarenginelen(engineCode);
				}
				if (engineCode != null) {
					illegal.setCarcodelen(carframeCode);
				}

				// Checks run in order and stop at the first failure with a toast: province, then a
				// city other than the placeholder text, then a plate of exactly 7 characters.
				if (province == null || "".equals(province)) {
					MyDialog.showToast(context, "请选择省份");
				} else if (city == null || "".equals(city)
						|| "请选择城市".equals(city)) {
					MyDialog.showToast(context, "请选择城市");
					// 判断车牌不能为空，长度为7
				} else if (carNo == null || carNo.length() != 7) {
					MyDialog.showToast(context, "请填写正确车牌号");

				} else {
					// 如果发动机控件可见
					if (ll_engine_num.getVisibility() == View.VISIBLE) {
						// A length of 8 (also what "99" becomes) accepts 7 or 8 characters, so
						// "1234567" passes. Any other length must match exactly, so with the
						// default "6" the field needs exactly 6 characters.
						if (Integer.parseInt(engineCodeLen) == 8) {
							if (engineCode.length() == 7) {

							} else if (engineCode.length() == 8) {

							} else {
								MyDialog.showToast(context, "请按提示填写发动机号");
								return;
							}

						} else if (engineCode == null || "".equals(engineCode)
								|| engineCode.length() != Integer
										.parseInt(engineCodeLen)) {
							MyDialog.showToast(context, "请按提示填写发动机号");
							return;
						}
					}

					// 如果车架代码可见，车架检验没通过
					if (ll_carframe_num.getVisibility() == View.VISIBLE
							&& (carframeCode == null || "".equals(carframeCode) || carframeCode
									.length() != Integer
									.parseInt(carFrameCodeLen))) {

						// The frame number is checked only while its row is visible and must match
						// carFrameCodeLen exactly, which is 17 for a "99" entry.
						MyDialog.showToast(context, "请按提示填写车架号");
					} else {
						Intent i = new Intent(WeizhangCheckActivity.this,
								WeizhangParticularsActivity.class);
						Bundle bundle = new Bundle();
						// illegal goes as a Serializable extra under "illegal"; it also holds the
						// provinceId and cityId set in onResume.
						bundle.putSerializable("illegal", illegal);
						DebugLogUtil.d("WEIZHANG", illegal.toString());
						i.putExtras(bundle);
						startActivity(i);
						// Clearing illegalInfo after the details screen starts means the next
						// onResume falls back to the defaults: empty province and city, lengths
						// "6", and prefix "京".
						editor.clear();
						editor.commit();
					}

				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on first show and after every return from the pickers, so it is where their
		// choices take effect. Defaults fill any key that has not yet been written.
		province = sp.getString("province", "");
		provinceId = sp.getString("provinceId", "");
		cityId = sp.getString("cityId", "");
		city = sp.getString("city", "");
		engineCodeLen = sp.getString("engineCode", "6");
		carFrameCodeLen = sp.getString("carFrameCode", "6");
		prefix = sp.getString("prefix", "京");
		illegal.setProvinceId(provinceId);
		illegal.setCityId(cityId);

		tv_province.setText(province);
		tv_city.setText(city);
		CcronymShow.setText(prefix);
		// preProvince is null on the first run, so the fields are cleared then too. After that
		// they are cleared only when the province changes, because the required lengths may
		// differ.
		if (!province.equals(preProvince)) {
			et_carframe_code.setText("");
			et_engine_code.setText("");
			
		}
		// An engine length of "0" hides the engine row, its divider and the divider under the
		// plate field.
		if ("0".equals(engineCodeLen)) {
			iv_under_carnum.setVisibility(View.GONE);
			ll_engine_num.setVisibility(View.GONE);
			iv_under_enginecode.setVisibility(View.GONE);
		} else if ("99".equals(engineCodeLen)) {
			iv_under_carnum.setVisibility(View.VISIBLE);
			ll_engine_num.setVisibility(View.VISIBLE);
			et_engine_code.setHint("输入完整发动机号");
			et_engine_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					8) });
			// Replaced with "8" after the filter is set, so the check button can parse it and
			// apply its 7-or-8 rule.
			engineCodeLen = "8";
		} else {
			iv_under_carnum.setVisibility(View.VISIBLE);
			ll_engine_num.setVisibility(View.VISIBLE);
			et_engine_code.setHint("发动机号后" + engineCodeLen + "位");
			et_engine_code
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							Integer.parseInt(engineCodeLen)) });
		}

		// The frame number follows the same scheme: "0" hides it, "99" allows the full 17
		// characters, and other values give the trailing-count hint and limit.
		if ("0".equals(carFrameCodeLen)) {
			ll_carframe_num.setVisibility(View.GONE);
			iv_under_carframecode.setVisibility(View.GONE);
			iv_under_enginecode.setVisibility(View.GONE);
		} else if ("99".equals(carFrameCodeLen)) {
			iv_under_enginecode.setVisibility(View.VISIBLE);
			ll_carframe_num.setVisibility(View.VISIBLE);
			et_carframe_code.setHint("输入完整车架号");
			et_carframe_code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					17) });
			carFrameCodeLen = "17";
		} else {
			iv_under_enginecode.setVisibility(View.VISIBLE);
			ll_carframe_num.setVisibility(View.VISIBLE);
			et_carframe_code.setHint("车架号后" + carFrameCodeLen + "位");
			et_carframe_code
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							Integer.parseInt(carFrameCodeLen)) });
		}
		preProvince=province;

	}

	/*
	 * 监听返回，更新车牌号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null data intent leaves the prefix unchanged. An empty or missing CityCcronym extra
		// resets it to "京".
		if (data != null) {
			switch (requestCode) {
			case 0:
				CityCcronym = data.getStringExtra("CityCcronym");
				if (TextUtils.isEmpty(CityCcronym))
					CcronymShow.setText("京");
				else
					CcronymShow.setText(CityCcronym);
				break;
			}
		}
	}

	// 点击EditText以外区域使EditText失去焦点
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected. The keyboard is hidden before normal dispatch, so the
		// touched view still gets the event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * rectangle in the window. For example, a field at left 20, top 100, 300 wide and 50 high
	 * spans x 20–320 and y 100–150, so a touch at (50, 120) returns false and one at (50, 200)
	 * returns true. The comparisons are strict, so a touch exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
