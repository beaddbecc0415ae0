/*
 * Shows the user's orders for one status (orderStatus "2") in a list, loads them from the server,
 * and turns the adapter's row callbacks into screen launches or confirmed server operations.
 * Fetches run when the view is created, on every resume, on a "refresh.list" broadcast, and after
 * each confirmed operation. The first response creates the adapter around the parsed order list;
 * later responses refill that same list in place. loadData and doSomething share the url, params,
 * jsonRequest and cookie fields and one Volley queue. The queue and the receiver live from
 * onCreate to onDestroy.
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

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.orders.AlterOrderActivity;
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

public class WaitServiceFragment extends Fragment {

    /**
     * Registered in onCreate and unregistered in onDestroy; each "refresh.list" broadcast
     * re-fetches the list.
     */
    private BroadcastReceiver receiver;
    private View waitService;
    private ListView lv_orders;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private Gson gson;
    private String url;
    /**
     * One params map serves every request and is never cleared, so "id" and "type" put by
     * doSomething are also sent with later loadData requests.
     */
    private Map<String, String> params, headers;
    private String cookie;
    private List<String> orders;
    /**
     * The list object the adapter holds; after the first load it is only cleared and refilled,
     * never replaced, so the adapter keeps seeing current data.
     */
    private List<Order> userOrders;
    private OrderResult orderResult;
    private OrderAdapter adapter;
    private OrderAdapter.IOrderOperation orderOperation;
    private OrderAdapter.IProxyOpreration proxyOpreration;

    /**
     * Builds the queue, the receiver and both callback objects before any view exists, since
     * onCreateView's loadData needs the queue and the adapter needs the callbacks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQueue = Volley.newRequestQueue(getActivity());
        gson = new Gson();
        params = new HashMap<>();
        headers = new HashMap<>();
        userOrders = new ArrayList<Order>();
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String controller = intent.getAction();
                DebugLogUtil.d("ORDERS", controller + "::onReceive");
                if (controller.equals("refresh.list")) {
                    MobclickAgent.onEvent(getActivity(), "WaitServiceFragment");
                    DebugLogUtil.d("ORDERS", controller + "::loadData");
                    loadData();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh.list");
        getActivity().registerReceiver(receiver, filter);

        orderOperation = new OrderAdapter.IOrderOperation() {
            @Override
            public void newOrder() {

            }

            @Override
            public void delOrder(String id) {

            }

            // Opens the edit screen only when both stored location values are non-empty; otherwise
            // it shows a toast and starts nothing.
            @Override
            public void alterOrder(String id) {
                String latitude = SharedPreferencesUtil.getString(getActivity(), "location", "latitude", "");
                String longitude = SharedPreferencesUtil.getString(getActivity(), "location", "longitude", "");
                if (!latitude.equals("") && !longitude.equals("")) {
                    Intent alterOrder = new Intent(getActivity(), AlterOrderActivity.class);
                    alterOrder.putExtra("id", id);
                    startActivityForResult(alterOrder, 1040);
                } else {
                    Toast.makeText(getActivity(), "无法获取定位信息", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void pay(String orderNum, String money, String id, String couponId, String randGraceActId, String randGracePrice) {

            }

            @Override
            public void cancelOrder(String id) {

            }

            @Override
            public void evaluate(String fourSonName, String id) {

            }

            // Starts the cancel screen with from="refund" and the order id.
            @Override
            public void applyRefund(String id) {
                Intent applyRefund = new Intent(getActivity(), CancelOrderActivity.class);
                applyRefund.putExtra("id", id);
                applyRefund.putExtra("from", "refund");
                startActivityForResult(applyRefund, 1030);
            }
        };

        // Handles proxy-order actions from the list rows: paying opens the payment screen with
        // from="LIST", and doProxy branches on the action code.
        proxyOpreration = new OrderAdapter.IProxyOpreration() {
            @Override
            public void payProxy(String id, String orderPrice) {
                Intent goPay = new Intent(getActivity(), PaymentMethodActivity.class);
                goPay.putExtra("id", id);
                goPay.putExtra("price", orderPrice);
                goPay.putExtra("from", "LIST");
                startActivityForResult(goPay, 1070);
            }

            @Override
            public void doProxy(String id, String doWhat) {
                // Code "4" opens the edit screen directly. Codes 1 to 3 ask for confirmation
                // first, and any other number does nothing. For example, "2" shows the delete
                // prompt, and OK then calls doSomething(id, "2"). A non-numeric code makes
                // Integer.valueOf throw NumberFormatException.
                if (doWhat.equals("4")) {
                    Intent alterProxy = new Intent(getActivity(), ProxyOrderAlterActivity.class);
                    alterProxy.putExtra("id", id);
                    alterProxy.putExtra("doWhat", doWhat);
                    startActivityForResult(alterProxy, 1060);
                } else {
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

    /**
     * Resets adapter to null so that a recreated view gets a new adapter bound to its new
     * ListView. Together with onResume, this sends two fetches when the fragment first appears;
     * whichever answers second takes the refill branch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        waitService = inflater.inflate(R.layout.fragment_wait, container, false);
        Log.d("Fragment", "onCreateView");
        lv_orders = (ListView) waitService.findViewById(R.id.lv_wait_service);
        adapter = null;
        loadData();
        return waitService;
    }

    /**
     * Posts a list request with the stored cookie. The response is parsed with Gson into
     * OrderResult and either builds the adapter or refreshes it.
     */
    private void loadData() {
        url = StaticData.ServerIP + "/orders/userOrdersListV3";
        params.put("orderStatus", "2");
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("xxm5", "WaitServiceFragment" + jsonObject.toString());
                        orderResult = gson.fromJson(jsonObject.toString().trim(),
                                OrderResult.class);
                        // Refilling through clear and addAll keeps userOrders as the adapter's own
                        // list object, so notifyDataSetChanged redraws the new rows.
                        if (adapter == null) {
                            userOrders = orderResult.getResult();
                            adapter = new OrderAdapter(getActivity(), userOrders, orderOperation, proxyOpreration);
                            lv_orders.setAdapter(adapter);
                            DebugLogUtil.d("ORDERS", "SERVICE 1 :::::::::" + userOrders.size());
                        } else {
                            userOrders.clear();
                            userOrders.addAll(orderResult.getResult());
                            adapter.notifyDataSetChanged();
                            DebugLogUtil.d("ORDERS", "SERVICE 2 :::::::::" + userOrders.size());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS", volleyError.toString());
                MyDialog.showToast(getActivity(), "网络异常");
            }
        }, params);
        cookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji",
                "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * Posts the proxy-order operation with the order id and the action code as "type". On success
     * it shows the server's resultMsg and re-fetches the list so the row reflects the change.
     */
    private void doSomething(String id, final String doWhat) {
        url = StaticData.ServerIP + "/illegalV2/illegalOrderOperation";
        params.put("id", id);
        params.put("type", doWhat);
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("PROXY", jsonObject.toString());
                        // Skips the reaction when the fragment is no longer attached, because the
                        // toast and loadData both need an Activity.
                        if (getActivity() == null) {
                            return;
                        }
                        String remindInfo = "";
                        // If resultMsg is missing, the JSONException is only printed, and the list
                        // is still reloaded below.
                        try {
                            remindInfo = jsonObject.get("resultMsg").toString();
                            Toast.makeText(getActivity(), remindInfo, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("PROXY", volleyError.toString());
                MyDialog.showToast(getActivity(), "网络异常");
            }
        }, params);
        cookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji",
                "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * Every return to this fragment re-fetches the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("Fragment", "onResume");
        loadData();
    }

    /**
     * Stops the queue so no further requests are dispatched.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        mQueue.stop();
    }

    /**
     * Shows a confirmation dialog with the given prompt and runs doSomething only when OK is
     * pressed; the other button just closes it.
     */
    private void dialogShow(String text, final String id, final String doWhat) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The window is sized from the display: a quarter of its height and its width less 100 px.
        // For example, 1080x1920 gives 980 wide by 480 high.
        p.height = (int) (d.getHeight() / 4);
        p.width = (int) (d.getWidth() - 100);
        window.setAttributes(p);
        // Called after show(), this replaces the default dialog body with the custom layout, whose
        // views are then looked up through the window.
        window.setContentView(R.layout.alitedialog_layout3);

        TextView messageText = (TextView) window.findViewById(R.id.messageText);
        messageText.setText(text);

        Button okButton = (Button) window.findViewById(R.id.ok_button);
        Button cleanButton = (Button) window.findViewById(R.id.clean_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                doSomething(id, doWhat);
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
