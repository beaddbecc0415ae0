/*
 * Lists the user's orders fetched with orderStatus "3" and lets the OrderAdapter callbacks start
 * follow-up actions. loadData posts to the order-list endpoint, and Gson maps the reply onto an
 * OrderResult. That result either builds a new OrderAdapter or refills the list already shown.
 * loadData runs from onCreateView, from onResume, on a "refresh.list" broadcast and after each
 * operation sent by doSomething. Adapter callbacks either start another activity or open a
 * confirmation dialog whose OK button calls doSomething. Every request shares one Volley queue,
 * one params map and the cookie stored in preferences, and onDestroy cancels and stops the queue.
 */
package cn.com.do1.freeride.orders.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.orders.Bean.Order;
import cn.com.do1.freeride.orders.Bean.OrderResult;
import cn.com.do1.freeride.orders.OrderEvaActivity;
import cn.com.do1.freeride.orders.adapter.OrderAdapter;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.queryviolation.PaymentMethodActivity;
import cn.com.do1.freeride.queryviolation.ProxyOrderAlterActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账户界面的待评价订单显示界面
 */
public class WaitEvaFragment extends Fragment {
    private ListView lv_orders;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    /**
     * params is shared by loadData and doSomething, so keys put by one request stay in the map and
     * are sent again with the next one.
     */
    private Map<String, String> params, headers;
    /**
     * One Volley queue per fragment instance, created in onCreate and stopped in onDestroy; every
     * request of this class is added to it.
     */
    private RequestQueue mQueue;
    private View waitEva;
    private String cookie;
    //传给adapter的接口实例
    private OrderAdapter.IOrderOperation orderOperation;
    /**
     * Handles the adapter's proxy-order actions: payment, or a doWhat code from 1 to 4.
     */
    private OrderAdapter.IProxyOpreration proxyOpreration;
    /**
     * Holds the orders shown. After the first response it is the list passed to OrderAdapter, and
     * later responses clear and refill it in place.
     */
    private List<Order> userOrders;
    private OrderResult orderResult;
    private Gson gson;
    /**
     * Null until the first list response after each onCreateView; the response handler uses null
     * to choose between building an adapter and refreshing the current one.
     */
    private OrderAdapter adapter;
    //订单状态变化时起到影响的广播接收器
    private BroadcastReceiver receiver;
    private List<String> orders;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the receiver is registered, because a broadcast calls loadData, which
        // adds to this queue.
        mQueue = Volley.newRequestQueue(getActivity());
        gson = new Gson();
        params = new HashMap<>();
        headers = new HashMap<>();
        userOrders = new ArrayList<>();

        //广播接收器的功能实现
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String controller = intent.getAction();
                DebugLogUtil.d("ORDERS", controller + "::onReceive");
                // Records an analytics event named after this fragment, then reloads so order
                // changes made elsewhere show up in this list.
                if (controller.equals("refresh.list")) {
                    MobclickAgent.onEvent(getActivity(), "WaitEvaFragment");
                    DebugLogUtil.d("ORDERS", controller + "::loadData");
                    loadData();
                }
            }
        };

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.list");
        // Registered on the host activity, so it must stay paired with the unregisterReceiver call
        // in onDestroy. It keeps receiving while the fragment is paused.
        getActivity().registerReceiver(receiver, filter);

        //实现adapter的接口
        orderOperation= new OrderAdapter.IOrderOperation() {
            @Override
            public void newOrder() {
                // Reads the stored city from the "selectcity" preferences, falling back to a fixed
                // default when none is saved, and passes it on as myCity.
                String myCity = SharedPreferencesUtil.getString(getActivity(), "selectcity", "city", "北京市");
                Intent by = new Intent(getActivity(), AddCarMessageActivity.class); //返回建立预约单页面
                by.putExtra("myCity", myCity);
                startActivity(by);

            }

            // The remaining order callbacks do nothing in this list; only newOrder and evaluate
            // act.
            @Override
            public void delOrder(String id) {

            }

            @Override
            public void alterOrder(String id) {

            }

            @Override
            public void applyRefund(String id) {

            }

            @Override
            public void pay(String orderNum, String money,
                            String id,
                            String couponId,
                            String randGraceActId,
                            String randGracePrice) {

            }

            @Override
            public void cancelOrder(String id) {

            }

            @Override
            public void evaluate(String fourSonName, String id) {
                        // Passes the item's fourSonName and id; request code 1010 identifies this
                        // launch when a result comes back to the fragment.
                        Intent orderEva = new Intent(getActivity(), OrderEvaActivity.class);
                        orderEva.putExtra("fourSonName", fourSonName);
                        orderEva.putExtra("id", id);
                        startActivityForResult(orderEva, 1010);
            }
        };

        proxyOpreration = new OrderAdapter.IProxyOpreration() {
            @Override
            public void payProxy(String id, String orderPrice) {
                Intent goPay = new Intent(getActivity(), PaymentMethodActivity.class);
                goPay.putExtra("id", id);
                goPay.putExtra("price", orderPrice);
                goPay.putExtra("from", "LIST");//标识该页面从订单列表跳转过来
                startActivityForResult(goPay, 1070);
            }

            @Override
            public void doProxy(String id, String doWhat) {
                // Code "4" opens the alter screen at once with request code 1060; codes 1 to 3 ask
                // for confirmation first.
                if (doWhat.equals("4")) {
                    Intent alterProxy = new Intent(getActivity(), ProxyOrderAlterActivity.class);
                    alterProxy.putExtra("id", id);
                    alterProxy.putExtra("doWhat", doWhat);
                    startActivityForResult(alterProxy, 1060);
                }else {

                    // Integer.valueOf throws NumberFormatException for non-numeric text. A number
                    // outside 1 to 3 matches no case, so nothing happens.
                    int doWhatID = Integer.valueOf(doWhat);
                    switch (doWhatID) {
                        case 1:
                            dialogShow("确定要取消订单吗？", id, doWhat);
                            break;

                        case 2:
                            dialogShow("确定要删除订单吗？", id, doWhat);
                            break;

                        case 3:
                            dialogShow("确定要申请退款吗？", id, doWhat);
                            break;
                    }
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        waitEva = inflater.inflate(R.layout.fragment_wait_eva, container, false);
        Log.d("Fragment", "onCreateView");
        lv_orders = (ListView) waitEva.findViewById(R.id.lv_wait_eva);
        // The previous adapter, if any, belongs to the old ListView; with this field null, the
        // next response attaches a fresh adapter to lv_orders. onResume also calls loadData, so
        // the first display sends two list requests.
        adapter = null; //每次创建View都需重置adapter对象
        loadData();
        return waitEva;
    }

    private void loadData() {//获得初始数据
        url = StaticData.ServerIP + "/orders/userOrdersListV3";
        // orderStatus selects which orders the server lists. Because params is shared, any id and
        // type put by doSomething are still in the map here.
        params.put("orderStatus", "3"); //通过传入订单状态来区分订单列表，"3"：待评价
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("xxm5","WaitEvaFragment" + jsonObject.toString());
                //将获得的数据解析出来
                orderResult=gson.fromJson(jsonObject.toString().trim(),OrderResult.class);
                // On the first response after onCreateView, the returned list itself becomes
                // userOrders and backs a new adapter. On later responses userOrders is cleared and
                // refilled, and notifyDataSetChanged redraws the ListView without a new adapter.
                if (adapter == null){
                    userOrders = orderResult.getResult();//从对象中读取出订单列表
                    adapter = new OrderAdapter(getActivity(), userOrders, orderOperation, proxyOpreration);
                    lv_orders.setAdapter(adapter);
                    DebugLogUtil.d("ORDERS", "WAIT 1 :::::::::" + userOrders.size());
                }else {
                    userOrders.clear();
                    userOrders.addAll(orderResult.getResult());
                    adapter.notifyDataSetChanged();
                    DebugLogUtil.d("ORDERS", "WAIT 2 :::::::::" + userOrders.size());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS",volleyError.toString());
                // Any Volley failure only shows a toast; the list keeps its previous contents.
                MyDialog.showToast(getActivity(), "网络异常");
            }
        }, params);

        // The cookie is read from the "shunxingkeji" preferences for each request, defaults to an
        // empty string, and is trimmed before it is attached.
        cookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim()); //添加cookie
        mQueue.add(jsonRequest);

    }

    //orderStatus状态的判断转为doWhat的区分
    //doWhat”:要求用户做什么：取消预约单：传1；删除预约单：传2；申请退款：传3；重新上传资料：传4
    private void doSomething(String id, String doWhat) {
        // Sends the chosen doWhat code as type along with the order id; the reply's resultMsg is
        // shown as a toast.
        url = StaticData.ServerIP + "/illegalV2/illegalOrderOperation";
        params.put("id", id); //提交点选的订单号
        params.put("type", doWhat);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("PROXY",jsonObject.toString());
                try {
                    // get throws JSONException when resultMsg is absent. In that case the toast is
                    // skipped, but the list is still reloaded.
                    String remindInfo = jsonObject.get("resultMsg").toString(); //获得消息
                    Toast.makeText(getActivity(), remindInfo, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // adapter is not reset here, so the reload refills the existing adapter's list in
                // place.
                loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("PROXY",volleyError.toString());
                MyDialog.showToast(getActivity(), "网络异常");
            }
        }, params);

        cookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim()); //添加cookie
        mQueue.add(jsonRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Fragment", "onResume");

        // Refreshes every time the fragment resumes, including on return from the activities
        // started by the adapter callbacks.
        loadData();
            }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁广播
        getActivity().unregisterReceiver(receiver);
        // The filter accepts every request, so all pending requests are cancelled and their
        // listeners are not called afterwards; stop then halts the queue's dispatchers.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mQueue.stop();

    }

    //提交选择的对话框
    private void dialogShow(String text, final String id, final String doWhat) {

        // show comes first because AlertDialog builds its own content when first shown, which
        // would replace the custom layout set on the window below.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();

        Window window = alertDialog.getWindow();

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // For a 1920 by 1080 screen this gives a height of 1920 / 4 = 480 pixels and a width of
        // 1080 - 100 = 980 pixels.
        p.height = (d.getHeight() / 4);   //高度设置为屏幕的1/4
        p.width = (d.getWidth() - 100);    //宽度设置为屏幕宽度减100px
        window.setAttributes(p);
        // 设置自定义的布局文件为目前dialog的内容
        window.setContentView(R.layout.alitedialog_layout3);
        TextView messageText = (TextView) window.findViewById(R.id.messageText);
        messageText.setText(text);

        Button okButton = (Button) window.findViewById(R.id.ok_button);
        Button cleanButton = (Button) window.findViewById(R.id.clean_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The dialog is dismissed before the request goes out; doSomething uses only the
                // captured id and doWhat.
                doSomething(id, doWhat);
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; no request is sent.
                alertDialog.dismiss();
            }
        });
    }
}
