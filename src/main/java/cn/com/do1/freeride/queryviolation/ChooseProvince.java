/*
 * Lets the user pick a province and then a city, and returns the choice to the calling activity.
 * onCreate wires the views and listeners, then loadData fetches the province list. Tapping a
 * province records it and opens the end drawer. Opening the drawer triggers loadCity for that
 * province, and closing it empties the city list. Tapping a city packs the province and city
 * fields into an Intent, sets it as the result and finishes. Both requests share one params map
 * and send the stored user cookie.
 */
package cn.com.do1.freeride.queryviolation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.adapter.ChooseAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.queryviolation.bean.City;
import cn.com.do1.freeride.queryviolation.bean.CityResult;
import cn.com.do1.freeride.queryviolation.bean.Province;
import cn.com.do1.freeride.queryviolation.bean.ProvinceResult;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 省市选择界面
 */

public class ChooseProvince extends BaseActivity{

    private TitleBar choose_province_title;
    private ListView listView_provinces;
    private ListView listView_city;
    private Context context;
    private ProvinceResult provinceResult;
    /**
     * Parsed from the last province response. provinceList is built from it in the same order, so
     * a list position indexes straight into this array.
     */
    private Province[] provinces;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String cookie;
    private RequestQueue mQueue;
    private Gson gson;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    private DrawerLayout drawerLayout;
    List<String> provinceList;
    List<String> cityList;
    private ChooseAdapter provinceAdapter;
    private ChooseAdapter cityAdapter;
    /**
     * One request body shared by both fetches. It holds the unionid entry from the start, and the
     * provinceId entry once a province is opened; that entry is then also sent with later
     * requests.
     */
    private Map<String,String> params;
    private CityResult cityResult;
    /**
     * Cities from the most recent city response. The city click handler indexes it by list
     * position, so it must match what listView_city currently shows.
     */
    private City[] cities;
    private String city;
    private String carFrameCode;
    private String engineCode;
    private String cityId;
    private String provinceId;
    private String province;
    private String prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province);
        initVariables();
        loadData();
    }

    private void initVariables() {
        context = this;
        // Read with an empty default and sent trimmed on every request; an empty value still goes
        // out as the cookie.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        params = new HashMap<>();
        params.put("unionid","UNIONID_PLACEHOLDER");
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        sp = getSharedPreferences("illegalInfo", 0);
        editor = sp.edit();
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        choose_province_title = (TitleBar)findViewById(R.id.choose_province_title);
        choose_province_title.setTitleText(this,"选择城市");
        choose_province_title.setTitleBackground(this);
        choose_province_title.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ChooseProvince.this.finish();
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        // Cities are fetched when the drawer has finished opening, not on the province tap itself.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Uses the provinceId the province click stored just before it called openDrawer.
                loadCity(provinceId);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Emptying the names here stops the previous province's cities from showing while
                // the next province's request is still pending.
                cityList.clear();
                if (cityAdapter != null)
                    cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        listView_provinces = (ListView) findViewById(R.id.provinces_list);
        listView_provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches provinces because provinceList was filled from that array
                // in order.
                province = provinces[position].getName();
                provinceId = provinces[position].getId();
                // The end drawer holds the city list; opening it fires onDrawerOpened, which
                // starts loadCity.
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        listView_city = (ListView)findViewById(R.id.city_list);
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = cities[position].getName();
                cityId = cities[position].getId();
                // The engine and frame-code lengths are passed back as the strings the City bean
                // returns.
                engineCode = cities[position].getCarEngineLen();
                carFrameCode = cities[position].getCarCodeLen();
                // Only the first character of the city's prefix is returned, so a prefix "AB"
                // comes back as "A".
                prefix = cities[position].getPrefix().substring(0,1);
                Intent data = new Intent();
                data.putExtra("province",province);
                data.putExtra("provinceId",provinceId);
                data.putExtra("city",city);
                data.putExtra("cityId",cityId);
                data.putExtra("engineCode",engineCode);
                data.putExtra("carFrameCode",carFrameCode);
                data.putExtra("prefix",prefix);
                // The selection is returned under PROVINCE_CITY_SELECTED, not RESULT_OK, so the
                // caller must check for it.
                setResult(WeizhangCheckActivity.PROVINCE_CITY_SELECTED, data);
                finish();
            }
        });
    }

    /**
     * Posts to endpoint 110 and parses the reply with Gson into ProvinceResult. The names are
     * appended to provinceList, and a new adapter is set on the province list. On a network error
     * only a toast is shown, and the list stays empty.
     */
    private void loadData() {
        url = DataInterface.url(110, null);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("CPROVINCE",jsonObject.toString());
                provinceResult = gson.fromJson(jsonObject.toString(),ProvinceResult.class);
                provinces = provinceResult.getResult();
                for (Province p : provinces)
                    provinceList.add(p.getName());
                provinceAdapter = new ChooseAdapter(provinceList,context);
                listView_provinces.setAdapter(provinceAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context,"网络不畅，请稍候再试");
            }
        },params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void loadCity(String provinceId) {
        // The id goes into the shared map, so it replaces any earlier provinceId and stays there
        // for later requests.
        params.put("provinceId",provinceId);
        url = DataInterface.url(111, null);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("CPROVINCE",jsonObject.toString());
                cityResult = gson.fromJson(jsonObject.toString(),CityResult.class);
                cities = cityResult.getResult();
                // The list is cleared first so it matches the newest cities array.
                cityList.clear();
                for (City p : cities)
                    cityList.add(p.getName());
                // A fresh adapter is attached for each response rather than notifying the old one.
                cityAdapter = new ChooseAdapter(cityList,context);
                listView_city.setAdapter(cityAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context,"网络不畅，请稍候再试");
            }
        },params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }
}
