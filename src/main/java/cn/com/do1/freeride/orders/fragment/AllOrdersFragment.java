/*
 * Shows the user's order list in a ListView and routes each row action to another screen, a
 * confirmation dialog or a server request. Every network call posts to the server through one
 * Volley queue, sending the shared params map and the stored user cookie. List responses are
 * parsed with Gson into an OrderResult. The first response after the adapter is cleared builds a
 * new OrderAdapter; later responses refill its list in place. The list is reloaded on view
 * creation, on resume, on a "refresh.list" broadcast and after each successful delete or proxy
 * operation.
 */
package cn.com.do1.freeride.orders.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.CarMaintenance.CouponsPayActivity;
import cn.com.do1.freeride.Pay.PaySelectActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.orders.AlterOrderActivity;
import cn.com.do1.freeride.orders.Bean.Order;
import cn.com.do1.freeride.orders.Bean.OrderResult;
import cn.com.do1.freeride.orders.CancelOrderActivity;
import cn.com.do1.freeride.orders.OrderEvaActivity;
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
 * 全部
   页面fragment
 */

public class AllOrdersFragment extends Fragment {

    private View allOrders;
    private List<String> orders = new ArrayList<>();
    private String url;
    private String cookie;
    private RequestQueue mQueue;
    /**
     * One map is passed as the body of every request made here, so keys that delOrder and
     * doSomething put into it stay in it for the requests that follow.
     */
    private Map<String,String> params;
    private Map<String,String> headers;
    private JsonObjectPostRequestDemo jsonRequest;
    private Gson gson;
    private OrderAdapter.IOrderOperation orderOperation;
    private OrderAdapter.IProxyOpreration proxyOpreration;
    private OrderResult orderResult;
    /**
     * Once the adapter exists, this is the list that was handed to it, so refreshes must change
     * this list's contents rather than replace the reference.
     */
    private List<Order> userOrders;
    /**
     * Null means the next list response should build a new adapter and attach it to lv_orders;
     * onCreateView and doSomething clear it to force that.
     */
    private OrderAdapter adapter;

    private ListView lv_orders;

    public AllOrdersFragment(){
        for (int i = 0; i < 30; i++) {
            orders.add("订单" + i);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single queue created here carries the list, delete and proxy requests, so onCreate
        // must run before any loadData call.
        mQueue = Volley.newRequestQueue(getActivity());
        gson = new Gson();
        params = new HashMap<>();
        headers = new HashMap<>();
        userOrders = new ArrayList<>();


        // The receiver ignores any action other than "refresh.list"; for that action it records an
        // analytics event and reloads the list.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLogUtil.d("ORDERS", intent.getAction()+"::onReceive");
                if(intent.getAction().equals("refresh.list")){
                    MobclickAgent.onEvent(getActivity(), "AllOrdersFragment");
                    DebugLogUtil.d("ORDERS", intent.getAction()+"::loadData");
                    loadData();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("refresh.list");

        // Registered on the host activity here and unregistered in onDestroy, so the two calls
        // pair up over the fragment's life.
        getActivity().registerReceiver(receiver, intentFilter);

        Log.d("Fragment", "Oncreate");

        // Callbacks that OrderAdapter invokes for maintenance orders; each one either opens a
        // screen with the order id or asks before deleting.
        orderOperation = new OrderAdapter.IOrderOperation() {

            @Override
            public void newOrder() {
                //需要跳转到添加车消息界面
                // 保养Activity
                final String myCity = SharedPreferencesUtil.getString(getActivity(), "selectcity", "city", "北京市");
                Intent intent = new Intent(getActivity(), AddCarMessageActivity.class);
                intent.putExtra("myCity", myCity);
                startActivity(intent);
            }

            @Override
            public void delOrder(String id) {
                showUpdateDialog(id);
            }

            @Override
            public void alterOrder(String id) {

                // Editing needs a stored location: if either the saved latitude or the saved
                // longitude is empty, only a toast is shown and no screen opens.
                String latitude = SharedPreferencesUtil.getString(getActivity(),"location","latitude","");
                String longitude = SharedPreferencesUtil.getString(getActivity(),"location","longitude","");

                if(!latitude.equals("") && !longitude.equals("")) {
                    Intent intent = new Intent(getActivity(), AlterOrderActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, 1040);
                }else{
                    Toast.makeText(getActivity(), "无法获取定位信息", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void applyRefund(String id) {
                //需要跳转到提交申请退款页面
                Intent intent = new Intent(getActivity(), CancelOrderActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("from", "refund");
                startActivityForResult(intent, 1030);
            }

            @Override
            public void pay(String orderNum, String money,String id,String couponId,String randGraceActId,String randGracePrice) {

                // An empty money string does nothing. A value of zero or less goes to the coupon
                // payment screen. A positive value, such as "120.5", goes to the payment selection
                // screen with that amount as discountPrice.
                if(!TextUtils.isEmpty(money)){
                    double moneyI = Double.valueOf(money);
                    if(moneyI <= 0){
                        Intent intent = new Intent(getActivity(), CouponsPayActivity.class);
                        intent.putExtra("orderId",orderNum);
                        // A random grace price of zero means the order is free through a coupon
                        // (forFree 1). Any other price, such as "5", sends the grace activity id
                        // and that amount instead (forFree 2).
                        if(Double.valueOf(randGracePrice) == 0.0){
                            intent.putExtra("couponId",couponId);
                            intent.putExtra("forFree",1);
                        }else{
                            intent.putExtra("randGraceActId",randGraceActId);
                            intent.putExtra("amount",randGracePrice);
                            intent.putExtra("forFree",2);
                        }
                        startActivityForResult(intent,1050);
                    }else{
                        Intent intent = new Intent(getActivity(), PaySelectActivity.class);
                        intent.putExtra("orderId",orderNum);
                        intent.putExtra("discountPrice",money);
                        intent.putExtra("id",id);
                        startActivityForResult(intent,1050);
                    }
                }

            }

            @Override
            public void cancelOrder(String id) {
                //需要跳转到提交申请取消页面
                Intent intent = new Intent(getActivity(), CancelOrderActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("from", "cancel");
                startActivityForResult(intent, 1020);

            }

            @Override
            public void evaluate(String fourSonName, String id) {

                Intent data = new Intent(getActivity(), OrderEvaActivity.class);
                data.putExtra("fourSonName", fourSonName);
                data.putExtra("id", id);
                startActivityForResult(data, 1010);

            }
        };

        // Callbacks for proxy orders. Payment opens the payment method screen marked as coming
        // from the list; the other actions are keyed by the doWhat code.
        proxyOpreration = new OrderAdapter.IProxyOpreration(){

            @Override
            public void payProxy(String id,String orderPrice) {

                Intent intent = new Intent(getActivity(),PaymentMethodActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("price",orderPrice);
                intent.putExtra("from","LIST");
                startActivityForResult(intent,1070);
            }

            @Override
            public void doProxy(String id,String doWhat) {
                // Code "4" opens the proxy alter screen directly. Codes "1" to "3" first ask for
                // confirmation: cancel, delete or refund.
                if(doWhat.equals("4")){
                    Intent intent = new Intent(getActivity(), ProxyOrderAlterActivity.class);

                    intent.putExtra("id",id);
                    intent.putExtra("doWhat",doWhat);
                    startActivityForResult(intent,1060);
                }else{
                    // A numeric code outside 1 to 3 matches no case, so nothing happens.
                    switch (Integer.valueOf(doWhat)){
                        case 1:
                            dialogShow("确定要取消订单吗？",id,doWhat);
                            break;
                        case 2:
                            dialogShow("确定要删除订单吗？",id,doWhat);
                            break;
                        case 3:
                            dialogShow("确定要申请退款吗？",id,doWhat);
                            break;
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        allOrders = inflater.inflate(R.layout.fragment_all_orders, container, false);
        lv_orders = (ListView) allOrders.findViewById(R.id.lv_orders);


        // The view was just inflated with a fresh ListView, so the old adapter is dropped; the
        // next response then builds an adapter and sets it on this ListView.
        adapter = null;

        // onResume also calls loadData, so a first display queues two list requests. Whichever
        // answers first creates the adapter and the other refills it.
        loadData();

        Log.d("Fragment", "onCreateView");

        return allOrders;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Fragment", "onResume");
        // Reloading on resume is also how the list picks up changes made in the screens opened
        // with startActivityForResult, once the fragment is shown again.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver;

    /**
     * Posts the shared params with the stored cookie and, on success, turns the JSON into
     * OrderResult and shows its result list. Errors only log and show a network toast.
     */
    private void loadData() {
        url = StaticData.ServerIP +"/orders/userOrdersListV3";

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("ORDERS", "0000"+jsonObject.toString());
                orderResult = gson.fromJson(jsonObject.toString().trim(), OrderResult.class);

                // First branch: the result list itself becomes userOrders and backs a new adapter.
                // Else branch: the existing list is cleared and refilled, then the adapter is
                // notified.
                if(adapter == null){

                    userOrders = orderResult.getResult();
                    adapter = new OrderAdapter(getActivity(),userOrders,orderOperation,proxyOpreration);
                    lv_orders.setAdapter(adapter);

                    DebugLogUtil.d("ORDERS", "ALL 1 :::::::::"+userOrders.size());

                }else {
                    userOrders.clear();
                    userOrders.addAll(orderResult.getResult());
                    adapter.notifyDataSetChanged();

                    DebugLogUtil.d("ORDERS", "ALL 2 :::::::::"+userOrders.size());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS", volleyError.toString());
                MyDialog.showToast(getActivity(), "网络异常");
            }
        },params);

        // The cookie is read fresh from preferences for each request and trimmed; if none is
        // stored, the empty default is sent.
        cookie = SharedPreferencesUtil.getString(getActivity(),"shunxingkeji","userCookie","");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void showUpdateDialog(final String id) {

        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mystyle, null);
        final Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
        final Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);
        final TextView tv_describe = (TextView) layout.findViewById(R.id.alignTv);

        upBtn.setText("确定");
        cancelBtn.setText("取消");
        tv_describe.setText("确定删除该订单？");

        // The dialog is shown before its content is replaced with the custom layout, and the
        // buttons of that layout control it.
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);  //自定义布局应该在这里添加，要在dialog.show()的后面

        // 确定删除
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete request is only queued here; closing the dialog does not wait for the
                // server's answer.
                delOrder(id);

                dialog.dismiss();
            }
        });

        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes a maintenance order by putting its id into the shared params and posting it; a
     * successful reply shows a toast and reloads the list.
     */
    private void delOrder(String id) {

        url = StaticData.ServerIP + "/V2/maintainV2/delMaintainOrder";

        params.put("id",id);

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("ORDERSEVA", jsonObject.toString());
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();

                // The adapter is kept, so the reload refills the current list in place.
                loadData();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS", volleyError.toString());
                MyDialog.showToast(getActivity(), "网络异常");
            }
        },params);

        cookie = SharedPreferencesUtil.getString(getActivity(),"shunxingkeji","userCookie","");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * Builds a confirmation dialog for a proxy action sized from the screen. On a 1080 by 1920
     * display it is 980 pixels wide and 480 tall. Confirming runs doSomething with the same id and
     * code.
     */
    private void dialogShow(String text, final String id, final String doWhat){

        final AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();

        WindowManager windowManager=window.getWindowManager();
        Display display=windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams= window.getAttributes();
        // Height is a quarter of the display height and width is the display width less 100
        // pixels; the attributes are applied before the content view is set.
        layoutParams.height=display.getHeight()/4;
        layoutParams.width=display.getWidth()-100;
        //设置窗口属性
        window.setAttributes(layoutParams);
        //设置Content前设定
        window.setContentView(R.layout.alitedialog_layout3);
        //绑定组件
        TextView messageText = (TextView) window.findViewById(R.id.messageText);
        messageText.setText(text);
        Button okButton = (Button) window.findViewById(R.id.ok_button);
        Button cleanButton = (Button) window.findViewById(R.id.clean_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
               // The dialog is closed first, then the request is queued; cancelling only closes
               // it.
               doSomething(id,doWhat);

            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts a proxy order operation with the order id and the doWhat code as "type". A reply shows
     * its resultMsg and always reloads the list through a fresh adapter.
     */
    private void doSomething(String id, String doWhat){
        url = StaticData.ServerIP+"/illegalV2/illegalOrderOperation";

        // Both keys go into the shared params map, so they also travel with later list requests
        // from loadData.
        params.put("id",id);
        params.put("type",doWhat);

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("PROXY", jsonObject.toString());
                //解析
                try {
                    String remindInfo = jsonObject.get("resultMsg").toString();
                    MyDialog.showToast(getActivity(),remindInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Clearing the adapter makes the reload rebuild the adapter from the new result
                // list. This also runs when resultMsg could not be read, because the JSONException
                // is caught above.
                adapter = null;

                loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("PROXY", volleyError.toString());
                MyDialog.showToast(getActivity(), "网络异常");
            }
        },params);

        cookie = SharedPreferencesUtil.getString(getActivity(),"shunxingkeji","userCookie","");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }
}
