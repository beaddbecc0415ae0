/*
 * Starts a WeChat or Alipay payment for an order the page describes. execute parses the page's
 * JSON into a PayBean, builds the form fields, and posts them with the stored login cookie to a
 * server URL chosen by the payment index. For Alipay, the server's reply string goes to PayTask on
 * a worker thread. The outcome comes back through mHandler and is reported to the page as "true"
 * or "false". For WeChat, the reply is turned into a PayReq and sent to the WeChat app. The fields
 * intentmap, resultCallBack, goPay and wxPay are rewritten on every call, so they hold data for
 * the latest payment only.
 */
package cn.com.do1.freeride.H5.service;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.do1.freeride.CarMaintenance.GoPay;
import cn.com.do1.freeride.H5.bean.PayBean;
import cn.com.do1.freeride.H5.module.ActionService;
import cn.com.do1.freeride.H5.module.CallBackJs;
import cn.com.do1.freeride.Pay.PayResult;
import cn.com.do1.freeride.Pay.WXPayModle;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * H5调起微信或支付宝支付
 **/
public class ToPay extends ActionService<String> {
	private String id;
	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
	private String cookie;//cookie
	private Context context;//上下文
	/**
	 * Tags the message that carries the Alipay result, so handleMessage can recognise it.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private GoPay goPay;
	/**
	 * Holds the form parameters for the current payment request and is passed to the request as
	 * its body fields.
	 */
	private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
	/**
	 * Kept from execute so the Alipay result can be reported to the page later, after the handler
	 * receives it.
	 */
	private CallBackJs resultCallBack;
	/**
	 * Computed once, when ToPay is constructed. It is not refreshed if the network changes
	 * afterwards.
	 */
	private String ip;//ip地址
	private WXPayModle wxPay;//微信支付信息
	private PayBean payBean;

	public ToPay(Activity activity) {
		super(activity);
		context = activity;
		//获取ip地址
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off, the address comes from scanning network interfaces. With Wi-Fi on, it
		// comes from the Wi-Fi connection info.
		if (!wm.isWifiEnabled()) {
			//如果wifi不是打开的状态，就获取本地ip地址
			ip = getIpAddress();
		} else {
			//获取wifi的ip地址
			WifiInfo wifiInfo = wm.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			// WifiInfo stores the address as an int with the first octet in the low byte, so
			// intToIp reads it low byte first.
			ip = intToIp(ipAddress);
		}
	}


	@Override
	public void execute(String json, CallBackJs callBackJs) {
		Gson gson = new Gson();
		Type type = new TypeToken<PayBean>() {
		}.getType();
		// The page's JSON gives the price, the order id and the payment index.
		payBean = gson.fromJson(json, type);
		resultCallBack = callBackJs;
		// A fresh map per call stops keys from an earlier payment, such as spbill_create_ip, from
		// leaking into this request.
		intentmap = new LinkedHashMap<String, String>();
		intentmap.put("total_fee", payBean.getPrice());//支付金额
		intentmap.put("out_trade_no", payBean.getOrderId());//订单号
		// Index 0 means WeChat and 1 means Alipay. Any other index sends no request.
		switch (payBean.getIndex()) {
			case 0://微信支付
				// Only the WeChat request includes the client IP.
				intentmap.put("spbill_create_ip", ip);//ip地址
				postWXPay(context, DataInterface.url(25, null));
				break;
			case 1://支付宝支付
				postData(context, DataInterface.url(18, null));
				break;
		}
	}

	/**
	 * 阿里支付
	 *
	 * @param context
	 * @param url
	 */
	private void postData(final Context context, String url) {
		// The progress dialog shown here is dismissed first thing in both the success and the
		// error listener.
		MyDialog.showProgressDialog(context);
      /* 1，接口地址
      2，网络连接正常返回Response.Listener<JSONObject>()
      3，网络连接错误返回Response.ErrorListener
      4，参数params，LinkedHashMap<String, String>()类型 */
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(
				url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						try {
							int resultCode = response.getInt("resultCode");
							// A resultCode of 0 means the server accepted the order. Otherwise its
							// resultMsg is shown as a toast. Any parsing exception shows the
							// network error dialog instead.
							if (resultCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<GoPay>() {
								}.getType();
								goPay = gson.fromJson(response.toString(), type);
								//调起支付宝支付
								pay(goPay.getResult());
							} else {
								MyDialog.showToast(context, response.getString("resultMsg"));
							}
						} catch (Exception e) {
							MyDialog.netErrorShow(context);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.dismissProgressDialog();
				MyDialog.netErrorShow(context);
				volleyError.printStackTrace();
				VolleyUtil.getInstance(context).release();
			}
		}, intentmap);
		// 获取登陆信息
		cookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
				"userCookie", "");
		// The cookie saved by H5Login under "userCookie" is trimmed before sending. It is empty if
		// no login has been stored.
		jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectPostRequestDemo);
	}

	/**
	 * 微信支付
	 *
	 * @param context
	 * @param url
	 */
	private void postWXPay(final Context context, String url) {
		MyDialog.showProgressDialog(context);
      /* 1，接口地址
      2，网络连接正常返回Response.Listener<JSONObject>()
      3，网络连接错误返回Response.ErrorListener
      4，参数params，LinkedHashMap<String, String>()类型 */
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(
				url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						try {
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<WXPayModle>() {
								}.getType();
								wxPay = gson.fromJson(response.toString(), type);
								//调起微信支付
								wxPay();
							} else {
								MyDialog.showToast(context, response.getString("resultMsg"));
							}
						} catch (Exception e) {
							MyDialog.netErrorShow(context);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.dismissProgressDialog();
				MyDialog.netErrorShow(context);
				volleyError.printStackTrace();
				VolleyUtil.getInstance(context).release();
			}
		}, intentmap);
		// 获取登陆信息
		cookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
				"userCookie", "");
		jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectPostRequestDemo);
	}

	/**
	 * 支付成功之后的作数
	 *
	 * @param tag
	 */
	private void toPayOk(int tag) {
		// Tag 0 tells the page "true". Any other tag tells it "false".
		if (tag == 0) {
			resultCallBack.callback("true");
		} else {
			resultCallBack.callback("false");
		}
	}

	/**
	 * 调起支付宝支付
	 *
	 * @param resultStr
	 */
	private void pay(final String resultStr) {
		// 构造PayTask 对象
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// The cast holds because the context was set from the Activity passed to the
				// constructor.
				PayTask alipay = new PayTask((Activity) context);
				DebugLogUtil.d("xxm", "resultStr" + resultStr);
				// PayTask.pay blocks until the Alipay flow ends, so it runs on this separate
				// thread rather than the UI thread.
				String result = alipay.pay(resultStr, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result is handed to mHandler so the toast and the page callback run on the
				// handler's looper thread.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 */
	private void wxPay() {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		PayReq request = new PayReq();
		// Every PayReq field except packageValue comes from the server's reply. packageValue is
		// always "Sign=WXPay".
		request.appId = wxPay.getResult().getAppid();
		request.partnerId = wxPay.getResult().getPartnerid();
		request.prepayId = wxPay.getResult().getPrepayid();
		request.packageValue = "Sign=WXPay";
		request.nonceStr = wxPay.getResult().getNoncestr();
		request.timeStamp = wxPay.getResult().getTimestamp();
		request.sign = wxPay.getResult().getSign();
		msgApi.sendReq(request);
	}

	@Override
	public String fromJson(String jsonStr) {
		return jsonStr;
	}

	/**
	 * Created while ToPay is constructed, so it is bound to the looper of the constructing thread.
	 * Messages from the payment thread are handled there.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// PayResult parses the raw Alipay result string. Only its resultStatus decides
					// the outcome.
					PayResult payResult = new PayResult((String) msg.obj);
					DebugLogUtil.d("xxm", "resultStatus" + payResult.toString());
					// 同步返回需要验证的信息
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						toPayOk(0);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
						toPayOk(1);
					} else {
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
						DebugLogUtil.d("xxm", "resultStatus" + resultStatus);
						toPayOk(1);
					}
					break;
				}
			}
		}
	};

	/**
	 * 数字ip地址转成 字符串
	 *
	 * @param i
	 * @return
	 */
	private String intToIp(int i) {

		return (i & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				(i >> 24 & 0xFF);
	}


	/**
	 * 获得本机Ip地址
	 *
	 * @return
	 */
	public static String getIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address found, in the order the interfaces and
			// their addresses are listed. IPv6 addresses are skipped.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached when no interface has such an address or the scan throws, so ip can end up null.
		return null;
	}
}
