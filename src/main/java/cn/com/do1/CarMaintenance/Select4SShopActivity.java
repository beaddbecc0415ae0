/*
 * Lets the user pick a 4S shop. onCreate starts continuous high-accuracy AMap location and shows a
 * progress dialog. Each fix goes through onLocationChanged to mHandler, which stores the
 * coordinates, stops location and calls getDate to post the located city and the intent's brandId.
 * The Volley response is parsed by Gson into carShopBean and bound to the grid. juli then measures
 * each shop's straight-line distance from the device to label the nearest one. Tapping a grid cell
 * or that label returns the shop's fields through setResult and finishes.
 */
package cn.com.do1.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.NewMyGridView;
import cn.com.do1.view.TitleBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 选择4s店
 */
public class Select4SShopActivity extends BaseActivity implements AMapLocationListener {

    private NewMyGridView rests4SGrid;
    private Context context;
    private Bundle bundle;
    private String cityName;
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private String userCookie = "";
    /**
     * Last parsed shop response; it stays null until a response with resultCode 0 parses, and both
     * click handlers ignore taps while it is null.
     */
    private carShopBean ShopBean;
    /**
     * Passed to setResult as the result code (3), not used to start any activity.
     */
    private int requestCode = 3;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Fallback city that getDate sends when it is given a null location.
     */
    private String Cityname = "北京市";
    /**
     * Smallest shop distance in meters found by juli; it is only written here.
     */
    float mina = 0;

    /**
     * Index of the nearest shop in the result list. It starts at 0 and juli only moves it on a
     * strictly smaller distance, so the first shop wins when it is nearest or tied.
     */
    int minCount;
    public static final int MSG_LOCATION_START = 0;
    //返回定位信息
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_STOP = 2;
    //返回失败
    public static final int MSG_LOCATION_DEFEATED = 3;
    public static final int MSG_LOCATION_OK = 4;
    /**
     * Boxed Float distances in meters, appended by juli in the same order as the shop list.
     */
    private ArrayList JL = new ArrayList();
    private double loc_Longitude;    //经度
    private double loc_Latitude;     //纬度
    public int GPS_TAG = -1;


    private TitleBar titleBar;
    private TextView zjshopShow, tv_no_service;

    /**
     * Last fix taken from mHandler; setUidata computes distances only once this is set.
     */
    private AMapLocation loc;
    private String brandId;
    /**
     * Read from the intent: 0 selects DataInterface URL index 20, any other value index 30.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select4sshopactivity_layout);
        context = this;
        bundle = getIntent().getExtras();
        // The intent extras must carry cityName, brandId and tag; getInt yields 0 when tag is
        // absent.
        cityName = bundle.getString("cityName");
        brandId = bundle.getString("brandId");
        tag = bundle.getInt("tag");
        //=============初始化 定位 start===//
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置为连续定位
        locationOption.setOnceLocation(false);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);

        // The dialog stays up until the Volley response or error arrives, or the cookie check in
        // getUserInfo fails.
        MyDialog.showProgressDialog(context);
        locationClient.startLocation();
        // MSG_LOCATION_START falls into the handler's default branch and does nothing.
        mHandler.sendEmptyMessage(MSG_LOCATION_START);

        //=============初始化 定位 end ===//
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        titleBar = (TitleBar) findViewById(R.id.select4s_title);
        titleBar.setTitleText(this, "选择4S店");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rests4SGrid = (NewMyGridView) findViewById(R.id.rests4SGrid);
        zjshopShow = (TextView) findViewById(R.id.zjshopShow);
        tv_no_service = (TextView) findViewById(R.id.tv_no_service);
        uiClick();
    }

    /**
     * Builds a new adapter over the result list; juli runs only when a fix is held.
     */
    private void setUidata(carShopBean carShopBean) {
        rests4SGrid.setAdapter(new carShopAdapter(context, -1, carShopBean.getResult()));
        if (loc != null) {
            juli();
        }
    }

    /**
     * Fills the shared intentmap used as POST parameters; later calls overwrite the same two keys.
     */
    private void getDate(AMapLocation loc) {
        if (loc != null) {
            DebugLogUtil.d("xxm", "loc.getCity()" + loc.getCity());
            intentmap.put("cityName", loc.getCity());
            intentmap.put("brandId", brandId);
        } else {
            DebugLogUtil.d("xxm", "定位失败");
            intentmap.put("cityName", Cityname);
            intentmap.put("brandId", brandId);
        }
        if (tag == 0) {
            getUserInfo(this, DataInterface.url(20, null));
        } else {
            getUserInfo(this, DataInterface.url(30, null));
        }

    }

    /**
     * Builds the POST request with both callbacks. It is queued only when a stored cookie exists;
     * otherwise the dialog is dismissed and the network error prompt is shown.
     */
    private void getUserInfo(final Context context, String string) {


        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(string, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("xxm", "返回值" + jsonObject.toString());

                try {
                    // getInt throws when the key is missing, and the catch below then shows the
                    // no-service label.
                    int resultCode = jsonObject.getInt("resultCode");

                    if (resultCode == 0) {

                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<carShopBean>() {
                        }.getType();
                        ShopBean = gson.fromJson(jsonObject.toString(), jsonType);
                        if (ShopBean == null) {
                            MyDialog.showToast(context, "网络不畅，请稍候再试");
                        } else {
                            DebugLogUtil.d("xxm", ShopBean.getResult().toString());
                            // A null result shows the no-service label. The size call that follows
                            // then throws, and the catch shows the same label.
                            if (ShopBean.getResult() == null || "".equals(ShopBean.getResult().toString())) {
                                tv_no_service.setVisibility(View.VISIBLE);
                            }
                            DebugLogUtil.d("xxm", "ShopBean" + ShopBean.getResult().size());
                            setUidata(ShopBean);
                        }

                    } else {
                        //错误信息
                        MyDialog.showToast(context, jsonObject.getString("resultMsg"));
                    }

                } catch (Exception e) {
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                    tv_no_service.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        }, intentmap);


        // The cookie comes from the "shunxingkeji" preferences under key userCookie, defaulting to
        // empty.
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }

    }


    private void uiClick() {
        rests4SGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes ShopBean's result list directly, because setUidata built
                // the adapter from that list.
                if (ShopBean != null) {

                    data(ShopBean.getResult().get(position).getGroupId(), ShopBean.getResult().get(position).getGroupName(),
                            ShopBean.getResult().get(position).getGroupAddress(), ShopBean.getResult().get(position).getGroupMobile(),
                            ShopBean.getResult().get(position).getLatitude(), ShopBean.getResult().get(position).getLongitude());


                }
            }
        });

        zjshopShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ShopBean != null) {

                    // Uses the index juli found; until juli has run, minCount is 0, which is the
                    // first shop.
                    data(ShopBean.getResult().get(minCount).getGroupId(), ShopBean.getResult().get(minCount).getGroupName(),
                            ShopBean.getResult().get(minCount).getGroupAddress(), ShopBean.getResult().get(minCount).getGroupMobile(),
                            ShopBean.getResult().get(minCount).getLatitude(), ShopBean.getResult().get(minCount).getLongitude());

                }
            }
        });
    }

    //计算距离
    private void juli() {
        // Each pair runs from the shop (start) to the device position (end). Results go into JL,
        // then a linear scan picks the minimum.
        if (ShopBean != null) {
            LatLng start;
            LatLng end;
            DebugLogUtil.d("xxm", "juli" + loc_Latitude + ":" + loc_Longitude);
            DebugLogUtil.d("xxm", "juli" + ShopBean.getResult().size());
            for (int i = 0; i < ShopBean.getResult().size(); i++) {

                start = new LatLng(ShopBean.getResult().get(i).getLatitude(), ShopBean.getResult().get(i).getLongitude());

                end = new LatLng(loc_Latitude, loc_Longitude);

                // Straight-line distance in meters between the two coordinates.
                float aa = AMapUtils.calculateLineDistance(start, end);
                DebugLogUtil.d("xxm", "aa" + aa);

                JL.add(aa);

            }
            DebugLogUtil.d("xxm", JL.toString());
            int totalCount = JL.size();

            // Seeds the minimum with the first distance, so at least one shop is needed. For
            // distances [1200, 800, 800], j=1 sets the minimum to 800 with minCount 1, and j=2 is
            // not smaller, so minCount stays 1.
            float minb = Float.valueOf(JL.get(0).toString());

            for (int j = 0; j < totalCount; j++) {

                float a = Float.valueOf(JL.get(j).toString());

                if (minb > a) {
                    minb = a;
                    minCount = j;
                }
            }

            mina = minb;

            DebugLogUtil.d("xxm", JL.get(minCount).toString());
            zjshopShow.setText(ShopBean.getResult().get(minCount).getGroupName());
        }
    }


    /**
     * Packs the chosen shop into the result intent, returns it with result code 3 and closes the
     * screen.
     */
    private void data(String id, String groupName, String groupAddress, String groupMobile, double Longitude, double Latitude) {
        Intent mIntent = new Intent();
        mIntent.putExtra("groupId", id);
        mIntent.putExtra("groupName", groupName);
        mIntent.putExtra("Latitude", Longitude);
        mIntent.putExtra("Latitude", Latitude);
        mIntent.putExtra("groupAddress", groupAddress);
        mIntent.putExtra("groupMobile", groupMobile);
        // 设置结果，并进行传送
        setResult(requestCode, mIntent);
        this.finish();
    }


    /**
     * Runs on the thread that created the activity, moving location callbacks onto the UI thread
     * before views and requests are touched.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                //定位完成
                case MSG_LOCATION_FINISH:
                    loc = (AMapLocation) msg.obj;
                    // cityName is updated here, but getDate reads the city from loc directly.
                    cityName = loc.getCity();
                    loc_Longitude = loc.getLongitude();
                    loc_Latitude = loc.getLatitude();
                    // Stops location after this fix, so the shop request normally follows the
                    // first fix.
                    locationClient.stopLocation();
                    mHandler.sendEmptyMessage(MSG_LOCATION_STOP);
                    getDate(loc);
                    break;
                case MSG_LOCATION_DEFEATED:
                    break;
                default:

                    break;
            }
        }
    };


    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (aLocation != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = aLocation;
            msg.what = MSG_LOCATION_FINISH;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 根据定位结果返回定位信息的字符串
     *
     * @param loc
     * @return
     */
    public synchronized static String getLocationStr(AMapLocation loc) {
        if (null == loc) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        if (loc.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + loc.getLocationType() + "\n");
            sb.append("经    度    : " + loc.getLongitude() + "\n");
            sb.append("纬    度    : " + loc.getLatitude() + "\n");
            sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + loc.getProvider() + "\n");

            // Speed, bearing and satellite count are added only for GPS fixes; other providers get
            // address fields instead.
            if (loc.getProvider().equalsIgnoreCase(
                    android.location.LocationManager.GPS_PROVIDER)) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + loc.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + loc.getSatellites() + "\n");
            } else {


                sb.append("国    家    : " + loc.getCountry() + "\n");
                sb.append("省            : " + loc.getProvince() + "\n");
                sb.append("市            : " + loc.getCity() + "\n");
                sb.append("城市编码 : " + loc.getCityCode() + "\n");
                sb.append("区            : " + loc.getDistrict() + "\n");
                sb.append("区域 码   : " + loc.getAdCode() + "\n");
                sb.append("地    址    : " + loc.getAddress() + "\n");
                sb.append("兴趣点    : " + loc.getPoiName() + "\n");
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + loc.getErrorCode() + "\n");
            sb.append("错误信息:" + loc.getErrorInfo() + "\n");
            sb.append("错误描述:" + loc.getLocationDetail() + "\n");
        }
        return sb.toString();
    }


}
