/*
 * Lists the car models of one series, named by the CarType, CarName and CarIcon extras. onCreate
 * runs initView, initData and then loadCarType, because the request uses the params and headers
 * built in initData. The reply fills a model array and a parallel list of model names for the
 * adapter. Tapping a model posts a CarInfoEvent with the label, series id and model id, then
 * finishes. CarDiagnoseActivity and CarSeriesActivity both subscribe to that event.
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
import cn.com.do1.freeride.cardiagnose.adapter.ChooseCarTypeAdapter;
import cn.com.do1.freeride.cardiagnose.model.CarInfoEvent;
import cn.com.do1.freeride.cars.Bean.CarTypeResult;
import cn.com.do1.freeride.cars.Bean.Type;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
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

public class CarTypeActivity extends BaseActivity {
    private ImageView carTypeBack;
    private ImageView carLogo;
    private TextView carNameTv;
    private ListView carList;

    private String typeId;
    private String carName;
    private String carIcon;
    private ChooseCarTypeAdapter chooseAdapter;
    private Map<String, String> params;
    private String myCity;
    private RequestQueue mQueue;
    private String cookie;
    private Map<String, String> headers;
    /**
     * Parallel to typeList: index i in both refers to the same model.
     */
    private Type[] data;
    /**
     * Stays null until the first successful reply, and the click handler checks for that.
     */
    private List<String> typeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type);
        initView();
        initData();
        // Needs the params and headers built by initData.
        loadCarType();
    }

    @Override
    protected void onDestroy() {
        // Stops pending requests before the activity is torn down.
        mQueue.stop();
        super.onDestroy();
    }

    private void initView() {
        carTypeBack = (ImageView) findViewById(R.id.car_type_title_back);
        carLogo = (ImageView) findViewById(R.id.car_type_logo);
        carNameTv = (TextView) findViewById(R.id.car_type_name);
        carList = (ListView) findViewById(R.id.car_type_list);

        carTypeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that arrive before a reply has been loaded are ignored.
                if (typeList != null) {
                    Intent intent = new Intent();
                    intent.putExtra("CarTypeName", typeList.get(position));
                    intent.putExtra("CarTypeId", typeId);
                    intent.putExtra("CarModelId", data[position].getCarModelId());
                    // The event label is the series name, a space, then the model name;
                    // subscribers read the model id from it.
                    EventBus.getDefault().post(new CarInfoEvent(carName+" "+typeList.get(position), typeId,data[position].getCarModelId()));
                    finish();
                }
            }
        });
    }

    private void initData() {
        typeId = getIntent().getStringExtra("CarType");
        carName = getIntent().getStringExtra("CarName");
        carIcon = getIntent().getStringExtra("CarIcon");
        mQueue = Volley.newRequestQueue(this);
        params = new HashMap<>();
        headers = new HashMap<>();
        // Falls back to the default city name when none has been saved.
        myCity = SharedPreferencesUtil.getString(this,
                "selectcity", "city", "北京市");
        cookie = SharedPreferencesUtil.getString(this,
                "shunxingkeji", "userCookie", "");       //获取cookie
        // Trimmed cookie header; it is empty when no user is stored.
        headers.put("Cookie", cookie.trim());
        params.put("cityName", myCity);
        params.put("typeId", typeId);
        // Sent with the fixed value "1" on every request.
        params.put("Mark", "1");

        carNameTv.setText(carName);
        ImageLoader.getInstance().displayImage(carIcon, carLogo);
    }

    private void loadCarType() {
        MyDialog.showProgressDialog(CarTypeActivity.this);
        String url = StaticData.ServerIP + "/v2/user/searchCarModelV2";
        GsonRequest<CarTypeResult> gsonRequest = new GsonRequest<CarTypeResult>(
                Request.Method.POST, url, CarTypeResult.class, params,
                headers, new Response.Listener<CarTypeResult>() {
            @Override
            public void onResponse(CarTypeResult dataSet) {
                MyDialog.dismissProgressDialog();
                // Both lists are rebuilt from this reply so that their indexes line up with the
                // new rows.
                data = dataSet.getResult();
                typeList = new ArrayList<>();

                for (Type type : data ) {
                    typeList.add(type.getCarModelName());
                }
                chooseAdapter = new ChooseCarTypeAdapter(typeList, CarTypeActivity.this);
                carList.setAdapter(chooseAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Dismisses the dialog and shows a retry message; typeList keeps any earlier
                // value, so clicks stay ignored if nothing was ever loaded.
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(CarTypeActivity.this, "网络不畅，请稍候再试");
            }
        });
        mQueue.add(gsonRequest);
    }
}
