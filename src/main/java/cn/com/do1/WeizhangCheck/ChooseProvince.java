/*
 * Lets the user pick a province from a server list, saves it to the "illegalInfo" preferences and
 * moves on to ChooseCity. initVariables must run before loadData because the request uses the URL,
 * cookie, params, queue and Gson it sets up. The reply is parsed into Province objects whose names
 * fill the list in array order. Tapping row i saves provinces[i], resets the saved city and starts
 * ChooseCity, then finishes so Back skips this screen.
 */
package cn.com.do1.WeizhangCheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.Model.Province;
import cn.com.do1.Model.ProvinceResult;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.adapter.ChooseAdapter;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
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

public class ChooseProvince extends BaseActivity {

    private Province[] provinces;
    private ProvinceResult provinceResult;
    private String url;
    private Map<String, String> params;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private Gson gson;
    private ListView listView_provinces;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Context context;
    private String cookie;
    private TitleBar choose_province_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province);
        initVariables();
        loadData();
        initView();
    }

    //初始化
    private void initVariables() {
        context = this;
        url = DataInterface.url(110, null);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        params = new HashMap<>();
        // The only request parameter is this fixed unionid value.
        params.put("unionid", "UNIONID_PLACEHOLDER");
        mQueue = Volley.newRequestQueue(context);
        gson = new Gson();
        // Mode 0 is MODE_PRIVATE; ChooseCity opens the same file to read provinceId and write its
        // city fields.
        sp = getSharedPreferences("illegalInfo",0);
        editor = sp.edit();
        choose_province_title = (TitleBar) findViewById(R.id.choose_province_title);
        choose_province_title.setTitleText(this, "选择省份");
        choose_province_title.setTitleBackground(this);
        choose_province_title.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ChooseProvince.this.finish();
            }
        });
        listView_provinces = (ListView) findViewById(R.id.provinces_list);
        listView_provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String province = provinces[position].getName();
                String provinceId = provinces[position].getId();
                editor.putString("province", province);
                editor.putString("provinceId", provinceId);
                // Only the city name is replaced by the prompt text; cityId, engineCode,
                // carFrameCode and prefix keep their old values until ChooseCity stores new ones.
                editor.putString("city", "请选择城市");
                // Committing before startActivity means ChooseCity, which reads provinceId from
                // these preferences rather than from the Intent extra, finds the new id.
                editor.commit();
                Intent cityIntent = new Intent(ChooseProvince.this, ChooseCity.class);
                cityIntent.putExtra("provinceId", provinceId);
                startActivity(cityIntent);
                ChooseProvince.this.finish();
            }
        });
    }

    //加载网络数据
    private void loadData() {
        jsonRequest = new JsonObjectPostRequestDemo(
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("CPROVINCE", jsonObject.toString());
                // A response without a result array leaves provinces null, so nothing is
                // listed.
                provinceResult = gson.fromJson(jsonObject.toString(), ProvinceResult.class);
                // The check on provinceResult covers a null Gson result; unlike ChooseCity, a
                // missing result array returns here without showing a toast.
                provinces = provinceResult == null ? null : provinceResult.getResult();
                if (provinces == null) {
                    return;
                }
                List<String> list = new ArrayList<>();
                // Names go in array order so that row i in the click handler maps back to
                // provinces[i].
                for (Province p : provinces) {
                    list.add(p.getName());
                }
                ChooseAdapter adapter = new ChooseAdapter(list, context);
                listView_provinces.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        // Trimmed cookie; when none was saved, the empty default read in initVariables is passed.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void initView() {
    }
}
