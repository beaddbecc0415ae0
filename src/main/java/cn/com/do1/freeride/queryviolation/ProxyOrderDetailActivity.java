/*
 * Shows one violation-payment order fetched from the server by id and offers the actions its
 * status allows. onCreate reads the intent extras, binds the views and posts the detail request;
 * the response is parsed with Gson into result, detail, items, orderId and price, then fillData
 * renders the fields and actionSetting wires the two buttons. Button actions go through
 * dialogShow's confirm dialog into doSomething, which posts the operation and then either finishes
 * (delete) or calls loadData again. Both requests share the url, params and jsonRequest fields. A
 * receiver for the "close.proxy" action, registered in onResume, finishes the screen when that
 * broadcast arrives.
 */
package cn.com.do1.freeride.queryviolation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.orders.MyOrderActivity;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.queryviolation.adapter.ChargeAgencyAdapter;
import cn.com.do1.freeride.queryviolation.bean.ChargeItem;
import cn.com.do1.freeride.queryviolation.bean.ProxyOrderDetail;
import cn.com.do1.freeride.queryviolation.bean.ProxyOrderResult;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代办订单详情
 */
public class ProxyOrderDetailActivity extends BaseActivity {

    private ListView lv_proxy_in_order;
    private LinearLayout ll_back, ll_mingxi,ll_wrrong_remind;
    private Button bt_first_action, bt_second_action;
    private TextView tv_order_num, tv_order_type, tv_order_cost, tv_order_status;
    private TextView tv_car_type_proxy, tv_user_phone_proxy, tv_wrrong_message, tv_order_time, tv_proxy_item_num,
            tv_mx,tv_remind_word,tv_order_code;
    private ImageView iv_more_no;
    private Context context;
    private String url;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Shared by loadData and doSomething and never cleared, so after an operation the reload
     * request still carries the type key next to id.
     */
    private Map<String, String> params;
    private ListAdapter adapter;
    private Gson gson;
    /**
     * result, detail and items are assigned together in onResponse and stay null until the first
     * response arrives; fillData and actionSetting read them.
     */
    private ProxyOrderResult result;
    private ProxyOrderDetail detail;
    private List<ChargeItem> items;
    /**
     * orderId starts as the intent extra and is overwritten with detail.getId() on each load, so
     * every later action sends the server's id.
     */
    private String cookie, orderId;
    /**
     * Operation codes sent as the type parameter of the operation request; doSomething finishes
     * the screen for "2" (DEL) and reloads for the others. ALTER is passed to the alter screen
     * instead.
     */
    public static final String CANCEL = "1";
    public static final String DEL = "2";
    public static final String REFUND = "3";
    public static final String ALTER = "4";
    private double price;
    /**
     * Stays -1 unless the intent carries formtag; only 0 makes the back button also open
     * MyOrderActivity.
     */
    int formtag=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_order_detail);
        // initVariables must run before loadData, which uses params, the queue and the cookie;
        // initView must bind the views before any response reaches fillData.
        initVariables();
        initView();
        loadData();
    }

    private void initVariables() {
        context = this;
        orderId = getIntent().getStringExtra("orderId");
        formtag=getIntent().getIntExtra("formtag",formtag);
        gson = new Gson();
        params = new HashMap<>();
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        // Defaults to an empty string when no cookie is stored, so the trim() calls in loadData
        // and doSomething do not meet null.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back_detail);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches broadcast close.proxy, which this activity's own receiver also
                // catches once onResume has registered it.
                if (formtag==0){
                    DebugLogUtil.d("xxm","formtag"+formtag);
                    Intent intentFailed = new Intent();
                    intentFailed.setAction("close.proxy");
                    sendBroadcast(intentFailed);
                    Intent i = new Intent(context, MyOrderActivity.class);
                    startActivity(i);
                    finish();
                }else {
                    Intent it = new Intent("close.proxy");
                    sendBroadcast(it);
                    finish();
                }

            }
        });
        ll_mingxi = (LinearLayout) findViewById(R.id.ll_mingxi);
        tv_mx = (TextView) findViewById(R.id.tv_mx);
        iv_more_no = (ImageView) findViewById(R.id.iv_more_no);
        lv_proxy_in_order = (ListView) findViewById(R.id.lv_proxy_in_order);
        lv_proxy_in_order.setFocusable(false);
        // The charge list starts collapsed, and the icon and text colour below match the collapsed
        // look that the ll_mingxi toggle restores.
        lv_proxy_in_order.setVisibility(View.GONE);
        iv_more_no.setBackground(getResources().getDrawable(R.mipmap.zhihui));
        tv_mx.setTextColor(getResources().getColor(R.color.D2));
        ll_mingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the two states by the list's current visibility, swapping the
                // icon and the text colour with it.
                if (lv_proxy_in_order.getVisibility() == View.VISIBLE) {
                    lv_proxy_in_order.setVisibility(View.GONE);
                    iv_more_no.setBackground(getResources().getDrawable(R.mipmap.zhihui));
                    tv_mx.setTextColor(getResources().getColor(R.color.D2));
                } else {
                    lv_proxy_in_order.setVisibility(View.VISIBLE);
                    iv_more_no.setBackground(getResources().getDrawable(R.mipmap.lanse));
                    tv_mx.setTextColor(getResources().getColor(R.color.b1));
                }
            }
        });
        bt_first_action = (Button) findViewById(R.id.bt_first_action);
        bt_second_action = (Button) findViewById(R.id.bt_second_action);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_car_type_proxy = (TextView) findViewById(R.id.tv_car_type_proxy);
        tv_user_phone_proxy = (TextView) findViewById(R.id.tv_user_phone_proxy);
        tv_wrrong_message = (TextView) findViewById(R.id.tv_wrrong_message);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_proxy_item_num = (TextView) findViewById(R.id.tv_proxy_item_num);
        ll_wrrong_remind=(LinearLayout)findViewById(R.id.ll_wrrong_remind);
        tv_remind_word=(TextView)findViewById(R.id.tv_remind_word);
    }

    private void loadData() {
        url = StaticData.ServerIP + "/illegalV2/illegalOrdersDetail";
        params.put("id", orderId);
        MyDialog.showProgressDialog(context);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("PRODETAIL", jsonObject.toString());
                result = gson.fromJson(jsonObject.toString(), ProxyOrderResult.class);
                detail = result.getResult();
                items = detail.getList();
                // The id from the server replaces the intent value here, before fillData wires
                // buttons that capture orderId.
                orderId = detail.getId();
                price = detail.getOrderPrice();
                DebugLogUtil.d("PRODETAIL", result.toString());
                // fillData runs before the progress dialog is dismissed, so the dialog covers the
                // screen until the views are filled.
                fillData();
                MyDialog.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("PRODETAIL", volleyError.toString());
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(context, "网络不畅，请稍候再试");
            }
        }, params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void fillData() {
        // The server sends status as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int status = Integer.parseInt(detail.getStatus());
        actionSetting(status);
        tv_order_num.setText(detail.getOrderId());
        tv_order_type.setText("违章代缴");
        // Concatenating the double gives its default text, for example 30.0 shows as "30.0".
        tv_order_cost.setText("" + detail.getOrderPrice());
        tv_car_type_proxy.setText(detail.getCarPlate().toUpperCase());
        tv_user_phone_proxy.setText(detail.getMobile());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // submitTime is taken as milliseconds since the epoch and formatted in the device's
        // default time zone.
        String time = simpleDateFormat.format(new Date(detail.getSubmitTime()));
        tv_order_time.setText(time);
        int dealNum = items.size();
        // bitNum is the end index of the count inside "选择处理N条违章信息": the prefix is 4 characters, so
        // the digits start at index 4. With 12 items, 12/10 is 1 and 12/100 is 0, so bitNum
        // becomes 6 and the span covers "12". Counts of 100 to 999 give 7, and counts under 10
        // keep 5.
        int bitNum = 5;
        if (dealNum / 10 != 0) {
            if (dealNum / 100 != 0) {
                bitNum = 7;
            } else {
                bitNum = 6;
            }
        }
        ColorStateList colorToShow = ColorStateList.valueOf(getResources().getColor(R.color.red1));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("选择处理" + dealNum + "条违章信息");
        // Only the colour argument is set, so the span recolours the count and leaves the rest of
        // the text as it was.
        spannableStringBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, colorToShow, null), 4, bitNum, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_proxy_item_num.setText(spannableStringBuilder);
        // A new adapter is created on every load, replacing the list's previous data.
        adapter = new ChargeAgencyAdapter(context, items);
        lv_proxy_in_order.setAdapter(adapter);
    }

    /**
     * Maps the server status to a label and the two buttons. Each call first shows both buttons
     * and hides the reason panel, and a listener stays until a later call replaces it. Unknown
     * codes keep the previous labels and listeners.
     */
    private void actionSetting(int status) {
        bt_first_action.setVisibility(View.VISIBLE);
        bt_second_action.setVisibility(View.VISIBLE);
        ll_wrrong_remind.setVisibility(View.GONE);
        switch (status) {
            case 1:   //未支付
                tv_order_status.setText("待支付");
                bt_first_action.setText("去支付");
                bt_first_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The price goes as a String built from the double, and "from" is fixed to
                        // "DETAIL" for this screen.
                        Intent goPay = new Intent(ProxyOrderDetailActivity.this, PaymentMethodActivity.class);
                        goPay.putExtra("id", orderId);
                        goPay.putExtra("price", String.valueOf(price));
                        goPay.putExtra("from", "DETAIL");
                        startActivity(goPay);
                    }
                });
                bt_second_action.setText("取消订单");
                bt_second_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow("确定要取消订单吗？", orderId, CANCEL);
                    }
                });
                break;
            case 5:   //处理成功
                tv_order_status.setText("处理成功");
                bt_first_action.setText("删除订单");
                bt_first_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow("确定要删除订单？", orderId, DEL);
                    }
                });
                // For this status only the first button stays visible, and the same holds for 6,
                // 7, 8 and 11.
                bt_second_action.setVisibility(View.GONE);
                break;
            case 6:  //处理失败
                tv_order_status.setText("处理失败");
                bt_first_action.setText("退款");
                bt_first_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow(getResources().getString(R.string.drawback_warn), orderId, REFUND);
                    }
                });
                bt_second_action.setVisibility(View.GONE);
                break;
            case 7: //已取消
                tv_order_status.setText("已取消");
                bt_first_action.setText("删除订单");
                bt_first_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow("确定要删除订单？", orderId, DEL);
                    }
                });
                bt_second_action.setVisibility(View.GONE);
                break;
            case 8: //已失效
                tv_order_status.setText("已失效");
                bt_first_action.setText("删除订单");
                bt_first_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow("确定要删除订单吗？", orderId, DEL);
                    }
                });
                bt_second_action.setVisibility(View.GONE);
                break;
            case 11:      //已退款
                tv_order_status.setText("已退款");
                bt_first_action.setText("删除订单");
                bt_first_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow("确定要删除订单吗？", orderId, DEL);
                    }
                });
                bt_second_action.setVisibility(View.GONE);
                break;
            // Codes 2, 3 and 4 share the same label and hide both buttons, leaving no action
            // available.
            case 2: //处理中
            case 3:
            case 4:
                tv_order_status.setText("处理中");
                bt_first_action.setVisibility(View.GONE);
                bt_second_action.setVisibility(View.GONE);
                break;
            case 10:        //退款中
                tv_order_status.setText("退款中");
                bt_first_action.setVisibility(View.GONE);
                bt_second_action.setVisibility(View.GONE);
                break;
            case 9:         //信息有误
                // Only status 9 shows the reason panel; every other call leaves it hidden because
                // actionSetting hides it first.
                ll_wrrong_remind.setVisibility(View.VISIBLE);
                tv_remind_word.setText(detail.getReason());
                tv_order_status.setText("信息有误");
                bt_first_action.setText("退款");
                bt_first_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow(getResources().getString(R.string.drawback_warn), orderId, REFUND);
                    }
                });
                bt_second_action.setText("修改信息");
                bt_second_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(ProxyOrderDetailActivity.this,ProxyOrderAlterActivity.class);
                        // Sends detail.getId(), the same value orderId holds after a load,
                        // together with the ALTER code.
                        i.putExtra("id",detail.getId());
                        i.putExtra("doWhat",ALTER);
                        startActivity(i);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Posts the chosen operation for the order, shows the server's resultMsg as a toast, then
     * finishes for a delete or reloads the detail so the buttons follow the new status.
     */
    private void doSomething(String id, final String doWhat) {
        url = StaticData.ServerIP + "/illegalV2/illegalOrderOperation";
        params.put("id", id);
        params.put("type", doWhat);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("PROXY", jsonObject.toString());
                try {
                    // If resultMsg is missing, the JSONException is caught and only the toast is
                    // skipped; the finish or reload below still runs.
                    String remindInfo = jsonObject.get("resultMsg").toString();
                    Toast.makeText(context, remindInfo, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Compares against the literal "2", the value of DEL.
                if (doWhat.equals("2"))
                    finish();
                else
                    loadData();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("PROXY", volleyError.toString());
                // On a network error nothing is reloaded, so the screen keeps the status it showed
                // before.
                MyDialog.showToast(context, "网络异常");
            }
        }, params);
        // The cookie is read again from preferences here, so an operation sends the value stored
        // at that moment.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the payment or alter screen shows the current
        // status; on first launch onCreate has already queued one request, so two run.
        loadData();
        // Registered once; the receiver unregisters itself when it fires, or at destroy.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("close.proxy");
            registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
    }
    /**
     * Tracks registration so the receiver is not unregistered twice; unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLogUtil.d("xxm", "广播收到1");
            // The receiver unregisters itself and clears the flag before finishing, so onDestroy
            // skips the second unregister.
            unregisterReceiver(this);
            receiverRegistered = false;
            ((Activity)context).finish();
        }
    };
    /**
     * Builds a custom confirm dialog showing text; only the OK button passes id and doWhat on to
     * doSomething, and the other button only closes the dialog.
     */
    private void dialogShow(String text, final String id, final String doWhat) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // show() comes before the window edits so that the layout set below replaces the content
        // the dialog installs when it is shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Sizes the dialog from the display in pixels: on a 1080 by 1920 screen it is 980 wide and
        // 640 high.
        p.height = d.getHeight() / 3;
        p.width = d.getWidth() - 100;
        window.setAttributes(p);
        window.setContentView(R.layout.alitedialog_layout3);
        TextView messageText = (TextView) window.findViewById(R.id.messageText);
        messageText.setText(text);
        Button okButton = (Button) window.findViewById(R.id.ok_button);
        Button cleanButton = (Button) window.findViewById(R.id.clean_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The dialog closes before the request starts, and the operation runs without a
                // progress dialog.
                doSomething(id, doWhat);
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if the receiver has not already done so itself when a broadcast
        // arrived.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
