/*
 * Shows the signed-in user's saved cars and routes a tapped car to the right violation screen. On
 * each resume, `loadData` posts to the car-list endpoint with the stored session cookie and parses
 * the reply with Gson. The resulting list becomes both the `illegals` field and the data of a new
 * adapter on `carplateList`. A row tap passes the matching `NewIllegalCarInfo` to `whereToGo`,
 * which posts that car's identity fields to a second endpoint. Its `resultCode` and `illegalCode`
 * decide whether the details screen or the car-entry screen opens. Both requests share the
 * `params` map, the `url` field, the queue and the cookie.
 */
package cn.com.do1.freeride.queryviolation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.view.SwipeListView;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.queryviolation.adapter.IllegalSwipeAdapter;
import cn.com.do1.freeride.queryviolation.adapter.WeiZhangCheckUserListAdapter;
import cn.com.do1.freeride.queryviolation.bean.Illegal;
import cn.com.do1.freeride.queryviolation.bean.NewCarListResult;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalCarInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalResult;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeizhangCheckUserListActivity extends BaseActivity {
    private TitleBar titleBar;
    private Button addcarplate;
    private Gson gson;
    private NewIllegalResult illegalResult;
    private NewIllegalCarInfo carInfo;
    private NewIllegalInfo illegalInfo;
    private Context context;
    private WeiZhangCheckUserListAdapter adapter;
    private Intent toWeizhangCheckActivity;
    private Intent toWeizhangParticulars;
    private Handler handler;
    private ListView carplateList;
    private SwipeListView illegalsList;
    private IllegalSwipeAdapter illegalSwipeAdapter;
    private List<Illegal> illegalsnew;
    private TextView tv_no_record_list;
    private SXApplication app;
    String userId;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private RequestQueue mQueue;

    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * One map object is handed to every request; entries put by `whereToGo` remain in it, so later
     * car-list posts send them too.
     */
    private Map<String, String> params;
    private String cookie;
    private String url;
    /**
     * Replaced on each car-list response; both item-click listeners index into it by row position,
     * and the adapter is built from this same list.
     */
    private List<NewIllegalCarInfo> illegals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhangcheckuserlist_layout);
        context = this;
        // `initVariables` must run before `initUI`, because `uiClick` attaches a listener to
        // `illegalsList`, which only `initVariables` looks up.
        initVariables();
        initUI();
    }

    private void initVariables() {
        context = this;
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message code 1 is handled, and it reloads the car list.
                switch (msg.what) {
                    case 1:
                        loadData();
                        break;
                }
            }
        };
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // `userId` comes from the "userInfo" preferences, while the cookie is read from a separate
        // store through `SharedPreferencesUtil`.
        userId = sp.getString("userId", null);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        params = new HashMap<>();
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();

        illegalsnew = new ArrayList<>();

        illegalsList = (SwipeListView) findViewById(R.id.swipelist_illegal);

        tv_no_record_list = (TextView) findViewById(R.id.tv_no_illegal_record);
    }

    private void loadData(){

        // Posts `params` with the cookie to the car-list endpoint; the reply arrives
        // asynchronously on the listener below.
        url = StaticData.ServerIP + "/illegalV2/illegalCarList";
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                DebugLogUtil.d("ILLEGALCAR", jsonObject.toString());
                // The whole reply maps onto `NewCarListResult`, and its `getResult` list is the
                // data shown on screen.
                NewCarListResult carListResult = gson.fromJson(jsonObject.toString(), NewCarListResult.class);
                List<NewIllegalCarInfo> newillegals = carListResult.getResult();

                illegals = newillegals;

                // A fresh adapter is built on every response rather than refreshing the old one,
                // so each load fully replaces the rows.
                adapter = new WeiZhangCheckUserListAdapter( WeizhangCheckUserListActivity.this.context, illegals);
                carplateList.setAdapter(adapter);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network or server errors leave the previous list and adapter in place and only
                // show a toast.
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);

        // The cookie is attached so the server can tell which user's cars to return.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);

    }

    private void initUI() {
        titleBar = (TitleBar) findViewById(R.id.WeizhangCheckUserTitle);
        titleBar.setTitleText(this, "我的座驾");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // `carplateList` is assigned here, before `onResume` first calls `loadData`, which sets
        // its adapter.
        carplateList = (ListView) findViewById(R.id.carplateList);
        addcarplate = (Button) findViewById(R.id.addcarplate);

        uiClick();
    }

    private void uiClick() {
        addcarplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "WeizhangCheckUserListActivity_tianjiacheliang");
                toWeizhangCheckActivity = new Intent(context, WeizhangCheckActivity.class);
                startActivity(toWeizhangCheckActivity);
            }
        });

        carplateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes `illegals` directly, which lines up because the adapter
                // was built from that same list.
                whereToGo(illegals.get(position));
            }
        });

        illegalsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                whereToGo(illegals.get(position));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
       // This is also where the first load happens, since `onCreate` does not call `loadData`;
       // returning from the add-car screen refreshes the list.
       loadData();
    }

    private void whereToGo(NewIllegalCarInfo infoOfCar){

        // Sends the tapped car's id, plate, region ids, VIN and engine number so the server can
        // look up its violations.
        url = StaticData.ServerIP + "/illegalV2/illegalCar";

        params.put("id", infoOfCar.getId());
        params.put("carPlate", infoOfCar.getCarPlate());
        params.put("provinceId", infoOfCar.getProvinceId());
        params.put("cityId", infoOfCar.getCityId());
        params.put("VIN", infoOfCar.getVin());
        params.put("engineNumber", infoOfCar.getEngineNumber());

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                DebugLogUtil.d("LISTCLICK", jsonObject.toString());

                try {
                    // `get` throws `JSONException` if `resultCode` is absent; the catch below only
                    // prints it, and no screen opens.
                    if(jsonObject.get("resultCode").toString().equals("0000")){
                        illegalResult = gson.fromJson(jsonObject.toString(),NewIllegalResult.class);
                        illegalInfo = illegalResult.getResult();
                        carInfo = illegalInfo.getCar();

                        // Code "0" opens the violation details with the whole `illegalInfo`. Code
                        // "1" opens the entry screen with the car so its data can be completed.
                        // Any other code only logs.
                        if(illegalInfo.getIllegalCode().equals("0")){
                            Intent illegalDetail = new Intent(WeizhangCheckUserListActivity.this,WeizhangParticularsActivity.class);
                            illegalDetail.putExtra("illegalInfo", illegalInfo);
                            startActivity(illegalDetail);
                        }
                        if(illegalInfo.getIllegalCode().equals("1")){
                            Intent completeInfo = new Intent(WeizhangCheckUserListActivity.this,WeizhangCheckActivity.class);
                            completeInfo.putExtra("carInfo", carInfo);
                            startActivity(completeInfo);
                        }

                        DebugLogUtil.d("LISTCLICK",illegalResult.toString());
                        DebugLogUtil.d("LISTCLICK",illegalInfo.toString());


                    }else{
                        // A non-"0000" result shows a toast and opens the entry screen without any
                        // car extra.
                        MyDialog.showToast(WeizhangCheckUserListActivity.this.context, "获取违章信息失败");
                        Intent addInfo = new Intent(WeizhangCheckUserListActivity.this.context, WeizhangCheckActivity.class);
                        startActivity(addInfo);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                DebugLogUtil.d("LISTCLICK", volleyError.toString());
                MyDialog.showToast(WeizhangCheckUserListActivity.this.context, "网络不畅，请稍候再试");
            }
        }, params);

        // The same trimmed cookie is sent as for the list request.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);

    }

}
