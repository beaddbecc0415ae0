/*
 * Shows a shop's user evaluations in a pull-to-refresh list that pages through a server endpoint.
 * onCreate reads the shop id from the intent, sets up the title bar and list, then loads page 1;
 * pulling down reloads page 1 and pulling up asks for the next page. Each load goes through
 * loadEva, which fills the shared params map, posts it with the saved cookie through the Volley
 * queue and parses the reply with Gson. The page and first fields, shared by the pull listeners
 * and the response callbacks, decide whether the list is replaced, appended to or left alone.
 */
package cn.com.do1.freeride.fours;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.fours.Bean.Evaluate;
import cn.com.do1.freeride.fours.Bean.EvaluateInfo;
import cn.com.do1.freeride.fours.Bean.EvaluateResult;
import cn.com.do1.freeride.fours.adapter.EvaluateAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EvaluateListActivity extends BaseActivity {
    private Context context;    //上下文对象
    private String id; //店铺id

    private TitleBar tb_evaluate_list; //标题栏
    private TextView tv_eva_counts; //用户评价个数
    private TextView tv_good_eva; //好评率

    private PullToRefreshListView ptr_lv; //可刷新的ListView
    private ListView lv_evaluate; //列表

    private EvaluateAdapter adapter; //列表适配器

    private EvaluateInfo evaluateInfo; //评价个数及评价列表类

    private List<Evaluate> evaluates; //评价列表

    /**
     * Reused across every request; the caller sets pageNum before loadEva, which then adds id and
     * pageSize.
     */
    private HashMap<String, String> params; //请求参数列表

    /**
     * Number of the page last requested; page 1 means the list is rebuilt, higher pages append.
     */
    private int page = 1; //请求下一页的参数

    private String url; //请求url
    private JsonObjectPostRequestDemo jsonRequest; //volley异步请求类
    private RequestQueue mQueue; //volley请求队列

    private String cookie; //请求的cookie

    private Gson gson; //json解析类

    /**
     * 1 until the first response or error arrives, then 2; only the initial load runs without a
     * pull gesture, so it has no refresh indicator to close.
     */
    private int first = 1; //第一次加载判断

    private String evas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);

        context = this;
        params = new HashMap<>();

        Intent getID = getIntent();
        id = getID.getStringExtra("id");

        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();

        tb_evaluate_list = (TitleBar) findViewById(R.id.tb_evaluate_list);
        tb_evaluate_list.setTitleText(this, "评价详情");
        tb_evaluate_list.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gson = new Gson();

        tv_eva_counts = (TextView) findViewById(R.id.tv_eva_counts);
        tv_good_eva = (TextView) findViewById(R.id.tv_good_evaluate);

        ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);

        // BOTH enables pull-down and pull-up; the labels below are set separately for the footer
        // (false, true) and the header (true, false).
        ptr_lv.setMode(PullToRefreshBase.Mode.BOTH);
        ptr_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        ptr_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
        ptr_lv.getLoadingLayoutProxy(false, true).setReleaseLabel("松手加载更多");

        ptr_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ptr_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中");
        ptr_lv.getLoadingLayoutProxy(true, false).setReleaseLabel("松手刷新");
        ptr_lv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");

        ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                params.put("pageNum", "1");
                page = 1;
                loadEva();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so the error callback steps it back to
                // retry the same page next time.
                page++;
                params.put("pageNum", page + "");
                loadEva();
            }
        });

        params.put("pageNum", "1");
        page = 1;

        loadEva();
    }


    private void loadEva(){
        // id + "" turns a missing intent extra into the text "null" rather than failing here.
        params.put("id", id + "");
        params.put("pageSize", "9"); //请求评价列表的参数

        url = StaticData.ServerIP + "/shop/shopEvaluteList"; //请求url

        jsonRequest = new JsonObjectPostRequestDemo(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("FOURSONDETAIL::EVA", jsonObject.toString());
                        //解析json
                        EvaluateResult evaluateResult = gson.fromJson(jsonObject.toString().trim(), EvaluateResult.class);
                        EvaluateInfo evaluateInfo = evaluateResult.getResult();
                        DebugLogUtil.d("FOURSONDETAIL::EVA", "----------------" + evaluateInfo.toString());
                        tv_eva_counts.setText("用户评价（" + evaluateInfo.getTotalEval() + "）");
                        tv_good_eva.setText("好评率（" + evaluateInfo.getPercentHeighEval() + "%）");
                        DebugLogUtil.d("FOURSONDETAIL::EVA", "----------------" + page + "::" + first);
                        // Page 1 replaces the list and builds a fresh adapter, discarding anything
                        // appended before.
                        if(page == 1){
                            //第一次加载用户评论
                            DebugLogUtil.d("FOURSONDETAIL::EVA", "----------------");
                            evaluates = evaluateInfo.getEvaluates(); //获取用户评论列表
                            adapter = new EvaluateAdapter(context, evaluates); //初始化适配器

                            ptr_lv.setAdapter(adapter);
                        }
                        else{
                            int totalPage = evaluateInfo.getTotalPage();
                            // Example: with totalPage 3, a pull-up to page 4 shows the no-more
                            // toast and leaves the list unchanged.
                            if(page > totalPage){
                                Toast.makeText(context, "没有更多了", Toast.LENGTH_LONG).show();
                            }else{
                                // Appends to the same list the adapter holds, so
                                // notifyDataSetChanged shows the new rows.
                                evaluates.addAll(evaluateInfo.getEvaluates());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Closes the pull animation the user started; the initial load never
                        // started one.
                        if(first != 1) {
                            ptr_lv.onRefreshComplete();
                        }
                        first = 2;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DebugLogUtil.d("FOURSONDETAIL", volleyError.toString());
                        MyDialog.showToast(context, "网络异常");
                        // Steps back the page advanced by a failed pull-up so the next pull-up
                        // requests it again; page 1 is left as is.
                        if (page > 1) {
                            page -= 1;
                        }
                        if(first != 1) {
                            ptr_lv.onRefreshComplete();
                        }
                        first = 2;
                    }
                },params);
        //设置请求cookie
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        // Queued asynchronously; the listeners above run later, after onCreate or the pull
        // callback has returned.
        mQueue.add(jsonRequest);
    }
}
