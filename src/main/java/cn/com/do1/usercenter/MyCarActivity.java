/*
 * Lists the user's cars, fetched from the server, in a swipeable list, stores the raw result in
 * the carList preferences, and sends a tapped car to maintenance booking, rescue or a detail page
 * depending on the gotoTag extra the screen was started with. loadData is the only fetch path:
 * onCreate calls it directly and onResume calls it again through the handler, so the list is
 * fetched again every time the screen comes back, for example after AddCarInfoActivity returns.
 * myCarList backs the rows, and all click handlers index into it by position.
 */
package cn.com.do1.usercenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.do1.CarMaintenance.ReserveMaintenanceActivity;
import cn.com.do1.Model.MyCar;
import cn.com.do1.Model.MyCarBean;
import cn.com.do1.Model.MyCarResult;
import cn.com.do1.R;
import cn.com.do1.Rescue.RescueActivity;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.adapter.MyCarAdapter;
import cn.com.do1.adapter.SwipeAdapter;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.SwipeListView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆页，显示所有车辆供选择，并能添加车辆
 */
public class MyCarActivity extends BaseActivity {

    private TitleBar MyCarTitle;
    private ListView myCarListView;
    private MyCarAdapter adapter;
    private RequestQueue mQueue;
    private Map<String, String> headers;
    private Map<String, String> params;
    private JsonObjectPostRequestDemo jsonRequest;//自定义的一个支持cookie的jsonObjectRequest
    private Context context;
    private String url;
    /**
     * Refilled in place by loadData and handed to SwipeAdapter once, so the object is never
     * replaced and positions from the list view index into it.
     */
    public List<MyCar> myCarList;
    private Gson gson;
    private String cookie;
    private SwipeListView myCarSwipeListView;
    private SwipeAdapter swipeAdapter;
    private Button addCar;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Message 1 triggers loadData; any other message is ignored.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);

        initVariables();
        initView();
        // onResume follows immediately and posts message 1, which issues this same request once
        // more.
        loadData();
    }

    private void initVariables() {
        context=this;
        mQueue = Volley.newRequestQueue(context);
        DebugLogUtil.d("MYCARS","mQUEUE"+mQueue.toString());
        gson=new Gson();
        params = new HashMap<String, String>();

        sp = this.getSharedPreferences("carList", Context.MODE_PRIVATE);
        editor = sp.edit();

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        //更新列表
                        loadData();
                        break;
                }
            }
        };

        myCarList = new ArrayList<MyCar>();

        // Looked up here rather than in initView, because initView attaches its item click
        // listener.
        myCarSwipeListView = (SwipeListView) findViewById(R.id.slv_my_car);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        MyCarTitle = (TitleBar) findViewById(R.id.myCarTitle);
        MyCarTitle.setTitleText(this,"我的座驾");
        // 设置title背景图
        MyCarTitle.setTitleBackground(this);
        // 设置titleBar左侧图片
        MyCarTitle.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCarActivity.this.finish();
            }
        });
        addCar= (Button)findViewById(R.id.addCar);
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                //添加车辆，进入填写车辆信息界面
                Intent addCar=new Intent(MyCarActivity.this,AddCarInfoActivity.class);

                // Request code 1; onActivityResult does not check it, so any result carrying data
                // is handled the same way.
                startActivityForResult(addCar,1,null);
            }
        });
        myCarListView=(ListView)findViewById(R.id.lv_my_car);
        myCarListView.setAdapter(adapter);

        myCarSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // Bundle.getInt returns 0 for a missing key, so extras without gotoTag take
                    // case 0; tags other than 0, 1 and 3 make the tap do nothing.
                    switch (bundle.getInt("gotoTag")) {
                        case 0 :
                            Intent rescueIntent0 = new Intent(MyCarActivity.this, ReserveMaintenanceActivity.class);
                            // Adds the car and Showtag to the caller's own bundle, so the next
                            // screen also receives gotoTag and every other incoming extra.
                            bundle.putSerializable("myCar", myCarList.get(position));
                            bundle.putInt("Showtag", 0);
                            rescueIntent0.putExtras(bundle);
                            startActivity(rescueIntent0);
                            MyCarActivity.this.finish();
                            break;
                        case 1 :
                            Intent rescueIntent1 = new Intent(MyCarActivity.this, ReserveMaintenanceActivity.class);
                            bundle.putSerializable("myCar", myCarList.get(position));
                            bundle.putInt("Showtag", 1);
                            rescueIntent1.putExtras(bundle);
                            startActivity(rescueIntent1);
                            MyCarActivity.this.finish();
                            break;
                        // Rescue gets only the car extra, not the incoming bundle, and in each
                        // picking case this screen finishes so back returns past it.
                        case 3 :
                            Intent rescueIntent = new Intent(MyCarActivity.this, RescueActivity.class);
                            rescueIntent.putExtra("myCar", myCarList.get(position));
                            startActivity(rescueIntent);
                            MyCarActivity.this.finish();
                            break;
                        default:
                            break;
                    }
                } else {
                    Intent detailIntent = new Intent(MyCarActivity.this, MyCarDetailActivity.class);
                    detailIntent.putExtra("myCar", myCarList.get(position));
                    startActivity(detailIntent);
                }
            }
        });
    }

    /**
     * 加载车辆数据
     */
    private void loadData() {

        // The request carries no params; the cookie alone identifies the user.
        url =  DataInterface.url(105,null);

        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("MYCARS",jsonObject.toString());
                        try {
                            // Clears the whole carList file before writing, so "cars" is the only
                            // key left and holds the latest result JSON as a string.
                            editor.clear();
                            editor.putString("cars",jsonObject.get("result").toString().trim());
                            editor.commit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The full response is parsed again with Gson, separately from the
                        // JSONObject access above, to get the typed MyCar array.
                        MyCarResult myCarResult=gson.fromJson(jsonObject.toString(),MyCarResult.class);
                        MyCar[] myCars=myCarResult.getResult();
                        // The list is cleared and refilled rather than replaced, so the adapter
                        // built from it on the first response sees later loads.
                        myCarList.clear();
                        for (MyCar car : myCars) {
                            myCarList.add(car);
                        }
                        // The adapter is built on the first successful response only, using the
                        // swipe list's right-view width; later responses just notify it.
                        if (swipeAdapter == null) {
                            swipeAdapter = new SwipeAdapter(context, myCarSwipeListView.getRightViewWidth(), new SwipeAdapter.IOnItemRightClickListener() {
                                @Override
                                public void onRightClick(View v, int position) {
                                    DebugLogUtil.d("MYCARS","---执行本地删除---"+position+myCarList.get(position).getId());

                                    // Removes the car only from myCarList, then notifies the
                                    // adapter to redraw.
                                    myCarList.remove(position);
                                    swipeAdapter.notifyDataSetChanged();
                                }
                            }, myCarList);
                            myCarSwipeListView.setAdapter(swipeAdapter);
                        } else {
                            DebugLogUtil.d("ADDCARINFO", "---添加车辆后刷新---");
                            swipeAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("MYCARS",volleyError.toString());
                // On failure the list keeps whatever it showed before, and the stored carList
                // preferences are left unchanged.
                MyDialog.showToast(context,"网络不畅，请稍候再试");
            }
        }
                ,null);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }


    /** 获取新添加的车辆信息 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new car is read only for logging; the list itself is refreshed by the fetch that
        // onResume triggers afterwards.
        if (data != null) {
            MyCarBean newCar = (MyCarBean)data.getSerializableExtra("newCar");
            DebugLogUtil.d("MyCarActivity", String.valueOf(newCar));

            if (swipeAdapter != null) {
                swipeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted through the handler, so the reload runs on the main thread after onResume
        // returns, each time the screen becomes visible.
        handler.sendEmptyMessage(1);
    }
}
