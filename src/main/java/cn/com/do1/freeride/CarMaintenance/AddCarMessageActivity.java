/*
 * Collects a car's purchase date and mileage and then opens the maintenance screen with them.
 * onCreate reads intent extras and two preference files: "CarInfo" holds the chosen brand, series
 * and model, and "shunxingkeji" holds the login cookie and this screen's draft date and mileage.
 * It calls initUI, which calls uiClick, and then fills the brand label, logo, date and mileage.
 * uiClick wires up the brand row, a sliding date-picker panel and the next button. The next button
 * checks the input, builds the extras for MaintenanceActivity and, for a logged-in user whose car
 * has an id, posts the date and mileage through setAsDefaultCar. onActivityResult takes a car back
 * from MyCarActivity, onResume reloads "CarInfo" for logged-out users, and onDestroy wipes
 * "CarInfo" and the drafts.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.MyCarActivity;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.CircleImageView;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：添加爱车信息
 */
public class AddCarMessageActivity extends BaseActivity {
    private LinearLayout ll_brand, ll_time, ll_buy_car_time, ll_choose_time;
    private EditText et_car_mileage;
    private TextView tv_brand, tv_buy_time, tv_cancel_time, tv_sure_time;
    private Button nextBtn;
    private DatePicker dp_buy_car_time;
    private Animation outAnim, inputAnim;
    /**
     * buyTime is the date text shown in tv_buy_time and sent as the "buyTime" parameter. It is set
     * from today, the date picker, a returned car (Util.date10) or the car passed in.
     */
    private String buyTime, url, brandId, carModelId, mileage, cookie, serialtype, IconUrl, userCookie, myCity;
    private String st_buy_time, st_mileage;
    private RequestQueue mQueue;
    private Context context;
    private Gson gson;
    private CircleImageView loggo;
    public List<MyCarBean> myCarList;
    private MyCarBean myCar;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * One map is reused by every setAsDefaultCar call; the next-button handler puts "carId" into
     * it just before each call.
     */
    private HashMap<String, String> params;
    private JsonObjectPostRequestDemo jsonRequest;
    private Long buyCarTime, createTime;
    private int thisyear, thisMM, thisdd;

    //图片加载工具：Lru缓存
    private ImageFactroy factroy;
    private TitleBar addCarMessage;
    /**
     * Updated by setUIData and onActivityResult. The next-button handler reads a local variable of
     * the same name from "CarInfo" instead of this field.
     */
    private String carId = "";

    /**
     * Stays -1 unless the starting intent carries a "closetag" extra.
     */
    private int closetag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_message);
        context = this;
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<>();
        // "CarInfo" is written by the brand and model selection flow and read here;
        // onActivityResult edits it through editor and onDestroy clears it.
        sp = getSharedPreferences("CarInfo", MODE_PRIVATE);
        editor = sp.edit();
        // Falls back to "北京市" when no city has been chosen; the value is passed on to
        // MaintenanceActivity.
        myCity = SharedPreferencesUtil.getString(context, "selectcity", "city", "北京市");
        DebugLogUtil.d("xxm10", "addCar 获取private myCity" + myCity);
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // These draft values are saved by this screen as the user types or confirms a date. They
        // must be read before initUI, which copies them into the views.
        st_buy_time = SharedPreferencesUtil.getString(context, "shunxingkeji", "buyTime", "");
        st_mileage = SharedPreferencesUtil.getString(context, "shunxingkeji", "mileage", "");
        closetag = getIntent().getIntExtra("closetag", closetag);
        // An explicit car from the caller takes priority over carlist, serialtype and IconUrl in
        // the branches below.
        myCar = (MyCarBean) getIntent().getSerializableExtra("myCar");
        myCarList = (List<MyCarBean>) getIntent().getSerializableExtra("carlist");
        serialtype = getIntent().getStringExtra("serialtype");
        IconUrl = getIntent().getStringExtra("IconUrl");
        // Finds and wires all views, so every view access below depends on it running first.
        initUI();

        //加载UI数据
        if (myCar == null) {
            if (myCarList != null) {
                //跟随默认爱车添加行驶里程
                myCar = myCarList.get(0);
            } else {
                if (serialtype != null) {
                    tv_brand.setText(serialtype);
                }
                if (!TextUtils.isEmpty(IconUrl)) {
                    Picasso.with(context).load(IconUrl).into(loggo);
                }
            }
        }
        // The login state comes from a non-empty stored cookie. A logged-in user with a car gets
        // that car's data; everyone else falls back to whatever "CarInfo" holds.
        if (!TextUtils.isEmpty(userCookie)) {//已登录
            if (myCar != null) {
                DebugLogUtil.d("xxm", "myCar" + myCar.getEngineNumber());
                DebugLogUtil.d("xxm", "Mileage" + myCar.getMileage());
                DebugLogUtil.d("xxm", "BuyTime" + Util.date10(myCar.getBuyTime()));
                setUIData();
            } else {
                if (sp != null) {
                    // An empty "type" means no model has been picked yet, so the label shows the
                    // "please choose" prompt.
                    if (sp.getString("type", "").equals("")) {//初次进入未选爱车
                        tv_brand.setText("请选择");
                    } else {//已选爱车
                        DebugLogUtil.d("xxm", "onResume xx" + sp.getString("brand", ""));
                        tv_brand.setText(sp.getString("brand", "") + sp.getString("series", "") + sp.getString("type", ""));
                        // Missing keys read as "xxxx", and those values are passed on to
                        // MaintenanceActivity as they are.
                        brandId = sp.getString("brandId", "xxxx");
                        carModelId = sp.getString("carModelId", "xxxx");
                        IconUrl = sp.getString("IconUrl", "xxxx");
                        if (IconUrl != null) {
                            Picasso.with(context).load(IconUrl).into(loggo);
                        }
                    }
                } else {//初次进入未选爱车
                    tv_brand.setText("请选择");
                    DebugLogUtil.d("xxm", "myCar != null xx");
                    loggo.setImageResource(R.mipmap.icon);
                }
            }
        } else {//未登录
            if (sp != null) {
                if (sp.getString("type", "").equals("")) {//初次进入未选爱车
                    tv_brand.setText("请选择");
                } else {//已选爱车
                    DebugLogUtil.d("xxm", "onResume xx" + sp.getString("brand", ""));
                    tv_brand.setText(sp.getString("brand", "") + sp.getString("series", "") + sp.getString("type", ""));
                    brandId = sp.getString("brandId", "xxxx");
                    carModelId = sp.getString("carModelId", "xxxx");
                    IconUrl = sp.getString("IconUrl", "xxxx");
                    if (IconUrl != null) {
                        Picasso.with(context).load(IconUrl).into(loggo);
                    }
                }
            } else {//初次进入未选爱车
                tv_brand.setText("请选择");
                DebugLogUtil.d("xxm", "myCar != null xx");
                loggo.setImageResource(R.mipmap.icon);
            }
        }
    }

    /**
     * 控件初始化方法
     */
    private void initUI() {
        addCarMessage = (TitleBar) findViewById(R.id.add_car_message_title);
        addCarMessage.setTitleText(this, "填写爱车信息");
        addCarMessage.setTitleBackground(this);
        // The back arrow opens MainActivity before finishing, so leaving this screen always lands
        // on the main page.
        addCarMessage.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMainActivity = new Intent(context, MainActivity.class);
                startActivity(toMainActivity);
                finish();
            }
        });


        ll_brand = (LinearLayout) findViewById(R.id.ll_brand);

        ll_time = (LinearLayout) findViewById(R.id.ll_time);

        ll_buy_car_time = (LinearLayout) findViewById(R.id.ll_buy_car_time);

        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);

        et_car_mileage = (EditText) findViewById(R.id.et_car_mileage);
        et_car_mileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The mileage draft is saved when the field loses focus, but only if it is
                // non-empty; the text is not validated at this point.
                if (!hasFocus) {
                    if (!et_car_mileage.getText().toString().isEmpty()) {
                        SharedPreferencesUtil.setString(AddCarMessageActivity.this.context, "shunxingkeji", "mileage", et_car_mileage.getText().toString());
                    }
                }
            }
        });

        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);

        tv_brand = (TextView) findViewById(R.id.tv_brand);

        nextBtn = (Button) findViewById(R.id.nextBtn);

        dp_buy_car_time = (DatePicker) findViewById(R.id.dp_buy_car_time);

        loggo = (CircleImageView) findViewById(R.id.loggo);

        outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

        inputAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);

        // Restores the drafts read in onCreate. setUIData may overwrite them later when a car is
        // known.
        if (st_buy_time != null) {
            tv_buy_time.setText(st_buy_time);
        }
        if (st_mileage != null) {
            et_car_mileage.setText(st_mileage);
        }

        //点击事件初始化方法
        uiClick();
    }

    /**
     * 点击事件初始化方法
     */
    private void uiClick() {
        //点击品牌：有爱车时跳转到我的爱车界面，by 记录来源
        ll_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored "by" flag records where the car choice started: 1 for a logged-in
                // user with a car, 0 for a car without a login, and 2 when no car is known.
                if (myCar != null) {
                    if (!TextUtils.isEmpty(userCookie) && myCar != null) {
                        SharedPreferencesUtil.setInt(AddCarMessageActivity.this.context, "shunxingkeji", "by", 1);
                    } else {
                        SharedPreferencesUtil.setInt(AddCarMessageActivity.this.context, "shunxingkeji", "by", 0);
                    }
                    Intent login = new Intent(AddCarMessageActivity.this.context, MyCarActivity.class);
                    login.putExtra("fromTag", 1);
                    // Request code 2 goes to MyCarActivity; onActivityResult acts only on result
                    // code 2.
                    startActivityForResult(login, 2);
                } else {//无myCar 登录且有爱车列表的用户跳转到我的爱车页面 否则跳转到品牌选择界面
                    SharedPreferencesUtil.setInt(AddCarMessageActivity.this.context, "shunxingkeji", "by", 2);
                    if (myCarList != null && !TextUtils.isEmpty(userCookie) && myCarList.size() > 0) {//已登录
                        Intent login = new Intent(AddCarMessageActivity.this.context, MyCarActivity.class);
                        login.putExtra("fromTag", 1);
                        startActivityForResult(login, 2);
                    } else {
                        // SortedActivity is started without waiting for a result. Its choice comes
                        // back through "CarInfo", which onResume rereads only for logged-out
                        // users.
                        Intent choiceBrand = new Intent(AddCarMessageActivity.this, SortedActivity.class);
                        choiceBrand.putExtra("BYtag", 1);
                        startActivity(choiceBrand);
                    }
                }

            }
        });

        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the picker panel is not covered by it.
                Util.closeKeyboard(context, et_car_mileage);//收键盘
                ll_choose_time.setVisibility(View.VISIBLE);
                inputAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_choose_time.setBackground(getResources().getDrawable(R.color.transparent));
                    }
                });
            }
        });

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        thisyear = year;
        thisMM = month;
        thisdd = day;
        // Calendar months start at 0, so 1 is added before zero-padding. For example, month index
        // 2 and day 5 become "03" and "05", giving year + "/03/05".
        String tmonth = (month + 1) < 10 ? "0" + (month + 1) : (month + 1) + "";
        String tday = day < 10 ? "0" + day : day + "";
        buyTime = year + "/" + tmonth + "/" + tday;
        DebugLogUtil.d("xxm", "buyTime2" + buyTime);

        // Parsing the string just built gives midnight local time of today in buyCarTime; the
        // pattern matches the "/" separators used above.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        try {
            date = sdf.parse(buyTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        buyCarTime = date.getTime();
        createTime = System.currentTimeMillis();
        Calendar tempDate = Calendar.getInstance();
        // The picker allows dates from 50 years ago up to the current moment.
        dp_buy_car_time.setMaxDate(Calendar.getInstance().getTimeInMillis());
        tempDate.add(Calendar.YEAR, -50);
        dp_buy_car_time.setMinDate(tempDate.getTimeInMillis());
        // Turning the picker only updates buyTime. The label and the stored draft change only when
        // the user confirms.
        dp_buy_car_time.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                String tmonth = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
                String tday = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
                buyTime = year + "/" + tmonth + "/" + tday;
            }
        });

        tv_cancel_time = (TextView) findViewById(R.id.tv_cancel_time);
        tv_cancel_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the panel and leaves the label and the draft as they were.
                ll_choose_time.setVisibility(View.GONE);
            }
        });

        tv_sure_time = (TextView) findViewById(R.id.tv_sure_time);
        tv_sure_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm copies the picked date into the label and the "buyTime" draft.
                ll_choose_time.setVisibility(View.GONE);
                tv_buy_time.setText(buyTime);
                SharedPreferencesUtil.setString(AddCarMessageActivity.this.context, "shunxingkeji", "buyTime", buyTime);
                DebugLogUtil.d("xxm", "buyTime" + buyTime);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "AddCarMessageActivity_nextBtn");
                //校验完整性
                if (TextUtils.isEmpty(tv_buy_time.getText().toString())) {
                    MyDialog.showToast(context, "请填写购车时间");
                } else if (tv_buy_time.getText().toString().equals("请选择")) {
                    MyDialog.showToast(context, "请填写购车时间");
                } else if (TextUtils.isEmpty(et_car_mileage.getText().toString())) {
                    MyDialog.showToast(context, "请填写行驶里程");
                } else {
                    // The mileage must be between 1 and 300000 inclusive: 300000 passes, 300001
                    // and 0 are rejected.
                    long mileage = Long.valueOf(et_car_mileage.getText().toString());
                    DebugLogUtil.d("xxm", "mileage" + mileage);
                    if (mileage > 300000) {
                        MyDialog.showToast(context, "行驶里程必须小于30万公里");
                    } else if (mileage <= 0) {
                        MyDialog.showToast(context, "请输入正确行驶行驶里程");
                    } else {
                        if (!et_car_mileage.getText().toString().isEmpty()) {
                            SharedPreferencesUtil.setString(AddCarMessageActivity.this.context, "shunxingkeji", "mileage", et_car_mileage.getText().toString());
                        }
                        Intent toMaintenanceActivity = new Intent(context, MaintenanceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mileage", et_car_mileage.getText().toString());
                        // Logged-out users send the ids and logo loaded from "CarInfo", with an
                        // empty carId.
                        if (TextUtils.isEmpty(userCookie)) {
                            bundle.putString("brandId", brandId);
                            bundle.putString("carModelId", carModelId);
                            bundle.putString("carId", "");
                            bundle.putString("IconUrl", IconUrl);
                        } else {
                            // For a known car, each of the car's own values is used when present;
                            // brandId and carModelId fall back to the fields, and the plate and
                            // logo fall back to "".
                            if (myCar != null) {
                                if (!TextUtils.isEmpty(myCar.getCarPlate()) && myCar != null) {
                                    bundle.putString("carPlate", myCar.getCarPlate());
                                } else {
                                    bundle.putString("carPlate", "");
                                }
                                if (!TextUtils.isEmpty(myCar.getBrandId())) {
                                    bundle.putString("brandId", myCar.getBrandId());
                                } else {
                                    bundle.putString("brandId", brandId);
                                }
                                if (!TextUtils.isEmpty(myCar.getCarModelId())) {
                                    bundle.putString("carModelId", myCar.getCarModelId());
                                } else {
                                    bundle.putString("carModelId", carModelId);
                                }
                                // Only a car with an id is posted to the server; the navigation
                                // below does not wait for that request.
                                if (!TextUtils.isEmpty(myCar.getId())) {
                                    bundle.putString("carId", myCar.getId());
                                    params.put("carId", myCar.getId());
                                    setAsDefaultCar();
                                } else {
                                    bundle.putString("carId", "");
                                }
                                if (!TextUtils.isEmpty(myCar.getBrandLogo())) {
                                    bundle.putString("IconUrl", myCar.getBrandLogo());
                                } else {
                                    bundle.putString("IconUrl", "");
                                }
                            } else {
                                // With no car object, the id and plate are read directly from
                                // "CarInfo". A non-empty id also triggers the post.
                                String carId = SharedPreferencesUtil.getString(AddCarMessageActivity.this.context, "CarInfo", "carId", "");
                                String carPlate = SharedPreferencesUtil.getString(AddCarMessageActivity.this.context, "CarInfo", "carPlate", "");
                                bundle.putString("brandId", brandId);
                                bundle.putString("carModelId", carModelId);
                                bundle.putString("carId", carId);
                                bundle.putString("IconUrl", IconUrl);
                                bundle.putString("carPlate", carPlate);
                                if (!TextUtils.isEmpty(carId)) {
                                    params.put("carId", carId);
                                    setAsDefaultCar();
                                }
                            }
                        }
                        // The brand label text is sent as "car", so it may be the "请选择" prompt if
                        // nothing was chosen.
                        bundle.putString("car", tv_brand.getText().toString());
                        DebugLogUtil.d("xxm", "car" + tv_brand.getText().toString());
                        bundle.putString("myCity", myCity);
                        DebugLogUtil.d("xxm10", "查看 myCity" + myCity);
                        // Saves the current buyTime as the draft; this activity is not finished
                        // and stays on the back stack.
                        SharedPreferencesUtil.setString(AddCarMessageActivity.this.context, "shunxingkeji", "buyTime", buyTime);
                        toMaintenanceActivity.putExtras(bundle);
                        startActivity(toMaintenanceActivity);
                    }
                }
            }
        });
    }

    /**
     * 行驶里程和购车时间设置相应车辆为默认车辆
     */
    private void setAsDefaultCar() {
        // The caller must already have put "carId" into params; this method adds the current date
        // and the trimmed mileage.
        params.put("buyTime", buyTime);
        params.put("mileage", et_car_mileage.getText().toString().trim());
        url = StaticData.ServerIP + "/V2/maintainV2/maintainCar";
        // Both the success and error listeners only log, so a failed update is not shown to the
        // user.
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("AddCarMessage", jsonObject.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("AddCarMessage", volleyError.toString());
            }
        }, params);
        // userCookie is non-empty here because both callers run only in the logged-in branch.
        jsonRequest.setSendCookie(userCookie.trim());
        mQueue.add(jsonRequest);

    }

    /**
     * 获取我的爱车界面返回的车辆信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 is acted on, and requestCode is not checked; the fields take the
        // returned car's date, ids and car id.
        if (resultCode == 2) {
            DebugLogUtil.d("xxm", "resultCode == 002");
            if (data != null) {
                myCar = (MyCarBean) data.getSerializableExtra("myCar");
                // A non-null intent is assumed to carry "myCar".
                buyTime = Util.date10(myCar.getBuyTime());
                brandId = myCar.getBrandId();
                carModelId = myCar.getCarModelId();
                carId = myCar.getId();
                DebugLogUtil.d("xxm", "buyTime xx" + buyTime);
                //车型数据为空时重新选择车型
                if (TextUtils.isEmpty(carModelId)) {
                    editor.putString("carModelId", "");
                    editor.putString("series", "");
                    editor.putString("type", "");
                    editor.commit();
                    Intent choiceBrand = new Intent(this, SortedActivity.class);
                    startActivity(choiceBrand);
                } else {
                    setUIData();
                }
            }
        }
    }

    /**
     * 加载UI数据
     */
    private void setUIData() {
        String lable;
        // A serialtype passed in the intent overrides the car's own type and model names in the
        // label.
        if (serialtype == null) {
            lable = myCar.getTypeName() + " " + myCar.getModelName();
        } else {
            lable = serialtype;
        }
        DebugLogUtil.d("xxm", lable);
        tv_brand.setText(lable);
        // An IconUrl from the intent or "CarInfo" takes priority over the car's brand logo; a
        // blank value loads nothing.
        if(IconUrl == null){
            if (myCar.getBrandLogo() != null && myCar.getBrandLogo().trim().length() != 0) {
                Picasso.with(context).load(myCar.getBrandLogo()).into(loggo);
            }
        }else{
            if (IconUrl.trim().length() != 0) {
                Picasso.with(context).load(IconUrl).into(loggo);
            }
        }
        // A non-positive purchase time leaves the current buyTime and label unchanged.
        if (myCar.getBuyTime() > 0) {
            buyTime = Util.date10(myCar.getBuyTime());
            tv_buy_time.setText(buyTime);
        }
        // The car's stored mileage replaces any draft restored by initUI.
        et_car_mileage.setText(myCar.getMileage() + "");
        carId = myCar.getId();
    }

    /**
     * onResume时使用持久化数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cookie is reread because login may have changed while another screen was on top.
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        if (TextUtils.isEmpty(userCookie)) {
            DebugLogUtil.d("xxm", "00000");
            if (sp != null) {
                if (sp.getString("type", "").equals("")) {//初次进入未选爱车
                    tv_brand.setText("请选择");
                } else {//已选爱车
                    DebugLogUtil.d("xxm", "onResume xx" + sp.getString("brand", ""));
                    // Unlike onCreate, this label joins only series and type, without the brand.
                    // Because onResume also runs right after onCreate, this form is the one
                    // logged-out users see.
                    tv_brand.setText(sp.getString("series", "") + sp.getString("type", ""));
                    brandId = sp.getString("brandId", "xxxx");
                    carModelId = sp.getString("carModelId", "xxxx");
                    IconUrl = sp.getString("IconUrl", "xxxx");
                    Picasso.with(context).load(IconUrl).into(loggo);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both open MainActivity and finish; the event is still passed on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Intent toMainActivity = new Intent(context, MainActivity.class);
            startActivity(toMainActivity);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the whole "CarInfo" file and both drafts means none of the choices made here
        // outlive this activity.
        editor.clear();
        editor.commit();
        SharedPreferencesUtil.remove(context, "shunxingkeji", "buyTime");
        SharedPreferencesUtil.remove(context, "shunxingkeji", "mileage");
    }
}
