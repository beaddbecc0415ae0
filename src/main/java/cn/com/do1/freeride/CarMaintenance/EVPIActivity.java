/*
 * Runs the order-filling screen for a booked car-maintenance service: it shows the chosen shop and
 * time slot, loads the price breakdown and an optional random-reduction promotion from the server,
 * and collects the plate, contact name, sex and phone before submitting the order. onCreate binds
 * views, fills them from the application's ShopItemModel and from static fields of
 * MaintenanceActivity and Select4SActivity, then fires two independent requests: randGraceAct for
 * the promotion and getItemDetail for the prices. Each price-affecting event (details arriving,
 * the reduction row tapped, a coupon picked) ends in setItemDate, which recomputes totals from
 * shared fields such as reduceOrNot, topAmount, reduce, CouponsAmount and initialCoupons. The pay
 * button validates the form, postUata builds the order parameters and postData submits them. On
 * success toPay opens either the payment selector or the zero-amount page and closes this screen.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.Model.NewBYmodel;
import cn.com.do1.freeride.Pay.PayModle;
import cn.com.do1.freeride.Pay.PaySelectActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.CarCityCcronym;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.AllCapTransformationMethod;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.KeyboardLayout;
import cn.com.do1.freeride.view.TitleBar;
import cn.com.do1.freeride.view.detailMessageItemView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * Order form screen. It reads MaintenanceActivity.carPlate, car, carId, carModelId, mileageText,
 * oilId and OilListposition, and Select4SActivity.selectDate and itmsIdc as static fields, so
 * those screens must have set them before this one starts.
 */
public class EVPIActivity extends Activity {

    private CheckBox cb_random_reduce;  //随机立减
    private LinearLayout ll_random_reduce;   //随机立减
    private TextView tv_reduce_money_show;  //点击后显示的优惠金额
    private RelativeLayout rl_coupon;
    private RelativeLayout rl_random_reduce_show;  //随机立减控件
    private TextView tv_random_reduce_name;  //点击后随机立减名字
    private TextView tv_random_reduce_money;  //点击后随机立减金额
    private TextView tv_random_reduce_mutex;  //显示不勾选时随机立减文字部分文字颜色
    private TextView tv_the_mutex; //与 tv_reduce_money_show 连在和显示全部文字

    /**
     * When true, the random reduction replaces any coupon: setItemDate zeroes the coupon amount,
     * and postUata sends the reduction id and amount with a null couponId.
     */
    private boolean reduceOrNot;  //是否使用随机立减
    /**
     * Null until randGraceAct's response is parsed. setItemDate reads it whenever reduceOrNot is
     * true, and postUata and toPay read it as well.
     */
    private RandomReduce randomReduce;  //随机立减
    private RandomReduceController reduceController; //获取优惠活动
    private PayModle payModle;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Loaded in onCreate with its own value, still null at that point, as the default, and sent
     * unchanged as the buyTime order parameter.
     */
    private String buyTime;//记录新车购买时间


    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private String cookie;  //cookie
    private Context context;
    private TitleBar titleBar;
    private KeyboardLayout mainView;  //控件
    private LinearLayout purchaseShowLayout;  //控件
    private SXApplication sxapp;
    private ShopItemModel shopItemModel;
    private NewBYmodel byModel;
    private TextView companyNameShow;
    private TextView addressShow;
    private TextView carShow;
    private TextView yy_dateSHow;
    private Bundle bundle;
    private TextView yy_timeSHow;
    private TextView NoticeShow;
    private String userCookie;
    private TextView city_name;
    private TextView purchaseShow;
    private TextView discountShow; //首页顺行果价格
    private TextView discountShow2;//第二页面顺行果价格
    private TextView discountShowTitle;//顺行折扣
    private TextView percenDiscountShow; //共节约
    private EditText car_num_editText;  //车牌号
    private EditText contacts_editText; //联系人姓名
    private EditText phone_editText;    //手机号码
    private TextView carNmaeShow;
    private ImageView secM,sexW;
    private Button payButton;

    private int sexTag=0;  //男--0 女--1
    private AnimationSet animationSet;
    private AnimationSet out_anim;
    private LinearLayout detailLayout;
    private LinearLayout detailMessage;
    private LinearLayout detailMessageItemLayouy;
    /**
     * 0 while the price-detail panel is collapsed, 1 while it is expanded; detailLayout's click
     * toggles between the two and detailMessage's click resets it to 0.
     */
    private int detailMessageTag=0;
    private ImageView detailLayoutIocn;
    //顺行接口参数
    private LinkedHashMap<String, String> intentmap=new LinkedHashMap<>();

    /**
     * CouponsID starts as the server's default coupon on the first setItemDate pass and is
     * replaced by whatever CouponsActivity returns. CouponsAmount is set only by that returned
     * result.
     */
    private String CouponsAmount,CouponsID;
    /**
     * Whole-number coupon deduction subtracted from the discount price in setItemDate; forced to 0
     * while the random reduction is selected.
     */
    private int topAmount;
    private TextView couponsNameShow;
    private TextView usableCountShow;
    private  LinearLayout couponsLayout;
    private TextView CoupinsShow;
    /**
     * Server discount price as read in setItemDate; it is parsed with Integer.valueOf before being
     * widened to double.
     */
    private double DiscountPrice;//商品折扣价格
    private static int dlldiscountprice,alloprimecost;
    /**
     * Payable total: DiscountPrice minus topAmount minus reduce; it may drop below zero, and only
     * the display clamps it.
     */
    private double DiscountPriceSUM;
    private Date toGroupTime;
    /**
     * Indexes into shopItemModel's group list and into that group's item list, taken from the
     * launching intent; every shop and time-slot lookup in this class uses them.
     */
    private int superiorposition,itemposition;
    private  ItemDetailsModel itemDetailsModel;//商品详情
    private MyCarBean myCar;
    /**
     * One third of the display height, e.g. a 1920-pixel screen gives 640.
     */
    private int keyHeight;
    private String carPlate,itmsIdc;
    private String longitude,latitude;
    private double reduce;  //随机立减的钱数
    /**
     * True until CouponsActivity returns data. While it is true, setItemDate takes the coupon
     * amount, usable count and CouponsID from the server's item details.
     */
    private boolean initialCoupons;
    int thisOilListposition;
    /**
     * Original price minus discount price, shown truncated to an int on the second price line.
     */
    double sum;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecpi_layout);

        context=this;
        sxapp=(SXApplication)getApplication();

        // Per-app preference file "CarInfo" opened for reading and editing.
        sp = getSharedPreferences("CarInfo", MODE_PRIVATE);
        editor = sp.edit();
        //获取新车购买时间
        buyTime = SharedPreferencesUtil.getString(context,"shunxingkeji",
                "buyTime", buyTime);
        // Enter and exit animations shared by every open and close of the detail panel.
        animationSet=(AnimationSet)AnimationUtils.loadAnimation(context,R.anim.enter_from_bottom);
        out_anim=(AnimationSet)AnimationUtils.loadAnimation(context,R.anim.exit_from_top);
        // Shop list held by the application and the current maintenance package model. Every group
        // and item lookup indexes shopItemModel with the two positions, so they must be in range.
        shopItemModel=sxapp.getShopItemModel();
        byModel=SXApplication.getNbyModel();

        // Both positions are read from the extras, so the launching intent must carry a bundle.
        bundle = this.getIntent().getExtras();
        carPlate = MaintenanceActivity.carPlate;
        DebugLogUtil.d("xxm", "carPlate" + carPlate);
        superiorposition=bundle.getInt("superiorposition");
        itemposition=bundle.getInt("itemposition");
        thisOilListposition = MaintenanceActivity.OilListposition;
        itmsIdc = Select4SActivity.itmsIdc;//项目的
        DebugLogUtil.d("xxm7", "99999  itemIds " + itmsIdc);


        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
                "userCookie", "");

        // getHeight on the default display is the older API and gives the usable height in pixels.
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        longitude = SharedPreferencesUtil.getString(context,"location",
                "longitude", "");
        latitude = SharedPreferencesUtil.getString(context,"location",
                "latitude", "");
        // Defaults in place before any network reply: no reduction selected, and coupon defaults
        // still to come from the server.
        reduceOrNot = false;
        initialCoupons = true;
        // initUI must run first, because setUiData, setSexTag and uiClick all touch the views it
        // binds. The two requests go last because their callbacks write to those views.
        initUI();
        setUiData();
        setSexTag(0);
        uiClick();
        randGraceAct();//优惠活动
        getItemDetail();
    }

    /**
     * Binds every view, installs the listeners that do not submit anything, and fills the shop
     * name, notice and licence plate fields.
     */
    private void initUI(){
        // The back arrow in the title bar simply finishes the activity, with no result returned.
        titleBar=(TitleBar)findViewById(R.id.ecpi_title);
        titleBar.setTitleText(this,"订单填写");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EVPIActivity.this.finish();
            }
        });


        // Tapping the row inverts the checkbox state into reduceOrNot (checked gives false,
        // unchecked gives true), and setItemDate then sets the checkbox to match. Taps are ignored
        // until item details have arrived, because setItemDate reads them.
        ll_random_reduce = (LinearLayout) findViewById(R.id.ll_random_reduce);
        ll_random_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDetailsModel == null) {
                    return;
                }
                if (cb_random_reduce.isChecked()) {
                    reduceOrNot = false;
                } else {
                    reduceOrNot = true;
                }
                DebugLogUtil.d("randomReduce","ll_random_reduce.setOnClickListener" + reduceOrNot);
                setItemDate();
            }
        });

        tv_random_reduce_mutex = (TextView) findViewById(R.id.tv_random_reduce_mutex);
        tv_the_mutex = (TextView) findViewById(R.id.tv_the_mutex);
        cb_random_reduce = (CheckBox) findViewById(R.id.cb_random_reduce);
        tv_reduce_money_show = (TextView) findViewById(R.id.tv_reduce_money_show);
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        rl_random_reduce_show = (RelativeLayout) findViewById(R.id.rl_random_reduce_show);
        tv_random_reduce_name = (TextView) findViewById(R.id.tv_random_reduce_name);
        tv_random_reduce_money = (TextView) findViewById(R.id.tv_random_reduce_money);




        companyNameShow=(TextView)findViewById(R.id.companyNameShow);
        addressShow=(TextView)findViewById(R.id.addressShow);
        carShow=(TextView)findViewById(R.id.carShow);

        yy_dateSHow=(TextView)findViewById(R.id.yy_dateSHow);
        yy_timeSHow=(TextView)findViewById(R.id.yy_timeSHow);
        NoticeShow=(TextView)findViewById(R.id.NoticeShow);
        city_name=(TextView)findViewById(R.id.city_name);
        purchaseShow=(TextView)findViewById(R.id.purchaseShow);
        discountShow=(TextView)findViewById(R.id.discountShow_in_ecpi);
        carNmaeShow=(TextView)findViewById(R.id.carShow);

        discountShow2 =(TextView)findViewById(R.id.discountShow2 );


        car_num_editText=(EditText)findViewById(R.id.car_num_editText);
        car_num_editText.setTransformationMethod(new AllCapTransformationMethod());
        percenDiscountShow=(TextView)findViewById(R.id.percenDiscountShow);

        discountShowTitle=(TextView)findViewById(R.id.discountShowTitle);
        contacts_editText=(EditText)findViewById(R.id.contacts_editText);


        // On every edit, the contact name is replaced by its filtered form and the cursor is moved
        // to the end. The setText call fires this watcher again, but on that second pass the text
        // is already clean, so the loop stops after one extra call.
        contacts_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                String editable = contacts_editText.getText().toString();
                String str = stringFilter(editable.toString());
                if (!editable.equals(str)) {
                    contacts_editText.setText(str);
                    //设置新的光标所在位置
                    contacts_editText.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


            // Deletes every character that is not an ASCII letter or a CJK ideograph in the range
            // U+4E00 to U+9FA5, then trims. For example, "张三 1!" becomes "张三".
            public String stringFilter(String str)throws PatternSyntaxException{

                // 清除掉所有特殊字符
                String regEx="[^a-zA-Z\u4E00-\u9FA5]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                return m.replaceAll("").trim();
            }
        });
        phone_editText=(EditText)findViewById(R.id.phone_editText);
        secM=(ImageView)findViewById(R.id.sex_m);
        sexW=(ImageView)findViewById(R.id.sex_w);
        payButton=(Button)findViewById(R.id.pay_button);
        detailLayout=(LinearLayout)findViewById(R.id.detailLayout);

        detailMessage=(LinearLayout)findViewById(R.id.detailMessage);
        detailMessageItemLayouy=(LinearLayout)findViewById(R.id.detailMessageItemLayouy);
        detailLayoutIocn=(ImageView)findViewById(R.id.detailLayoutIocn);

        //设置标题内容
        companyNameShow.setText(shopItemModel.getResult().getGroup().get(superiorposition).getCompanyName());
        NoticeShow.setText(shopItemModel.getResult().getNotice());

        purchaseShowLayout = (LinearLayout) findViewById(R.id.purchaseShowLayout);

        mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout1);

        // Hides the bottom price bar while the soft keyboard is up so it does not cover the
        // inputs; any other state code leaves the bar as it is.
        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    // 软键盘弹出
                    case -3:
                        purchaseShowLayout.setVisibility(View.GONE);
                        break;
                    // 软键盘收起
                    case -2:
                        purchaseShowLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Splits a saved plate into its first character and the rest. For example, "粤b12345" puts
        // "粤" in carNmaeShow and city_name and "B12345" in the input; setUiData later overwrites
        // carNmaeShow.
        if (!TextUtils.isEmpty(carPlate)) {
            String ss = carPlate.substring(0, 1);
            String newcarPlate = carPlate.substring(1, carPlate.length());

            carNmaeShow.setText(ss);
            String s = newcarPlate.toUpperCase();
            DebugLogUtil.d("xxm", "chepai"+s);
            car_num_editText.setText(s);
            city_name.setText(carPlate.substring(0,1));
        } else {
            // Without a saved plate only carNmaeShow gets the default "京"; city_name keeps its
            // layout text until the province picker returns.
            carNmaeShow.setText("京");
        }
        couponsLayout=(LinearLayout)findViewById(R.id.couponsLayout);
        // Opens the coupon picker with the discount price, group id and current CouponsID, only
        // once item details exist. The result comes back as request code 1. The row is disabled
        // while the random reduction is selected.
        couponsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemDetailsModel!=null){
                    MobclickAgent.onEvent(context, "Tianxiedingdan_youhuiquan");
                    Intent tocoupons = new Intent(context,
                            CouponsActivity.class);
                    tocoupons.putExtra("orderAmount",itemDetailsModel.getResult().getDiscountPrice()+"");
                    tocoupons.putExtra("groupId",shopItemModel.getResult().getGroup().get(superiorposition).getGroupId());
                    DebugLogUtil.d("CouponsID","Intent"+ CouponsID);
                    tocoupons.putExtra("CouponsID",CouponsID);
                    startActivityForResult(tocoupons, 1);
                }

            }
        });
        couponsNameShow=(TextView)findViewById(R.id.couponsNameShow);
        usableCountShow=(TextView)findViewById(R.id.usableCountShow);
        CoupinsShow=(TextView)findViewById(R.id.CoupinsShow);

    }

    /**
     * Fills the address, date, car name and, for a logged-in user, the saved phone and contact
     * name.
     */
    private void setUiData(){

//公里数没有距离的时候，只是显示地址。
        if (shopItemModel.getResult().getGroup().get(superiorposition).getDistance()<=0.0){
            addressShow.setText( shopItemModel.getResult().getGroup().get(superiorposition).getAddress());
        }else {
            addressShow.setText( shopItemModel.getResult().getGroup().get(superiorposition).getAddress()
                    +"      距离"+shopItemModel.getResult().getGroup().get(superiorposition).getDistance()+"公里");
        }

        yy_dateSHow.setText(Util.date8(Select4SActivity.selectDate.getTime()));
        // carNmaeShow is bound to the same view id as carShow, and this runs after initUI, so the
        // car name here replaces the province set there.
        carNmaeShow.setText(MaintenanceActivity.car);

        // A non-empty cookie means a logged-in user, so the phone and contact name saved earlier
        // are prefilled.
        if (!TextUtils.isEmpty(userCookie)) {
            String userPhone=SharedPreferencesUtil.getString(context, "shunxingkeji",
                    "mobile", "");
            String contact_old = SharedPreferencesUtil.getString(context, "shunxingkeji",
                    "contact", "");
            phone_editText.setText(userPhone);
            contacts_editText.setText(contact_old);
        }

    }
    /**
     * Installs the submit, detail-panel, time-picker, province-picker and sex-selection listeners.
     */
    private void uiClick(){
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "Dingdantianxie_pay");

                // Checks run in this order and stop at the first failure with a toast: arrival
                // time, plate present, plate length, contact name, phone format. If every check
                // passes but there is no cookie, nothing happens.
                if (toGroupTime==null){
                    MyDialog.showToast(context, "请选择到店时间");
                } else if(TextUtils.isEmpty(car_num_editText.getText().toString())){
                    MyDialog.showToast(context, "车牌号码不能为空");

                } else if(car_num_editText.getText().toString().length()!=6){
                    MyDialog.showToast(context, "请输入正确的车牌号");

                } else if(TextUtils.isEmpty(contacts_editText.getText().toString())){
                    MyDialog.showToast(context, "联系人姓名不能为空");

                }else if(!Util.checkPhone(phone_editText.getText().toString())){
                    MyDialog.showToast(context, "请输入正确的手机号");

                } else if(!TextUtils.isEmpty(userCookie)){

                    // The order is queued first, and the contact name is then saved so the next
                    // visit can prefill it.
                    postUata();
                    String contact_maintain=contacts_editText.getText().toString();
                    SharedPreferencesUtil.setString(context, "shunxingkeji", "contact",
                            contact_maintain);
                }

            }
        });
        // Tapping the expanded panel's backdrop collapses it and resets the tag and arrow icon.
        detailMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailMessage.getVisibility()==View.VISIBLE){
                    detailMessage.startAnimation(out_anim);
                    detailMessage.setVisibility(View.GONE);
                    detailMessageTag=0;
                    detailLayoutIocn.setBackgroundResource(R.mipmap.jt_u);

                }
            }
        });
        // A listener, even an empty one, makes the item list clickable, so taps on it are consumed
        // there instead of reaching detailMessage and closing the panel.
        detailMessageItemLayouy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Opens or closes the detail panel depending on detailMessageTag, swapping the arrow icon
        // to match.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailMessageTag==0){
                    MobclickAgent.onEvent(context, "Dingdantianxie_mingxi");
                    detailMessage.setVisibility(View.VISIBLE);
                    detailMessage.startAnimation(animationSet);
                    detailMessageTag=1;
                    detailLayoutIocn.setBackgroundResource(R.mipmap.jt_d);

                }else{
                    detailMessage.startAnimation(out_anim);
                    detailMessage.setVisibility(View.GONE);
                    detailMessageTag=0;
                    detailLayoutIocn.setBackgroundResource(R.mipmap.jt_u);

                }
            }
        });
        // The time picker is limited to the selected item's start and end times. Its result comes
        // back as request code 2 and sets toGroupTime.
        yy_timeSHow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Province = new Intent(EVPIActivity.this,
                        TimePickerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("StartTime", shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getStartTime());
                bundle.putLong("EndTime", shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getEndTime());
                Province.putExtras(bundle);
                startActivityForResult(Province, 2, null);
            }
        });
        // The province picker returns request code 0, which sets city_name.
        city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Province = new Intent(EVPIActivity.this,
                        CarCityCcronym.class);
                startActivityForResult(Province, 0, null);
            }
        });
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

    }
    /**
     * 0 selects male. Any other value selects female and stores sexTag as 1, which postUata sends
     * as contactsSex.
     */
    private void setSexTag(int Tag){
        if(Tag==0){
            secM.setBackgroundResource(R.mipmap.icon_sex_m_b);
            sexW.setBackgroundResource(R.mipmap.icon_sex_w_g);
            sexTag=0;
        }else{
            secM.setBackgroundResource(R.mipmap.icon_sex_m_g);
            sexW.setBackgroundResource(R.mipmap.icon_sex_w_f);
            sexTag=1;
        }

    }
    /**
     * Collects every order parameter into a fresh intentmap and submits it through postData to
     * DataInterface.url(17, null). toGroupTime must be non-null here, which the pay button's first
     * check guarantees.
     */
    private void postUata(){
        // A new map is needed because getItemDetail stored its own parameters in the same field,
        // and those must not be sent with the order.
        intentmap=new LinkedHashMap<>();
        intentmap.put("carId", MaintenanceActivity.carId);
        intentmap.put("carModelId", MaintenanceActivity.carModelId);
        intentmap.put("groupId", shopItemModel.getResult().getGroup().get(superiorposition).getGroupId());
        intentmap.put("timeId", shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getTimeId());
        intentmap.put("statrTime",Util.date5(( shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getStartTime())));

        intentmap.put("endTime",Util.date5(( shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getEndTime())));
        intentmap.put("mileage",MaintenanceActivity.mileageText);
        // Ratio of the item's discounted total to its purchase total. For example, 300 / 400 gives
        // 0.75 before Util.getDecimalFormat formats it.
        double discount=shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getPriceDiscountTotal()
                /shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getPricePurchaseTotal();
        intentmap.put("discount",String.valueOf(Util.getDecimalFormat(String.valueOf(discount))));
        intentmap.put("maintainDate",Util.date10(Select4SActivity.selectDate.getTime()));
        intentmap.put("toGroupTime",Util.date5(toGroupTime.getTime()));
        intentmap.put("carNo",city_name.getText().toString()+car_num_editText.getText().toString().toUpperCase());
        intentmap.put("contactsName",contacts_editText.getText().toString());
        intentmap.put("contactsSex",""+sexTag);
        intentmap.put("contactsPhone",phone_editText.getText().toString());
        intentmap.put("oilId",MaintenanceActivity.oilId);

        // Removes a trailing comma before the closing bracket, e.g. "[3,5,]" becomes "[3,5]". A
        // null or empty id list is sent as "".
        if (TextUtils.isEmpty(itmsIdc)){
            intentmap.put("itemIds","");
        }else {
            intentmap.put("itemIds",itmsIdc.replace(",]","]"));
        }

        intentmap.put("buyTime",buyTime);
        // The coupon and the random reduction exclude each other: with the reduction selected,
        // couponId is null and the reduction's id and amount are added; otherwise CouponsID is
        // sent and no reduction keys appear.
        intentmap.put("couponId", randomReduce != null && reduceOrNot ? null : CouponsID);
        if (randomReduce != null && reduceOrNot) {
            intentmap.put("randGraceActAmount", randomReduce.getAmount() + "");
            intentmap.put("randGraceActId", randomReduce.getRandGraceActId());
        }


        // The progress dialog shown here is dismissed by postData's error listener and by its
        // non-success branch.
        MyDialog.showProgressDialog(context);
        postData(context,DataInterface.url(17, null));
    }

    /**
     * Posts intentmap with the stored cookie through the shared Volley queue. A response whose
     * resultCode is "0000" is parsed into payModle and handed to toPay; any other code shows the
     * server's resultMsg.
     */
    private  void postData(Context context,String url){
        DebugLogUtil.d("xxm", "postData");
        jsonObjectPostRequestDemo =new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm", response.toString());

                try {
                    if (response.getString("resultCode").equals("0000")){
                        Gson gson=new Gson();
                        Type type=new TypeToken<PayModle>(){
                        }.getType();
                        payModle=gson.fromJson(response.toString(),type);
                        //当总价大于0时，跳转到支付页面，等于0时直接跳转到支付结果页
                        toPay();
                    }else {
                        MyDialog.showToast(context,response.getString("resultMsg"));
                        MyDialog.dismissProgressDialog();

                    }
                }catch(Exception e){
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a transport failure the dialog is dismissed, an error is shown and
                // VolleyUtil's release is called.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());

            }
        },intentmap);
        // The cookie is read again from preferences at send time rather than taken from
        // userCookie.
        cookie=SharedPreferencesUtil.getString(context, "shunxingkeji",
                "userCookie", "");//该句代码为从xml文件中获取本地保存数据的方法

        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==0) {
            String province;
            // A cancelled province picker returns no data, so the plate prefix falls back to "京".
            if (data!=null) {
                province=data.getStringExtra("CityCcronym");
            }else {
                province="京";
            }

            city_name.setText(province);
        }else if(requestCode==1){
            if(data!=null){
                // Once the user has answered the coupon picker, server defaults stop overriding
                // the coupon in setItemDate for the rest of this screen's life.
                initialCoupons = false;

                CouponsID=data.getStringExtra("CouponsID");
                CouponsAmount=data.getStringExtra("CouponsAmount");
                // An empty amount means no coupon was chosen: the deduction becomes 0 and the row
                // shows "未使用".
                if(!TextUtils.isEmpty(CouponsAmount)){
                    topAmount = Integer.valueOf(CouponsAmount);
                    CoupinsShow.setText("-￥"+CouponsAmount);
                    couponsNameShow.setText("-￥" + CouponsAmount);
                }else {
                    topAmount = 0;
                    CoupinsShow.setText("-￥0");
                    couponsNameShow.setText("未使用");
                }
                // Recomputes the totals with the new coupon. If the reduction is still selected,
                // setItemDate zeroes topAmount again.
                setItemDate();
            }

        }else if(requestCode == 2){
            if(data!=null){
                String province=data.getStringExtra("Time");
                yy_timeSHow.setText(province);
                // If parsing fails, toGroupTime keeps its previous value, so on a first failure it
                // stays null and the pay button keeps asking for a time.
                try {
                    toGroupTime=Util.stringtoDate(province);

                    DebugLogUtil.d("xxm", "toGroupTime" + toGroupTime.getTime());

                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLogUtil.d("xxm", "toGroupTime");

                }
            }

        }
    }

    /**
     * Chooses where to go after a successful order, using the discount price and the reduction
     * status that the server returned.
     */
    private void toPay(){
        double DiscountPrice=Double.valueOf(payModle.getResult().getDiscountPrice());
        int forFree = payModle.getResult().getRandGraceActstatus();
        // A positive payable amount goes to PaySelectActivity. Zero or less goes to
        // CouponsPayActivity; both get direction 1 plus the order ids.
        if (DiscountPrice>0.0){
            //跳转到支付方式选择页面

            Intent toPaySelect =new Intent(this,PaySelectActivity.class);
            toPaySelect.putExtra("discountPrice" ,payModle.getResult().getDiscountPrice());
            toPaySelect.putExtra("orderId",payModle.getResult().getOrderId());
            toPaySelect.putExtra("id", payModle.getResult().getId());
            toPaySelect.putExtra("direction",1);
            startActivity(toPaySelect);
        }else {
            //跳转到0元结算页面
            Intent CouponsPay =new Intent(this,CouponsPayActivity.class);
            CouponsPay.putExtra("forFree" ,forFree);
            CouponsPay.putExtra("direction",1);
            // forFree 1 passes the coupon id and 2 passes the random reduction's id and amount;
            // any other value passes neither.
            if (forFree == 1) {
                CouponsPay.putExtra("couponId", CouponsID);
            } else if (forFree == 2) {
                CouponsPay.putExtra("randGraceActId", randomReduce.getRandGraceActId());
                CouponsPay.putExtra("amount", randomReduce.getAmount());
            }
            CouponsPay.putExtra("orderId",payModle.getResult().getOrderId());
            CouponsPay.putExtra("id", payModle.getResult().getId());
            DebugLogUtil.d("xxm", "tCouponsPay orderId" + payModle.getResult().getOrderId());
            DebugLogUtil.d("xxm", "tCouponsPay CouponsID" + CouponsID);

            startActivity(CouponsPay);
        }

        // Finishing here means pressing back on the next screen does not return to this
        // already-submitted form.
        finish();
    }

    @Override
    public void onResume() {
        // Page tracking starts here and is ended in onPause, so the analytics page calls stay
        // paired.
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Applies the same show/hide rule as the soft-keyboard listener, this time when the
        // hardware keyboard's hidden state changes.
        super.onConfigurationChanged(newConfig);
        // 硬键盘弹出
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        {

            DebugLogUtil.d("xxm", "弹起");
            purchaseShowLayout.setVisibility(View.GONE);

        }
        // 硬键盘收起
        else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
        {
            DebugLogUtil.d("xxm", "消失");
            purchaseShowLayout.setVisibility(View.VISIBLE);

        }
    }

    //获取商品详情
    private void getItemDetail() {
        // Requests the price breakdown for the chosen car model, shop, time slot, oil and extra
        // items. This reply is the first point at which itemDetailsModel exists and setItemDate
        // can run.
        String itemurl = StaticData.ServerIP + "/V2/maintainV2/maintainPriceV3";
        intentmap = new LinkedHashMap<>();
        intentmap.put("carModelId", MaintenanceActivity.carModelId);
        intentmap.put("groupId", shopItemModel.getResult().getGroup().get(superiorposition).getGroupId());
        intentmap.put("timeId", shopItemModel.getResult().getGroup().get(superiorposition).getItems().get(itemposition).getTimeId());
        intentmap.put("oilId", MaintenanceActivity.oilId);

        if (TextUtils.isEmpty(itmsIdc)){
            intentmap.put("itemIds","");
        }else {
            intentmap.put("itemIds",itmsIdc.replace(",]","]"));
        }

        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(itemurl, new Response.Listener<JSONObject>() {
            //提交成功的回调
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("randomReduce", response.toString());
                try {
                    // Only a resultCode of "0000" stores the parsed details and draws the prices;
                    // any other code leaves itemDetailsModel null, so the coupon and reduction
                    // taps stay inert.
                    if (response.getString("resultCode").equals("0000")) {

                        Gson gson = new Gson();
                        Type type = new TypeToken<ItemDetailsModel>() {
                        }.getType();
                        itemDetailsModel = gson.fromJson(response.toString(), type);
                        setItemDate();
                    } else {
                        MyDialog.showToast(context, response.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());

                }

            }
        }, new Response.ErrorListener() {
            //提交失败的回调
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("randomReduce", "失败呢……" + volleyError.toString());

            }
        }, intentmap);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
                "userCookie", "");//该句代码为从xml文件中获取本地保存数据的方法

        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).

                getmRequestQueue().

                add(jsonObjectPostRequestDemo);
    }
    /**
     * Fetches the random-reduction promotion with no parameters. The reply is parsed without
     * checking resultCode, and only the getEnable flag decides whether the reduction rows appear.
     */
    private void randGraceAct() {
        String url = StaticData.ServerIP+"/app/randGraceAct" ;

        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("randomReduce", response.toString());
                Gson gson = new Gson();
                reduceController = gson.fromJson(response.toString(), RandomReduceController.class);
                randomReduce = reduceController.getResult();
                // An enabled promotion is pre-selected and the coupon row disabled. setItemDate is
                // not called here, so totals already drawn keep the state from their last
                // calculation until the next setItemDate.
                if (randomReduce != null && randomReduce.getEnable()) {
                    DebugLogUtil.d("randomReduce", "默认选中");
                    rl_random_reduce_show.setVisibility(View.VISIBLE);
                    cb_random_reduce.setChecked(true);
                    ll_random_reduce.setVisibility(View.VISIBLE);
                    couponsLayout.setEnabled(false);
                    reduceOrNot = true;

                } else {
                    DebugLogUtil.d("randomReduce", "无随机立减活动");
                    reduceOrNot = false;
                    rl_random_reduce_show.setVisibility(View.GONE);
                    ll_random_reduce.setVisibility(View.GONE);
                    cb_random_reduce.setChecked(false);
                    couponsLayout.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("randomReduce", volleyError.toString());

            }
        }, null);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
                "userCookie", "");//该句代码为从xml文件中获取本地保存数据的方法

        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * One-decimal pattern for the discount label, e.g. 7.5.
     */
    DecimalFormat df = new DecimalFormat("######0.0");
    /**
     * Recomputes every price label and rebuilds the detail list. It needs itemDetailsModel to be
     * non-null, and randomReduce to be non-null whenever reduceOrNot is true.
     */
    private void setItemDate() {



        DebugLogUtil.d("randomReduce", "设置界面数据" + reduceOrNot);
        // Syncs the checkbox, labels and coupon-row state with reduceOrNot; the reduction's name
        // and amount are shown only when it is selected.
        if (reduceOrNot) {
            cb_random_reduce.setChecked(true);
            tv_random_reduce_mutex.setText("(" + randomReduce.getName() + "不与其他优惠券一起使用)");
            tv_the_mutex.setText(randomReduce.getName());
            tv_random_reduce_name.setText(randomReduce.getName());
            tv_random_reduce_money.setText("-￥" + randomReduce.getAmount());
            tv_reduce_money_show.setText("-￥" + randomReduce.getAmount());
            rl_random_reduce_show.setVisibility(View.VISIBLE);
            couponsLayout.setEnabled(false);
        } else {
            DebugLogUtil.d("randomReduce", "设置界面数据" + reduceOrNot + "::" + cb_random_reduce.isChecked());
            cb_random_reduce.setChecked(false);
            couponsLayout.setEnabled(true);
            rl_random_reduce_show.setVisibility(View.GONE);
        }




        // Strike-through marks the original price as replaced by the discounted one.
        purchaseShow.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 横划
        purchaseShow.setText("￥"+itemDetailsModel.getResult().getOrigingalPrice());//原价

        // With a server coupon amount and no reduction, the first pass uses that amount as
        // topAmount and reduce becomes 0. Otherwise the first pass clears topAmount, and reduce
        // takes the reduction's amount when it is selected.
        if (!TextUtils.isEmpty(itemDetailsModel.getResult().getTopAmount()) && !reduceOrNot) {
            if (initialCoupons) {
                topAmount = Integer.valueOf(itemDetailsModel.getResult().getTopAmount());
            }
            reduce = 0;
        } else {
            if (initialCoupons) {
                topAmount = 0;
            }
            // 未选随机立减时不扣减
            reduce = reduceOrNot ? Double.valueOf(randomReduce.getAmount()) : 0;
        }



        // A selected reduction forces the coupon to 0 whatever the earlier steps chose. Without
        // it, a coupon the user picked replaces the deduction and its labels.
        if (reduceOrNot) {
            topAmount = 0;
            usableCountShow.setText("0张可用");
            couponsNameShow.setText("-￥0");
            CoupinsShow.setText("-￥0");

        } else {
            if (!TextUtils.isEmpty(CouponsAmount)) {
                topAmount = Integer.valueOf(CouponsAmount);
                couponsNameShow.setText("-￥" + CouponsAmount);
                CoupinsShow.setText("-￥" + CouponsAmount);
            }

            if (itemDetailsModel != null) {
                usableCountShow.setText(itemDetailsModel.getResult().getUsableCount() + "张可用");
            }
        }
        DebugLogUtil.d("randomReduce", "优惠券和随机立减" + topAmount + "::" + reduce);

        DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        DiscountPrice = Integer.valueOf((itemDetailsModel.getResult().getDiscountPrice()));//折扣价格
        // Example: a discount price of 300, a coupon of 20 and no reduction give 280, shown as
        // "￥280.00".
        DiscountPriceSUM = DiscountPrice - topAmount - reduce;

        // A deduction bigger than the price, e.g. 300 - 320 = -20, is shown as "￥0.00".
        if (DiscountPriceSUM <= 0.00) {
            discountShow.setText("￥" + decimalFormat.format(0.00));//总价
        } else {
            discountShow.setText("￥" + decimalFormat.format(DiscountPriceSUM));//总价

        }
        //节省金额不超过原价
        double saved =  itemDetailsModel.getResult().getOrigingalPrice() - DiscountPriceSUM;
        // The savings figure never exceeds the original price. For example, with an original price
        // of 400 and a total of -20, saved is 420, so 400.00 is shown instead.
        if (saved > itemDetailsModel.getResult().getOrigingalPrice()) {
            percenDiscountShow.setText("省￥" + decimalFormat.format(itemDetailsModel.getResult().getOrigingalPrice()));
        } else {
            percenDiscountShow.setText("省￥" + decimalFormat.format(saved));
        }

        // This method runs again on every reduction toggle and coupon pick, so the old rows are
        // cleared first to avoid duplicates.
        detailMessageItemLayouy.removeAllViews();

        // The oil row always comes first, labelled with the oil name and remarks and showing its
        // purchase price.
        detailMessageItemView items = new detailMessageItemView(context, null,"机油(" + itemDetailsModel.getResult().getOilInfoVO().getOilName() + ")" + itemDetailsModel.getResult().getOilInfoVO().getRemarks()
                , itemDetailsModel.getResult().getOilInfoVO().getPricePurchase());//机油总价

        detailMessageItemLayouy.addView(items);

        //顺行果明细
        for (int i = 0; i < itemDetailsModel.getResult().getList().size(); i++) {
            // One row per extra maintenance item, with its name and purchase price.
            detailMessageItemView items1 = new detailMessageItemView(context, null,
                    itemDetailsModel.getResult().getList().get(i).getItemName()
                    , itemDetailsModel.getResult().getList().get(i).getPricePurchase());
            detailMessageItemLayouy.addView(items1);
        }





        // PriceDiscountTotal holds the original price and PricePurchaseTotal holds the discount
        // price, despite the names.
        double PriceDiscountTotal = Double.valueOf(itemDetailsModel.getResult().getOrigingalPrice());
        double PricePurchaseTotal = Double.valueOf(itemDetailsModel.getResult().getDiscountPrice());

        //折扣


        double iscountT = PricePurchaseTotal/PriceDiscountTotal;
        DebugLogUtil.d("xxm", "iscountT" + iscountT);
        // The ratio times ten gives the discount in tenths. For example, 300 / 400 = 0.75 gives
        // 7.5, shown as "7.5折".
        double iscountT2 = iscountT * 10;


        discountShowTitle.setText("顺行折扣 (" + df.format(iscountT2) + "折)");

        // The int cast drops the fraction, so a difference of 99.6 is shown as "-￥99".
        sum = PriceDiscountTotal - PricePurchaseTotal;
        discountShow2.setText("-￥" + (int) sum);
        // Only on the first pass do the usable-coupon count, the server coupon amount and the
        // default CouponsID come from the server. Later passes keep the user's choice.
        if (initialCoupons) {
            if (!TextUtils.isEmpty(itemDetailsModel.getResult().getUsableCount()) && !reduceOrNot) {
                DebugLogUtil.d("randomReduce", "优惠券可用");
                usableCountShow.setText(itemDetailsModel.getResult().getUsableCount() + "张可用");
            } else {
                usableCountShow.setText("0张可用");
            }
            if (!TextUtils.isEmpty(itemDetailsModel.getResult().getTopAmount()) && !reduceOrNot && initialCoupons) {
                DebugLogUtil.d("randomReduce", "优惠券减额");
                couponsNameShow.setText("-￥" + itemDetailsModel.getResult().getTopAmount());
                CoupinsShow.setText("-￥" + itemDetailsModel.getResult().getTopAmount());

            } else {
                couponsNameShow.setText("-￥0");
                CoupinsShow.setText("-￥0");
            }
            // The server's default coupon id is stored even while the reduction is selected;
            // postUata sends a null couponId in that case.
            CouponsID = itemDetailsModel.getResult().getCouponId();
            DebugLogUtil.d("CouponsID", "setItemDate" + CouponsID);
        }
    }

}
