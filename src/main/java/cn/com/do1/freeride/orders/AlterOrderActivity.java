/*
 * Screen that moves an existing maintenance booking to another day and time slot. onCreate wires
 * the views and handlers, then loadData posts the order id and the stored location with the saved
 * cookie. The reply is parsed with Gson, the first shop in its list is shown, and calculateDays
 * sets how many days the date picker may offer. The day stepper and the picker result share today,
 * selectDate and newDate, and each change tells the adapter to redraw for the new day. When the
 * adapter calls commitAlter, the chosen slot and newDate go to ModificationDrders; a "close"
 * broadcast also finishes the screen.
 */
package cn.com.do1.freeride.orders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.CarMaintenance.DateListActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.fours.FourSonDetailActivity;
import cn.com.do1.freeride.orders.Bean.AlterFourSonInfo;
import cn.com.do1.freeride.orders.Bean.AlterItem;
import cn.com.do1.freeride.orders.Bean.AlterOldInfo;
import cn.com.do1.freeride.orders.Bean.AlterResult;
import cn.com.do1.freeride.orders.adapter.DuarationChooseAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DataString;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.RoundedImageView.RoundedImageView;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改订单Activity
 */
public class AlterOrderActivity extends BaseActivity implements DuarationChooseAdapter.AlterOrder {
    private TitleBar titleBar;
    private Context context;
    private String id;
    private String latitude;
    private String longitude;
    private SimpleDateFormat sdf;//时间格式
    /**
     * Day currently shown; starts as the moment the screen opened and is moved by the stepper and
     * the picker result.
     */
    Date today;
    /**
     * Moment the screen opened; the next-day button measures its three-month limit from this, not
     * from the order's dates.
     */
    Date reference;
    /**
     * Recomputed on every next-day click as reference plus three calendar months.
     */
    Date maxDate;
    /**
     * Sent to DateListActivity as the "days" extra; stays 0 until the reply has been handled.
     */
    private int daysToFinal;//方法calculateDays的输出
    private RequestQueue mQueue;
    private Gson gson; // 声明Gson的一个实例
    private Map<String, String> params; //请求的参数
    private Map<String, String> headers;//请求头
    private String url;// 后台地址
    private JsonObjectPostRequestDemo jsonRequest; // 声明一个自定义类的示例
    private AlterOldInfo oldInfo; //原始的服务器数据
    private AlterFourSonInfo fourSonInfo;
    private List<AlterItem> alterItems;
    private TextView tv_today;
    private LinearLayout ll_day_before;//前一天
    private LinearLayout ll_day_after;//后一天
    private LinearLayout ll_where_to_go;//去保养
    private String cookie;
    private RelativeLayout rl_today;//点击可以选择时间跳转到时间选择的Activity
    private RoundedImageView iv_pic_show;
    private TextView tv_name_show;
    private TextView tv_order_num;
    private TextView tv_address_show;
    private TextView tv_4s_guide_price;
    private TextView tv_distance;
    private ListView lv_duaration_choose; //选择保养时间段的listView
    private TextView shop_eva;
    private RatingBar shop_order_eva;
    private MyBitmapUtils bitmapUtils; // Bitmap工具类
    /**
     * Chosen day in yyyy/MM/dd form, sent as maintainDate to both following screens; first set
     * from the order's current date in calculateDays.
     */
    private String newDate;
    /**
     * Raw text of the server reply, handed unchanged to FourSonDetailActivity.
     */
    private String dateString;
    private DuarationChooseAdapter adapter;//时间段选择的适配器
    //当前选择的日期
    public static Date selectDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_order);
        initVariables();
        initView();
        loadData();
    }

    /**
     * 初始化各个变量
     */
    private void initVariables() {
        // All state and listeners are set up here before loadData, so handlers only need to guard
        // against data not yet loaded.
        context = this;
        id = getIntent().getStringExtra("id");
        // Location comes from saved preferences and defaults to empty strings, which are then
        // posted as they are.
        latitude = SharedPreferencesUtil.getString(context, "location", "latitude", "");
        longitude = SharedPreferencesUtil.getString(context, "location", "longitude", "");
        sdf = new SimpleDateFormat("yyyy/MM/dd");
        today = new Date();
        reference = new Date();
        selectDate = today;

        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<String, String>();
        headers = new HashMap<String, String>();
        bitmapUtils = new MyBitmapUtils(context);
        ll_day_before = (LinearLayout) findViewById(R.id.ll_day_before);
        ll_day_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day can change only once the slots have loaded (setData, calculateDays).
                if (adapter == null) {
                    return;
                }
                // Steps back exactly 86,400,000 ms. Both that day and the current day are turned
                // into integers by setStringData2, and the step is refused when the earlier day's
                // number is below today's, so the floor is the real current date, not the order's
                // date.
                Date dayBefore = new Date(today.getTime() - 24 * 60 * 60 * 1000);
                int preDate = Integer.valueOf(DataString.setStringData2(dayBefore));
                int todayDate = Integer.valueOf(DataString.setStringData2(new Date(System.currentTimeMillis())));
                if (preDate < todayDate) {
                    MyDialog.showToast(context, "不能早于当前日期");
                } else {
                    today = dayBefore;
                    DebugLogUtil.d("xxm", "cc" + DataString.setStringData(today));
                    tv_today.setText(DataString.setStringData(dayBefore));
                    selectDate = today;
                    newDate = sdf.format(selectDate);
                    adapter.dateChanged(selectDate);
                    adapter.notifyDataSetChanged();

                }

            }
        });
        ll_day_after = (LinearLayout) findViewById(R.id.ll_day_after);
        ll_day_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                // The upper bound is reference plus three calendar months; Calendar clamps month
                // ends, so a reference of 31 January gives 30 April. The step is refused only when
                // getDiscrepantDays returns exactly 0 for the candidate day and that bound.
                Date dayAfter = new Date(today.getTime() + 24 * 60 * 60 * 1000);
                Calendar c = Calendar.getInstance();
                c.setTime(reference);
                c.add(Calendar.MONTH, 3);
                maxDate = c.getTime();
                DebugLogUtil.d("xxm", "差值" + Util.getDiscrepantDays(dayAfter, maxDate));
                if (Util.getDiscrepantDays(dayAfter, maxDate) == 0) {
                    MyDialog.showToast(context, "预约日期不能超过三个月");
                } else {
                    today = dayAfter;
                    DebugLogUtil.d("xxm", "cc" + DataString.setStringData(today));
                    tv_today.setText(DataString.setStringData(dayAfter));
                    selectDate = today;
                    newDate = sdf.format(selectDate);
                    adapter.dateChanged(selectDate);
                    adapter.notifyDataSetChanged();

                }
            }
        });
        ll_where_to_go = (LinearLayout) findViewById(R.id.ll_where_to_go);
        ll_where_to_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlterOrderActivity.this, FourSonDetailActivity.class);
                // The intent is built before this check, but nothing starts until the reply has
                // filled fourSonInfo.
                if (fourSonInfo == null) {
                    return;
                }
                // Passes the shop's group id, fromtag 1, the raw reply, the chosen day and the
                // order id so the detail screen can continue the change.
                intent.putExtra("id", fourSonInfo.getGroupId());
                intent.putExtra("fromtag", 1);
                intent.putExtra("dateString", dateString);
                intent.putExtra("maintainDate",newDate);
                intent.putExtra("orderId",id);
                startActivity(intent);

            }
        });
        rl_today = (RelativeLayout) findViewById(R.id.rl_today);
        rl_today.setOnClickListener(new View.OnClickListener() { //添加事件，点击跳到日期选择界面
            @Override
            public void onClick(View v) {

                // Not guarded by the adapter check, so before the reply arrives the picker opens
                // with days 0; its answer comes back through onActivityResult with request code 1.
                Intent toselectDateActlvlty = new Intent(context, DateListActivity.class);
                toselectDateActlvlty.putExtra("days", daysToFinal);
                toselectDateActlvlty.putExtra("yyday",System.currentTimeMillis());
                startActivityForResult(toselectDateActlvlty, 1);
            }
        });
        iv_pic_show = (RoundedImageView) findViewById(R.id.iv_pic_show);
        tv_name_show = (TextView) findViewById(R.id.tv_name_show);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_address_show = (TextView) findViewById(R.id.tv_address_show);
        tv_4s_guide_price = (TextView) findViewById(R.id.tv_4s_guide_price);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        lv_duaration_choose = (ListView) findViewById(R.id.lv_duaration_choose);
        shop_eva = (TextView) findViewById(R.id.shop_eva);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_today.setText(DataString.StringData());
        shop_order_eva = (RatingBar) findViewById(R.id.shop_order_eva);

    }

    /**
     * 初始化界面
     */
    private void initView() {
        //初始化标题页"修改时间"
        titleBar = (TitleBar) findViewById(R.id.tb_alter_order);
        titleBar.setTitleText(context, "修改时间");
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlterOrderActivity.this.finish();
                    }
                });

    }

    /**
     * 获取日期选择界面的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; any non-null result is taken once the slots
        // have loaded.
        if (data != null && adapter != null) {
            // The picker returns the chosen day as epoch milliseconds under "Time"; it replaces
            // today and newDate just as the stepper does.
            long gc = data.getExtras().getLong("Time");
            DebugLogUtil.d("xxm", "gc" + gc);
            today = Util.transferLongToDate(gc);
            newDate = sdf.format(today);
            DebugLogUtil.d("xxm", "cc" + DataString.setStringData(today));
            tv_today.setText(DataString.setStringData(today));
            selectDate = today;
            adapter.dateChanged(selectDate);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 向服务器传送id和经纬度，得到服务器发送的数据
     */
    private void loadData() {
        // Posts id, latitude and longitude; the reply is handled on the main thread by the
        // listener below.
        url = StaticData.ServerIP + "/V2/maintainV2/getMaintainTimeV2";
        //设置参数
        params.put("id", id);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("Alter", jsonObject.toString());
                dateString = jsonObject.toString();
                // The reply text is trimmed and mapped onto AlterResult; only the first entry of
                // its list is used as the shop and slot source.
                AlterResult alterResult = gson.fromJson(jsonObject.toString().trim(), AlterResult.class);
                oldInfo = alterResult.getResult();
                fourSonInfo = oldInfo.getList().get(0);
                alterItems = fourSonInfo.getItems();
                // calculateDays runs first so newDate and daysToFinal are ready before setData
                // creates the adapter, whose existence unlocks the stepper, the picker result and
                // commitAlter.
                calculateDays();
                setData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("Alter", volleyError.toString());
                // On failure only a toast is shown; adapter stays null, so the stepper and the
                // picker result keep doing nothing.
                MyDialog.showToast(context, "网络异常");
            }
        }, params);

        // The stored user cookie is trimmed and attached to the request before it is queued.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * 将数据显示到界面上
     */
    private void setData() {
        iv_pic_show.setTag(1);
        bitmapUtils.display(iv_pic_show, fourSonInfo.getIndexPic(), 1);
        tv_name_show.setText(fourSonInfo.getCompanyName());
        // Distance stays hidden unless it is above 0; up to 100 it is shown with " km" appended,
        // and a value of 150 shows ">100km".
        if (fourSonInfo.getDistance() > 0) {
            tv_distance.setVisibility(View.VISIBLE);
            if (fourSonInfo.getDistance() <= 100) {
                tv_distance.setText(fourSonInfo.getDistance() + " km");
            } else {
                tv_distance.setText(">100km");
            }
        }
        tv_order_num.setText("订单数：" + fourSonInfo.getOrderCount());
        tv_address_show.setText(fourSonInfo.getAddress());
        // 评分有小数部分时按半星显示
        int fullStar = (int) (fourSonInfo.getScore() / 1.0F);
        double halfStar = fourSonInfo.getScore() % 1.0;
        double allStar;
        if (halfStar > 0) {
            allStar = fullStar + 0.5;
        } else {
            allStar = fullStar;
        }
        shop_order_eva.setRating((float) allStar);
        shop_eva.setText(fourSonInfo.getScore() + "分");
        // A guidance price of 0 is shown as 暂无; any other value is shown with the ￥ sign.
        int price = fourSonInfo.getGuidancePrices();
        if (price == 0) {
            tv_4s_guide_price.setText("暂无");
        } else {
            tv_4s_guide_price.setText("￥" + price);

        }

        // Created last, after all fields are filled; this activity is passed as the AlterOrder
        // callback that receives the chosen slot.
        adapter = new DuarationChooseAdapter(context, alterItems, this);
        lv_duaration_choose.setAdapter(adapter);
    }


    private void calculateDays() {
        // The order's current day (epoch ms) gives the starting newDate. The limit is maintainDate
        // plus three months, and daysToFinal is getDiscrepantDays between the current day and that
        // limit.
        long gc = oldInfo.getDate();
        Date oldDate = new Date(gc);
        newDate = sdf.format(oldDate);
        long rferenceGc = oldInfo.getMaintainDate();
        Date referenceDate = new Date(rferenceGc);
        Calendar c = Calendar.getInstance();
        c.setTime(referenceDate);
        c.add(Calendar.MONTH, 3);
        Date monthAfter = c.getTime();
        daysToFinal = Util.getDiscrepantDays(oldDate, monthAfter);
    }

    //接收DuarationChooseAdapter的接口传过来的时间段
    @Override
    public void commitAlter(long startTime, long endTime, String timeId) {
        // Forwards the order id, chosen day, slot start and end times, slot id and location. The
        // key spellings, including statrTime, are the ones the next screen receives.
        Intent intent = new Intent(AlterOrderActivity.this, ModificationDrders.class);
        intent.putExtra("id", this.id);
        intent.putExtra("maintainDate", newDate);
        intent.putExtra("statrTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("timeId", timeId);
        intent.putExtra("latitude", this.latitude);
        intent.putExtra("longitude", this.longitude);
        startActivity(intent);
        // Finishing here means going back from the next screen does not return to this one.
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens once; onDestroy removes a receiver that never fired.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("close");
            this.registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Tracks whether broadcastReceiver is registered, so onResume never registers it twice and
     * onDestroy unregisters only a live registration, since Android throws when an unregistered
     * receiver is removed.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself and clears the flag before finishing, so onDestroy does not try
            // to unregister it again.
            AlterOrderActivity.this.unregisterReceiver(this);
            receiverRegistered = false;
            ((Activity) context).finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Only a receiver that is still registered, meaning no "close" broadcast arrived, is
        // removed here before the activity is torn down.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
