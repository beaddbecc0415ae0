/*
 * Collects a car's plate, region, engine number and frame number, and passes them in an Illegal
 * object to WeizhangParticularsActivity. On create it reads an optional saved car ("mycar") or a
 * partly filled record ("carInfo") and prefills the fields. It then posts a city lookup whose JSON
 * reply supplies the province, city, ids, plate prefix and required code lengths. onResume turns
 * those values, or fallbacks kept in the "illegalInfo" preferences, into field visibility, hints
 * and length filters, and the check button validates against the same lengths. The province picker
 * and the plate-prefix picker both return through onActivityResult, and the onResume that follows
 * applies what they set.
 */
package cn.com.do1.freeride.queryviolation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.CarCityCcronym;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.queryviolation.bean.Illegal;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalCarInfo;
import cn.com.do1.freeride.queryviolation.bean.PostionCity.PostionCity;
import cn.com.do1.freeride.tools.AllCapTransformationMethod;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zzang.android.softkeypaddetect.OnSoftKeyPadListener;
import com.zzang.android.softkeypaddetect.SoftKeyPadDetector;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeizhangCheckActivity extends BaseActivity {

    /**
     * Session cookie read in initVariables; postCityInfo reads its own copy from preferences for
     * the request.
     */
    private String cookie;

    /**
     * Request code for the province/city picker. The plate-prefix picker uses 0 instead, so both
     * pickers can share onActivityResult.
     */
    public static final int PROVINCE_CITY_REQUEST = 1;
    /**
     * Result code the province picker must return for onActivityResult to take its province, city,
     * ids, code lengths and prefix.
     */
    public static final int PROVINCE_CITY_SELECTED = 10;

    /**
     * Started at the end of each onResume and stopped in onPause; it reports to
     * mSoftKeyPadChangeListener.
     */
    private SoftKeyPadDetector mSoftKeyPadDetector;

    private TextView tv_province, tv_city;
    private EditText et_carframe_code;
    private EditText et_engine_code;
    /**
     * Region fields stay null until the city lookup or a picker sets them. onResume treats null as
     * unset and fills it from prefs, so an empty string counts as a real value and blocks that
     * fallback.
     */
    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    /**
     * Required engine-number length as text. "0" hides the field, "99" asks for the full number
     * (capped at 30 chars), and any other value is parsed as an exact digit count for the hint and
     * the filter.
     */
    private String engineCodeLen;
    /**
     * Province applied by the previous onResume.
     */
    private String preProvince;
    /**
     * Uses the same codes as engineCodeLen, but for the frame number. onResume rewrites "99" to
     * "30", and the check button reads "30" as "full number, any non-empty length".
     */
    private String carFrameCodeLen;
    /**
     * Query object filled in steps: ids in onResume, plate and codes at check time, and the record
     * id from incompleteCar. It is handed on as a serializable extra.
     */
    private Illegal illegal;
    private LinearLayout ll_choose_province,
            ll_engine_num,
            ll_carframe_num,
            CityCcronymLayout;
    private TitleBar titleBar;
    private Context context;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Last parsed city-lookup reply. It is null when the reply had a non-zero resultCode or failed
     * to parse, and a province pick also sets it to null.
     */
    private PostionCity cityModel;
    private MyCarBean myCar;
    /**
     * When set, onResume locks the plate and refills the code fields from this record's stored
     * numbers.
     */
    private NewIllegalCarInfo incompleteCar;
    private ImageButton ib_cjh, ib_fdjh;
    private String myCity;
    private String latitude;
    private String longitude;
    private String CityCcronym;
    private Intent toCarCityCcronym;
    /**
     * Always 0 when the prefix picker is launched, which matches case 0 in onActivityResult.
     */
    private int requestCode = 0;
    /**
     * The "illegalInfo" prefs are cleared in initVariables and after a successful check. They are
     * written from incompleteCar and read by onResume as fallbacks.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * View that had focus when a digit key was pressed.
     */
    private View curView;
    private Button bt_check_wz;
    private RelativeLayout ll_number_input;

    private TextView t0, t1, t2, t3, t4, t5, t6, t7, t8, t9;
    private TextView CcronymShow;
    private EditText CarNumEdit;
    private ImageView CarNumEdit_del;
    private ImageView carFrame_del;
    private ImageView engineCode_del;
    private JsonObjectPostRequestDemo positionCityRequest;
    /**
     * POST body for the city lookup, holding either carPlate or cityName. onCreate fills it before
     * postCityInfo is called.
     */
    private Map<String, String> params;
    private String url;
    private Handler handler;
    private ImageView iv_under_carnum, iv_under_enginecode;
    private LinearLayout ll_back;
    private TextView tv_change_car;
    /**
     * Plate province character. onResume shows it, falling back to prefs and then to a fixed
     * default character.
     */
    private String prefix;


    /**
     * Swaps the bottom bar: while the soft keyboard is open the digit pad replaces the check
     * button, and closing the keyboard brings the button back.
     */
    private OnSoftKeyPadListener mSoftKeyPadChangeListener = new OnSoftKeyPadListener() {
        @Override
        public void onSoftKeyPadChanged(boolean opened, int keyPadHeight) {
            if (opened) {
                ll_number_input.setVisibility(View.VISIBLE);
                bt_check_wz.setVisibility(View.GONE);
            } else {
                ll_number_input.setVisibility(View.GONE);
                bt_check_wz.setVisibility(View.VISIBLE);
            }
        }
    };
    private View.OnClickListener numberOnClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The digit goes to whichever view has focus rather than to a fixed field, so one pad
            // serves the plate, frame and engine inputs.
            curView = getCurrentFocus();
            // If nothing has focus, or the focused view is not an EditText, the key does nothing.
            if (curView instanceof EditText) {
                // Inserts at the selection start instead of appending, so the digit lands at the
                // cursor. Any selected range is kept, not replaced.
                int index = ((EditText) curView).getSelectionStart();
                Editable et = ((EditText) curView).getText();
                switch (v.getId()) {
                    case R.id.num1:
                        et.insert(index, "1");
                        break;
                    case R.id.num2:
                        et.insert(index, "2");
                        break;
                    case R.id.num3:
                        et.insert(index, "3");
                        break;
                    case R.id.num4:
                        et.insert(index, "4");
                        break;
                    case R.id.num5:
                        et.insert(index, "5");
                        break;
                    case R.id.num6:
                        et.insert(index, "6");
                        break;
                    case R.id.num7:
                        et.insert(index, "7");
                        break;
                    case R.id.num8:
                        et.insert(index, "8");
                        break;
                    case R.id.num9:
                        et.insert(index, "9");
                        break;
                    case R.id.num0:
                        et.insert(index, "0");
                        break;
                }

            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhangcheck_layout);
        context = this;
        params = new HashMap<>();
        // initVariables must run before initUI, because initUI reads the myCar, incompleteCar,
        // illegal and editor values that initVariables sets.
        initVariables();
        initUI();
        // A partly filled record is looked up by its plate; otherwise the lookup uses the located
        // city. A record with an empty plate sends empty params.
        if (incompleteCar != null) {
            if (!incompleteCar.getCarPlate().isEmpty()) {

                params.put("carPlate", incompleteCar.getCarPlate());
            }
        } else {
            params.put("cityName", myCity);
        }
        // The reply is asynchronous, so cityResult applies it after onResume has first run with
        // the prefs fallbacks.
        postCityInfo(context, DataInterface.url(307, null));
    }

    private void initVariables() {
        context = this;
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        params = new HashMap<>();
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        // Wipes the prefs at every launch so fallbacks from an earlier query don't carry over;
        // initUI may refill them from incompleteCar.
        sp = getSharedPreferences("illegalInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.clear();
        editor.commit();
        illegal = new Illegal();
        myCar = (MyCarBean) getIntent().getSerializableExtra("mycar");
        incompleteCar = (NewIllegalCarInfo) getIntent().getSerializableExtra("carInfo");
        latitude = SharedPreferencesUtil.getString(context, "location", "latitude", "");
        longitude = SharedPreferencesUtil.getString(context, "location", "longitude", "");
        // Uses a fixed city name when no location has been stored.
        myCity = SharedPreferencesUtil.getString(context, "location", "locationCity", "北京市");
        // The detector is attached here, but detection only starts in onResume.
        mSoftKeyPadDetector = new SoftKeyPadDetector(this);
        mSoftKeyPadDetector.setOnSoftInputListener(mSoftKeyPadChangeListener);
    }

    private void initUI() {
        titleBar = (TitleBar) findViewById(R.id.weizhangcheckTitle);
        titleBar.setTitleText(this, "违章查询");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_back = (LinearLayout) findViewById(R.id.ll_back_check);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_change_car = (TextView) findViewById(R.id.tv_change_car_check);
        tv_change_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics event recorded before switching to the car list.
                MobclickAgent.onEvent(context, "WeizhangCheckActivity_xuanzhezuojia");
                Intent illegalCarList = new Intent(WeizhangCheckActivity.this, WeizhangCheckUserListActivity.class);
                startActivity(illegalCarList);
                // Finishes this screen so the list screen replaces it instead of stacking above
                // it.
                finish();
            }
        });
        ll_number_input = (RelativeLayout) findViewById(R.id.number_input);

        // All ten digit keys share numberOnClickListner, which picks the digit from the view id.
        t0 = (TextView) findViewById(R.id.num0);
        t0.setOnClickListener(numberOnClickListner);
        t1 = (TextView) findViewById(R.id.num1);
        t1.setOnClickListener(numberOnClickListner);
        t2 = (TextView) findViewById(R.id.num2);
        t2.setOnClickListener(numberOnClickListner);
        t3 = (TextView) findViewById(R.id.num3);
        t3.setOnClickListener(numberOnClickListner);
        t4 = (TextView) findViewById(R.id.num4);
        t4.setOnClickListener(numberOnClickListner);
        t5 = (TextView) findViewById(R.id.num5);
        t5.setOnClickListener(numberOnClickListner);
        t6 = (TextView) findViewById(R.id.num6);
        t6.setOnClickListener(numberOnClickListner);
        t7 = (TextView) findViewById(R.id.num7);
        t7.setOnClickListener(numberOnClickListner);
        t8 = (TextView) findViewById(R.id.num8);
        t8.setOnClickListener(numberOnClickListner);
        t9 = (TextView) findViewById(R.id.num9);
        t9.setOnClickListener(numberOnClickListner);
        CcronymShow = (TextView) findViewById(R.id.CcronymShow);
        CarNumEdit_del = (ImageView) findViewById(R.id.CcronymSow_del);
        carFrame_del = (ImageView) findViewById(R.id.cjh_del);
        engineCode_del = (ImageView) findViewById(R.id.fdj_del);
        iv_under_enginecode = (ImageView) findViewById(R.id.iv_under_enginecode);
        iv_under_carnum = (ImageView) findViewById(R.id.iv_under_carnum);
        CarNumEdit = (EditText) findViewById(R.id.CarNumEdit);
        CarNumEdit.setTransformationMethod(new AllCapTransformationMethod());
        CarNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the plate field has text.
                if (s.toString().length() == 0) {
                    CarNumEdit_del.setVisibility(View.GONE);
                } else {
                    CarNumEdit_del.setVisibility(View.VISIBLE);
                }
            }
        });
        CityCcronymLayout = (LinearLayout) findViewById(R.id.CityCcronymLayout);
        ll_choose_province = (LinearLayout) findViewById(R.id.ll_choose_province);
        ll_engine_num = (LinearLayout) findViewById(R.id.ll_engine_num);
        ll_carframe_num = (LinearLayout) findViewById(R.id.ll_carframe_num);
        tv_province = (TextView) findViewById(R.id.tv_search_province);
        bt_check_wz = (Button) findViewById(R.id.bt_check_wz);
        et_carframe_code = (EditText) findViewById(R.id.et_carframe_num);
        et_carframe_code.setTransformationMethod(new AllCapTransformationMethod());
        et_engine_code = (EditText) findViewById(R.id.et_eingine_num);
        et_engine_code.setTransformationMethod(new AllCapTransformationMethod());
        ib_cjh = (ImageButton) findViewById(R.id.bt_cjh);
        ib_fdjh = (ImageButton) findViewById(R.id.bt_fdjh);
        // A saved car's plate is split: the first character goes to the prefix view and the rest
        // to the editable field. For example, a 7-character plate gives 1 + 6.
        if (myCar != null) {
            if (!myCar.getCarPlate().equals("")) {
                CcronymShow.setText(myCar.getCarPlate().substring(0, 1));
                Log.d("CAR", myCar.getCarPlate().substring(0, 1));
                CarNumEdit.setText(myCar.getCarPlate().substring(1));
                Log.d("CAR", myCar.getCarPlate().substring(2));
            }
            if (!myCar.getVin().equals("")) {
                et_carframe_code.setText(myCar.getVin());
            }
            if (!myCar.getEngineNumber().equals("")) {
                et_engine_code.setText(myCar.getEngineNumber());
            }
        }
        // Writes the record's region, code lengths and prefix to prefs so that onResume's
        // fallbacks reproduce them. An empty length is not written, which leaves onResume's "99"
        // default in force.
        if (incompleteCar != null) {
            Log.d("CHECK", incompleteCar.toString());
            editor.clear();
            editor.putString("province", incompleteCar.getProvinceName());
            editor.putString("provinceId", incompleteCar.getProvinceId());
            editor.putString("city", incompleteCar.getCityName());
            editor.putString("cityId", incompleteCar.getCityId());
            // Keeps the record id so the details query refers to this record.
            illegal.setId(incompleteCar.getId());
            if (!incompleteCar.getCarEngineLen().equals("")) {
                editor.putString("engineCode", incompleteCar.getCarEngineLen());
                et_engine_code.setText(incompleteCar.getEngineNumber());
            }
            if (!incompleteCar.getCarCodeLen().equals("")) {
                editor.putString("carFrameCode", incompleteCar.getCarCodeLen());
                et_carframe_code.setText(incompleteCar.getVin());
            }
            if (!incompleteCar.getCarPlate().equals("")) {
                editor.putString("prefix", incompleteCar.getCarPlate().substring(0, 1));
            }
            editor.commit();
            // Runs after the myCar block, so when both extras are present the record's plate,
            // frame and engine numbers win.
            if (!incompleteCar.getCarPlate().equals("")) {
                CcronymShow.setText(incompleteCar.getCarPlate().substring(0, 1));
                Log.d("CHECK", incompleteCar.getCarPlate().substring(0, 1));
                CarNumEdit.setText(incompleteCar.getCarPlate().substring(1));
                Log.d("CHECK", incompleteCar.getCarPlate().substring(1));
            }
            if (!incompleteCar.getVin().equals("")) {
                et_carframe_code.setText(incompleteCar.getVin());
            }
            if (!incompleteCar.getEngineNumber().equals("")) {
                et_engine_code.setText(incompleteCar.getEngineNumber());
            }
        }
        uiClick();
    }

    private void uiClick() {
        // Both help buttons open ShowPictureActivity and differ only in the TAG extra, "1" or "2".
        ib_cjh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(WeizhangCheckActivity.this, ShowPictureActivity.class);
                i.putExtra("TAG", "1");
                startActivity(i);
            }
        });
        ib_fdjh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(WeizhangCheckActivity.this, ShowPictureActivity.class);
                i.putExtra("TAG", "2");
                startActivity(i);
            }
        });
        ll_choose_province.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "illegalController_Province");
                Intent i = new Intent(WeizhangCheckActivity.this,
                                      ChooseProvince.class);
                // The picker's answer returns to onActivityResult with PROVINCE_CITY_SELECTED.
                startActivityForResult(i, PROVINCE_CITY_REQUEST);
            }
        });
        CityCcronymLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCarCityCcronym = new Intent(context, CarCityCcronym.class);
                // Request code 0 sends the result to the prefix case in onActivityResult.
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
                MobclickAgent.onEvent(context, "illegalController_illegal");
                // The plate is built from the shown prefix plus the typed remainder.
                String registNo = CcronymShow.getText().toString().trim()
                           + CarNumEdit.getText().toString().trim();
                String carframeCode = et_carframe_code.getText().toString().trim();
                String engineCode = et_engine_code.getText().toString().trim();
                if (registNo != null) {
                    illegal.setCarNo(registNo);
                }
                if (carframeCode != null) {
                    illegal.setCarenginelen(engineCode);
                } else {
                    if (cityModel != null) {
                        illegal.setCarenginelen(cityModel.getResult()
                                .getCarEngineLen());
                    }
                }
                // While a lookup reply is held, its ids override those onResume put into illegal.
                // A province pick nulls cityModel, so the picked ids survive.
                if (cityModel != null) {
                    illegal.setProvinceId(cityModel.getResult().getProvinceId());
                    illegal.setCityId(cityModel.getResult().getCityId());
                }
                if (engineCode != null) {
                    illegal.setCarcodelen(carframeCode);
                } else {
                    if (cityModel != null) {
                        illegal.setCarcodelen(cityModel.getResult()
                                .getCarCodeLen());
                    }
                }
                // Checks run in this order: province, city (the picker's placeholder text counts
                // as unset), plate, engine, frame. The first failure shows a toast and returns
                // without leaving the screen.
                if (province == null || "".equals(province)) {
                    MyDialog.showToast(context, "请选择省份");
                    return;
                }

                if (city == null || "".equals(city) || "请选择城市".equals(city)) {
                    MyDialog.showToast(context, "请选择城市");
                    return;
                }

                // The plate must be exactly 7 characters including the prefix, for example one
                // prefix character plus 6 typed.
                if (registNo == null || registNo.length() != 7) {

                    MyDialog.showToast(context, "请填写正确车牌号");
                    return;
                }
                // The engine number is required only while its row is visible, meaning
                // engineCodeLen is not "0" and a city is set. Its length is not checked here, only
                // capped by the input filter.
                if (ll_engine_num.getVisibility() == View.VISIBLE) {
                    if (engineCode == null || "".equals(engineCode)) {
                        MyDialog.showToast(context, "请填写发动机号");
                        return;
                    }
                }

                // A length of "30" (rewritten from "99" in onResume) accepts any non-empty frame
                // number. Any other visible length needs an exact match: "6" rejects 5 or 7
                // characters.
                if (ll_carframe_num.getVisibility() == View.VISIBLE) {
                    if ((Integer.parseInt(carFrameCodeLen)) == 30) {
                        if (carframeCode == null || "".equals(carframeCode)) {
                            MyDialog.showToast(context, "请填写车架号");
                            return;
                        }
                    } else {
                        if (carframeCode == null || "".equals(carframeCode) || carframeCode.length() != Integer.parseInt(carFrameCodeLen)) {
                            MyDialog.showToast(context, "请按提示填写车架号");
                            return;
                        }
                    }
                }

                Intent i = new Intent(WeizhangCheckActivity.this,
                                      WeizhangParticularsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("illegal", illegal);
                DebugLogUtil.d("CHECK", illegal.toString());
                i.putExtras(bundle);
                startActivity(i);
                // Clears the prefs once the query is handed off, then closes this screen.
                editor.clear();
                editor.commit();
                finish();
            }

        });
    }

    /**
     * Posts params to url with the stored cookie. A reply with resultCode 0 is parsed whole into
     * cityModel, while any other code or a parse error sets it to null; cityResult runs after
     * every reply. A network error leaves cityModel and the screen unchanged.
     */
    public void postCityInfo(Context context, String url) {

        positionCityRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type typeOfObjectsList = new TypeToken<PostionCity>() {
                        }.getType();
                        cityModel = gson.fromJson(response.toString(),
                                                  typeOfObjectsList);
                    } else {
                        cityModel = null;
                    }
                } catch (Exception e) {
                    cityModel = null;
                }
                cityResult();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }, params);

        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        positionCityRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(positionCityRequest);

    }


    /**
     * Copies the lookup's region, ids, prefix and code lengths over the current fields, then calls
     * onResume directly so the visibility, hint and filter logic reruns with them. A null model
     * changes nothing.
     */
    private void cityResult() {
        if (cityModel != null) {
            tv_province.setText(cityModel.getResult()
                                        .getProvinceName()
                                + "-" + cityModel.getResult().getCityName());
            province = cityModel.getResult().getProvinceName();
            provinceId = cityModel.getResult().getProvinceId();
            city = cityModel.getResult().getCityName();
            cityId = cityModel.getResult().getCityId();
            engineCodeLen = cityModel.getResult().getCarEngineLen();
            prefix = cityModel.getResult().getPrefix();
            carFrameCodeLen = cityModel.getResult().getCarCodeLen();
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each field falls back to prefs only while it is null. Missing code lengths default to
        // "99" (full number) and a missing prefix to a fixed character.
        if (province == null) {
            province = sp.getString("province", "");
        }
        if (provinceId == null) {
            provinceId = sp.getString("provinceId", "");
        }
        if (cityId == null) {
            cityId = sp.getString("cityId", "");
        }
        if (city == null) {
            city = sp.getString("city", "");
        }
        if (engineCodeLen == null) {
            engineCodeLen = sp.getString("engineCode", "99");
        }
        if (carFrameCodeLen == null) {
            carFrameCodeLen = sp.getString("carFrameCode", "99");
        }
        Log.d("UNALTER", engineCodeLen + "::" + carFrameCodeLen);
        if (prefix == null) {
            prefix = sp.getString("prefix", "京");
        }
        // Ids are copied into illegal on every pass; the check button may override them from
        // cityModel.
        illegal.setProvinceId(provinceId);
        illegal.setCityId(cityId);
        Log.d("UNALTER", "CLICK-0");
        if (!province.equals("")) {
            Log.d("UNALTER", "CLICK-1");
            tv_province.setText(province + "-" + city);
        }

        Log.d("UNALTER", "CLICK-2");
        // A record passed in from elsewhere has a fixed plate, so the prefix picker, the plate
        // field and its delete icon are disabled.
        if (incompleteCar != null) {
            Log.d("UNALTER", "CLICK-3");
            CityCcronymLayout.setEnabled(false);
            CityCcronymLayout.setClickable(false);
            CarNumEdit.setEnabled(false);
            CarNumEdit.setClickable(false);
            CarNumEdit_del.setEnabled(false);
            CarNumEdit_del.setEnabled(false);
            CarNumEdit_del.setVisibility(View.GONE);
        }
        if (prefix != null) {
            CcronymShow.setText(prefix);
        } else {
            if (incompleteCar != null) {
                CcronymShow
                        .setText(incompleteCar.getCarPlate().substring(0, 1));
            }
        }

        if (!province.equals(preProvince)) {
        }
        Log.d("WeiZ", engineCodeLen + "::" + carFrameCodeLen);
        // Each code row also sets the separator above it: the engine row uses iv_under_carnum. For
        // example, "6" gives a hint with 6 and LengthFilter(6), "99" allows up to 30, and "0"
        // hides the row.
        if ("0".equals(engineCodeLen)) {
            iv_under_carnum.setVisibility(View.GONE);
            ll_engine_num.setVisibility(View.GONE);
            iv_under_enginecode.setVisibility(View.GONE);

        } else if ("99".equals(engineCodeLen)) {
            iv_under_carnum.setVisibility(View.VISIBLE);
            ll_engine_num.setVisibility(View.VISIBLE);
            et_engine_code.setHint("输入完整发动机号");
            et_engine_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            if (incompleteCar != null) {
                if (!incompleteCar.getEngineNumber().equals("")) {
                    et_engine_code.setText(incompleteCar.getEngineNumber());
                }
            }
        } else {
            iv_under_carnum.setVisibility(View.VISIBLE);
            ll_engine_num.setVisibility(View.VISIBLE);
            if (incompleteCar != null) {
                if (!incompleteCar.getEngineNumber().equals("")) {
                    et_engine_code.setText(incompleteCar.getEngineNumber());
                    et_engine_code.setHint("发动机号后" + engineCodeLen + "位");
                } else {
                    et_engine_code.setHint("发动机号后" + engineCodeLen + "位");
                }
            } else {
                et_engine_code.setHint("发动机号后" + engineCodeLen + "位");
            }


            et_engine_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(engineCodeLen))});

        }
        // Same three cases for the frame number, with iv_under_enginecode as this row's separator.
        if ("0".equals(carFrameCodeLen)) {
            ll_carframe_num.setVisibility(View.GONE);
            iv_under_enginecode.setVisibility(View.GONE);
        } else if ("99".equals(carFrameCodeLen)) {

            iv_under_enginecode.setVisibility(View.VISIBLE);
            ll_carframe_num.setVisibility(View.VISIBLE);
            et_carframe_code.setHint("输入完整车架号");
            et_carframe_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            // Rewritten so the check button's parse takes the full-number branch. A later
            // onResume, for example after returning from a help picture, then sees "30" and takes
            // the numeric branch with a length of 30.
            carFrameCodeLen = "30";
            if (incompleteCar != null) {
                if (!incompleteCar.getVin().equals("")) {
                    et_carframe_code.setText(incompleteCar.getVin());
                }
            }
        } else {
            iv_under_enginecode.setVisibility(View.VISIBLE);
            ll_carframe_num.setVisibility(View.VISIBLE);
            if (incompleteCar != null) {
                if (!incompleteCar.getVin().equals("")) {
                    et_carframe_code.setText(incompleteCar.getVin());
                    et_carframe_code.setHint("车架号后" + carFrameCodeLen + "位");
                } else {
                    et_carframe_code.setHint("车架号后" + carFrameCodeLen + "位");
                }
            } else {
                et_carframe_code.setHint("车架号后" + carFrameCodeLen + "位");
            }

            et_carframe_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(carFrameCodeLen))});
        }
        preProvince = province;
        // With no city, no code lengths apply yet, so both code rows and their separators are
        // hidden whatever the branches above chose. This block must stay after them.
        if ("".equals(city) || null == city) {
            iv_under_carnum.setVisibility(View.GONE);
            ll_engine_num.setVisibility(View.GONE);
            iv_under_enginecode.setVisibility(View.GONE);
            ll_carframe_num.setVisibility(View.GONE);
        }


        // Paired with stopDetect in onPause.
        mSoftKeyPadDetector.startDetect();
    }

    /**
     * A province pick replaces all region fields and the prefix, and the city lookup's result, so
     * the check sends the picked ids. Any extra missing from the result becomes null and falls
     * back to prefs on the next onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data intent changes nothing.
        if (data != null) {
            if (resultCode == PROVINCE_CITY_SELECTED) {
                cityModel = null;
                province = data.getExtras().getString("province");
                provinceId = data.getExtras().getString("provinceId");
                city = data.getExtras().getString("city");
                cityId = data.getExtras().getString("cityId");
                engineCodeLen = data.getExtras().getString("engineCode");
                carFrameCodeLen = data.getExtras().getString("carFrameCode");
                prefix = data.getExtras().getString("prefix");
                tv_province.setText(province + "-" + city);
            }
            // This branch keys on requestCode, not resultCode. Any result with data from request 0
            // sets the prefix, and an empty value falls back to the fixed default character;
            // province-picker results come back on request 1 and skip it.
            switch (requestCode) {
                case 0:
                    CityCcronym = data.getStringExtra("CityCcronym");
                    if (TextUtils.isEmpty(CityCcronym)) {
                        CcronymShow.setText("京");
                        prefix = "京";
                    } else {
                        CcronymShow.setText(CityCcronym);
                        prefix = CityCcronym;
                    }

                    break;

                default:
                    break;
            }
        }

    }


    /**
     * Returns true when v is an EditText and the touch lies outside its bounds in window
     * coordinates; a null view or any other view gives false. Edges are exclusive: for a field at
     * left 100 with width 200 and y inside, x 150 gives false, while x 300 (the right edge) gives
     * true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        // Stops detection before the superclass pause, matching startDetect at the end of
        // onResume.
        mSoftKeyPadDetector.stopDetect();
        super.onPause();
    }

}
