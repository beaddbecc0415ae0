/*
 * Lists the user's orders fetched with orderStatus "1" and turns the OrderAdapter callbacks into
 * payment, cancellation and proxy-order actions. loadData posts to the order-list endpoint and
 * either builds an adapter from the parsed OrderResult or refills the list already shown. It runs
 * from onCreateView, from onResume, on a "refresh.list" broadcast and after each confirmed
 * operation. pay chooses a coupon-payment screen or a payment-selection screen from the order
 * amount. doProxy either opens an edit screen or asks for confirmation before doSomething posts
 * the operation. Response handlers return early once getActivity() is null, and onDestroy only
 * unregisters the receiver.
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
import android.text.TextUtils;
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

import cn.com.do1.freeride.CarMaintenance.CouponsPayActivity;
import cn.com.do1.freeride.Pay.PaySelectActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.orders.Bean.Order;
import cn.com.do1.freeride.orders.Bean.OrderResult;
import cn.com.do1.freeride.orders.CancelOrderActivity;
import cn.com.do1.freeride.orders.adapter.OrderAdapter;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.queryviolation.PaymentMethodActivity;
import cn.com.do1.freeride.queryviolation.ProxyOrderAlterActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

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
 * 用户账户界面的待支付订单显示界面
 */
public class WaitPayFragment extends Fragment {
    private ListView lv_orders;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    /**
     * params is shared by loadData and doSomething, so keys put by one request remain in the map
     * for the next.
     */
    private Map<String, String> params, headers;
    /**
     * Created in onCreate. onDestroy does not cancel it, so handlers may run after the fragment is
     * detached, and each handler checks getActivity() first.
     */
    private RequestQueue mQueue;
    private View waitPay;
    private String cookie;
    /**
     * The list shown. It is taken from the first response after onCreateView, then cleared and
     * refilled in place on later responses.
     */
    private List<Order> userOrders;
    private OrderResult orderResult;
    private Gson gson;
    /**
     * Null after onCreateView and after a confirmed operation; the next list response then builds
     * a new adapter instead of refilling the old one.
     */
    private OrderAdapter adapter;
    //传给adapter的接口实例
    private OrderAdapter.IOrderOperation orderOperation;
    private OrderAdapter.IProxyOpreration proxyOpreration;
    private List<String> orders;
    //订单状态变化时起到影响的广播接收器
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the receiver is registered, since a broadcast calls loadData, which uses
        // this queue.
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
                // Records an analytics event named after this fragment, then reloads the
                // pending-payment list.
                if (controller.equals("refresh.list")) {
                    MobclickAgent.onEvent(getActivity(), "WaitPayFragment");
                    DebugLogUtil.d("ORDERS", controller + "::loadData");
                    loadData();
                }
            }
        };

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.list");
        // Registered on the host activity and removed again in onDestroy; the two calls must stay
        // paired.
        getActivity().registerReceiver(receiver, filter);

        //实现adapter的接口
        orderOperation= new OrderAdapter.IOrderOperation() {
            // Only pay and cancelOrder act in this list; the other order callbacks do nothing.
            @Override
            public void newOrder() {

            }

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
                DebugLogUtil.d("xxm", "money" + money);
                // An empty or null money does nothing. Otherwise Double.valueOf parses it and
                // throws NumberFormatException on non-numeric text.
                if (!TextUtils.isEmpty(money)) {
                    double moneyI = Double.valueOf(money);
                    // A zero or negative amount goes to CouponsPayActivity. A positive amount,
                    // such as "12.5", goes to PaySelectActivity with money as discountPrice and
                    // with the record id.
                    if (moneyI <= 0.0) {
                        Intent pay = new Intent(getActivity(), CouponsPayActivity.class);
                        pay.putExtra("orderId", orderNum);
                        // randGracePrice must parse as a number here. "0" sends couponId with
                        // forFree 1; any other value, such as "5", sends randGraceActId and the
                        // price as amount with forFree 2.
                        if (Double.valueOf(randGracePrice) == 0.0) {
                            pay.putExtra("couponId", couponId);
                            pay.putExtra("forFree", 1);

                        } else {
                            pay.putExtra("randGraceActId", randGraceActId);
                            pay.putExtra("amount", randGracePrice);
                            pay.putExtra("forFree", 2);
                        }
                        // Both payment paths use request code 1050.
                        startActivityForResult(pay, 1050);
                    } else {
                        Intent pay = new Intent(getActivity(), PaySelectActivity.class);
                        pay.putExtra("orderId", orderNum);
                        pay.putExtra("discountPrice", money);
                        pay.putExtra("id", id);
                        //跳转至选择支付方式的Activity
                        startActivityForResult(pay, 1050);
                    }
                }

            }


            @Override
            public void cancelOrder(String id) {
                // The screen gets the order id and from set to "cancel"; request code 1020
                // identifies this launch.
                Intent cancelOrder = new Intent(getActivity(), CancelOrderActivity.class);
                cancelOrder.putExtra("id", id);
                cancelOrder.putExtra("from", "cancel");
                startActivityForResult(cancelOrder, 1020);
            }

            @Override
            public void evaluate(String fourSonName, String id) {

            }

        };

        proxyOpreration = new OrderAdapter.IProxyOpreration() {
            @Override
            public void payProxy(String id, String orderPrice) {
                // from "LIST" marks the payment screen as opened from an order list; request code
                // 1070 identifies this launch.
                Intent goPay = new Intent(getActivity(), PaymentMethodActivity.class);
                goPay.putExtra("id", id);
                goPay.putExtra("price", orderPrice);
                goPay.putExtra("from", "LIST");//标识该页面从订单列表跳转过来
                startActivityForResult(goPay, 1070);
            }

            @Override
            public void doProxy(String id, String doWhat) {
                // Code "4" opens the alter screen directly with request code 1060; codes 1 to 3
                // show a confirmation dialog first.
                if (doWhat.equals("4")) {
                    Intent alterProxy = new Intent(getActivity(), ProxyOrderAlterActivity.class);
                    alterProxy.putExtra("id", id);
                    alterProxy.putExtra("doWhat", doWhat);
                    startActivityForResult(alterProxy, 1060);
                }else {

                    // Non-numeric text makes Integer.valueOf throw NumberFormatException. Values
                    // other than 1, 2 or 3 match no case and do nothing.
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
        Log.d("Fragment", "onCreateView");
        waitPay = inflater.inflate(R.layout.fragment_wait_pay, container, false);
        lv_orders = (ListView) waitPay.findViewById(R.id.lv_wait_pay);
        // Reset so the first response for this new view attaches an adapter to the new lv_orders.
        // onResume also calls loadData, so two list requests go out on first display.
        adapter = null;
        loadData();
        return waitPay;
    }

    private void loadData() {  //获得初始数据
        url = StaticData.ServerIP + "/orders/userOrdersListV3";
        // orderStatus picks which orders the server returns. Any id and type left in the shared
        // params by doSomething are sent as well.
        params.put("orderStatus", "1"); //通过传入订单状态来区分订单列表，"1"：待支付
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("ORDERS", jsonObject.toString());
                // Handlers can run after the fragment is detached; returning here keeps a null
                // context away from the adapter and Gson work.
                if (getActivity() == null) {
                    return;
                }
                //将获得的数据解析出来
                orderResult=gson.fromJson(jsonObject.toString().trim(),OrderResult.class);
                // When adapter is null, the parsed list itself becomes userOrders and backs a new
                // adapter. Otherwise userOrders is cleared and refilled, and notifyDataSetChanged
                // redraws the rows.
                if (adapter == null){
                    userOrders = orderResult.getResult();//从对象中读取出订单列表
                    adapter = new OrderAdapter(getActivity(), userOrders, orderOperation, proxyOpreration);
                    lv_orders.setAdapter(adapter);
                    DebugLogUtil.d("ORDERS", "PAY 1 :::::::::" + userOrders.size());
                }else {
                        userOrders.clear();
                        userOrders.addAll(orderResult.getResult());
                        adapter.notifyDataSetChanged();
                    DebugLogUtil.d("ORDERS", "PAY 2 :::::::::" + userOrders.size());
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS",volleyError.toString());
                if (getActivity() == null) {
                    return;
                }
                // A failed request only shows a toast, and the current list stays as it was.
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
        // Posts the order id and the doWhat code as type; the reply's resultMsg is shown as a long
        // toast.
        url = StaticData.ServerIP + "/illegalV2/illegalOrderOperation";
        params.put("id", id); //提交点选的订单号
        params.put("type", doWhat);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("PROXY",jsonObject.toString());
                if (getActivity() == null) {
                    return;
                }
                try {
                    // A missing resultMsg makes get throw JSONException. The toast is then
                    // skipped, but the list is still reset and reloaded.
                    String remindInfo = jsonObject.get("resultMsg").toString(); //获得消息
                    Toast.makeText(getActivity(), remindInfo, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clearing adapter makes the next response build a new adapter and set it on
                // lv_orders instead of refilling the old list.
                adapter = null;
                loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("PROXY",volleyError.toString());
                if (getActivity() == null) {
                    return;
                }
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

        // Reloads each time the fragment resumes, for example on return from a payment or
        // cancellation screen.
        loadData();
    }

    @Override
    public void onDestroy() {
        // Only the receiver registered in onCreate is removed. Requests still in the queue end in
        // the getActivity() checks of their handlers.
        super.onDestroy();
        //销毁广播
        getActivity().unregisterReceiver(receiver);

    }

    //提交选择的对话框
        private void dialogShow(String text, final String id, final String doWhat) {

            // The dialog is shown before its window is sized and filled, because AlertDialog
            // installs its own content when first shown and would replace the custom layout.
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.show();

            Window window = alertDialog.getWindow();

            WindowManager m = window.getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            // For a 1920 by 1080 screen the window becomes 1920 / 4 = 480 pixels high and 1080 -
            // 100 = 980 pixels wide.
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
                    // Dismisses before sending; doSomething needs only the captured id and doWhat.
                    doSomething(id, doWhat);
                }
            });

            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel closes the dialog without sending any request.
                    alertDialog.dismiss();
                }
            });
        }

}
