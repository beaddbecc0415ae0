/*
 * Lets the user pick a city within the province chosen earlier and saves it to the "illegalInfo"
 * preferences. onCreate calls initVariables first, which reads provinceId from those preferences
 * and prepares the URL, cookie, queue, Gson and list click handler. It then calls loadData, which
 * posts the request; both listeners run only after the reply arrives. The reply is parsed into
 * City objects whose names fill the list in array order. A tap writes that city's name, id, two
 * code lengths and plate prefix back to the same preferences before closing.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.Model.City;
import cn.com.do1.Model.CityResult;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.adapter.ChooseAdapter;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseCity extends BaseActivity {

    private City[] cities;
    private CityResult cityResult;
    private String url;
    private Map<String, String> params;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private Gson gson ;
    private ListView listView_city;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context context;
    private String cookie;
    private TitleBar choose_city_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        initVariables();
        loadData();
        initView();
    }

    //初始化函数
    private void initVariables() {
        context = this;
        // Mode 0 is MODE_PRIVATE; this file is shared with ChooseProvince, which stores the
        // provinceId read below.
        sp = getSharedPreferences("illegalInfo",0);
        editor = sp.edit();
        url = DataInterface.url(111, null);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // Defaults to an empty string when no province was saved, and that value is then put into
        // the request parameters unchanged.
        String provinceId = sp.getString("provinceId","");
        params = new HashMap<>();
        params.put("provinceId",provinceId);
        mQueue = Volley.newRequestQueue(context);
        gson = new Gson();
        choose_city_title = (TitleBar) findViewById(R.id.choose_city_title);
        choose_city_title.setTitleText(this, "选择城市");
        choose_city_title.setTitleBackground(this);
        choose_city_title.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ChooseCity.this.finish();
            }
        });
        listView_city = (ListView) findViewById(R.id.city_list);
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes cities directly because the adapter's name list was built from
                // this array in the same order.
                String  city = cities[position].getName();
                String  cityId = cities[position].getId();
                String  engineCode = cities[position].getCarEngineLen();//发动机编号长度
                String  carFrameCode = cities[position].getCarCodeLen();//车辆识别码长度
                // Keeps only the first character, so a prefix of "XY" is stored as "X"; the prefix
                // must be non-empty or substring throws.
                String prefix = cities[position].getPrefix().substring(0,1);   //车牌前缀
                editor.putString("city", city);
                editor.putString("cityId",cityId);
                editor.putString("engineCode",engineCode);
                editor.putString("carFrameCode",carFrameCode);
                editor.putString("prefix",prefix);
                // commit writes synchronously, so the five values are saved before the activity
                // finishes.
                editor.commit();
                ChooseCity.this.finish();
            }
        });
    }

    //加载网络数据
    private void loadData(){
        jsonRequest = new JsonObjectPostRequestDemo(
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("CPROVINCE", jsonObject.toString());
                // A response without a result array leaves cities null, and the list is then not
                // filled.
                cityResult = gson.fromJson(jsonObject.toString(), CityResult.class);
                cities = cityResult.getResult();
                if (cities == null) {
                    MyDialog.showToast(context, "网络不畅，请稍候再试");
                    return;
                }
                // Names are added in array order so list row i matches cities[i] in the click
                // handler.
                List<String> list = new ArrayList<>();
                for (City p : cities) {
                    list.add(p.getName());
                }
                ChooseAdapter adapter = new ChooseAdapter(list, context);
                listView_city.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        // The stored cookie is trimmed of surrounding whitespace before it is attached; with no
        // saved cookie an empty string is passed.
        jsonRequest.setSendCookie(cookie.trim());
        // Volley runs the request off the main thread and delivers either listener back on the
        // main thread, where the list and toasts are updated.
        mQueue.add(jsonRequest);
    }

    private void initView() {
    }
}
