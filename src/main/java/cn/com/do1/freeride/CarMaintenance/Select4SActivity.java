/*
 * Shows the 4S shops that can carry out a maintenance booking and lets the user choose the booking
 * day before opening a shop. onCreate collects the inputs from the intent extras, from preferences
 * and from static fields of MaintenanceActivity. initUi wires the date controls and starts on
 * today, and getUIData posts the query. The Gson-parsed ShopItemModel is then stored on the
 * application and shown through a shopadapter. Every date change writes the static selectDate and
 * refreshes the adapter, so rows see the new day. The static items and selectDate fields carry the
 * chosen group's slots and the chosen day to other screens.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.Model.NewBYmodel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.fours.FourSonDetailActivity;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.tools.DataString;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 保养 -- 4s店选择
 */

public class Select4SActivity extends BaseActivity {
    /**
     * Filled with the clicked group's slot list just before FourSonDetailActivity starts; null
     * until a row is clicked.
     */
    public static List<ShopItemModel.ResultEntity.GroupEntity.ItemsEntity> items;
    private SXApplication sxapp;
    private String brandId;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Bundle bundle;
    private String car, itemsId, IconUrl;
    private NewBYmodel byModel;
    private Context context;
    private String mileage;
    private TitleBar carshoptitle;
    private String fourSonId, longitude, latitude, cityName;
    private ListView shoplistView;
    /**
     * Both are set once in onCreate; reference is the base for the three-month limit, so that
     * limit does not move while the screen stays open.
     */
    private Date reference, today;
    private String cookie;
    private ShopItemModel shopItemModel;
    private shopadapter shopData;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    private LinearLayout beforeDayLayout, nextDayLayout;
    public static String oilId;
    private int thisOilListposition;
    private RelativeLayout todayLayout;
    private String carId, carModelId;
    private SimpleDateFormat sdf;
    private TextView todayTextShow;
    private Date yyday;
    /**
     * Read by ShopItemAdapter when it is built, so it must be set (initUiData does this) before
     * any adapter is created.
     */
    public static Date selectDate; //暴露日期出去，用于传递日期
    private Date maxDate;
    private String timeId, statrTime, endTime, groupId;
    public static String[] itemids;//全局传递itemids
    public static ArrayList allitemIds;
    public static String itmsIdc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select4s_layout);
        context = this;
        sxapp = (SXApplication) getApplication();
        // MODE_PRIVATE is a static constant, so reaching it through the context instance gives the
        // same value as Context.MODE_PRIVATE.
        sp = getSharedPreferences("CarInfo", context.MODE_PRIVATE);
        editor = sp.edit();
        byModel = SXApplication.getNbyModel();
        today = new Date();
        reference = new Date();
        fourSonId = SharedPreferencesUtil.getString(context, "shunxingkeji", "fourSonId", "");
        longitude = SharedPreferencesUtil.getString(context, "location", "longitude", "");
        latitude = SharedPreferencesUtil.getString(context, "location", "latitude", "");
        // getExtras() must return a bundle here; a launch without extras would fail on the next
        // line.
        bundle = getIntent().getExtras();
        brandId = bundle.getString("brandId");
        cityName = bundle.getString("cityName");
        itemsId = bundle.getString("itemsId");
        // Copied into a static field so that other classes can read the item ids without this
        // activity instance.
        itmsIdc = itemsId;
        DebugLogUtil.d("xxm", "Select4SActivity  cityName" + cityName);
        // These static values are read as MaintenanceActivity left them, so that screen must have
        // set them before this one starts.
        thisOilListposition = MaintenanceActivity.OilListposition;
        oilId = MaintenanceActivity.oilId;
        sdf = new SimpleDateFormat("yyyyMMdd");
        DebugLogUtil.d("xxm", "oilId" + oilId);
        initUi();
        getUIData();
    }

    private void initUi() {
        carshoptitle = (TitleBar) findViewById(R.id.selest4stitle);
        carshoptitle.setTitleText(this, "4S店选择");
        carshoptitle.setTitleBackground(this);
        carshoptitle.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        shoplistView = (ListView) findViewById(R.id.shoplistView);
        beforeDayLayout = (LinearLayout) findViewById(R.id.beforeDatLayout);
        nextDayLayout = (LinearLayout) findViewById(R.id.nextDayLayout);
        todayTextShow = (TextView) findViewById(R.id.todayTextShow);
        todayLayout = (RelativeLayout) findViewById(R.id.todayLayout);
        uiClick();
        initUiData();
    }

//初始选择日期为今天
    private void initUiData() {
        // A copy of today is taken so that later day steps replace yyday without touching today.
        yyday = new Date(today.getTime());
        todayTextShow.setText(DataString.setStringData(yyday));
        selectDate = yyday;
    }

    private void uiClick() {
        beforeDayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One day is 24*60*60*1000 = 86,400,000 ms, which fits in an int, so the product
                // does not overflow.
                Date before = new Date(yyday.getTime() - 1 * 24 * 60 * 60 * 1000);
                DebugLogUtil.d("xxm", DataString.setStringData2(before) + "::" + DataString.setStringData2(new Date(System.currentTimeMillis())));
                DebugLogUtil.d("xxm", "before：：" + DataString.setStringData(yyday) + "-" + yyday.getTime() + "::" + DataString.setStringData(before) + "-" + before.getTime() + "::" + DataString.setStringData(reference) + "-" + reference.getTime());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // yyyyMMdd has fixed-width fields from year down to day, so the formatted integers
                // compare in calendar order and any day before the current one gives a smaller
                // number.
                int preDate = Integer.valueOf(sdf.format(before));
                int todayDate = Integer.valueOf(sdf.format(new Date(System.currentTimeMillis())));
                DebugLogUtil.d("xxm", "preDate" + preDate + "todayDate" + todayDate);

                // Only days strictly before the current day are refused, so stepping back to today
                // itself is allowed.
                if (preDate < todayDate) {
                    MyDialog.showToast(context, "不能早于当前日期");
                } else {
                    yyday = before;
                    DebugLogUtil.d("xxm", "cc" + DataString.setStringData(yyday));
                    todayTextShow.setText(DataString.setStringData(before));
                    selectDate = yyday;
                    // shopData is null until the first successful response arrives, so a date
                    // change before that only updates the label.
                    if (shopData != null) {
                        shopData.notifyDataSetChanged();
                    }
                }
            }
        });
        nextDayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Date next = new Date(yyday.getTime() + 1 * 24 * 60 * 60 * 1000);
                Calendar rightNow = Calendar.getInstance();
                // The limit is three calendar months after the moment the screen was created, not
                // after the currently shown day.
                rightNow.setTime(reference);
                rightNow.add(Calendar.MONTH, 3);//增加三个月
                maxDate = rightNow.getTime();
                DebugLogUtil.d("xxm", "差值" + Util.getDiscrepantDays(next, maxDate));
                // The step is refused only when Util.getDiscrepantDays returns exactly 0 for the
                // new day and the limit; any other result accepts the new day.
                if (Util.getDiscrepantDays(next, maxDate) == 0) {
                    MyDialog.showToast(context, "预约日期不能超过三个月");
                } else {
                    yyday = next;
                    DebugLogUtil.d("xxm", "cc" + DataString.setStringData(yyday));
                    todayTextShow.setText(DataString.setStringData(next));
                    selectDate = yyday;
                    if (shopData != null) {
                        shopData.notifyDataSetChanged();
                    }
                }
            }
        });

        todayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent toselectDateActlvlty = new Intent(context, DateListActivity.class);
                // The current day is passed as epoch milliseconds, and the picked day comes back
                // through onActivityResult under request code 1.
                toselectDateActlvlty.putExtra("yyday", yyday.getTime());
                startActivityForResult(toselectDateActlvlty, 1);
            }
        });

        shoplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MobclickAgent.onEvent(context, "Select4SActivity_FourSonDetail");
                // The row position is used directly as an index into the group list, so the list
                // rows must follow the group order of the response.
                items = shopItemModel.getResult().getGroup().get(position).getItems();

                Intent i = new Intent(context, FourSonDetailActivity.class);
                i.putExtra("id", shopItemModel.getResult().getGroup().get(position).getGroupId());
                i.putExtra("score", shopItemModel.getResult().getGroup().get(position).getScore());
                i.putExtra("orderCount", shopItemModel.getResult().getGroup().get(position).getOrderCount());
                i.putExtra("partner", true);
                i.putExtra("fromtag", 2);
                startActivity(i);

                DebugLogUtil.d("xxm", "shoplistView.setOnItem");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result is read as a "Time" value in milliseconds, whatever the request or
        // result code is.
        if (data != null) {
            long gc = data.getExtras().getLong("Time");
            DebugLogUtil.d("xxm", "gc" + gc);
            yyday = Util.transferLongToDate(gc);
            DebugLogUtil.d("xxm", "cc" + DataString.setStringData(yyday));
            todayTextShow.setText(DataString.setStringData(yyday));
            selectDate = yyday;
            if (shopData != null) {
                shopData.notifyDataSetChanged();
            }
        }
    }

    private void getUIData() {
        // A fresh LinkedHashMap is built on each call so that parameters from an earlier request
        // cannot leak in, and the parameters keep their insertion order.
        intentmap = new LinkedHashMap<String, String>();
        intentmap.put("cityName", cityName);
        intentmap.put("longitude", longitude);
        intentmap.put("latitude", latitude);
        intentmap.put("modelId", MaintenanceActivity.carModelId);
        intentmap.put("oilId", MaintenanceActivity.oilId);
        intentmap.put("itemsId", itemsId);
        // When a shop id is saved in preferences, it is sent and the store-times endpoint is used;
        // otherwise the group list endpoint is used. Both responses are parsed into ShopItemModel.
        if (!TextUtils.isEmpty(fourSonId)) {
            intentmap.put("id", fourSonId);
            url = StaticData.ServerIP + "/V2/maintainV2/getStoreTimesV5";
        } else {
            url = StaticData.ServerIP + "/V2/maintainV2/getMaintainGrouopV2";
        }
        // url is kept in a field, although postData receives it as a parameter.
        postData(context, url);
    }

    private String url;

    public void postData(final Context context, String url) {

        // The progress dialog is dismissed by both the success listener and the error listener, so
        // every finished request closes it.
        MyDialog.showProgressDialog(context);
        DebugLogUtil.d("Select4s", "intentmap" + intentmap.toString());

        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("Select4s", response.toString());
                        try {
                            int resultCode = response.getInt("resultCode");
                            // Only resultCode 0 leads to parsing and display; any other code
                            // leaves the list as it was.
                            if (resultCode == 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ShopItemModel>() {
                                }.getType();
                                shopItemModel = gson.fromJson(response.toString(), type);
                                // Kept on the application object as well as in this activity, so
                                // the last parsed response stays reachable after this screen.
                                sxapp.setShopItemModel(shopItemModel);
                                initUIData();
                            } else {
                                DebugLogUtil.d("Select4s", "解析失败" + response.getInt("resultMsg"));
                            }
                        } catch (Exception e) {
                            // Any exception while reading or mapping the JSON shows the network
                            // error dialog, just as a failed request does.
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("Select4s", "解析失败" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                // A failed request also releases the shared VolleyUtil instance after showing the
                // error.
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("Select4s", volleyError.toString());
            }
        }, intentmap);
        // The request runs on Volley's shared queue, and Volley delivers both listeners on the
        // main thread, so they can touch views directly.
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    private void initUIData() {
        // Each successful response replaces the adapter instead of updating the old one.
        shopData = new shopadapter(context, shopItemModel);
        shoplistView.setAdapter(shopData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cookie is read again on every resume, so it follows a login made on another screen.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie",
                "");
    }
}
