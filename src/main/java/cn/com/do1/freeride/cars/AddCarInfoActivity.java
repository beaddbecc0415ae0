/*
 * Screen for adding a new car or editing an existing one (plate, brand, series and style, purchase
 * date, mileage, frame number, engine number), which posts the result to the server's
 * userCarSubmit endpoint. The "CarInfo" SharedPreferences file works as a shared scratchpad.
 * onResume rebuilds the brand, series and style labels from it. The commit handler reads province,
 * plate number, brand, series, type and model id from it instead of from the views. When a
 * MyCarBean arrives in the "myCar" extra, initView clears the scratchpad and seeds it from that
 * car, and onResume then locks the plate fields. A custom digit pad appears while the soft
 * keyboard is shown and types into whichever EditText has focus.
 */
package cn.com.do1.freeride.cars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.queryviolation.ShowPictureActivity;
import cn.com.do1.freeride.tools.AllCapTransformationMethod;
import cn.com.do1.freeride.tools.CarNumWatcher;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zzang.android.softkeypaddetect.OnSoftKeyPadListener;
import com.zzang.android.softkeypaddetect.SoftKeyPadDetector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或编辑车辆信息
 */
public class AddCarInfoActivity extends BaseActivity{

    /**
     * Set to this activity in initVariables; everything in initView relies on it, so initVariables
     * must run first.
     */
    private Context context;
    private TitleBar addCarInfo;
    private ImageView iv_below_enginecode ;
    //scrollview控制上下移动
    private ScrollView sv_x_secret ;
    //电话号码输入部分
    private ImageView iv_below_phonenum;
    /**
     * Both hint icons open ShowPictureActivity and differ only in the TAG extra they pass.
     */
    private ImageView iv_remind_info_1 ;
    private ImageView iv_remind_info_2 ;
    private SharedPreferences sp ;
    private TextView tv_brand ;
    private TextView tv_series ;
    private TextView tv_style ;
    private TextView tv_buy_time ;
    private TextView tv_province ;
    private ImageView iv_brand ;
    private ImageView iv_series ;
    private ImageView iv_style ;
    private ImageView iv_buy_time;
    private ImageView iv_province_choice ;
    private LinearLayout ll_brand ;
    private LinearLayout ll_series ;
    private LinearLayout ll_type ;
    private LinearLayout ll_time ;
    private LinearLayout ll_null;
    private LinearLayout ll_buy_car_time;
    private LinearLayout ll_choose_time;
    /**
     * Plate number part without the province character; its scratchpad copy under "num" is what
     * the commit handler checks and sends.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout ll_choose_city_simple;
    private DatePicker dp_buy_car_time;
    private TextView tv_cancel_time;
    private TextView tv_sure_time;
    /**
     * Purchase date sent as the buyTime parameter: year, month plus one, and day joined by hyphens
     * with no zero padding. It starts as today and is updated by the picker, by edit-mode seeding
     * and by nothing else.
     */
    private String buyTime ;
    private RelativeLayout ll_number_input;

    //发送网络请求
    public RequestQueue mQueue;
    /**
     * Filled with the stored cookie in initVariables; the submit request sets its cookie itself
     * through setSendCookie.
     */
    private Map<String,String> headers;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * One map reused by every submit, so keys are overwritten on each press; "id" is only ever
     * added in edit mode.
     */
    private Map<String,String> params;
    //存储用户信息啊
    public String cookie;
    /**
     * Single editor over the "CarInfo" scratchpad; every change is followed by a synchronous
     * commit so onResume and the commit handler read the new values right away.
     */
    private SharedPreferences.Editor editor ;

    //车牌
    private EditText et_num;
    private CarNumWatcher numWatcher;

    //车辆信息
    private Long buyCarTime ;

    //软键盘显示监听
    private SoftKeyPadDetector mSoftKeyPadDetector;

    private String phoneNum;
    private FrameLayout fl_bt;
    private Long createTime;
    private String createTimeS;
    private String xTime;
    private ImageView iv_num;
    private ImageView iv_brand_logo;
    private MyBitmapUtils bitmapUtils;
    /**
     * Passed to CarNumWatcher; its own handleMessage only defers to Handler, so messages sent to
     * it have no effect here.
     */
    public Handler addHandler;
    private String logoUrl;
    private TextView t0,t1,t2,t3,t4,t5,t6,t7,t8,t9;
    //键盘监听事件
    private OnSoftKeyPadListener mSoftKeyPadChangeListener = new OnSoftKeyPadListener() {
        @Override
        public void onSoftKeyPadChanged(boolean isVisable, int viewHeight) {
            if (isVisable) {
                Log.d("keypad", "onSoftKeyPadChanged" +isVisable);
                ll_number_input.setVisibility(View.VISIBLE);
                moveScrollView();
            } else {
                Log.d("keypad", "onSoftKeyPadChanged" +isVisable);
                ll_number_input.setVisibility(View.GONE);
            }
        }
    };
    private Button bt_car_info_commit;
    /**
     * Null means add mode; non-null means editing that car, which also decides whether the
     * scratchpad is cleared on leaving and whether the plate is locked.
     */
    private MyCarBean myCar;
    //数字键盘
    private EditText et_car_mileage;
    private View curView;
    private EditText et_carframe_num_carinfo;
    private EditText et_engine_num_carinfo;
    /**
     * Shared by the ten digit keys. It inserts the tapped digit at the cursor of the focused
     * field, so with text "12" and the cursor after "1", tapping 5 gives "152".
     */
    private View.OnClickListener numberOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The focus is read on every tap because the pad serves the mileage, frame and engine
            // fields alike; a focused view that is not an EditText gets nothing.
            curView = getCurrentFocus();
            if(curView instanceof EditText){
                int index = ((EditText)curView).getSelectionStart();//获取光标所在位置
                Editable editable = ((EditText) curView).getText();
                // Only the ten num*_car ids insert text; any other view using this listener falls
                // through the switch unchanged.
                switch (v.getId()){
                    case R.id.num0_car:
                        editable.insert(index, "0");
                        break;
                    case R.id.num1_car:
                        editable.insert(index, "1");
                        break;
                    case R.id.num2_car:
                        editable.insert(index, "2");
                        break;
                    case R.id.num3_car:
                        editable.insert(index, "3");
                        break;
                    case R.id.num4_car:
                        editable.insert(index, "4");
                        break;
                    case R.id.num5_car:
                        editable.insert(index, "5");
                        break;
                    case R.id.num6_car:
                        editable.insert(index, "6");
                        break;
                    case R.id.num7_car:
                        editable.insert(index, "7");
                        break;
                    case R.id.num8_car:
                        editable.insert(index, "8");
                        break;
                    case R.id.num9_car:
                        editable.insert(index, "9");
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_car_info);

        // initVariables must come before initView, which uses context, sp, editor, addHandler and
        // myCar.
        initVariables();
        initView();
    }
    /**
     * 初始化数据变量
     */
    protected void initVariables() {
        context = this;


        // 初始化请求队列
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();

        headers = new HashMap<>();
        params = new HashMap<>();
        cookie = SharedPreferencesUtil.getString(context,"shunxingkeji", "userCookie","");
        headers.put("Cookie",cookie.trim());
        // Private scratchpad file that the screens opened from here share with this one.
        sp = getSharedPreferences("CarInfo", MODE_PRIVATE);

        editor = sp.edit();
        bitmapUtils = new MyBitmapUtils(context);
        //创建消息队列
        addHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }

        };
        // Null when the screen is opened without a "myCar" extra, which puts it in add mode.
        myCar = (MyCarBean)getIntent().getSerializableExtra("myCar");

        //键盘是否开启监听
        mSoftKeyPadDetector = new SoftKeyPadDetector(this);
        mSoftKeyPadDetector.setOnSoftInputListener(mSoftKeyPadChangeListener);

    }

    protected void initView() {

        // Enter and exit animations for the purchase-date sheet, created once and reused by each
        // open and close.
        final AnimationSet enter_anim  =(AnimationSet) AnimationUtils.loadAnimation(context,R.anim.enter_from_bottom);
        final AnimationSet out_anim  =(AnimationSet) AnimationUtils.loadAnimation(context,R.anim.exit_from_top);

        addCarInfo = (TitleBar) findViewById(R.id.add_car_info_title);
        addCarInfo.setTitleText(this,"车辆信息");
        addCarInfo.setTitleBackground(this);

        addCarInfo.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only edit mode wipes the scratchpad here; in add mode the entered brand, series,
                // type and plate stay stored and are shown again the next time this screen
                // resumes.
                if (myCar != null) {
                    editor.clear();
                    editor.commit();
                }
                Intent toMainActivity = new Intent(context,MainActivity.class);
                startActivity(toMainActivity);
                finish();
            }
        });
        //添加图片
        iv_below_enginecode = (ImageView) findViewById(R.id.iv_below_enginecode);
        SharedPreferences sp1 = getSharedPreferences("userInfo", MODE_PRIVATE);
        boolean status1 = sp1.getBoolean("IsBinding", false);

        //再加一个scrollview嵌套
        sv_x_secret = (ScrollView) findViewById(R.id.sv_x_secret);

        iv_remind_info_1 = (ImageView) findViewById(R.id.iv_remind_info);
        iv_remind_info_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AddCarInfoActivity.this, ShowPictureActivity.class);
                i.putExtra("TAG", "2");
                startActivity(i);
            }
        });
        iv_remind_info_2 = (ImageView) findViewById(R.id.iv_remind_info_two);
        iv_remind_info_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AddCarInfoActivity.this, ShowPictureActivity.class);
                i.putExtra("TAG", "1");
                startActivity(i);
            }
        });

        //键盘
        //界面初始化
        ll_number_input = (RelativeLayout) findViewById(R.id.number_input_car);

        // Each key's id must match a case in numberOnClickListner, or tapping it inserts nothing.
        t0 = (TextView)findViewById(R.id.num0_car);
        t0.setOnClickListener(numberOnClickListner);
        t1 = (TextView)findViewById(R.id.num1_car);
        t1.setOnClickListener(numberOnClickListner);
        t2 = (TextView)findViewById(R.id.num2_car);
        t2.setOnClickListener(numberOnClickListner);
        t3 = (TextView)findViewById(R.id.num3_car);
        t3.setOnClickListener(numberOnClickListner);
        t4 = (TextView)findViewById(R.id.num4_car);
        t4.setOnClickListener(numberOnClickListner);
        t5 = (TextView)findViewById(R.id.num5_car);
        t5.setOnClickListener(numberOnClickListner);
        t6 = (TextView)findViewById(R.id.num6_car);
        t6.setOnClickListener(numberOnClickListner);
        t7 = (TextView)findViewById(R.id.num7_car);
        t7.setOnClickListener(numberOnClickListner);
        t8 = (TextView)findViewById(R.id.num8_car);
        t8.setOnClickListener(numberOnClickListner);
        t9 = (TextView)findViewById(R.id.num9_car);
        t9.setOnClickListener(numberOnClickListner);

        ll_brand = (LinearLayout) findViewById(R.id.ll_brand);
        ll_series = (LinearLayout) findViewById(R.id.ll_series);
        ll_type = (LinearLayout) findViewById(R.id.ll_style);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_choose_time = (LinearLayout)findViewById(R.id.ll_choose_time);
        ll_buy_car_time = (LinearLayout)findViewById(R.id.ll_buy_car_time);
        ll_null = (LinearLayout)findViewById(R.id.ll_null);
        // Tapping the dimmed area closes the date sheet with the exit animation, without writing
        // buyTime into the label.
        ll_null.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_choose_time.setVisibility(View.GONE);
                ll_buy_car_time.startAnimation(out_anim);
            }
        });
        dp_buy_car_time = (DatePicker)findViewById(R.id.dp_buy_car_time);
        Calendar calendar = Calendar.getInstance();
        int this_year = calendar.get(calendar.YEAR);
        // Calendar months are zero-based, which is why one is added when building buyTime.
        int this_month = calendar.get(calendar.MONTH);
        final int today = calendar.get(calendar.DATE);
        // Default used when the picker is never touched, so submitting without moving the picker
        // sends today.
        buyTime = ""+this_year+"-"+(this_month+1)+"-"+today;
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Creation moment stamped once when the screen is built and formatted as a full date-time
        // string.
        createTime = System.currentTimeMillis();
        createTimeS = sdf2.format(new Date(createTime));
        // Picker starts at today; the listener keeps each picked value between the start of 1970
        // and today.
        dp_buy_car_time.init(this_year, this_month, today, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Each clamp calls init again with the same listener. For example, a later month
                // of the current year snaps back to the current month and keeps the chosen day,
                // and a year before 1970 becomes 1970.
                if(year<1970){
                    dp_buy_car_time.init(1970,monthOfYear,dayOfMonth,this);
                }
                if(year>this_year){
                    dp_buy_car_time.init(this_year,monthOfYear,dayOfMonth,this);
                }
                if(year == this_year  && monthOfYear>this_month){
                    dp_buy_car_time.init(this_year,this_month,dayOfMonth,this);
                }
                if(year == this_year  && monthOfYear == this_month  && dayOfMonth>today){
                    dp_buy_car_time.init(this_year, this_month, today, this);

                }
                // Read back from the picker after the clamps so buyTime holds the final date; the
                // copy stored under "buytime" is not what submit sends, which uses this field.
                buyTime = dp_buy_car_time.getYear()+"-"+(dp_buy_car_time.getMonth()+1)+"-"+dp_buy_car_time.getDayOfMonth();
                if (editor != null) {
                        editor.putString("buytime", buyTime);
                        editor.commit();
                    }
            }
        });
        // The picker itself stops at today, so no chain of the clamps above ends in the future.
        dp_buy_car_time.setMaxDate(System.currentTimeMillis());

        tv_cancel_time = (TextView)findViewById(R.id.tv_cancel_time);
        tv_cancel_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet without the exit animation and leaves the label as it
                // was.
                ll_choose_time.setVisibility(View.GONE);
            }
        });
        tv_sure_time =(TextView)findViewById(R.id.tv_sure_time);
        tv_sure_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_choose_time.setVisibility(View.GONE);
                // Confirming copies buyTime into the label. Submit requires this label to be
                // non-empty, so in add mode the user must confirm a date at least once.
                tv_buy_time.setText(buyTime);
            }
        });
        //跳转到选择车品牌界面
        iv_brand = (ImageView) findViewById(R.id.iv_brand);
        ll_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and clears the stored logo URL before opening the brand list,
                // so the previous brand's logo is not reused.
                MobclickAgent.onEvent(context,"user_searchCarBrand");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                editor.putString("IconUrl","");
                editor.commit();
                Intent choiceBrand = new Intent(AddCarInfoActivity.this,SortedActivity.class);
                startActivity(choiceBrand);

            }
        });
        //跳转到选择型号界面
        iv_series = (ImageView) findViewById(R.id.iv_series);
        ll_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"user_searchCarModel");
                // The stored series id falls back to 5 when absent; the series screen is only
                // reachable once a brand has been stored.
                int id = sp.getInt("seriesId",5);
                String brand = sp.getString("brand",null);
                if(brand == null){
                    MyDialog.showToast(AddCarInfoActivity.this,"请先选择品牌");
                }else{
                    Intent seriesIntent = new Intent(AddCarInfoActivity.this,SeriesChooseActivity.class);
                    seriesIntent.putExtra("id",id);
                    startActivity(seriesIntent);

                }
            }
        });

        //跳转到车款
        iv_style = (ImageView) findViewById(R.id.iv_style);
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"user_searchCarType");
                // Same rule as for series: no stored brand means a toast instead of the style
                // screen.
                String brand = sp.getString("brand",null);
                if(brand == null){
                    MyDialog.showToast(AddCarInfoActivity.this,"请先选择品牌");
                }else{
                    Intent styleIntent = new Intent(AddCarInfoActivity.this,TypeChooseActivity.class);
                    startActivity(styleIntent);
                }
            }
        });
        //跳转到车牌省份
        iv_province_choice = (ImageView) findViewById(R.id.iv_province_choice);

        ll_choose_city_simple = (LinearLayout)findViewById(R.id.ll_choose_city_simple);
        ll_choose_city_simple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent provinceIntent = new Intent(AddCarInfoActivity.this, CarCityCcronym.class);
                // Request code 0, but onActivityResult does not check it and treats any returned
                // result as a province choice.
                startActivityForResult(provinceIntent, 0, null);
            }
        });

        et_engine_num_carinfo = (EditText) findViewById(R.id.et_engine_num_carinfo);
        // This display transformation only shows the text in capitals; the stored text is
        // upper-cased separately when the request is built.
        et_engine_num_carinfo.setTransformationMethod(new AllCapTransformationMethod());
        et_carframe_num_carinfo = (EditText) findViewById(R.id.et_carframe_num_carinfo);
        et_carframe_num_carinfo.setTransformationMethod(new AllCapTransformationMethod());
        et_car_mileage = (EditText)findViewById(R.id.et_car_mileage);

        //显示部分
        //显示数据
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_series = (TextView) findViewById(R.id.tv_series);
        tv_style = (TextView) findViewById(R.id.tv_style);

        tv_province = (TextView) findViewById(R.id.tv_province);
        et_num = (EditText) findViewById(R.id.et_num);
        iv_brand_logo = (ImageView) findViewById(R.id.iv_brand_logo_alter_add);
        // The watcher receives the plate field, the no-op handler and this activity.
        numWatcher  = new CarNumWatcher(et_num,addHandler,this);
        et_num.addTextChangedListener(numWatcher);
        et_num.setTransformationMethod(new AllCapTransformationMethod());
        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
        iv_buy_time = (ImageView) findViewById(R.id.iv_buy_time);
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden first so the date sheet is not covered when it slides in.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                ll_choose_time.setVisibility(View.VISIBLE);
                ll_buy_car_time.startAnimation(enter_anim);

            }
        });

        // Edit-mode seeding. The first character of the plate becomes "province" and the rest
        // becomes "num", so a seven-character plate gives one plus six characters; the plate must
        // have at least one character or substring throws.
        if(myCar!=null){
            Log.d("LABLE",myCar.toString());
            String carPlate = myCar.getCarPlate();
            editor.clear();
            editor.putString("carModelId",myCar.getCarModelId());
            editor.putString("province", carPlate.substring(0, 1));
            editor.putString("num", carPlate.substring(1));
            editor.putString("brandId", myCar.getBrandId());
            editor.putString("brand", myCar.getBrandName());
            editor.putString("series", myCar.getTypeName());
            editor.putString("type", myCar.getModelName());
            editor.putString("IconUrl", myCar.getBrandLogo());
            editor.commit();
            // The logo is only loaded for a non-empty URL, with the default logo shown until it
            // arrives.
            if(!TextUtils.isEmpty(myCar.getBrandLogo())){
                Picasso.with(context)
                        .load(myCar.getBrandLogo())
                        .placeholder(R.mipmap.default_brand_logo)
                        .fit()
                        .into(iv_brand_logo);

            }

            // The stored purchase time is in epoch milliseconds, formatted as a day in the default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String but_time_old = sdf.format(new Date(myCar.getBuyTime()));
            // The epoch day counts as "no purchase date": buyTime falls back to today but the
            // label stays empty, so submit will ask for a date.
            if(but_time_old.equals("1970-01-01")){
              but_time_old = ""+this_year+"-"+(this_month+1)+"-"+today;
            }else{
                tv_buy_time.setText(but_time_old);
            }
            buyTime = but_time_old;
            tv_province.setText(carPlate.substring(0, 1));
            et_num.setText(carPlate.substring(1));
            // Series and model names joined with no separator; when both are empty the label shows
            // the "to be completed" hint instead.
            String lable = myCar.getTypeName() + myCar.getModelName();
            Log.d("LABLE",lable+"$$1");

            if (lable.equals("")) {
                tv_brand.setHint("车型待补充");
                Log.d("LABLE",lable+"$$2");
            } else {
                tv_brand.setText(lable);
                Log.d("LABLE",lable+"$$3");
            }
            // A mileage of 0 leaves the field empty, so the mileage check in submit fails until a
            // value is typed.
            if(myCar.getMileage()!=0){
                et_car_mileage.setText(myCar.getMileage()+"");
            }
            if(myCar.getVin()!=null && !myCar.getVin().equals("")){
                et_carframe_num_carinfo.setText(myCar.getVin());
            }
            if(myCar.getEngineNumber()!=null && !myCar.getEngineNumber().equals("")){
                et_engine_num_carinfo.setText(myCar.getEngineNumber());
            }

        }
        bt_car_info_commit = (Button) findViewById(R.id.bt_car_info_commit);
        bt_car_info_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "user_addCrmUserCar");
                // Brand, series, type and plate come from the scratchpad, not from the views.
                if (sp != null) {
                    String brand = sp.getString("brand", "");
                    String series = sp.getString("series", "");
                    String type = sp.getString("type", "");

                    // The province falls back to "京" when none has been stored.
                    String province = sp.getString("province", "京");
                    String num = sp.getString("num", "");
                    String carNum = province + num;
                    // Null unless edit-mode seeding or another screen has stored a model id.
                    String carModelId  = sp.getString("carModelId",null);
                    String engineNum= et_engine_num_carinfo.getText().toString().trim();
                    String carframeNum = et_carframe_num_carinfo.getText().toString().trim();
                    String mileage = et_car_mileage.getText().toString().trim();


                    //把参数放入请求参数中
                    params.put("carModelId",carModelId);
                    params.put("carPlate", carNum.toUpperCase());
                    params.put("engineNumber", engineNum.toUpperCase());
                    params.put("vin", carframeNum.toUpperCase());
                    params.put("mileage", mileage);
                    params.put("buyTime", buyTime);
                    // Only edit mode sends the car's id.
                    if(myCar!=null){
                        params.put("id",myCar.getId());
                    }
                    DebugLogUtil.d("xxm","buyTime"+buyTime);
                    // The checks run in order and only the first failure is shown. Brand, series
                    // and type share one message, and the "请选择" placeholder text counts as unset.
                    if (brand == null || "".equals(brand)) {
                        MyDialog.showToast(AddCarInfoActivity.this,"请选择品牌型号");

                    }else if (series == null || "".equals(series) || "请选择".equals(series)) {
                        MyDialog.showToast(AddCarInfoActivity.this,"请选择品牌型号");

                    } else if (type == null || "".equals(type) || "请选择".equals(type)) {
                        MyDialog.showToast(AddCarInfoActivity.this,"请选择品牌型号");

                    }  else if (tv_buy_time.getText().toString().trim().equals("") || tv_buy_time.getText().toString().trim() == null) {
                        MyDialog.showToast(AddCarInfoActivity.this,"请选择购车时间");

                    }  else if (mileage.equals("") || mileage == null) {
                        MyDialog.showToast(AddCarInfoActivity.this,"请填写行驶里程");

                    } else if (num == null || "".equals(num)) {
                        MyDialog.showToast(AddCarInfoActivity.this,"请填写车牌号码");

                    } else {
                        //发起请求
                        String url = StaticData.ServerIP + "/v2/user/userCarSubmit";


                        jsonRequest = new JsonObjectPostRequestDemo(url,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {

                                        DebugLogUtil.d("ADDCARINFO", response.toString());
                                        try {
                                            // resultCode 0 means success, 1234 gets its own
                                            // duplicate message, and any other code shows the
                                            // server's resultMsg.
                                            int resultCode = response.getInt("resultCode");
                                            if (resultCode == 0) {
                                                // The scratchpad is cleared only after a successful
                                                // submit, so a failed one keeps the user's choices.
                                                editor.clear();
                                                editor.commit();
                                                MyDialog.showToast(context,"提交成功");

                                                Intent intent =new Intent();
                                                intent.putExtra("so","me");
                                                // The caller receives result code 3 with the extra
                                                // so=me.
                                                setResult(3,intent);
                                                finish();

                                            } else if(resultCode == 1234){
                                                MyDialog.showToast(context,"车辆信息已存在");

                                            }
                                            else {
                                                MyDialog.showToast(context,response.get("resultMsg").toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                DebugLogUtil.d("ADDCARINFO", volleyError.toString());
                                MyDialog.showToast(context,"网络不畅，请稍候再试");
                            }
                        }, params);
                        // The cookie is read again right before sending so the request carries the
                        // currently stored login cookie.
                        cookie = SharedPreferencesUtil.getString(context,
                                "shunxingkeji", "userCookie", "");
                        jsonRequest.setSendCookie(cookie.trim());
                        mQueue.add(jsonRequest);
                    }
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        if (sp != null) {

            String brandNum = sp.getString("type","");
            // With no type stored, the hint depends on the mode: "to be completed" when editing,
            // "please choose" when adding.
            if(brandNum.equals("")){
                if(myCar  != null){
                    tv_brand.setHint("车型待补充");
                }else{
                    tv_brand.setHint("请选择");
                }
            }

            // Series plus type, joined with no separator, used as the brand label text.
            String lable_two = sp.getString("series","") + sp.getString("type","");
            if(myCar!=null){
                Log.d("ALTER","不可修改-1");
                if (lable_two.equals("")) {
                    tv_brand.setHint("车型待补充");
                    Log.d("LABLE","车型待补充");
                } else {
                    Log.d("LABLE",lable_two);
                    tv_brand.setText(lable_two);
                }
                Log.d("ALTER","不可修改-2");
                // In edit mode the province picker and plate field are disabled on every resume,
                // so the plate of an existing car cannot be changed here.
                ll_choose_city_simple.setEnabled(false);
                ll_choose_city_simple.setClickable(false);
                et_num.setEnabled(false);
                et_num.setClickable(false);
                tv_province.setEnabled(false);
                tv_province.setClickable(false);
            }else{
                tv_brand.setText(lable_two);
                Log.d("LABLE",lable_two+"**");
            }

            // Falls back to "请选择", the same placeholder the commit checks treat as unset.
            tv_series.setText(sp.getString("series", "请选择"));
            tv_style.setText(sp.getString("type", "请选择"));
            DebugLogUtil.d("ADDCARINFO", sp.getString("brand", "xxx") + sp.getString("brandId", "xxxx"));
            // The logo is shown only once a type is stored; otherwise the default logo is set.
            String lable = sp.getString("type","");
            if(!lable.equals("")){
                iv_brand_logo.setTag(3);
                logoUrl = sp.getString("IconUrl","");
                bitmapUtils.display(iv_brand_logo,logoUrl,3);
            }else{
                iv_brand_logo.setImageDrawable(getResources().getDrawable(R.mipmap.default_brand_logo));
            }
        }
        // Paired with stopDetect in onPause, so keyboard callbacks only arrive while the screen is
        // in the foreground.
        mSoftKeyPadDetector.startDetect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        String province = "京";
        if (data != null)
            province = data.getStringExtra("CityCcronym");
        tv_province.setText(province);
        if (editor != null) {
            editor.putString("province", province);
            editor.commit();
        }
    }
    /**
     * Scrolls by window coordinates of the focused view's bottom-right corner, so a field with top
     * 400 and height 100 scrolls the ScrollView to y 500. It needs a focused view, which holds
     * when called from the keyboard callback.
     */
    public void moveScrollView() {
        View v = getCurrentFocus();
        int[] l = { 0, 0 };
        v.getLocationInWindow(l);

        int y = l[1] + v.getHeight();
        int x = l[0] + v.getWidth();
        sv_x_secret.scrollTo(x, y);

    }

    /**
     * 判断点击位置是否在输入框之外，以决定是否隐藏软键盘
     * @param v
     * @param event
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            // 获取输入框当前的location位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom =top+v.getHeight();
            int right=left+v.getWidth();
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

    /**
     * 实体机返回键和主页键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back and home do the same as the title-bar back: in edit mode wipe the scratchpad, open
        // MainActivity and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //返回主界面
            if (myCar != null) {
                editor.clear();
                editor.commit();
            }
            Intent toMainActivity = new Intent(context,MainActivity.class);
            startActivity(toMainActivity);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        //停止监听
        mSoftKeyPadDetector.stopDetect();
        super.onPause();
    }

}
