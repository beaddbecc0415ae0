/*
 * Lets the user pick a payment channel for one order and starts that payment, then always hands
 * off to PayOkActivity with a status tag. onCreate reads the order extras and works out the device
 * IP, and the layout rows set payTag. The pay button calls gopay, which posts intentmap to the
 * server: tag 0 asks for WeChat prepay data and sends a PayReq, and any other tag asks for an
 * order string that runs through the Alipay PayTask on a worker thread. The Alipay result comes
 * back through mHandler and picks the tag passed to toPayOk. A "close" broadcast, registered in
 * onResume, finishes the screen.
 */
package cn.com.do1.freeride.Pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.CarMaintenance.GoPay;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PaySelectActivity extends BaseActivity{
    /**
     * Read from the launching intent's extras and echoed into the preferences and the
     * PayOkActivity extras, so later screens see the same order.
     */
    private String orderId,id;
    private String orderName;
    private String orderDescribe;
    private String discountPrice;
    /**
     * Passed through unchanged from the intent (default 0) to PayOkActivity, and also saved to
     * preferences before a WeChat payment.
     */
    private int direction;

    private LinearLayout wxblayout;
    private LinearLayout zfblayout;
    private LinearLayout ylblayout;
    private Button paybutton;
    private RadioButton wx_radioButton;
    private RadioButton zfb_radioButton;
    private RadioButton yl_radioButton;
    private Context context;
    private TitleBar titleBar;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private TextView orderNumberShow;
    private TextView orderNameShow;

    private String cookie;
    /**
     * POST parameters for the current order request; gopay replaces the whole map on every tap, so
     * keys from an earlier channel never carry over.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
    private GoPay goPay;
    private WXPayModle wxPay;
    private Bundle bundle;
    private String ip;
    /**
     * Selected channel: 0 WeChat, 1 and 2 the other rows, -1 none; onCreate sets 0 before any
     * click can happen.
     */
    private int payTag = -1;
    /**
     * Message id that marks an Alipay result posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private PayReq request = new PayReq();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payselect_layout);
        context = this;
        // With Wi-Fi on, the address comes from WifiInfo; otherwise getIpAddress scans every
        // interface, and that can give null, which then goes out as spbill_create_ip.
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            ip = this.getIpAddress();
            DebugLogUtil.d("xxm6", "ip" + ip);
            DebugLogUtil.d("xxm6", "wifi = false");
        }else{
            DebugLogUtil.d("xxm6", "wifi = true");
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
            DebugLogUtil.d("xxm6", "ip"  + ip);
        }

        // Extras missing from the intent stay null; a null discountPrice later shows as "￥null"
        // and is sent as total_fee.
        discountPrice = getIntent().getStringExtra("discountPrice");
        orderId = getIntent().getStringExtra("orderId");
        id  = getIntent().getStringExtra("id");
        direction = getIntent().getIntExtra("direction",0);
        // Both ids go into the "shunxingkeji" preferences so other screens can read the current
        // order after this one finishes.
        SharedPreferencesUtil.setString(context, "shunxingkeji", "orderId", orderId);
        SharedPreferencesUtil.setString(context, "shunxingkeji", "id", id);
        DebugLogUtil.d("xxm", "id select" + id);
        DebugLogUtil.d("xxm", "orderId select" + orderId);
        initUI();
        uiClick();
        // WeChat is the default: the tag and its radio button are set only after uiClick has
        // attached the listeners.
        payTag = 0;
        wx_radioButton.setChecked(true);

    }

    private void initUI() {
        titleBar = (TitleBar)findViewById(R.id.pay_title);
        titleBar.setTitleText(this,"在线支付");
        titleBar.setTitleBackground(this);
        // The title bar back arrow does the same as the hardware back key: it leaves through
        // toPayOk with tag 2.
        titleBar.setLeftImageview(context, R.mipmap.titlebar_back,new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toPayOk(2);
            }
        });
        orderNameShow = (TextView)findViewById(R.id.orderNameShow);
        orderNumberShow = (TextView) findViewById(R.id.orderNumberShow);
        wx_radioButton = (RadioButton) findViewById(R.id.wx_radioButton);
        zfb_radioButton = (RadioButton) findViewById(R.id.zfb_radioButton);
        yl_radioButton = (RadioButton) findViewById(R.id.yl_radioButton);
        wxblayout = (LinearLayout)findViewById(R.id.wxlayout);
        zfblayout = (LinearLayout)findViewById(R.id.zfblayout);
        ylblayout = (LinearLayout)findViewById(R.id.yllayout);
        paybutton = (Button) findViewById(R.id.paybutton);
        // Only the price is filled in here; orderNameShow is looked up but gets no text from this
        // class.
        orderNumberShow.setText("￥"+discountPrice);

    }

    private void uiClick() {
        wxblayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZF(0);
            }
        });
        zfblayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZF(1);
            }
        });
        ylblayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZF(2);
            }
        });
        // Also logs an analytics event. Because payTag is already 0 or higher, every tap reaches
        // gopay.
        paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "PaySelectActivity_paybutton");
                DebugLogUtil.d("xxm", "payTag" + payTag);
                if(payTag< 0){
                    MyDialog.showToast(context, "请选择支付方式");
                }else{
                    if (payTag == 0) {
                        gopay();
                    } else {
                        gopay();
                    }
                }

            }

        });
    }
    /**
     * Keeps the three radio buttons exclusive by hand, since they sit in separate rows. A tag
     * outside 0–2 matches no case and changes neither the buttons nor payTag.
     */
    private void selectZF(int tag) {
        switch(tag){
            case 0:
                wx_radioButton.setChecked(true);
                zfb_radioButton.setChecked(false);
                yl_radioButton.setChecked(false);
                payTag = tag;
                break;
            case 1:
                wx_radioButton.setChecked(false);
                zfb_radioButton.setChecked(true);
                yl_radioButton.setChecked(false);
                payTag = tag;
                DebugLogUtil.d("xxm", "payTag" + payTag);
                break;
            case 2:
                wx_radioButton.setChecked(false);
                zfb_radioButton.setChecked(false);
                yl_radioButton.setChecked(true);
                payTag = tag;
                break;
        }
    }

    /**
     * Builds the shared fields first; only the WeChat request gets the client IP. Any non-zero
     * tag, 2 included, goes through the order-string request and then the Alipay flow.
     */
    private void gopay(){
        intentmap = new LinkedHashMap<>();
        intentmap.put("total_fee", discountPrice);
        intentmap.put("out_trade_no", orderId);
        DebugLogUtil.d("xxm", "payTag" + payTag);
        if(payTag == 0){
            DebugLogUtil.d("xxm", "payTag" + payTag);
            intentmap.put("spbill_create_ip",ip);
            postWXPay(context, DataInterface.url(25,null));
        }else{
            postData(context, DataInterface.url(18, null));
        }

    }
    /**
     * Sends intentmap as the POST body with the stored user cookie. On resultCode 0 it maps the
     * whole JSON onto GoPay and hands its result string to pay. Any other code shows resultMsg. A
     * missing field or a parse failure falls into the catch and shows the network error.
     */
    private void postData(final Context context,String url) {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //                        反馈--下单后返回的信息
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("xxm", response.toString());
                        try {
                            int resultCode = response.getInt("resultCode");
                            if (resultCode == 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<GoPay>() {
                                }.getType();
                                goPay = gson.fromJson(response.toString(), type);
                                pay(goPay.getResult());
                            } else {
                                MyDialog.showToast(context, response.getString("resultMsg"));
                            }
                        } catch (Exception e) {
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("xxm", "解析失败"+e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("xxm", "失败呢……"+volleyError.toString());
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                // After a transport error the progress dialog is closed and release is called on
                // the shared VolleyUtil instance.
                VolleyUtil.getInstance(context).release();
            }
        }, intentmap
        );
        // The cookie must be set before the request is added to the queue; a missing preference
        // gives an empty string, so trim never sees null.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }
    /**
     * Same request pattern as postData, but a successful response is mapped onto WXPayModle and
     * goes to wxPay instead of the Alipay flow.
     */
    private void postWXPay(final Context context,String url) {
        MyDialog.showProgressDialog(context);
        DebugLogUtil.d("xxm", "intentmap" + intentmap.toString());
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
//                反馈--下单后返回的信息
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("xxm", response.toString());
                try {
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<WXPayModle>() {
                        }.getType();
                        wxPay = gson.fromJson(response.toString(), type);
                        wxPay();
                    } else {
                        MyDialog.showToast(context, response.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败"+e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……");
            }
        }, intentmap
        );
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * Sole exit path of the screen: it starts PayOkActivity with the order ids, direction and a
     * tag (0 paid, 1 pending or not done, 2 left by back), then finishes this activity.
     */
    private void toPayOk(int tag) {
        Intent toPayOkActivity= new Intent(context,PayOkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("id",id);
        bundle.putInt("tag", tag);
        bundle.putInt("direction", direction);
        toPayOkActivity.putExtras(bundle);
        startActivity(toPayOkActivity);
        finish();
    }
    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the raw result
     * string goes back through mHandler so UI work happens on the main thread.
     */
    private void pay(final String resultStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PaySelectActivity.this);
                DebugLogUtil.d("xxm", "resultStr"+ resultStr);
                String result = alipay.pay(resultStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Sends the request to the WeChat app and returns; the outcome does not come back through
     * mHandler, so this class never calls toPayOk for WeChat. direction is saved to the "shaquea"
     * preferences first so it can be read after this hand-off.
     */
    private void wxPay(){
        SharedPreferencesUtil.setInt(context, "shaquea", "direction", direction);
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // A new local PayReq is built on each call from the prepay fields in the parsed response;
        // "Sign=WXPay" is fixed and not taken from the server.
        PayReq request = new PayReq();
        request.appId = wxPay.getResult().getAppid();
        request.partnerId = wxPay.getResult().getPartnerid();
        request.prepayId= wxPay.getResult().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxPay.getResult().getNoncestr();
        request.timeStamp = wxPay.getResult().getTimestamp();
        request.sign= wxPay.getResult().getSign();
        api.sendReq(request);
    }
    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Returns the first address that is IPv4 and not loopback, in interface order, so with several
     * active interfaces the pick depends on that order. It returns null when none match or the
     * scan throws.
     */
    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the main thread and turns the Alipay result string into a PayResult. Every outcome
     * leaves through toPayOk, with 0 only for "9000" and 1 for all else.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */

                    DebugLogUtil.d("xxm", "resultStatus"+payResult.toString());
                    // The return value is discarded; the call only sits next to the existing note
                    // on synchronous results.
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PaySelectActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
                        toPayOk(0);
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        Toast.makeText(PaySelectActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
                        toPayOk(1);
                    }else{
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(PaySelectActivity.this, "支付未完成",Toast.LENGTH_SHORT).show();
                        DebugLogUtil.d("xxm", "resultStatus"+resultStatus);
                        toPayOk(1);
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    @Override
    public void onResume() {
        super.onResume();
        // The flag stops a second registration when the activity resumes again while the receiver
        // is still active.
        if (!receiverRegistered) {
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("close");
            registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
    }
    private boolean receiverRegistered = false;

    /**
     * Unregisters itself before finishing, and clears the flag so onDestroy does not try to
     * unregister it again.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            unregisterReceiver(this);
            receiverRegistered = false;
            PaySelectActivity.this.finish();
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends tag 2 to PayOkActivity and finishes this activity; every key, back
        // included, then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toPayOk(2);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if still registered, because the receiver may already have removed
        // itself when the "close" broadcast arrived.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
