/*
 * Lists the car models of one series and sends the user on to another screen after a pick.
 * onCreate first reads Mark from the "byfhome" preference and the selected city, because
 * initVariables copies both into the POST params. initVariables also takes typeId from the Intent
 * or the "CarInfo" preferences, initView binds the header views and the list click handler, and
 * loadData posts to /v2/user/searchCarModelV3 and fills the list. A pick saves the model to
 * "CarInfo". Then bytag, read from the "by" preference, together with Mark decides which screen
 * opens and whether a "close" broadcast is sent and this screen finishes.
 */
package cn.com.do1.freeride.cars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.GsonRequest;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.CarTypeResult;
import cn.com.do1.freeride.cars.Bean.Type;
import cn.com.do1.freeride.cars.adapter.ChooseAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeChooseActivity extends BaseActivity {
    private RequestQueue mQueue;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String cookie;
    private String url;
    private ChooseAdapter adapter;
    /**
     * Holds the server's models in response order; list row i maps to data[i].
     */
    private Type[] data;
    private TitleBar type_choose_title;

    private TextView tv_series_name_third;
    private TextView tv_brand_name_third;
    private ImageView iv_brand_logo_third;
    private ListView lv_type_choose;
    private Context context;
    private MyBitmapUtils bitmapUtils;
    private SharedPreferences sp;
    private String typeId = null;
    private String iconUrl = null;
    private String brand;
    private String series;
    private SharedPreferences.Editor editor;
    /**
     * The starting value is replaced on every click by the stored "by" preference.
     */
    private int bytag=1;
    private String myCity;
    /**
     * Defaults to 1 when "byfhome" is unset. It is sent to the server as text and also steers
     * where a pick leads.
     */
    private int Mark=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_choose);
        // Must be read before initVariables runs, since params stores Mark+"" at that point and
        // does not change later.
        Mark = SharedPreferencesUtil.getInt(TypeChooseActivity.this, "shunxingkeji", "byfhome", 1);
        // Falls back to a fixed default city name when no city has been chosen.
        myCity = SharedPreferencesUtil.getString(this, "selectcity", "city", "北京市");
        initVariables();
        initView();
        loadData();
    }

    void initVariables() {
        context = this;
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        params = new HashMap<String, String>();
        headers = new HashMap<String, String>();
        sp = getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        typeId = getIntent().getStringExtra("carTypeId");
        //获得传入的iconUrl
        iconUrl = getIntent().getStringExtra("iconUrl");
        //获得传入的品牌
        brand = getIntent().getStringExtra("brand");
        //获得传入的系列
        series = getIntent().getStringExtra("series");
        bitmapUtils = new MyBitmapUtils(context);
        // The Intent's "carTypeId" wins. Otherwise the "typeId" that SeriesChooseActivity stored
        // in "CarInfo" is used.
        if (typeId == null){
            typeId = sp.getString("typeId",null);
        }
        //放入三级标示
        params.put("cityName",myCity);
        params.put("typeId", typeId);
        // Sent as a string, so Mark 0 becomes "0".
        params.put("Mark",Mark+"");
        //从共享首选项文件获取cookie
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        headers.put("Cookie", cookie.trim());
        url = StaticData.ServerIP + "/v2/user/searchCarModelV3";
    }

    void initView() {
        type_choose_title = (TitleBar) findViewById(R.id.type_choose_title);

        type_choose_title.setTitleText(this, "选择车系");
        type_choose_title.setTitleBackground(this);
        type_choose_title.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_type_choose = (ListView) findViewById(R.id.lv_type_choose);
        lv_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the response array directly, which works because the
                // adapter was built from data in the same order.
                String type = data[position].getCarModelName();
                String carModelId = data[position].getCarModelId();
                editor.putString("type", type);
                editor.putString("carModelId", carModelId);
                editor.putString("IconUrl",iconUrl);
                // The commit completes before the reads of "series" and "type" below, so
                // serialtype sees the model just chosen.
                editor.commit();
                // Read on every click rather than once, and it is 1 when the preference is unset.
                bytag = SharedPreferencesUtil.getInt(context, "shunxingkeji", "by", 1);
                DebugLogUtil.d("xxm","bytag"+bytag);
                // Mark 0 opens AddCarMessageActivity and Mark 1 MyCarActivity, unless the bytag
                // chain below opens a screen of its own (bytag 0, or Mark 1 with bytag 1).
                if(Mark==0 && bytag != 0){
                    // The series and model names are joined with no separator, so series "A" and
                    // model "B" give "AB".
                    String serialtype = sp.getString("series", "") +  sp.getString("type", "");
                    // 跳到添加车辆页
                    Intent addCar = new Intent(TypeChooseActivity.this, AddCarMessageActivity.class);
                    addCar.putExtra("serialtype", serialtype);
                    addCar.putExtra("IconUrl", iconUrl);
                    // With Mark 0 and bytag 2 this branch runs and AddCarMessageActivity opens;
                    // the bytag == 2 case in the chain below then also broadcasts close and
                    // finishes this screen.
                    startActivity(addCar);
                }else if (bytag == 2){
                    // 跳到我的车辆页
                    Intent addCar = new Intent(TypeChooseActivity.this, MyCarActivity.class);
                    startActivity(addCar);
                }


                // This chain runs after the Mark branch above, which starts nothing when this one
                // starts a screen. For example, Mark 1 with bytag 1 starts AddCarInfoActivity
                // only. Only bytag 0 and 2 finish this screen.
                if (bytag == 0) {
                    Intent toAddCar = new Intent(TypeChooseActivity.this,
                            AddCarMessageActivity.class);
                    // Only this path adds the "closetag" extra; the AddCarMessageActivity started
                    // in the Mark branch gets serialtype and IconUrl instead.
                    toAddCar.putExtra("closetag",0);
                    startActivity(toAddCar);
                    Intent intent = new Intent();
                    intent.setAction("close");
                    // The broadcast uses the bare action string "close", so any receiver must
                    // register for exactly that action.
                    sendBroadcast(intent);
                    finish();
                } else if(bytag == 2) {
                    Intent intent = new Intent();
                    intent.setAction("close");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // With Mark 0 and bytag 1 nothing happens here, and the screen opened in the
                    // Mark branch sits on top of this screen, which stays open.
                    if (Mark == 1){
                        Intent toAddCar = new Intent(TypeChooseActivity.this,
                                AddCarInfoActivity.class);
                        startActivity(toAddCar);
                    }

                }
            }
        });

        tv_brand_name_third = (TextView) findViewById(R.id.tv_brand_name_third);
        // The brand, series and logo come only from Intent extras; when an extra is absent, null
        // is passed on to setText or display.
        tv_brand_name_third.setText(brand);
        tv_series_name_third = (TextView) findViewById(R.id.tv_series_name_third);
        tv_series_name_third.setText(series);
        iv_brand_logo_third = (ImageView) findViewById(R.id.iv_brand_logo_third);
        iv_brand_logo_third.setTag(2);
        bitmapUtils.display(iv_brand_logo_third, iconUrl, 2);
    }

    void loadData() {
        GsonRequest gsonRequest = new GsonRequest<CarTypeResult>(Request.Method.POST, url, CarTypeResult.class, params, headers, new Response.Listener<CarTypeResult>() {
            @Override
            public void onResponse(CarTypeResult carTypeResult) {
                // Each response replaces data, and the adapter is given only the model names.
                data = carTypeResult.getResult();
                List<String> typeList = new ArrayList<String>();
                for (Type type : data) {
                    typeList.add(type.getCarModelName());
                }
                adapter = new ChooseAdapter(typeList, context);
                lv_type_choose.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure only shows a toast, and the list stays empty.
                MyDialog.showToast(TypeChooseActivity.this, "网络不畅，请稍候再试");
            }
        });

        mQueue.add(gsonRequest);

    }
}
