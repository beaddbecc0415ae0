/*
 * Shows a user's traffic violation records fetched by POST from the server, and opens a detail
 * screen for a tapped record. initVariables reads the stored userId and cookie and builds the
 * request, and loadData sends it. Its callback turns the JSON reply into an Illegal array that
 * feeds two lists: a swipe list backed by the illegalsnew copy, where a right click removes a row
 * locally, and a plain list backed by the array itself. onResume posts message 1 to the handler,
 * so the data is requested again each time the screen returns to the front, for example after
 * adding a car.
 */
package cn.com.do1.WeizhangCheck;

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

import cn.com.do1.Model.Illegal;
import cn.com.do1.Model.IllegalResult;
import cn.com.do1.Model.UserBean;
import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.adapter.IllegalSwipeAdapter;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.freeride.overall.SXApplication;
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

import org.json.JSONObject;

public class WeizhangCheckUserListActivity extends BaseActivity {
    /**************************************************      swipeList   ***************************************************************/
    private SwipeListView illegalsList;
    private IllegalSwipeAdapter illegalSwipeAdapter;
    /**
     * Mutable copy of the latest reply that backs the swipe list; right-click removals change only
     * this list, never illegals.
     */
    private List<Illegal> illegalsnew;
    /**************************************************      listView   ***************************************************************/
    private ListView carplateList;
    /**
     * Latest reply as returned; it drives carplateList, and that list's click handler indexes it
     * directly, so positions follow the array order.
     */
    private Illegal[] illegals;
    /**************************************************      起始通用变量   ***************************************************************/
    private String url;
    private String cookie;
    private SharedPreferences sp;
    private Gson gson;
    private Context context;
    private SharedPreferences.Editor editor;
    /**************************************************      网络请求   ***************************************************************/
    private JsonObjectPostRequestDemo jsonRequest;
    private RequestQueue mQueue;
    private Map<String, String> params;
    String userId;
    /**************************************************      布局/控件   ***************************************************************/
    private TitleBar titleBar;
    private Intent toWeizhangCheckActivity;
    private Intent toWeizhangParticulars;
    private Button addcarplate;
    private TextView tv_no_record_list;
    /**************************************************      应用app   ***************************************************************/
    private SXApplication app;
    /**************************************************      handler   ***************************************************************/
    private Handler handler;
    /**************************************************      userBean   ***************************************************************/
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhangcheckuserlist_layout);
        context=WeizhangCheckUserListActivity.this;
        // Order matters: initVariables creates the queue, params and swipe list view that loadData
        // and its callback use. loadData runs before initUI, and Volley delivers the reply on the
        // main thread only after onCreate returns, so carplateList has been looked up by then.
        initVariables();
        loadData();
        initUI();

    }

    private void initVariables() {
        /**************************************************     起始通用变量    ***************************************************************/
        context=WeizhangCheckUserListActivity.this;
        // The handler is bound to the main thread's looper; message 1, posted by onResume, re-runs
        // loadData.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        loadData();//重新加载数据源
                        break;
                }
            }
        };
        sp=getSharedPreferences("userInfo",MODE_PRIVATE);
        // userId is read from "userInfo" here and sent with the request parameters below.
        userId = sp.getString("userId",null);
        /**************************************************     网络请求    ***************************************************************/
        url = DataInterface.url(112, null);
        cookie = SharedPreferencesUtil.getString(context,"shunxingkeji","userCookie","");
        params = new HashMap<String, String>();
        // The userId sent to the server is the stored userId read above.
        params.put("userId",userId);
        mQueue = Volley.newRequestQueue(context);
        gson=new Gson();
        /**************************************************     swipeList    ***************************************************************/
        illegalsnew=new ArrayList<>();
        illegalsList=(SwipeListView)findViewById(R.id.swipelist_illegal);
        tv_no_record_list=findViewById(R.id.tv_no_illegal_record);

    }

    /**
     * 请求数据源
     */
    private void loadData() {
        //请求违章信息
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("WEIZHANG", response.toString());
                /**************************************************     listView    ***************************************************************/
                IllegalResult illegalResult = gson.fromJson(response.toString(), IllegalResult.class);
                illegals = illegalResult.getResult();
                //将illegals的元素和illegalsnew的元素一一对应
                illegalsnew.clear();//先清空list
                for (Illegal illegal:illegals){
                    illegalsnew.add(illegal);
                }
                // The first reply builds the adapter with the list view's right-button width;
                // later replies only notify it.
                if (illegalSwipeAdapter == null) {
                    illegalSwipeAdapter = new IllegalSwipeAdapter(context, illegalsList.getRightViewWidth(), new IllegalSwipeAdapter.IOnItemRightClickListener() {
                        @Override
                        public void onRightClick(View v, int position) {
                            DebugLogUtil.d("MYCARS", "---执行本地删除---" + position+illegalsnew.get(position).getId());
                            // Removes the row at position from illegalsnew only. Nothing is sent
                            // to the server here, and the next reply refills the list from the
                            // server data.
                            illegalsnew.remove(position);
                            illegalSwipeAdapter.notifyDataSetChanged();
                        }
                    },illegalsnew);//adapter里传入的是arrayList
                    illegalsList.setAdapter(illegalSwipeAdapter);
                } else {
                    DebugLogUtil.d("ADDCARINFO", "---添加车辆后刷新---");
                    illegalSwipeAdapter.notifyDataSetChanged();//刷新一次数据源
                }
                // A new adapter is set on every reply, built from the array rather than
                // illegalsnew, so removals in the swipe list do not show here.
                carplateList.setAdapter(new WeiZhangCheckUserListAdapter(context,illegals));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        // The cookie is trimmed before being attached; the request is sent once it is added to the
        // queue.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void initUI() {
        titleBar=findViewById(R.id.WeizhangCheckUserTitle);
        titleBar.setTitleText(this, "违章列表");
        titleBar.setTitleBackground(this);
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        /**************************************************      listView    ***************************************************************/
        carplateList = (ListView) findViewById(R.id.carplateList);
        addcarplate = (Button) findViewById(R.id.addcarplate);
        /**************************************************        UI控件的点击事件     ***************************************************************/
        uiClick();
    }


    /**
     * 开启其他Activity
     */
    private void uiClick() {
        /**************************************************      添加车辆     ***************************************************************/
        addcarplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeizhangCheckActivity = new Intent(context, WeizhangCheckActivity.class);
                startActivity(toWeizhangCheckActivity);
            }
        });
        /**************************************************      listViews的点击事件     ***************************************************************/
        carplateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toWeizhangParticulars = new Intent(context, WeizhangParticularsActivity.class);
                Bundle bundle = new Bundle();
                // position indexes illegals directly; the record goes to the detail screen as a
                // Serializable under the key "illegal", which WeizhangParticularsActivity reads
                // back.
                bundle.putSerializable("illegal", illegals[position]);
                toWeizhangParticulars.putExtras(bundle);
                startActivity(toWeizhangParticulars);

            }
        });

        /**************************************************      swipelist的点击事件     ***************************************************************/
        illegalsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toWeizhangParticulars = new Intent(context, WeizhangParticularsActivity.class);
                Bundle bundle = new Bundle();
                // Reads from illegalsnew so positions stay aligned with the swipe list after local
                // removals.
                bundle.putSerializable("illegal", illegalsnew.get(position));
                toWeizhangParticulars.putExtras(bundle);
                startActivity(toWeizhangParticulars);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, the first one included, so a first launch sends a
        // request from both onCreate and this path.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are not sent after the
        // screen is gone.
        mQueue.stop();
    }
}
