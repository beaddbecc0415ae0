/*
 * Lets the user pay an order, identified by the "id" and "price" extras, through either WeChat or
 * Alipay. Two row listeners keep a mutually exclusive choice in whichToPay. The pay button then
 * calls signWX or signAli, which post the order to the server for signed payment data. The WeChat
 * path hands a PayReq to the IWXAPI. The Alipay path runs PayTask on a worker thread and posts its
 * result to the handler. The handler opens PaymentResultActivity with code 200 or 400 and finishes
 * this screen. Leaving by the back row or the back key also opens the result screen with 400. A
 * "close.proxy" broadcast finishes the activity.
 */
package cn.com.do1.freeride.queryviolation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.Pay.PayResult;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 */

public class PaymentMethodActivity extends BaseActivity{

    private TextView tv_proxy_sum;
    private LinearLayout ll_back_charge;
    private Context context;
    private LinearLayout ll_payment_method_wx;
    private CheckBox cb_micro_message_pay;
    private LinearLayout ll_payment_method_ali;
    private CheckBox cb_ali_pay;
    private String orderId;
    private String price;
    /**
     * Tracks whether broadcastReceiver is registered. onResume registers it only once, and
     * onDestroy and onReceive unregister only while it is registered, since Android throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    /**
     * On a "close.proxy" broadcast, the receiver unregisters itself, clears the flag so onDestroy
     * won't unregister it again, and finishes the Activity it was delivered to.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
            DebugLogUtil.d("xxm", "广播收到3");
            unregisterReceiver(this);
            receiverRegistered = false;
            ((Activity) context).finish();
      }
    };
    private Button bt_pay;
    private String from;
    private Gson gson;
    private String cookie;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    private String url;
    private Map<String,String> params;
    private IWXAPI api;
    private String ip_address;
    private Handler handler;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 0 means nothing is selected, 1 means WeChat and 2 means Alipay. It starts at 1 to match the
     * WeChat box that initView checks.
     */
    private int whichToPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        initVariables();
        initView();
        loadData();
    }

    private void initVariables() {
        context = this;
        // The order id and price come straight from the extras as strings; price is shown and sent
        // unchanged.
        orderId = getIntent().getStringExtra("id");
        price = getIntent().getStringExtra("price");
        from = getIntent().getStringExtra("from");
        Log.d("PAY",orderId+"--"+price+"--"+from);
        gson = new Gson();
        params = new HashMap<>();
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        api = WXAPIFactory.createWXAPI(context,"WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // The address is looked up only when an active network exists, otherwise it is empty;
        // signWX sends it as spbill_create_ip.
        if (checkEnable(context))
            ip_address = getLocalIpAddress(context);
        else
            ip_address = "";
        DebugLogUtil.d("SIGNED",ip_address);
        whichToPay = 1;
        // The handler is created in onCreate on the main thread, so handleMessage runs on the UI
        // thread even though the Alipay result arrives from payThread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // Only the status string parsed from the raw SDK result decides which
                        // branch runs.
                        PayResult payResult = new PayResult((String) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(PaymentMethodActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(PaymentMethodActivity.this,PaymentResultActivity.class);
                            i.putExtra("orderId",orderId);
                            // 200 is sent only for status 9000; 8000 and every other status send
                            // 400.
                            i.putExtra("resultCode",200);
                            startActivity(i);
                            finish();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // 8000 表示支付结果确认中
                            Toast.makeText(PaymentMethodActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(PaymentMethodActivity.this,PaymentResultActivity.class);
                            i.putExtra("orderId",orderId);
                            i.putExtra("resultCode",400);
                            startActivity(i);
                            finish();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PaymentMethodActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(PaymentMethodActivity.this,PaymentResultActivity.class);
                            i.putExtra("orderId",orderId);
                            i.putExtra("resultCode",400);
                            startActivity(i);
                            finish();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        ll_back_charge = (LinearLayout) findViewById(R.id.ll_back_charge);
        ll_back_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the back row is reported to the result screen as code 400, the same
                // as a failed payment.
                Intent i = new Intent(PaymentMethodActivity.this,PaymentResultActivity.class);
                i.putExtra("orderId",orderId);
                i.putExtra("resultCode",400);
                startActivity(i);
                finish();
            }
        });
        bt_pay = (Button)findViewById(R.id.bt_pay);
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is paid unless a box is checked, whichToPay is not 0 and the "from"
                // extra is non-empty. With an empty "from" the button does nothing at all, not
                // even a toast.
                if (!cb_ali_pay.isChecked() && !cb_micro_message_pay.isChecked())
                    Toast.makeText(context,"请选择付款方式",Toast.LENGTH_SHORT).show();
                else if (whichToPay == 0)
                    Toast.makeText(context,"请选择付款方式",Toast.LENGTH_SHORT).show();
                else
                if (!TextUtils.isEmpty(from)) {
                    if (whichToPay == 1){
                        Log.d("SIGNED",whichToPay+"*&*");
                        signWX(orderId,price);
                    }else if (whichToPay == 2) {
                        signAli(orderId,price);
                        Log.d("SIGNED",whichToPay+"*%*");
                    }
                }
            }
        });
        tv_proxy_sum = (TextView)findViewById(R.id.tv_proxy_sum);
        if (!TextUtils.isEmpty(from))
            tv_proxy_sum.setText("￥"+price);
        cb_ali_pay = (CheckBox)findViewById(R.id.cb_ali_pay);
        // Both boxes are made unclickable, so their state changes only through the row listeners,
        // which keep at most one checked.
        cb_ali_pay.setClickable(false);
        cb_micro_message_pay = (CheckBox)findViewById(R.id.cb_micro_message_pay);
        cb_micro_message_pay.setChecked(true);
        cb_micro_message_pay.setClickable(false);
        ll_payment_method_ali = (LinearLayout)findViewById(R.id.ll_payment_method_ali);
        ll_payment_method_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row whose box is already checked clears both boxes and sets whichToPay
                // to 0. Otherwise it selects this method and unchecks the other one.
                boolean b = cb_ali_pay.isChecked();
                if (b) {
                    whichToPay = 0;
                    cb_ali_pay.setChecked(false);
                    cb_micro_message_pay.setChecked(false);
                }else {
                    whichToPay = 2;
                    cb_ali_pay.setChecked(true);
                    cb_micro_message_pay.setChecked(false);
                }
            }
        });
        ll_payment_method_wx = (LinearLayout)findViewById(R.id.ll_payment_method_wx);
        ll_payment_method_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean b = cb_micro_message_pay.isChecked();
                if (b){
                    whichToPay = 0;
                    cb_micro_message_pay.setChecked(false);
                    cb_ali_pay.setChecked(false);
                }else {
                    whichToPay = 1;
                    cb_micro_message_pay.setChecked(true);
                    cb_ali_pay.setChecked(false);
                }
            }
        });
    }

    private void loadData() {

    }

    /**
     * Posts the order id and price. The reply's "result" field is taken as the signed order string
     * and passed to aliPay; a JSON error is only printed, and no payment starts.
     */
    private void signAli(String id, String orderPrice) {
        url = StaticData.ServerIP+"/illegalV2/illegalOrderZFBPay";
        // params is one map reused by both sign methods, so keys written by an earlier call, such
        // as spbill_create_ip, remain in later requests.
        params.put("id",id);
        params.put("orderPrice",orderPrice);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("SIGNED",jsonObject.toString());
                try {
                    String signedInfo = jsonObject.get("result").toString();
                    aliPay(signedInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("SIGNED",volleyError.toString());
                MyDialog.showToast(context,"网络不畅，请稍候再试");
            }
        }, params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    private void aliPay(final String signedInfo) {
        // PayTask.pay blocks until the payment flow returns, so it runs on a separate thread
        // rather than the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentMethodActivity.this);
                String result = alipay.pay(signedInfo,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Tagged SDK_PAY_FLAG so handleMessage takes the result branch; any other `what`
                // value is ignored.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Posts the id, price and device IP address. The reply's "result" field is itself JSON text,
     * which is parsed a second time into the fields PayReq needs.
     */
    private void signWX(final String id, String orderPrice) {
        url = StaticData.ServerIP+"/illegalV2/illegalOrderWXPay";
        params.put("id",id);
        params.put("orderPrice",orderPrice);
        params.put("spbill_create_ip",ip_address);
        Log.d("SIGNED",whichToPay+"**");
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("SIGNED",jsonObject.toString());
                try {
                    String signedInfo = jsonObject.get("result").toString();
                    JSONObject json = new JSONObject(signedInfo);
                    // A "retcode" key is treated as a server error; only its "retmsg" is logged,
                    // and the user sees nothing.
                    if (json!=null && !json.has("retcode")){
                        PayReq req = new PayReq();
                        req.appId			= json.getString("appid");
                        req.partnerId		= json.getString("partnerid");
                        req.prepayId		= json.getString("prepayid");
                        req.nonceStr		= json.getString("noncestr");
                        req.timeStamp		= json.getString("timestamp");
                        req.packageValue	= json.getString("package");
                        req.sign			= json.getString("sign");
                        req.extData			= "app data";
                        // Before the request goes to the IWXAPI, the payment kind "proxy" and the
                        // order id are stored in the "Payment" preferences.
                        SharedPreferencesUtil.setString(context,"Payment","payment","proxy");
                        SharedPreferencesUtil.setString(context,"Payment","id",id);
                        api.sendReq(req);

                    }else{
                        Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("SIGNED",volleyError.toString());
                MyDialog.showToast(context,"网络不畅，请稍候再试");
            }
        }, params);
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * True only when there is an active network and it reports itself as available. "connectivity"
     * is the value of Context.CONNECTIVITY_SERVICE.
     */
    public static boolean checkEnable(Context paramContext) {
        NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext.getSystemService("connectivity")).getActiveNetworkInfo();
        return (localNetworkInfo != null) && (localNetworkInfo.isAvailable());
    }

    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getLocalIpAddress(Context context) {
        String result = "网络不畅";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            result = int2ip(ipAddress);
        } catch (Exception ex) {

        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered once. It unregisters itself once a "close.proxy" broadcast
        // arrives, or at destroy.
        if (!receiverRegistered) {
            // The receiver is registered in onResume, not onCreate, and the flag stops it from
            // being registered twice on later resumes.
            IntentFilter filter = new IntentFilter();
            filter.addAction("close.proxy");
            registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported like the back row, with result code 400. The method returns
        // false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent i = new Intent(PaymentMethodActivity.this,PaymentResultActivity.class);
            i.putExtra("orderId",orderId);
            i.putExtra("resultCode",400);
            startActivity(i);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only if it has not already unregistered itself in
        // onReceive.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
