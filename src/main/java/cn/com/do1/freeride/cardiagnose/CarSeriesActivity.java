/*
 * Shows the car series of the brand named in the BrandId, BrandName and BrandIcon extras.
 * loadSeries POSTs the brand id and saved city, with the stored cookie as a header, and flattens
 * the grouped reply into one list. Tapping a row opens CarTypeActivity for that series without
 * expecting a result. Because CarTypeActivity reports the chosen model through EventBus, this
 * screen also subscribes and finishes when the event arrives.
 */
package cn.com.do1.freeride.cardiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.GsonRequest;
import cn.com.do1.freeride.cardiagnose.adapter.ChooseSeriesAdapter;
import cn.com.do1.freeride.cardiagnose.model.CarInfoEvent;
import cn.com.do1.freeride.cars.Bean.NewSeries;
import cn.com.do1.freeride.cars.Bean.NewSeriesDetailAndTitle;
import cn.com.do1.freeride.cars.Bean.NewSeriesResult;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarSeriesActivity extends BaseActivity {
    private ImageView back;
    private ImageView selectSeriesLogo;
    private TextView selectSeriesName;
    private ListView mListView;
    /**
     * The flattened series of every group in reply order; onItemClick indexes it by row position,
     * which assumes the adapter lays rows out in this same order.
     */
    private List<NewSeries> data;
    /**
     * The grouped reply, passed to the adapter together with the flattened list.
     */
    private List<NewSeriesDetailAndTitle> listAndTitles;
    private String brandId;
    private String brandIcon;
    private String brandName;
    private int mark = 1;
    private RequestQueue mQueue;
    private Map<String, String> params;
    private String myCity;
    private Map<String, String> headers;

    private final int GET_CARTYPE = 1;

    private ChooseSeriesAdapter seriesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_series);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.select_series_title_back);
        selectSeriesLogo = (ImageView) findViewById(R.id.select_series_logo);
        selectSeriesName = (TextView) findViewById(R.id.select_series_name);
        mListView = (ListView) findViewById(R.id.select_series_list);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the flattened list directly.
                NewSeries seriesDataSet = data.get(position);

                Intent intent = new Intent(CarSeriesActivity.this, CarTypeActivity.class);
                intent.putExtra("CarType",seriesDataSet.getTypeId());
                intent.putExtra("CarName",seriesDataSet.getCarName());
                // Passes the brand logo down so the model screen can show it again.
                intent.putExtra("CarIcon",brandIcon);
                // Started without a result code; the chosen model comes back as a CarInfoEvent
                // instead.
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Registers before the load starts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        brandId = intent.getStringExtra("BrandId");                            //品牌Id
        brandName = intent.getStringExtra("BrandName");
        brandIcon = intent.getStringExtra("BrandIcon");
        data = new ArrayList<>();
        params = new HashMap<>();
        headers = new HashMap<>();
        String cookie = SharedPreferencesUtil.getString(this,
                "shunxingkeji", "userCookie", "");       //获取cookie
        // The trimmed cookie goes on every request from this screen and is empty when no user is
        // stored.
        headers.put("Cookie", cookie.trim());
        mQueue = Volley.newRequestQueue(this);
        // Falls back to the default city name when none has been saved.
        myCity = SharedPreferencesUtil.getString(this,
                "selectcity", "city", "北京市");
        loadSeries(brandId);

        selectSeriesName.setText(brandName);
        ImageLoader.getInstance().displayImage(brandIcon,selectSeriesLogo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the queue's dispatchers so pending requests are not run after the screen is gone.
        mQueue.stop();
    }

    private void loadSeries(String brandId) {
        MyDialog.showProgressDialog(CarSeriesActivity.this);
        // The shared params map is cleared so that each call sends only its own two fields.
        params.clear();
        // The URL is written to the static DataInterface.url field and read back from it for this
        // request.
        DataInterface.url = StaticData.ServerIP + "/v2/user/searchCarTypeV2";
        params.put("brandHighestId", brandId);
        params.put("cityName",myCity );
        GsonRequest<NewSeriesResult> gsonRequest = new GsonRequest<NewSeriesResult>(
                Request.Method.POST, DataInterface.url, NewSeriesResult.class, params,
                headers, new Response.Listener<NewSeriesResult>() {
            @Override
            public void onResponse(NewSeriesResult dataSet) {
                MyDialog.dismissProgressDialog();
                listAndTitles = dataSet.getResult();
                data.clear();
                // E.g. two groups holding 3 and 2 series give five rows, in group order.
                for (int i =0; i < listAndTitles.size(); i++) {
                    data.addAll(listAndTitles.get(i).getTbcartypevoList());
                }
                seriesAdapter = new ChooseSeriesAdapter(listAndTitles, CarSeriesActivity.this, data);
                mListView.setAdapter(seriesAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The progress dialog is dismissed on both the success and the error path.
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(CarSeriesActivity.this, "网络异常");
            }
        });
        mQueue.add(gsonRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CarTypeChooseCallBack(CarInfoEvent carInfoEvent) {
        finish();
    }
}
