/*
 * Shows a list of cities fetched from the server and returns the one the user picks. loadData
 * posts to the city-list endpoint with the stored userCookie. It parses the JSON with Gson into
 * CityResult and fills the ListView through CityAdapter. A click hands the chosen name back in
 * three ways: as the "city" extra with result code 1001, in SharedPreferences, and as an EventBus
 * event with code 10012. The screen then finishes. The text above the list shows the cached
 * location city.
 */
package cn.com.do1.freeride.ActivityPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.Adapter.CityAdapter;
import cn.com.do1.freeride.Model.City;
import cn.com.do1.freeride.Model.CityResult;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity {

    private Context context;
    private TitleBar tb_city;
    private ListView lv_city_list;
    private TextView tv_location_city;
    private ListAdapter adapter;
    /**
     * Set only in loadData's response. Before then the list has no adapter and so no rows to
     * click, so item clicks never read it early.
     */
    private List<City> cities;

    private String cookie;
    private Gson gson;
    private Map<String, String> params;
    private Map<String, String> headers;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    private CityResult cityResult;
    private View footer;
    private String locationCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        context = this;
        // Shared request queue from the VolleyUtil singleton; loadData adds its request to it.
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<String, String>();
        headers = new HashMap<String, String>();
        // Falls back to 北京市 when no city is cached under location/locationCity.
        locationCity = SharedPreferencesUtil.getString(context, "location", "locationCity", "北京市");
        tb_city = (TitleBar) findViewById(R.id.tb_city_list);
        tb_city.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        tb_city.setTitleText(context, "选择城市");
        tv_location_city = (TextView) findViewById(R.id.tv_location_city);
        tv_location_city.setText(locationCity);


        lv_city_list = (ListView) findViewById(R.id.lv_city_list);
        lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                //这里是跳转回选择城市界面的
                intent.putExtra("city", cities.get(position).getName());
                CityListActivity.this.setResult(1001, intent);
                //这里是缓存城市
                SharedPreferencesUtil.setString(context, "location", "locationCity", cities.get(position).getName());
                SharedPreferencesUtil.setString(context, "selectcity", "city", cities.get(position).getName());
                SharedPreferencesUtil.setBoolean(context, "location", "isChanged", true);
                //通过EventBus 发送选择好的城市
                EventBus.getDefault().post(new EventCenter<String>(10012, cities.get(position).getName()));
                finish();
            }
        });
        footer = LayoutInflater.from(context).inflate(R.layout.city_list_footer, null);

        // isSelectable false keeps the footer from firing item clicks. It is added before
        // setAdapter, which older Android versions require.
        lv_city_list.addFooterView(footer, null, false);
        loadData();


    }
    private void getPositionInfo(final String city) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // 1000 表示查询成功
                if (geocodeResult != null && rCode == 1000) {
                    List<GeocodeAddress> address = geocodeResult.getGeocodeAddressList();
                    if (address != null && address.size() > 0) {
                        GeocodeAddress geocodeAddress = address.get(0);
                        LatLonPoint llp = geocodeAddress.getLatLonPoint();
                        SharedPreferencesUtil.setString(CityListActivity.this, "location", "latitude", llp.getLatitude() + "");
                        SharedPreferencesUtil.setString(CityListActivity.this, "location", "longitude", llp.getLongitude() + "");

                    }
                }
                EventBus.getDefault().post(new EventCenter<String>(10012, city));
                finish();
            }
        });
        GeocodeQuery query = new GeocodeQuery(city, city);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    private void loadData() {
        // The endpoint is the path /indexPage/searchcitylist on StaticData.testServierIP, and the
        // request has no body map.
        url = StaticData.testServierIP + "/indexPage/searchcitylist";
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                DebugLogUtil.d("city", jsonObject.toString());
                // trim drops surrounding whitespace before Gson maps the JSON onto CityResult. Its
                // result list becomes both the adapter's data and the lookup for clicks.
                cityResult = gson.fromJson(jsonObject.toString().trim(), CityResult.class);
                cities = cityResult.getResult();
                DebugLogUtil.d("city",cities.toString());
                adapter = new CityAdapter(context, cities);
                lv_city_list.setAdapter(adapter);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS", volleyError.toString());
                MyDialog.showToast(context, "");
            }
        }, null);
        // Reads the same shunxingkeji/userCookie key that BingdingPhoneActivity writes after a
        // bind. An empty string is the default, and it trims to itself.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // The cookie is handed over through setSendCookie before the request is queued, because
        // the queue may send it at once.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }
}
