/*
 * Shows the user's position on an AMap 2D map and fetches rescue contacts for the car passed in
 * the launching intent. The rescue button then either opens a list of companies or slides in a
 * panel for calling a 4S shop and an insurer. The network response fills the shared fields coms,
 * tel_4s and tel_insu, which the click handlers read later. The map's location layer drives
 * activate, onLocationChanged and deactivate, and the lifecycle methods pass each event on to the
 * MapView.
 */
package cn.com.do1.Rescue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.Model.InsuranceCom;
import cn.com.do1.Model.InsuranceResult;
import cn.com.do1.Model.MyCar;
import cn.com.do1.Model.userBeanCarBean;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RescueActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Kept so the anonymous listeners and the location client can reach the activity without
     * writing RescueActivity.this.
     */
    private Context context;//上下文
    private MapView mapView;//MapView
    private AMap aMap;//地图类
    private TitleBar titleBar;
    private MyCar myCar;
    private userBeanCarBean oneCar;
    private InsuranceResult result;
    String cars;
    private List<MyCar> carList;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private OnLocationChangedListener mListener; //定位地点
    private AMapLocationClient mlocationClient; //声明AMapLocationClient类对象
    private AMapLocationClientOption mLocationOption; //声明mLocationOption对象
    private LatLng mTarget, mMyPostion;    //屏幕中心点、我的位置
    private String myAddress;//具体的位置信息
    private GeocodeSearch search; //逆地址编码
    private LatLonPoint latln;//我所在的位置
    private TextView tv_4s_tel;//4S店电话
    private TextView tv_insurance_tel;//保险公司电话
    private TextView tv_cancel_rescue;
    private LinearLayout ll_rescue_call;
    private String tel_4s;//4S店电话
    private String tel_insu;//保险公司电话
    private ImageView iv_line_rescue;

    //网络请求相关
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;  //json网络请求
    private String url;
    private String cookie;
    /**
     * Request body sent to the rescue endpoint; initVariables fills it with "id" and "carPlate"
     * before loadData hands it to the request.
     */
    private Map<String, String> headers;
    private Gson gson;
    private Map<String, String> params;
    /**
     * Stays null until the server answers, so a tap on the rescue button before then does nothing.
     */
    public InsuranceCom[] coms;
    private Button rescue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_layout);
        context = this;
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        // The order matters: initVariables must fill params and the cookie before loadData builds
        // the request, and init must set up aMap before the map layer asks for a location.
        initVariables();
        loadData();
        init();
        initUi();
    }

    private void initVariables() {
        sp = getSharedPreferences("carList", 0);
        editor = sp.edit();
        cars = sp.getString("cars", null);
        params = new HashMap<>();

        // Defaults to an empty string, so the trim() in loadData never runs on null.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        mQueue = Volley.newRequestQueue(context);
        gson = new Gson();
        myCar = (MyCar) getIntent().getSerializableExtra("myCar");
        oneCar = (userBeanCarBean) getIntent().getSerializableExtra("oneCar");
        // If both extras are present, the oneCar block runs second and its id and plate overwrite
        // these.
        if (myCar != null) {
            DebugLogUtil.d("RESCUE", myCar.getId());
            params.put("id", myCar.getId());
            params.put("carPlate", myCar.getCarPlate());
        }
        if (oneCar != null) {
            params.put("id", oneCar.getId());
            params.put("carPlate", oneCar.getCarPlate());
        }

    }

    private void loadData() {
        // The endpoint address comes from DataInterface, which turns the number into a URL.
        url = DataInterface.url(108, null);

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("RESCUE", "******" + jsonObject.toString());
                // The whole response body is mapped onto InsuranceResult; coms then holds its
                // result array.
                result = gson.fromJson((jsonObject.toString().trim()), InsuranceResult.class);
                DebugLogUtil.d("RESCUE", result.toString());
                coms = result.getResult();
                DebugLogUtil.d("RESCUE", coms.toString());

                // Only a successful response relabels the button and makes it clickable; on a
                // network error it keeps the state the layout gave it.
                rescue.setText("一键救援");
                rescue.setClickable(true);

                // The biaoshi flag picks which numbers exist. "2" sets only tel_4s; "3" sets both
                // numbers, each from coms[0]. Any other value leaves both null. Example: biaoshi
                // "3" with one entry gives tel_4s = groupMobile and tel_insu = companyMobile of
                // that entry.
                if (result.getBiaoshi().equals("2")) {//只有4S信息
                    //拿到4s信息
                    tel_4s = coms[0].getGroupMobile();
                } else if (result.getBiaoshi().equals("3")) {//4S,保险信息均有
                    //拿到4S信息
                    tel_4s = coms[0].getGroupMobile();
                    //拿到保险信息
                    tel_insu = coms[0].getCompanyMobile();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);


    }

    private void initUi() {

        //标题栏
        titleBar = (TitleBar) findViewById(R.id.RescueTitle);
        titleBar.setTitleText(this, "救援");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //拨打电话选项
        ll_rescue_call = (LinearLayout) findViewById(R.id.ll_rescue_call);
        //发起救援--弹出选项窗口
        rescue = (Button) findViewById(R.id.bt_rescue);
        rescue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than one entry opens the list screen with the array as an extra. Exactly
                // one entry shows the call panel. An empty array does nothing.
                if (coms != null) {
                    if (coms.length > 1) {//大于1 跳转到列表显示
                        Intent insurance = new Intent(RescueActivity.this, InsuranceListActivity.class);
                        insurance.putExtra("insurances", coms);
                        startActivity(insurance);
                    } else if (coms.length == 1) {//=1的情况太多，一个4S或一个4S+一个保险
                        // Rows whose number was never set are hidden, so the call handlers below
                        // never dial "tel:null". The iv_line_rescue image is hidden together with
                        // the 4S row.
                        if (tel_4s == null) {
                            tv_4s_tel.setVisibility(View.GONE);
                            iv_line_rescue.setVisibility(View.GONE);
                        }
                        if (tel_insu == null) {
                            tv_insurance_tel.setVisibility(View.GONE);
                        }
                        ll_rescue_call.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        tv_cancel_rescue = (TextView) findViewById(R.id.tv_cancel_rescue);
        tv_cancel_rescue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the call panel again; the hidden rows stay hidden because nothing makes
                // them visible again.
                ll_rescue_call.setVisibility(View.GONE);
            }
        });

        tv_4s_tel = (TextView) findViewById(R.id.tv_4s_tel);
        tv_4s_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL places the call at once rather than opening the dialer, which needs
                // the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tel_4s));
                startActivity(intent);
            }
        });
        tv_insurance_tel = (TextView) findViewById(R.id.tv_insurance_tel);
        tv_insurance_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + tel_insu));
                startActivity(intent);
            }
        });

        iv_line_rescue = (ImageView) findViewById(R.id.iv_line_rescue);

    }

    private void init() {
        // The null check makes map setup run only once, even if init is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置定位样式和地图控件。
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_search_api_holo_dark));// 设置小蓝点的图标
        // Only the fill colour (alpha 50 of 255) marks the accuracy circle, because the border is
        // transparent.
        myLocationStyle.strokeColor(Color.TRANSPARENT);      //透明

        myLocationStyle.radiusFillColor(Color.argb(50, 107, 220, 252));//填充颜色
        myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Registering this activity as the LocationSource makes the map call activate and
        // deactivate when its location layer turns on or off.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Starts at zoom 10; the first successful fix zooms in to 17.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));// 设置缩放级别

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here destroys the client and sets it to null, so the next activate
        // builds a new one.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 means AMap produced a valid fix; any other code goes to the log
        // branch with its text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                // mTarget is read after the zoom and is only written to the log.
                mTarget = aMap.getCameraPosition().target;
                mMyPostion = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                latln = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());

                myAddress = amapLocation.getAddress();
                // 地址过长时在第16个字符后换行
                String markerAddress;
                // Example: a 20-character address becomes its first 16 characters, a newline, then
                // the last 4. Addresses of 16 characters or fewer are used as they are.
                if (myAddress.length() < 17) {
                    markerAddress = myAddress;

                } else {
                    markerAddress = myAddress.substring(0, 16) + "\n" + myAddress.substring(16);
                }
                DebugLogUtil.d("SEARCH", "CameraPosition:" + mTarget.toString());
                DebugLogUtil.d("SEARCH", amapLocation.toString());
                MarkerOptions markerOptions = new MarkerOptions().position(mMyPostion).title(markerAddress);
                // Clearing first removes earlier markers, so each fix leaves one marker whose info
                // window shows the wrapped address as its title.
                aMap.clear();
                aMap.addMarker(markerOptions);
                aMap.getMapScreenMarkers().get(0).showInfoWindow();
                DebugLogUtil.d("SEARCH", "-------------------------GO--");

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map's listener is stored even when a client already exists, so fixes from the
        // running client still reach the blue dot.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);//初始化定位
            mLocationOption = new AMapLocationClientOption();//初始化定位参数
            //只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            // The client is destroyed after stopping, not just paused, and the field is then
            // cleared.
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Required by OnGeocodeSearchListener; both geocode callbacks have empty bodies.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
