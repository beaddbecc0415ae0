/*
 * Shows the details of one maintenance or repair order. The intent's extras supply the order id,
 * the mode (tag 0 means maintenance and any other value means repair) and whether the order is
 * already rated. onCreate binds the views, posts the detail request and then sets up the map. The
 * Volley reply is parsed with Gson into maintainDetail or repairDetailBean, and setUIdata maps the
 * order status to the title, progress step, messages, button and, for booked orders, a shop
 * marker. The evaluate button opens the rating form or the finished rating, and onResume refreshes
 * the rated flag from shared preferences.
 */
package cn.com.do1.MyMaintenance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.do1.ActivityPage.MyActivity;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.tools.Util;
import cn.com.do1.view.ScheduleView;
import cn.com.do1.view.TitleBar;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MainteanceDetailsActivity extends BaseActivity {
    private MainteanceDetailsCarShopSView carShopView;
    private Context context;
    private TitleBar titleBar;
    private Button btnEvaluate;
    private Bundle bundle;
    private String id;
    private String userCookie = "";
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * Stays null until a successful reply in maintenance mode; in repair mode repairDetailBean is
     * filled instead, so each instance uses only one of the two.
     */
    private MaintenanceDetailResult maintainDetail;
    private ScheduleView scheduleView;
    private TextView describeShow1;
    private TextView describeShow2;
    private MapView mapView;
    private GeocodeSearch search;
    /**
     * Read once in onCreate; 0 selects the maintenance request, bean and texts, and every other
     * value selects repair.
     */
    private int tag;
    private int fromTag;
    private AMap aMap;
    private Intent toMyMaintenanceEvaluateActivity;
    /**
     * 1 means the order has been rated; onResume may rewrite it, and the button click reads the
     * current value.
     */
    private int isEvaluated;
    private RepairDetailBean repairDetailBean;
    /**
     * Shop position from the last mapData call.
     */
    private LatLng mMyPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainteancedetails_layout);
        context = MainteanceDetailsActivity.this;
        bundle = getIntent().getExtras();
        // The intent must carry extras, or bundle is null and this line throws; a missing "tag" or
        // "isEvaluated" reads as 0, which means maintenance mode and not rated.
        id = bundle.getString("maintainId");
        tag = bundle.getInt("tag");
        isEvaluated = bundle.getInt("isEvaluated");
        initUI();
        // The request only queues here, and Volley delivers the reply on the main thread after
        // onCreate returns, so init() has set aMap before setUIdata can call mapData.
        getMainteanceDetails();
        // The MapView must receive onCreate before init() calls getMap on it.
        mapView.onCreate(savedInstanceState);
        init();
    }


    /**
     * 初始化控件
     */
    private void initUI() {
        titleBar = (TitleBar) findViewById(R.id.MainteanceDetailsTitle);
        titleBar.setTitleText(context, "");
        titleBar.setTitleBackground(context);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            //返回
            public void onClick(View view) {
                finish();
            }
        });
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MyActivity in the
        // task, so the user returns to it rather than stacking a new one.
        titleBar.setConcealRightText(context, "返回首页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainteanceDetailsActivity.this, MyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        carShopView = (MainteanceDetailsCarShopSView) findViewById(R.id.carShopView);
        btnEvaluate = (Button) findViewById(R.id.btn_evaluate);
        // Only the label changes here; the status in setUIdata later decides whether the button is
        // visible at all.
        if (isEvaluated == 1) {
            btnEvaluate.setText("查看评价");
        }
        scheduleView = (ScheduleView) findViewById(R.id.scheduleView);
        describeShow1 = (TextView) findViewById(R.id.describeShow1);
        describeShow2 = (TextView) findViewById(R.id.describeShow2);
        mapView = (MapView) findViewById(R.id.map);
        uiClick();
    }


    /**
     * 设置初始界面的值
     */
    private void setUIdata() {
        //保养详情
        if (tag == 0) {
            DebugLogUtil.d("xxm", maintainDetail.getResult().getMaintainOrderNumber());
            DebugLogUtil.d("xxm", maintainDetail.getResult().getCarPlate());
            DebugLogUtil.d("xxm", maintainDetail.getResult().getGroupName());
            DebugLogUtil.d("xxm", maintainDetail.getResult().getStartTime() + "");
            // The four-argument overload also fills the appointment time, so the time row is
            // switched on just after.
            carShopView.setUIdata(maintainDetail.getResult().getMaintainOrderNumber(), maintainDetail.getResult().getCarPlate(), maintainDetail.getResult().getGroupName(), maintainDetail.getResult().getStartTime());
            carShopView.isShowTime(true);
            carShopView.isShowPhone(false, "");
            // With false the address is passed but not written, and the address row stays hidden.
            carShopView.isShowadd(false, maintainDetail.getResult().getGroupAddress());
            // A non-numeric status throws here; since setUIdata runs inside onResponse's try, that
            // ends in the network-error dialog. A number other than 10, 20 or 30 matches no case
            // and leaves the title, step and button as they were, while the map is hidden below.
            int Status = Integer.valueOf(maintainDetail.getResult().getMaintainStatus());
            switch (Status) {
                case 10:
                    titleBar.setTitleText(this, "预约成功");
                    titleBar.setTitleBackground(context);
                    // The step passed is 1, 2 or 3 for booked, in progress and done, together with
                    // the mode.
                    scheduleView.setSchedule(1, tag);
                    describeShow1.setText(maintainDetail.getResult().getGroupName() + "已接受您的预约！");
                    describeShow2.setText("请您于" + Util.date7(maintainDetail.getResult().getStartTime()) + "前往" + maintainDetail.getResult().getGroupName() + "为您的爱车进行保养！");
                    btnEvaluate.setVisibility(View.GONE);
                    break;
                case 20:
                    titleBar.setTitleText(this, "保养中");
                    titleBar.setTitleBackground(context);
                    scheduleView.setSchedule(2, tag);
                    describeShow1.setText(maintainDetail.getResult().getGroupName() + "正在为您的爱车进行保养！");
                    describeShow2.setText("尊敬的用户您的爱车正在本店保养中，请耐心等待！期待您的再次使用！");
                    btnEvaluate.setVisibility(View.GONE);
                    break;
                case 30:
                    titleBar.setTitleText(this, "保养完成");
                    titleBar.setTitleBackground(context);
                    scheduleView.setSchedule(3, tag);
                    describeShow1.setText( maintainDetail.getResult().getGroupName() + "已为您的爱车保养成功！");
                    describeShow2.setText("尊敬的用户您的爱车已在本店保养完成，请来为我们的店做个评价吧！");
                    btnEvaluate.setVisibility(View.VISIBLE);
                    break;
            }
            // The map is shown only for a booked order, with a marker at the shop's coordinates.
            if (Status == 10) {
                mapView.setVisibility(View.VISIBLE);
                mapData(maintainDetail.getResult().getLatitude(), maintainDetail.getResult().getLongitude(), maintainDetail.getResult().getGroupName());
            } else {
                mapView.setVisibility(View.GONE);
            }
        } else {
            DebugLogUtil.d("xxm", "setUIdata  tag == 1");
            // The three-argument overload leaves the time field untouched, and the time row is
            // hidden on the next line.
            carShopView.setUIdata(repairDetailBean.getResult().getReapairOrderNumber(), repairDetailBean.getResult().getCarPlate(), repairDetailBean.getResult().getGroupName());
            carShopView.isShowTime(false);
            carShopView.isShowPhone(false, "");
            carShopView.isShowadd(false, repairDetailBean.getResult().getGroupAddress());
            // Same status rules as the maintenance branch: 10 booked, 20 in progress, 30 done, and
            // only 10 shows the map.
            int Status = Integer.valueOf(repairDetailBean.getResult().getReapairStatus());
            switch (Status) {
                case 10:
                    titleBar.setTitleText(this, "预约成功");
                    titleBar.setTitleBackground(context);
                    scheduleView.setSchedule(1, tag);
                    describeShow1.setText( repairDetailBean.getResult().getGroupName() + "已接受您的预约！");
                    describeShow2.setText("请您及时前往" + repairDetailBean.getResult().getGroupName() + "为您的爱车进行维修！");
                    btnEvaluate.setVisibility(View.GONE);
                    break;
                case 20:
                    titleBar.setTitleText(this, "维修中");
                    titleBar.setTitleBackground(context);
                    scheduleView.setSchedule(2, tag);
                    describeShow1.setText( repairDetailBean.getResult().getGroupName() + "正在为您的爱车进行维修！");
                    describeShow2.setText("尊敬的用户您的爱车正在本店维修中，请耐心等待！期待您的再次使用！");
                    btnEvaluate.setVisibility(View.GONE);
                    break;
                case 30:
                    titleBar.setTitleText(this, "维修完成");
                    titleBar.setTitleBackground(context);
                    scheduleView.setSchedule(3, tag);
                    describeShow1.setText( repairDetailBean.getResult().getGroupName() + "已为您的爱车维修成功！");
                    describeShow2.setText("尊敬的用户您的爱车已在本店维修完成，请来为我们的店做个评价吧！");
                    btnEvaluate.setVisibility(View.VISIBLE);
                    break;
            }
            if (Status == 10) {
                mapView.setVisibility(View.VISIBLE);
                mapData(repairDetailBean.getResult().getLatitude(), repairDetailBean.getResult().getLongitude(), repairDetailBean.getResult().getGroupName());
            } else {
                mapView.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 保养详情数据
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();

    /**
     * 获取保养详情
     * 维修详情
     */
    private void getMainteanceDetails() {
        // intentmap is the POST body; putting "id" again replaces the old value, so each request
        // sends one id.
        intentmap.put("id", id);
        if (tag == 0) {
            // DataInterface.url is called with 23 in maintenance mode and 24 otherwise, and both
            // replies are handled by getUserInfo's listener.
            getUserInfo(context, DataInterface.url(23, null));
        } else {
            getUserInfo(context, DataInterface.url(24, null));
        }
    }


    private void uiClick() {
        btnEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already rated: the unchanged extras go to the screen that shows the finished
                // rating.
                if (isEvaluated == 1) {
                    Intent toMyMaintenanceEvaluateAccomplishActivity = new Intent(MainteanceDetailsActivity.this, MyMaintenanceEvaluateAccomplishActivity.class);
                    toMyMaintenanceEvaluateAccomplishActivity.putExtras(bundle);
                    startActivity(toMyMaintenanceEvaluateAccomplishActivity);
                } else {
                    toMyMaintenanceEvaluateActivity = new Intent(context, MyMaintenanceEvaluateActivity.class);

                    // These keys come from the loaded detail. Repair mode writes its id and order
                    // number under the same "maintainId" and "maintainOrderNumber" keys, so the
                    // rating screen reads one set of keys, and only maintenance adds "StartTime".
                    if (tag == 0) {
                        bundle.putString("groupId", maintainDetail.getResult().getGroupId());
                        bundle.putString("maintainId", maintainDetail.getResult().getId());
                        bundle.putString("maintainOrderNumber", maintainDetail.getResult().getMaintainOrderNumber());
                        bundle.putString("CarPlate", maintainDetail.getResult().getCarPlate());
                        bundle.putString("GroupName", maintainDetail.getResult().getGroupName());
                        bundle.putLong("StartTime", maintainDetail.getResult().getStartTime());
                    } else {
                        bundle.putString("groupId", repairDetailBean.getResult().getGroupId());
                        bundle.putString("maintainId", repairDetailBean.getResult().getId());
                        bundle.putString("maintainOrderNumber", repairDetailBean.getResult().getReapairOrderNumber());
                        bundle.putString("CarPlate", repairDetailBean.getResult().getCarPlate());
                        bundle.putString("GroupName", repairDetailBean.getResult().getGroupName());
                    }
                    // The bundle field is changed in place, so keys added here stay in it for
                    // later clicks.
                    toMyMaintenanceEvaluateActivity.putExtras(bundle);
                    startActivity(toMyMaintenanceEvaluateActivity);
                }
            }
        });
    }


    // 定位相关
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard makes the map style and zoom apply once, on the first call that gets the map.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_search_api_holo_dark));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(50 , 107, 220, 252));//设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // This enables the locate-me button and the device-location layer drawn in the style
        // above, and zoom 15 is set before any order data arrives.
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }


    /**
     * lat and log are the shop's latitude and longitude taken from the detail bean.
     */
    private void mapData(double lat, double log, String name) {
        DebugLogUtil.d("xxm", "mapData");
        mMyPostion = new LatLng(lat, log);
        MarkerOptions markerOptions;
        // Long names are split after the fifteenth character; a 17-character name becomes its
        // first 15 characters, a line break, then the last 2.
        if (name.length() >= 15) {
            String fotmatName = name.substring(0, 15) + "\n" + name.substring(15);
            markerOptions = new MarkerOptions().position(mMyPostion).title(fotmatName);
        } else {
            markerOptions = new MarkerOptions().position(mMyPostion).title(name);
        }
        LatLng latlng = new LatLng(lat, log);
        // The zoom is set first and the map is then centred on the shop.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        // Clearing before adding removes markers from any earlier call, so the marker added next
        // is the one taken from the on-screen list below.
        aMap.clear();
        aMap.addMarker(markerOptions);
        // The first marker on screen has its info window opened, so the shop name shows without a
        // tap.
        Marker marker = aMap.getMapScreenMarkers().get(0);
        marker.showInfoWindow();
    }


    /**
     * Despite its name, this posts the detail request for the current mode and fills either
     * maintainDetail or repairDetailBean. The progress dialog is shown first and dismissed on
     * every reply path. If no cookie is stored, the request is never sent and the dialog is
     * dismissed here.
     */
    private void getUserInfo(final Context context, String url) {
        MyDialog.showProgressDialog(context);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("xxm", "返回值" + response.toString());
                try {
                    // resultCode 0 means success; any other code shows the server's resultMsg and
                    // leaves the detail beans unchanged.
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        // tag picks the target bean, the same choice getMainteanceDetails made
                        // when picking the URL.
                        if (tag == 0) {
                            Type type = new TypeToken<MaintenanceDetailResult>() {
                            }.getType();
                            maintainDetail = gson.fromJson(response.toString(), type);
                        } else {
                            Type type = new TypeToken<RepairDetailBean>() {
                            }.getType();
                            repairDetailBean = gson.fromJson(response.toString(), type);
                        }
                        DebugLogUtil.d("xxm", "setUIdata  tag ==" + tag);
                        // setUIdata runs inside the try, so a failure while filling the UI, such
                        // as a bad status string, also ends in netErrorShow.
                        setUIdata();
                    } else {
                        MyDialog.showToast(context, response.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
            }
        };
        // 请求错误的监听器
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                // 释放请求队列
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        };
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, listener, errorListener, intentmap);
        // The request object is built before this check, but it is only queued when a cookie was
        // read from the "shunxingkeji" preferences; the default is an empty string.
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // The request is queued only when a stored login cookie exists. With no cookie, the dialog
        // closes and the user sees the network error.
        if (!TextUtils.isEmpty(userCookie)) {
            // The cookie is trimmed of surrounding whitespace before it is attached to the
            // request.
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
        } else {
            MyDialog.dismissProgressDialog();
            MyDialog.netErrorShow(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is given each lifecycle event (resume, pause, save, destroy) by the matching
        // activity callback.
        mapView.onResume();
        DebugLogUtil.d("xxm", "路径1");
        if (tag == 0) {
            if (maintainDetail != null) {
                DebugLogUtil.d("xxm", "路径2");
                // The rated flag is stored under the order number as its key, with 0 when absent;
                // this is skipped until a reply has filled the bean, so the first onResume after
                // onCreate does not reach it.
                isEvaluated = SharedPreferencesUtil.getInt(context, "shunxingkeji", maintainDetail.getResult().getMaintainOrderNumber(), 0);
                DebugLogUtil.d("xxm", "路径3:" + isEvaluated);

            }
        } else {
            if (repairDetailBean != null) {
                DebugLogUtil.d("xxm", "路径4");
                isEvaluated = SharedPreferencesUtil.getInt(context, "shunxingkeji", repairDetailBean.getResult().getReapairOrderNumber(), 0);
                DebugLogUtil.d("xxm", "路径5:" + isEvaluated);
            }
        }
        // A stored 0 falls back to the value passed in the intent extras.
        if (isEvaluated == 0) {
            isEvaluated = bundle.getInt("isEvaluated");
            DebugLogUtil.d("xxm", "路径6:" + isEvaluated);
        }
        // The label is only ever changed to view-rating here, never back.
        if (isEvaluated == 1) {
            btnEvaluate.setText("查看评价");
            DebugLogUtil.d("xxm", "路径7:" + isEvaluated);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
