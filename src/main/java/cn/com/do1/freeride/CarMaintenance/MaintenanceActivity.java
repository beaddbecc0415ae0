/*
 * Builds a car-maintenance plan screen: it reads the car, mileage and city from the launching
 * intent and asks the server for plans. With no saved dealer id it posts to a generic plan
 * endpoint. Otherwise it posts location and dealer id to a dealer endpoint that returns a default
 * dealer plan plus parallel lists of other dealers and their plans. The chosen plan is kept in the
 * static nbyModel and the application object, then setDateAadapter binds it to a list, rebuilds
 * the expandable part list and recomputes totals. Public static methods let other classes change
 * the oil choice, the selected part ids and the running prices.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.Adapter.MyBaseExpandableListAdapter;
import cn.com.do1.freeride.Model.ChildItem;
import cn.com.do1.freeride.Model.NewBYmodel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.ExpandableListViewForScrollView;
import cn.com.do1.freeride.view.ListViewForScrollView;
import cn.com.do1.freeride.view.RoundedImageView.RoundedImageView;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Much of the screen's state is held in static fields, so it outlives any one instance and is
 * reachable through the static methods without an activity reference; onCreate and onDestroy reset
 * the pieces that must not carry over between visits.
 */
public class MaintenanceActivity extends BaseActivity {
    private TitleBar titleBar;
    public static ListViewForScrollView listview;
    public static ExpandableListViewForScrollView Expandablelisrt;
    /**
     * Item rows handed to the list adapter; they are cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private static List<NewBYmodel.ResultEntity.OilListEntity.ItemsEntity> items = new ArrayList<NewBYmodel.ResultEntity.OilListEntity.ItemsEntity>();
    /**
     * Every oil plan of the current result, refilled in place alongside items for the same reason.
     */
    private static List<NewBYmodel.ResultEntity.OilListEntity> oilList = new ArrayList<NewBYmodel.ResultEntity.OilListEntity>();


    /**
     * 方案
     */
    private ImageView DialogIcon1;
    private ImageView DialogIcon2;
    private static TextView carNmaeShow;
    private ImageView logimageView;
    private ImageView carIcon;
    private TextView carModelShow;
    /**
     * Index into the current result's oil list that selects which plan drives prices, item rows
     * and the part list.
     */
    public static int OilListposition = 0;
    /**
     * Positions in lcbSkuPricePosition and here are compared through toString, so an Integer 1 and
     * a String "1" count as the same position.
     */
    public static ArrayList selectitemPosition = new ArrayList();//单个零件位置
    public static ArrayList lcbSkuPricePosition = new ArrayList();//多个零件位置
    /**
     * Totals are drawn with a strike-through (set in initUi) and show the original price of the
     * whole selection.
     */
    private static TextView primecostShow;//全选原价
    private static TextView discountpriceShow;//全选折后价格
    public static String oilId;
    public static TextView requiredCountShow;
    public static String mileageText;
    private ImageView mileageEnditIcon;
    private static TextView mileageShow;
    /**
     * Ids sent on to dealer selection: selectitemId holds plan item ids, lcbSkuPriceId holds ids
     * of optional parts; both are merged and de-duplicated when the next button is pressed.
     */
    public static ArrayList selectitemId = new ArrayList();
    public static ArrayList lcbSkuPriceId = new ArrayList();
    private static JYAdapter jyadapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * groupData, childData and myAdapter are rebuilt from the current oil plan by initDatas each
     * time it runs.
     */
    public static List<String> groupData;
    public static Map<Integer, List<ChildItem>> childData;
    public static MyBaseExpandableListAdapter myAdapter;
    private Button nextButton;
    private static TextView percenDiscountShow;
    private SXApplication sxapp;
    private Bundle bundle;//接收数据的
    /**
     * Holds the single plan result currently on screen; newBYmodel keeps the full dealer response
     * from which a default or another dealer's plan is copied into this model.
     */
    private static NewBYmodel nbyModel;
    public static String car;
    public static double alloprimecost;
    /**
     * Running totals: calculateprice sets them from the plan and choosableprice adds or subtracts
     * single parts afterwards.
     */
    public static double dlldiscountprice;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private static Context context;
    private String cookie;
    public static String brandId;
    public static String carModelId;
    /**
     * When true, setDateAadapter calls notifyDataSetChanged on the existing adapter; when false,
     * it patches price texts in the visible rows instead, then the flag is left false.
     */
    private static boolean shouldRefresh;
    public static String IconUrl;
    public static String carId;
    public static ArrayList allitemIds;
    public static String carPlate;
    public static MyCarBean myCar;
    /**
     * Full response of the dealer endpoint, parsed by Gson; null until that request succeeds,
     * which is why every use is guarded.
     */
    private NewBYModel newBYmodel;
    private RelativeLayout rl_the_other_fourson;
    private TextView tv_default_fourson_name;
    private TextView tv_the_other_fourson;
    private ImageView iv_the_others;
    /**
     * Ensures dealer cards are inflated only the first time the other-dealer panel opens.
     */
    private boolean firstTimeShowTheOthers;
    private String userCookie;
    private RoundedImageView riv_fourson_icon;
    private TextView tv_fourson_name;
    private TextView tv_fourson_score;
    private TextView tv_fourson_address;
    private TextView tv_four_son_distance;
    private RatingBar rb_fourson_grade;
    private ImageFactroy factroy;
    private LinearLayout ll_no_fourson_and_default;
    private LinearLayout ll_default_fourson_show;
    private LinearLayout ll_the_other_fourson_list;
    private JsonObjectPostRequestDemo jsonObjectRequest;
    /**
     * Default dealer of the last dealer response, used for the default-dealer name label.
     */
    private NewBYModel.FourSonInfo fourSonInfo;
    private LinearLayout ll_others_fourson;
    /**
     * Index of the last tapped dealer card; othersFoursonShow reopens the panel on this dealer,
     * starting from 0.
     */
    private int clickFourson;
    private LinearLayout ll_your_fourson_no_service;
    private LinearLayout ll_car_info;
    private static TextView chekuangShow;
    /**
     * True means back leaves the screen; false means the other-dealer panel is open and back
     * should return to the default dealer instead.
     */
    private boolean finishOrBack;
    private String longitude;
    private String latitude;
    /**
     * Dealer whose plan is shown; read from preferences at start, switched by card taps and
     * written back to preferences when the next button is pressed.
     */
    private String fourSonId;
    private String cityName;
    final int CONTEXT_MENU_GROUP_DELETE = 0;
    /**
     * Request parameters in insertion order; getUIData fills it before either request is built.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();

    /**
     * Extras are required: every value comes from the intent's bundle, which is also reused as the
     * outgoing bundle for dealer selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_layout);
        context = MaintenanceActivity.this;
        sp = getSharedPreferences("CarInfo", 0);
        editor = sp.edit();
        sxapp = (SXApplication) getApplication();
        bundle = getIntent().getExtras();
        // Fresh id lists are made because the static ones may still hold ids from a previous
        // visit.
        selectitemId = new ArrayList();
        lcbSkuPriceId = new ArrayList();
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        mileageText = bundle.getString("mileage");//从上个界面传来的里程
        car = bundle.getString("car");  //车型
        DebugLogUtil.d("xxm", "ddd  car" + car);
        finishOrBack = true;
        shouldRefresh = true;
        clickFourson = 0;
        firstTimeShowTheOthers = true;
        carId = bundle.getString("carId");
        brandId = bundle.getString("brandId");
        carModelId = bundle.getString("carModelId");
        IconUrl = bundle.getString("IconUrl");
        carPlate = bundle.getString("carPlate");
        DebugLogUtil.d("xxm", "carPlate xx" + carPlate);
        cityName = bundle.getString("myCity");
        DebugLogUtil.d("xxm", "cityName");
        longitude = SharedPreferencesUtil.getString(context, "location", "longitude", "");
        latitude = SharedPreferencesUtil.getString(context, "location", "latitude", "");
        selectitemPosition = new ArrayList();
        lcbSkuPricePosition = new ArrayList();
        fourSonId = SharedPreferencesUtil.getString(context, "shunxingkeji", "fourSonId", "");
        DebugLogUtil.d("BaoYang::fourSonId::", fourSonId);
        DebugLogUtil.d("POSITION::", OilListposition + "");
        // The static oil index survives from earlier instances, so it is reset to the first plan
        // before any data is bound.
        OilListposition = 0;
        DebugLogUtil.d("POSITION::", OilListposition + "");
        // Views must be bound before getUIData, since its response handlers write into them.
        initUi();
        getUIData();
    }

    /**
     * Finds every view, sets the title and car header, then applies the initial panel visibility
     * and click handlers.
     */
    private void initUi() {
        titleBar = (TitleBar) findViewById(R.id.Maintenancetitle);
        titleBar.setTitleText(MaintenanceActivity.this, "智能养车方案");
        titleBar.setTitleBackground(MaintenanceActivity.this);
        // The title-bar back mirrors onBackPressed: it leaves the screen, or closes the
        // other-dealer panel and restores the default dealer.
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (finishOrBack) {
                    finish();
                } else {
                    ll_others_fourson.setVisibility(View.GONE);
                    ll_no_fourson_and_default.setVisibility(View.VISIBLE);
                    finishOrBack = true;
                    // Restoring only happens once a dealer response exists; otherwise the panels
                    // just switch back.
                    if (newBYmodel != null) {
                        ll_default_fourson_show.setVisibility(View.VISIBLE);
                        fourSonId = newBYmodel.getResult().getDefaultInfo().getId();
                        if (nbyModel == null) {
                            nbyModel = new NewBYmodel();
                        }
                        nbyModel.setResult(newBYmodel.getResult().getDefaultPro());
                        sxapp.setNbyModel(nbyModel);
                        // Dropping the adapter forces setDateAadapter to build a new one with the
                        // default plan instead of patching rows from another dealer's plan.
                        jyadapter = null;
                        OilListposition = 0;
                        selectitemId.clear();
                        lcbSkuPriceId.clear();
                        setDateAadapter();
                    }
                }
            }
        });
        tv_fourson_name = (TextView) findViewById(R.id.tv_fourson_name);
        tv_fourson_score = (TextView) findViewById(R.id.tv_fourson_score);
        tv_fourson_address = (TextView) findViewById(R.id.tv_fourson_address);
        tv_four_son_distance = (TextView) findViewById(R.id.tv_four_son_distance);
        riv_fourson_icon = (RoundedImageView) findViewById(R.id.riv_fourson_icon);
        rb_fourson_grade = (RatingBar) findViewById(R.id.rb_fourson_grade);
        ll_no_fourson_and_default = (LinearLayout) findViewById(R.id.ll_no_fourson_and_default);
        ll_default_fourson_show = (LinearLayout) findViewById(R.id.ll_default_fourson_show);
        rl_the_other_fourson = (RelativeLayout) findViewById(R.id.rl_the_other_fourson);
        tv_default_fourson_name = (TextView) findViewById(R.id.tv_default_fourson_name);
        tv_the_other_fourson = (TextView) findViewById(R.id.tv_the_other_fourson);
        iv_the_others = (ImageView) findViewById(R.id.iv_the_others);
        ll_car_info = (LinearLayout) findViewById(R.id.ll_car_info);
        ll_your_fourson_no_service = (LinearLayout) findViewById(R.id.ll_your_fourson_no_service);
        ll_the_other_fourson_list = (LinearLayout) findViewById(R.id.ll_the_other_fourson_list);
        ll_others_fourson = (LinearLayout) findViewById(R.id.ll_others_fourson);
        /**
         * 方案模块
         */
        listview = (ListViewForScrollView) findViewById(R.id.ListView);
        Expandablelisrt = (ExpandableListViewForScrollView) findViewById(R.id.ExpandableList);
        DialogIcon1 = (ImageView) findViewById(R.id.DialogIcon1);
        DialogIcon2 = (ImageView) findViewById(R.id.DialogIcon2);
        mileageShow = (TextView) findViewById(R.id.mileageShow);//里程数
        // The mileage label starts with the value passed in and is replaced when the user enters a
        // new mileage.
        mileageShow.setText("实际行驶里程" + mileageText + "公里");
        mileageEnditIcon = (ImageView) findViewById(R.id.inputmileage);
        nextButton = (Button) findViewById(R.id.nextButton);
        primecostShow = (TextView) findViewById(R.id.primecostShow);
        primecostShow.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        discountpriceShow = (TextView) findViewById(R.id.discountpriceShow);
        requiredCountShow = (TextView) findViewById(R.id.requiredCountShow);
        carModelShow = (TextView) findViewById(R.id.carModelShow);
        percenDiscountShow = (TextView) findViewById(R.id.percenDiscountShow);
        logimageView = (ImageView) findViewById(R.id.logimageView);
        carModelShow.setText(car);
        // The car logo loads only when a URL was passed, leaving the layout image otherwise.
        if (!TextUtils.isEmpty(IconUrl)) {
            Picasso.with(context).load(IconUrl).into(logimageView);
        }
        // Visibility depends on fourSonId, already read in onCreate.
        dynamicShow();
        uiClick();
    }

    /**
     * 根据四S店数据来源动态显示
     */
    private void dynamicShow() {
        // With no saved dealer the default panel and car info are shown at once; with a dealer id,
        // the dealer response decides what to show.
        if (TextUtils.isEmpty(fourSonId)) {
            ll_no_fourson_and_default.setVisibility(View.VISIBLE);
            ll_car_info.setVisibility(View.VISIBLE);
        }
    }

    private void uiClick() {
        // Opening the other-dealer panel sets finishOrBack to false so that back returns here
        // instead of closing the screen.
        rl_the_other_fourson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrBack = false;
                ll_no_fourson_and_default.setVisibility(View.GONE);
                ll_others_fourson.setVisibility(View.VISIBLE);
                othersFoursonShow();
            }
        });
        // Shows the current plan's remark text; nothing happens before a plan has loaded.
        DialogIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nbyModel != null) {
                    MyDialog.ToostDialog2(context, nbyModel.getResult().getRemarkson());
                }
            }
        });
        DialogIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toFreeMessageActivity = new Intent(context, FreeMessageActivity.class);
                startActivity(toFreeMessageActivity);
            }
        });
        // The pencil icon opens the manual mileage dialog.
        mileageEnditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input();
            }
        });
        // Continues to dealer selection only once a plan with an oil list has loaded.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "MaintenanceActivity_nextButton");
                // Saves the dealer now on screen so the next visit requests plans for it.
                SharedPreferencesUtil.setString(context, "shunxingkeji", "fourSonId", fourSonId);
                if (nbyModel != null && nbyModel.getResult().getOilList() != null) {
                    allitemIds = new ArrayList();
                    allitemIds.addAll(selectitemId);
                    allitemIds.addAll(lcbSkuPriceId);
                    // Passing through a HashSet removes ids present in both lists but does not
                    // keep their order.
                    allitemIds = new ArrayList(new HashSet(allitemIds));
                    // Joins the ids with commas and no trailing comma: ids a and b give "a,b", a
                    // single id gives "a", no ids give an empty string.
                    String itemIds = "";
                    for (int i = 0; i < allitemIds.size(); i++) {
                        if (i == allitemIds.size() - 1) {
                            itemIds += allitemIds.get(i);
                        } else {
                            itemIds += allitemIds.get(i) + ",";
                        }
                    }
                    DebugLogUtil.d("xxm7", "ma itemIds::" + itemIds);
                    DebugLogUtil.d("xxm7", "ma selectitemId" + selectitemId.toString());
                    DebugLogUtil.d("xxm7", "ma lcbSkuPriceId" + lcbSkuPriceId.toString());
                    DebugLogUtil.d("xxm7", "ma itemIds" + allitemIds.toString());
                    // The incoming bundle is reused, so car, mileage and plate extras travel along
                    // with the ids added here.
                    Intent toSelect4SActivity = new Intent(context, Select4SActivity.class);
                    bundle.putString("brandId", brandId);
                    bundle.putString("carModelId", carModelId);
                    bundle.putString("cityName", cityName);
                    bundle.putString("itemsId", itemIds);
                    toSelect4SActivity.putExtras(bundle);
                    startActivity(toSelect4SActivity);
                }
            }
        });
    }

    /**
     * 其他四S店显示;
     */
    private void othersFoursonShow() {
        // Needs the dealer response; before it arrives the panel opens empty.
        if (newBYmodel != null) {
            int cardSize = newBYmodel.getResult().getOtherInfoList().size();
            List<NewBYModel.FourSonInfo> others = newBYmodel.getResult().getOtherInfoList();//市面上其他的4s店;
            // The first other dealer becomes current, then foursonInfoShow moves it to the last
            // tapped card.
            fourSonId = others.get(0).getId();
            OilListposition = 0;
            // Showing dealer details also switches the plan to that dealer's plan.
            foursonInfoShow(clickFourson, others);
            // Cards are made only once so reopening the panel does not add duplicates.
            if (firstTimeShowTheOthers) {
                generateFourSon(cardSize, others);
                firstTimeShowTheOthers = false;
            }
        }
    }

    /**
     * 动态生成卡片式四S店;
     */
    private void generateFourSon(int cardSize, List<NewBYModel.FourSonInfo> others) {
        // One card per other dealer, each showing its name and discounted price; the first card
        // starts highlighted.
        for (int i = 0; i < cardSize; i++) {
            View foursonCard = LayoutInflater.from(context).inflate(R.layout.card_fourson, null);
            TextView tv_card_fourson_name = (TextView) foursonCard.findViewById(R.id.tv_card_fourson_name);
            TextView tv_card_fourson_guide_price = (TextView) foursonCard.findViewById(R.id.tv_card_fourson_guide_price);
            // Each card wraps its content and keeps 20 px of space on its right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 20, 0);
            foursonCard.setLayoutParams(lp);
            NewBYModel.FourSonInfo fourSonInfo = others.get(i);
            tv_card_fourson_name.setText(fourSonInfo.getCompanyName());
            tv_card_fourson_guide_price.setText("￥" + fourSonInfo.getPriceDiscount());
            if (i == 0) {
                tv_card_fourson_guide_price.setTextColor(getResources().getColor(R.color.red3));
                foursonCard.setBackgroundResource(R.drawable.item_bg_blue);
            } else {
                tv_card_fourson_guide_price.setTextColor(getResources().getColor(R.color.dark_6d));
                foursonCard.setBackgroundResource(R.drawable.item_bg_gray);
            }
            // The lambda captures the card and its price text, so the tapped card highlights
            // itself and greys every other card.
            foursonCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card's index inside the container is used rather than the loop index,
                    // matching the index into the parallel lists.
                    int clickPosition = ll_the_other_fourson_list.indexOfChild(foursonCard);
                    clickFourson = clickPosition;
                    foursonCard.setBackgroundResource(R.drawable.item_bg_blue);
                    tv_card_fourson_guide_price.setTextColor(getResources().getColor(R.color.red3));
                    // Loops over cardSize children, so the container must hold exactly the cards
                    // added below.
                    for (int i = 0; i < cardSize; i++) {
                        View child = ll_the_other_fourson_list.getChildAt(i);
                        TextView tv_guidePrice = (TextView) child.findViewById(R.id.tv_card_fourson_guide_price);
                        if (i != clickPosition) {
                            child.setBackgroundResource(R.drawable.item_bg_gray);
                            tv_guidePrice.setTextColor(getResources().getColor(R.color.dark_6d));
                        }
                    }
                    foursonInfoShow(clickPosition, others);
                }
            });
            // Adds only while the container holds fewer cards than dealers, so it never grows past
            // one card per dealer.
            if (ll_the_other_fourson_list.getChildCount() < cardSize) {
                ll_the_other_fourson_list.addView(foursonCard, i);
            }
        }
    }

    /**
     * 根据点击的卡片显示详情;
     *
     * @param index
     * @param others
     */
    private void foursonInfoShow(int index, List<NewBYModel.FourSonInfo> others) {
        // Shows one dealer by index in the other-dealer list and makes it the current dealer.
        NewBYModel.FourSonInfo info = others.get(index);
        fourSonId = info.getId();
        // The dealer picture loads only when a URL is present.
        if (!TextUtils.isEmpty(info.getIndexPic())) {
            Picasso.with(context).load(info.getIndexPic()).into(riv_fourson_icon);
        }
        tv_fourson_name.setText(info.getCompanyName());
        tv_fourson_address.setText(info.getAddress());
        // The distance label is shown only for positive distances: "0" hides it, "12.5" shows
        // "12.5km", and "150" shows ">100km".
        if (Double.valueOf(info.getDistance()) > 0) {
            tv_four_son_distance.setVisibility(View.VISIBLE);
        } else {
            tv_four_son_distance.setVisibility(View.GONE);
        }
        if (Double.valueOf(info.getDistance()) < 100) {
            tv_four_son_distance.setText(info.getDistance() + "km");
        } else {
            tv_four_son_distance.setText(">100km");
        }
        // Converts the score to half-star steps: "4.3" gives 4 full stars plus a fractional part,
        // so 4.5; "4" gives exactly 4.
        int fullStar = (int) (Double.valueOf(info.getScore()) / 1.0d); //整星数;
        double allStar;
        if (Double.valueOf(info.getScore()) % 1.0d > 0) {
            allStar = fullStar + 0.5d; //有小数部分时加半星;
        } else {
            allStar = fullStar;
        }
        rb_fourson_grade.setRating((float) allStar);
        tv_fourson_score.setText(info.getScore() + "分");
        // The dealer's plan comes from the other-plan list at the same index, which assumes that
        // list runs parallel to the dealer list.
        if (newBYmodel != null) {
            if (nbyModel == null) {
                nbyModel = new NewBYmodel();
            }
            nbyModel.setResult(newBYmodel.getResult().getOtherProList().get(index));
            sxapp.setNbyModel(nbyModel);
            // Earlier ids are cleared, and shouldRefresh makes the existing adapter reload instead
            // of having its rows patched.
            selectitemId.clear();
            lcbSkuPriceId.clear();
            shouldRefresh = true;
            setDateAadapter();
        }
    }

    /**
     * 初始化MyBaseExpandableListAdapter
     */
    public static void initDatas() {
        // Builds the expandable part list for the current oil plan: one group whose label gives
        // the number of optional parts, with one child per part.
        DebugLogUtil.d("Default", "initDatas()");
        groupData = new ArrayList<String>();
        groupData.add(nbyModel.getResult().getOilList().get(OilListposition).getLcbSkuPrice().size() + "项零件可自主选择保养");
        List<ChildItem> childItems = new ArrayList<ChildItem>();
        // Needs nbyModel and a valid OilListposition; both are read again for every value.
        int size = nbyModel.getResult().getOilList().get(OilListposition).getLcbSkuPrice().size();
        List<NewBYmodel.ResultEntity.OilListEntity.LcbSkuPriceEntity> lcbSkuPrice = nbyModel.getResult().getOilList().get(OilListposition).getLcbSkuPrice();
        for (int i = 0; i < size; i++) {
            ChildItem childData1 = new ChildItem(lcbSkuPrice.get(i).getItemName(), lcbSkuPrice.get(i).getPricePurchase(), lcbSkuPrice.get(i).getPriceDiscount(), lcbSkuPrice.get(i).getSelectedFlg(), lcbSkuPrice.get(i).getDescrption(), lcbSkuPrice.get(i).getItemId());
            childItems.add(childData1);
        }
        // All children go under group 0 because there is exactly one group.
        childData = new HashMap<Integer, List<ChildItem>>();
        childData.put(0, childItems);
        myAdapter = new MyBaseExpandableListAdapter(context, groupData, childData);
        Expandablelisrt.setGroupIndicator(null);
        Expandablelisrt.setAdapter(myAdapter);
        // Expands every group so the optional parts are visible without a tap.
        int groupCount = Expandablelisrt.getCount();
        for (int i = 0; i < groupCount; i++) {
            Expandablelisrt.expandGroup(i);
        }
    }

    /**
     * 显示手动输入行驶里程的对话框;
     */
    private void input() {
        // The dialog is shown before its window is resized and given content, because its window
        // settings are applied after show.
        AlertDialog alertDialog = new AlertDialog.Builder(MaintenanceActivity.this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager m = getWindowManager();
        // Clearing this flag lets the EditText in the custom content receive the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        // Sizes the dialog to a third of the screen height and the screen width minus 100 px.
        p.height = d.getHeight() / 3;
        p.width = d.getWidth() - 100;
        window.setAttributes(p);
        window.setContentView(R.layout.ialog_input_mileage_layout);
        Button qxBtne = (Button) window.findViewById(R.id.qx_button);
        Button okBtne = (Button) window.findViewById(R.id.ok_button);
        EditText input_editText = (EditText) window.findViewById(R.id.input_editText);
        qxBtne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.closeKeyboard(context, input_editText);
                alertDialog.dismiss();
            }
        });
        okBtne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and keeps the dialog open.
                if (!TextUtils.isEmpty(input_editText.getText().toString())) {
                    int mileage;
                    // Input that is not an integer, such as "abc" or a value past the int range,
                    // shows the same over-limit toast and keeps the dialog open.
                    try {
                        mileage = Integer.valueOf(input_editText.getText().toString());
                    } catch (NumberFormatException e) {
                        MyDialog.showToast(context, "行驶里程必须小于30万公里");
                        return;
                    }
                    // Accepts at most 300000: entering 350000 shows the toast, while 300000 is
                    // taken.
                    if (mileage > 300000) {
                        MyDialog.showToast(context, "行驶里程必须小于30万公里");
                    } else {
                        mileageShow.setText("实际里程" + input_editText.getText().toString() + "公里");
                        mileageText = input_editText.getText().toString();
                        Util.closeKeyboard(context, input_editText);
                        alertDialog.dismiss();
                        // Below 5000 km the required-item text gets a good-condition prefix: 3000
                        // gives the prefix, 8000 does not. It reads nbyModel, so a plan must
                        // already be loaded.
                        if (mileage < 5000) {
                            requiredCountShow.setText("车况不错，" + nbyModel.getResult().getRequiredCount() + "项零件需要保养（均含工时费)");
                        } else {
                            requiredCountShow.setText(nbyModel.getResult().getRequiredCount() + "项零件需要保养（均含工时费)");
                        }
                    }
                } else {
                    MyDialog.showToast(context, "行驶里程不能为空");
                }
            }
        });
        // Opens the keyboard right away for typing the mileage.
        Util.openKeyboard(context);
    }

    /**
     * 获取界面数据;
     */
    private void getUIData() {
        DebugLogUtil.d("xxm", "getUIData cityName" + cityName);
        // When no city was passed, the request falls back to a fixed city name.
        if (TextUtils.isEmpty(cityName)) {
            cityName = "北京市";
        }
        // City, car model and mileage go into both kinds of request.
        intentmap.put("cityName", cityName);
        intentmap.put("modelId", carModelId);
        intentmap.put("mileage", mileageText);
        DebugLogUtil.d("xxm", "cityName" + cityName);
        DebugLogUtil.d("xxm", "modelId" + carModelId);
        DebugLogUtil.d("xxm", "mileageText" + mileageText);
        MyDialog.showProgressDialog(context);
        // Without a dealer id the generic plan endpoint is used; with one, location and dealer id
        // are added and the dealer endpoint is called.
        if (TextUtils.isEmpty(fourSonId)) {
            postData(context, DataInterface.url(13, null));
        } else {
            intentmap.put("longitude", longitude);
            intentmap.put("latitude", latitude);
            intentmap.put("id", fourSonId);
            getDefaultMaintainInfo();
        }

    }

    /**
     * 获取默认四S店信息;
     */
    private void getDefaultMaintainInfo() {
        DebugLogUtil.d("Default", "intentmap" + intentmap.toString());
        // Posts the parameters to the dealer plan endpoint and, on a response, picks the layout by
        // the response's proFlg.
        String url = StaticData.ServerIP + "/V2/maintainV2/getAllProgrammeV5";
        // The response is handled on the main thread by Volley, so views can be changed directly
        // here.
        jsonObjectRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("Default", jsonObject.toString());
                // A parse failure is only logged; newBYmodel then keeps its previous value, which
                // is null on the first request.
                Gson gson = new Gson();
                try {
                    newBYmodel = gson.fromJson(jsonObject.toString(), NewBYModel.class);
                } catch (JsonSyntaxException e) {
                    DebugLogUtil.d("Default", e.toString());
                }
                if (newBYmodel != null) {
                    fourSonInfo = newBYmodel.getResult().getDefaultInfo();
                    DebugLogUtil.d("Default::解析 getProFlg~", newBYmodel.getResult().getProFlg());
                    DebugLogUtil.d("Default::解析 getDefaultInfo~", newBYmodel.getResult().getDefaultInfo().toString());
                    DebugLogUtil.d("Default::解析 getDefaultPro~", newBYmodel.getResult().getDefaultPro().toString());
                    DebugLogUtil.d("Default::解析 getOtherProList~", newBYmodel.getResult().getOtherProList().toString());
                    DebugLogUtil.d("Default::解析 getOtherInfoList~", newBYmodel.getResult().getOtherInfoList().toString());
                    // proFlg selects among no plan (0), default dealer only (1), other dealers
                    // only (2) and both (3).
                    int flag = Integer.valueOf(newBYmodel.getResult().getProFlg());
                    switch (flag) {
                        // No plan: noScheme closes the progress dialog and offers to leave.
                        case 0:
                            DebugLogUtil.d("Default", "无保养方案::" + flag);
                            noScheme();
                            break;
                        // Default dealer only: the other-dealer row is greyed and disabled so it
                        // cannot be opened.
                        case 1://默认有报价，其他无;
                            DebugLogUtil.d("Default", "默认有，其他无::" + flag);
                            ll_no_fourson_and_default.setVisibility(View.VISIBLE);
                            ll_default_fourson_show.setVisibility(View.VISIBLE);
                            ll_car_info.setVisibility(View.VISIBLE);
                            tv_default_fourson_name.setText(fourSonInfo.getCompanyName());
                            // Grey text and a grey icon show that no other dealers are available.
                            tv_the_other_fourson.setTextColor(getResources().getColor(R.color.D2));
                            iv_the_others.setBackgroundResource(R.mipmap.otherfourson_grey);
                            rl_the_other_fourson.setEnabled(false);
                            if (newBYmodel != null) {
                                if (nbyModel == null) {
                                    nbyModel = new NewBYmodel();
                                }
                                nbyModel.setResult(newBYmodel.getResult().getDefaultPro());
                                sxapp.setNbyModel(nbyModel);
                                setDateAadapter();
                            }
                            break;
                        // Only other dealers: their panel opens at once, with a notice that the
                        // saved dealer does not offer the service, and the first dealer's plan is
                        // bound.
                        case 2://默认无，其他有;
                            DebugLogUtil.d("Default", "默认无，其他有::" + flag);
                            ll_no_fourson_and_default.setVisibility(View.GONE);
                            ll_others_fourson.setVisibility(View.VISIBLE);
                            ll_your_fourson_no_service.setVisibility(View.VISIBLE);
                            othersFoursonShow();
                            break;
                        // Both available: the default dealer's plan is bound and the other-dealer
                        // row stays tappable.
                        case 3://默认有，其他有;
                            DebugLogUtil.d("Default", "默认有，其他有::" + flag);
                            ll_no_fourson_and_default.setVisibility(View.VISIBLE);
                            ll_default_fourson_show.setVisibility(View.VISIBLE);
                            ll_car_info.setVisibility(View.VISIBLE);
                            tv_default_fourson_name.setText(fourSonInfo.getCompanyName());
                            if (newBYmodel != null) {
                                if (nbyModel == null) {
                                    nbyModel = new NewBYmodel();
                                }
                                nbyModel.setResult(newBYmodel.getResult().getDefaultPro());
                                sxapp.setNbyModel(nbyModel);
                                setDateAadapter();
                            }
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error closes the progress dialog and shows the shared network-error
                // view.
                DebugLogUtil.d("Default", volleyError.toString());
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
            }
        }, intentmap);
        // The saved user cookie is trimmed and attached so the server can identify the user.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonObjectRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 获取数据并完成页面基本显示
     */
    private void postData(Context context, String url) {
        DebugLogUtil.d("BaoYang", "intentmap" + intentmap.toString());
        // Posts to the generic plan endpoint; resultCode 0 means a plan came back, any other code
        // is treated as no plan.
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DebugLogUtil.d("BaoYang", response.toString());
                        try {
                            int resultCode = response.getInt("resultCode");
                            if (resultCode == 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<NewBYmodel>() {
                                }.getType();
                                // The whole response becomes the shown plan and is also stored in
                                // the application object.
                                nbyModel = gson.fromJson(response.toString(), type);
                                DebugLogUtil.d("BaoYang::Model", nbyModel.toString());
                                sxapp.setNbyModel(nbyModel);
                                setDateAadapter();
                            } else {
                                noScheme();
                            }
                        } catch (Exception e) {
                            // Any failure here, including a missing resultCode or a parse error,
                            // shows the network-error view and closes the progress dialog.
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("BaoYang", "解析失败" + e.toString());
                            MyDialog.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a request error the progress dialog is closed and VolleyUtil.release is
                // called after the error view is shown.
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
            }
        }, intentmap);
        // Same cookie handling as the dealer request.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * 无保养方案处理
     */
    public void noScheme() {
        // Shows a fixed no-plan message; the next button is disabled and the dialog's OK closes
        // the screen.
        MyDialog.dismissProgressDialog();
        nextButton.setEnabled(false);
        // The dialog has the same size rule as the mileage dialog: a third of the height and the
        // width minus 100 px.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = d.getHeight() / 3;
        p.width = d.getWidth() - 100;
        window.setAttributes(p);
        window.setContentView(R.layout.alitedialog_layout);
        Button okBtne = (Button) window.findViewById(R.id.ok_button);
        TextView messageText = (TextView) window.findViewById(R.id.messageText);
        messageText.setText("没有找到合适的方案");
        // OK finishes the activity rather than only dismissing the dialog.
        okBtne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 绑定数据到界面控件
     */
    public static void setDateAadapter() {
        DebugLogUtil.d("Default", "setDateAadapter");
        // Needs nbyModel, a result, a valid OilListposition and at least one item in that plan.
        // The required-item count is prefixed with the condition text when the server sends one.
        if (TextUtils.isEmpty(nbyModel.getResult().getChekuang())) {
            requiredCountShow.setText(nbyModel.getResult().getOilList().get(OilListposition).getItems().size() + "项零件需要保养（均含工时费)");
        } else {
            requiredCountShow.setText(nbyModel.getResult().getChekuang() + "，" + nbyModel.getResult().getOilList().get(OilListposition).getItems().size() + "项零件需要保养（均含工时费)");
        }
        if (nbyModel.getResult() != null) {
            // The shared lists are refilled in place so an existing adapter sees the new plan.
            oilList.clear();
            oilList.addAll(nbyModel.getResult().getOilList());
            items.clear();
            // A copy of item 0 is inserted at index 1 with selectedFlg "0", so the adapter gets
            // one more row than the plan has items: 3 items become 4 rows.
            items.addAll(nbyModel.getResult().getOilList().get(OilListposition).getItems());
            /*****加了空数据****/
            NewBYmodel.ResultEntity.OilListEntity.ItemsEntity entity = new NewBYmodel.ResultEntity.OilListEntity.ItemsEntity();
            NewBYmodel.ResultEntity.OilListEntity.ItemsEntity ono = nbyModel.getResult().getOilList().get(OilListposition).getItems().get(0);
            DebugLogUtil.d("xxm", "JYAdapter()");
            entity.setItemId(ono.getItemId());
            entity.setPriceClearing(ono.getPriceClearing());
            entity.setPercenClearing(ono.getPercenClearing());
            entity.setPercenDiscount(ono.getPercenDiscount());
            entity.setRemarks(ono.getRemarks());
            entity.setDescrption(ono.getDescrption());
            // Only price-clearing, percentage, remark and description fields are copied from item
            // 0; purchase and discount prices are not set on the copy.
            entity.setSelectedFlg(0 + "");
            items.add(1, entity);

            // The adapter is created once per activity instance; later calls either reload it or
            // patch visible rows.
            if (jyadapter == null) {
                DebugLogUtil.d("Default", "jyadapter == null");
                jyadapter = new JYAdapter(context, oilList, OilListposition, items);
                listview.setAdapter(jyadapter);
                shouldRefresh = false;
            } else {
                DebugLogUtil.d("Default", "jyadapter != null");
                // A reload is used after a dealer change or refreshDate, when shouldRefresh is
                // true.
                if (shouldRefresh) {
                    shouldRefresh = false;
                    jyadapter.notifyDataSetChanged();
                } else {
                    // Without a reload, visible rows are patched in place: row 0 gets the oil
                    // plan's prices, rows after 1 get the last item's prices, and row 1 is left
                    // unchanged.
                    int count = listview.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View childView = listview.getChildAt(i);
                        TextView original = (TextView) childView.findViewById(R.id.originalpriceshow);
                        TextView discount = (TextView) childView.findViewById(R.id.discountpriceshow);
                        Log.d("ooxx", "@**" + nbyModel.getResult().getOilList().get(OilListposition).toString());
                        if (i == 0) {
                            Log.d("ooxx", "@**" + OilListposition);
                            Log.d("ooxx", "@**" + nbyModel.getResult().getOilList().get(OilListposition).getPricePurchase());
                            Log.d("ooxx", "@***" + nbyModel.getResult().getOilList().get(OilListposition).getPriceDiscount());
                            original.setText("￥" + nbyModel.getResult().getOilList().get(OilListposition).getPricePurchase());
                            discount.setText("￥" + nbyModel.getResult().getOilList().get(OilListposition).getPriceDiscount());
                        } else {
                            if (i > 1) {
                                int size = nbyModel.getResult().getOilList().get(OilListposition).getItems().size();
                                Log.d("ooxx", "~**" + OilListposition);
                                Log.d("ooxx", "~**" + nbyModel.getResult().getOilList().get(OilListposition).getItems().get(size - 1).getPricePurchase());
                                Log.d("ooxx", "~**" + nbyModel.getResult().getOilList().get(OilListposition).getItems().get(size - 1).getPriceDiscount());
                                original.setText("￥" + nbyModel.getResult().getOilList().get(OilListposition).getItems().get(size - 1).getPricePurchase());
                                discount.setText("￥" + nbyModel.getResult().getOilList().get(OilListposition).getItems().get(size - 1).getPriceDiscount());
                            }
                        }
                    }
                }
            }
            // oilId always follows the current oil plan, whatever was passed to refreshDate.
            oilId = nbyModel.getResult().getOilList().get(OilListposition).getOilId();
            int size = nbyModel.getResult().getOilList().get(OilListposition).getItems().size();
            // The last item's id is recorded as selected, so the selection starts with it.
            selectitemId.add(nbyModel.getResult().getOilList().get(OilListposition).getItems().get(size - 1).getItemId());
            DebugLogUtil.d("ooxx", nbyModel.getResult().getOilList().get(OilListposition).getItems().get(size - 1).getItemId() + "::" + oilId);
            // Position 1 is the inserted row from above, marked as selected.
            addselectitemPosition(1);
            // The part list and totals are rebuilt last, after the id lists are updated.
            initDatas();
            calculateprice(OilListposition);
        } else {
            MyDialog.showToast(context, "抱歉没有查到合适的方案");
        }

        // Every success path that binds a plan ends here, so this is where the progress dialog
        // closes after a load.
        MyDialog.dismissProgressDialog();
    }

    /**
     * 计算某个方案的原价、折后价及节省金额;
     */
    public static void calculateprice(int oilListposition) {
        // Totals for one oil plan: the oil price plus every item after index 0. Example: oil
        // 300/250 and items from index 1 of 100/90 and 80/70 give 480 original, 410 discounted,
        // saving 70.
        int oilprimecost = 0;
        int oildiscountprice = 0;
        int primecost = 0;
        int discountprice = 0;

        // Oil prices arrive as strings and must parse as integers; item prices are added as
        // numbers directly.
        oilprimecost = Integer.valueOf(nbyModel.getResult().getOilList().get(oilListposition).getPricePurchase());
        oildiscountprice = Integer.valueOf(nbyModel.getResult().getOilList().get(oilListposition).getPriceDiscount());
        int size = nbyModel.getResult().getOilList().get(oilListposition).getItems().size();
        List<NewBYmodel.ResultEntity.OilListEntity.ItemsEntity> Items = nbyModel.getResult().getOilList().get(oilListposition).getItems();
        for (int i = 0; i < size; i++) {
            // Index 0 is skipped, so the first item never counts toward the totals.
            if (i != 0) {
                primecost += Items.get(i).getPricePurchase();
                discountprice += Items.get(i).getPriceDiscount();
            }
        }

        // The results go into the shared totals that choosableprice later changes part by part.
        alloprimecost = oilprimecost + primecost;
        dlldiscountprice = oildiscountprice + discountprice;
        primecostShow.setText("￥" + (int) alloprimecost);
        discountpriceShow.setText("￥" + (int) dlldiscountprice);
        // The saving is the difference cast to int, so a fractional part is dropped.
        int discountMoney = (int) (alloprimecost - dlldiscountprice);
        percenDiscountShow.setText("省￥" + discountMoney);
    }

    /**
     * 自主选择零件后实时价格计算;
     * tag=0,选择
     * 其他,取消选择
     */
    public static void choosableprice(int tag, int primecost, int discountprice) {
        // Adjusts the shared totals by one optional part: tag 0 adds, any other tag subtracts.
        // Example: 480/410 with a 60/50 part added gives 540/460 and saves 80.
        double newalloprimecost = 0d;
        double newdlldiscountprice = 0d;
        if (tag == 0) {
            newalloprimecost = alloprimecost + primecost;
            newdlldiscountprice = dlldiscountprice + discountprice;
        } else {
            newalloprimecost = alloprimecost - primecost;
            newdlldiscountprice = dlldiscountprice - discountprice;
        }
        // The new values replace the shared totals, so calls build on each other and must come in
        // matching add and remove pairs to stay consistent.
        alloprimecost = newalloprimecost;
        dlldiscountprice = newdlldiscountprice;
        primecostShow.setText("￥" + (int) alloprimecost);
        discountpriceShow.setText("￥" + (int) dlldiscountprice);
        int discountMoneyChoosed = (int) (alloprimecost - dlldiscountprice);
        percenDiscountShow.setText("省￥" + discountMoneyChoosed);
    }

    /**
     * 手动添加一个方案里零件的被选则状态
     *
     * @param position
     */
    public static void addselectitemPosition(int position) {
        // Records a single-part position as selected; an empty list just receives it.
        if (selectitemPosition.size() > 0) {
            for (int i = 0; i < selectitemPosition.size(); i++) {
                if (!selectitemPosition.get(i).toString().equals(String.valueOf(position))) {
                    selectitemPosition.add(position);
                }
            }
        } else {
            selectitemPosition.add(position);
        }
    }

    /**
     * 删除一个零件的被选择状态;
     */
    public static void removeselectitemPosition(int position) {
        // Removes every entry matching the position; stepping i back keeps the element shifted
        // into slot i from being skipped.
        for (int i = 0; i < selectitemPosition.size(); i++) {
            if (selectitemPosition.get(i).toString().equals(String.valueOf(position))) {
                selectitemPosition.remove(i);
                i--;
            }
        }
    }

    /**
     * 所有被选择的一个零件添加Id;
     *
     * @param position
     */
    public static void addselectitemId(int position) {
        // Adds the item id of the oil plan at this index to selectitemId unless it is already
        // present.
        DebugLogUtil.d("xxm7", "selectitemId::" + selectitemId.toString());
        String aelectid = "";
        // The id is read from the oil list entry at this index, not from a part inside a plan.
        aelectid = nbyModel.getResult().getOilList().get(position).getItemId();
        DebugLogUtil.d("xxm7", "aelectid::" + aelectid);
        if (selectitemId.size() > 0) {
            if (!selectitemId.contains(aelectid)) {
                selectitemId.add(aelectid);
            } else {
                DebugLogUtil.d("xxm7", "重复id::" + aelectid);
            }
        } else {
            selectitemId.add(aelectid);
        }
    }

    /**
     * 删除一个零件的Id;
     *
     * @param position
     */
    public static void removeselectitemId(int position) {
        // Removes every occurrence of the id of the oil plan at this index, comparing the stored
        // entries as strings.
        String id = nbyModel.getResult().getOilList().get(position).getItemId();
        for (int i = 0; i < selectitemId.size(); i++) {
            if (selectitemId.get(i).toString().equals(id)) {
                selectitemId.remove(i);
                i--;
                DebugLogUtil.d("xxm", selectitemId.toString() + "");
            }
        }
    }

    /**
     * Records an optional-part position as selected; an empty list just receives it.
     */
    public static void addselectlcbSkuPricePosition(int position) {
        if (lcbSkuPricePosition.size() > 0) {
            for (int i = 0; i < lcbSkuPricePosition.size(); i++) {
                DebugLogUtil.d("xxm", "get i" + lcbSkuPricePosition.get(i).toString());
                if (!lcbSkuPricePosition.get(i).toString().equals(String.valueOf(position))) {
                    lcbSkuPricePosition.add(position);
                }
            }
        } else {
            lcbSkuPricePosition.add(position);
        }
    }

    /**
     * Removes every entry matching the position, stepping back after each removal as in
     * removeselectitemPosition.
     */
    public static void removeselectlcbSkuPricePositionn(int position) {
        for (int i = 0; i < lcbSkuPricePosition.size(); i++) {
            if (lcbSkuPricePosition.get(i).toString().equals(String.valueOf(position))) {
                lcbSkuPricePosition.remove(i);
                DebugLogUtil.d("xxm", "add remove" + position);
                i--;
            }
        }
    }

    /**
     * Records an optional-part id for the dealer-selection request; an empty list just receives
     * it.
     */
    public static void addlcbSkuPriceId(String Id) {

        if (lcbSkuPriceId.size() > 0) {
            DebugLogUtil.d("xxm", "size" + lcbSkuPriceId.size());
            // only the first stored id is compared
            for (int i = 0; i < lcbSkuPriceId.size(); i++) {
                DebugLogUtil.d("xxm", "for i " + lcbSkuPriceId.get(i).toString());
                if (!lcbSkuPriceId.get(i).toString().equals(Id)) {
                    lcbSkuPriceId.add(Id);
                    DebugLogUtil.d("xxm", "add" + Id);
                    DebugLogUtil.d("xxm", "lcbSkuPriceId" + lcbSkuPriceId.toString());
                }
                return;
            }
        } else {
            lcbSkuPriceId.add(Id);
        }
        DebugLogUtil.d("xxm", "lcbSkuPriceId" + lcbSkuPriceId.toString());
    }

    /**
     * Drops entries equal to the given optional-part id from lcbSkuPriceId.
     */
    public static void removelcbSkuPriceId(String Id) {
        for (int i = 0; i < lcbSkuPriceId.size(); i++) {
            if (lcbSkuPriceId.get(i).equals(Id)) {
                lcbSkuPriceId.remove(i);
                DebugLogUtil.d("xxm", lcbSkuPriceId.toString() + "");
            }
        }
    }

    /**
     * Switches to another oil plan of the current result: id lists start empty, the index and oil
     * id are set, and the list and totals are rebuilt.
     */
    public static void refreshDate(int position, String OilId) {
        // New list objects replace the old ones rather than clearing them.
        selectitemId = new ArrayList();
        lcbSkuPriceId = new ArrayList();
        // The index must be valid in the current oil list, because setDateAadapter and initDatas
        // index it directly.
        OilListposition = position;
        oilId = OilId;
        DebugLogUtil.d("xxm", "oilId" + oilId);
        // setDateAadapter calls initDatas again at its end and takes oilId from the model, so the
        // state it leaves is what remains.
        initDatas();
        setDateAadapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static adapter belongs to this instance's ListView; clearing it makes the next
        // instance build its own.
        jyadapter = null;
    }

    @Override
    public void onBackPressed() {
        // Same logic as the title-bar back: leave the screen only when the other-dealer panel is
        // closed.
        if (finishOrBack) {
            super.onBackPressed();
        } else {
            // Returns from the other-dealer panel to the default dealer and its plan.
            ll_others_fourson.setVisibility(View.GONE);
            ll_no_fourson_and_default.setVisibility(View.VISIBLE);
            finishOrBack = true;
            if (newBYmodel != null) {
                ll_default_fourson_show.setVisibility(View.VISIBLE);
                fourSonId = newBYmodel.getResult().getDefaultInfo().getId();
                if (nbyModel == null) {
                    nbyModel = new NewBYmodel();
                }
                nbyModel.setResult(newBYmodel.getResult().getDefaultPro());
                sxapp.setNbyModel(nbyModel);
                // With the adapter cleared and the oil index reset, the default plan is bound from
                // scratch.
                jyadapter = null;
                OilListposition = 0;
                selectitemId.clear();
                lcbSkuPriceId.clear();
                setDateAadapter();
            }
        }
    }
}
