/*
 * Lists the car series of one brand and records the series the user picks. initVariables takes
 * brandId from the Intent or, failing that, from the "CarInfo" preferences, and builds the POST
 * params and a Cookie header. initView wires up the title bar and the list. loadData posts to
 * /user/searchCarType and fills the list when the response arrives. Because the click handler
 * reads from the response array by position, list rows must stay in the same order as that array.
 * A pick saves the series to "CarInfo", opens TypeChooseActivity and closes this screen.
 */
package cn.com.do1.freeride.cars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.GsonRequest;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.CarSeriesResult;
import cn.com.do1.freeride.cars.Bean.Series;
import cn.com.do1.freeride.cars.adapter.ChooseAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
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

public class SeriesChooseActivity extends BaseActivity {
    private RequestQueue mQueue;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String brandId;
    private String cookie;
    String url;
    private ChooseAdapter adapter;
    /**
     * Holds the server's series in response order, so list row i shows data[i].getCarName(). It is
     * null until the first response arrives.
     */
    public Series[] data;
    private TitleBar series_choose_title;
    private ListView lv_series_choose;
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_choose);
        initVariables();
        initView();
        loadData();
    }

    protected void initVariables() {
        context = this;
        // The "CarInfo" file is shared with TypeChooseActivity, which falls back to the "typeId"
        // stored here.
        sp = getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        // 从前一个页面获取品牌id
        brandId = getIntent().getStringExtra("brandId");
        // This fallback covers a launch without the extra. If the preference is missing as well,
        // brandId stays null and that null is what goes into params.
        if (brandId == null){
            brandId = sp.getString("brandId",null);
        }
        params = new HashMap<String, String>();
        headers = new HashMap<String, String>();
        //放入品牌标识
        params.put("brandId", brandId);
        //从共享首选项文件获取cookie
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        // Without a stored cookie the default "" gives an empty header value; trim strips any
        // surrounding whitespace first.
        headers.put("Cookie", cookie.trim());
        // 创建请求队列
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        //请求标示
        url = StaticData.ServerIP + "/user/searchCarType";
    }

    protected void initView() {
        series_choose_title = (TitleBar) findViewById(R.id.series_choose_title);

        series_choose_title.setTitleText(this, "选择车系");
        series_choose_title.setTitleBackground(this);
        series_choose_title.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_series_choose = (ListView) findViewById(R.id.lv_series_choose);
        lv_series_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String series = data[position].getCarName();
                String typeId = data[position].getTypeId();
                editor.putString("series", series);
                editor.putString("typeId", typeId);
                // Overwriting "type" with an empty string keeps a model from an earlier pick from
                // staying paired with the newly chosen series.
                editor.putString("type", "");
                // commit writes to disk synchronously, so the values are stored before the next
                // screen can read "typeId" from the same file.
                editor.commit();
                Intent styleIntent = new Intent(SeriesChooseActivity.this,TypeChooseActivity.class);
                // The typeId is also sent as an extra, which TypeChooseActivity reads before
                // looking at preferences.
                styleIntent.putExtra("carTypeId",typeId);
                startActivity(styleIntent);
                // Finishing here removes this screen from the back stack, so going back from the
                // model list skips the series list.
                finish();
            }
        });
    }

    protected void loadData() {
        GsonRequest<CarSeriesResult> gsonRequest = new GsonRequest<CarSeriesResult>(Request.Method.POST, url, CarSeriesResult.class, params, headers, new Response.Listener<CarSeriesResult>() {
            @Override
            public void onResponse(CarSeriesResult carSeriesResult) {
                // Each response replaces data. The adapter is given only the names, while the ids
                // stay in data for the click handler.
                data = carSeriesResult.getResult();
                DebugLogUtil.d("SERIES", data.toString());
                List<String> seriesList = new ArrayList<String>();
                for (Series series : data) {
                    seriesList.add(series.getCarName());
                }
                DebugLogUtil.d("SERIES", seriesList.toString());
                adapter = new ChooseAdapter(seriesList, context);
                lv_series_choose.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure only shows a toast, and the list stays empty.
                MyDialog.showToast(SeriesChooseActivity.this, "网络不畅，请稍候再试");
            }
        });

        // Adding the request to the queue sends it in the background; Volley delivers the listener
        // callbacks on the main thread.
        mQueue.add(gsonRequest);

    }
}
