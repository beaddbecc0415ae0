/*
 * Shows the details of one maintenance order and offers the actions that fit its status. onCreate
 * reads the intent extras and binds the views. loadData then posts the order id, with the stored
 * cookie, to the server. A successful reply is parsed with Gson into orderDetail, which setView
 * renders; setView also calls setOperation to label and wire the two action buttons. Most actions
 * start another screen for a result, and onActivityResult reloads the order when it returns.
 * Delete first asks for confirmation, then posts a delete request and finishes. A broadcast with
 * action "close", registered in onResume, also finishes this screen.
 */
package cn.com.do1.freeride.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.CarMaintenance.CouponsPayActivity;
import cn.com.do1.freeride.Patch.DataSource;
import cn.com.do1.freeride.Patch.FetchDefaultCarAction;
import cn.com.do1.freeride.Pay.PaySelectActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarResult;
import cn.com.do1.freeride.orders.Bean.OrderDetail;
import cn.com.do1.freeride.orders.Bean.OrderDetailResult;
import cn.com.do1.freeride.orders.adapter.MaintainContentAdapter;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailActivity extends Activity {
	private int fromtag = 0;
	private Context context;
	private TitleBar tb_order_detail;
	private String orderId;
	private int orderStatus;// 1,待支付；2,待服务；3,待评价；4,已评价；5,失效
	private JsonObjectPostRequestDemo jsonRequest;
	private RequestQueue mQueue;
	/**
	 * Request body map shared by both requests: loadData puts "id" and delOrder(String) overwrites
	 * the same "id" key, so only one id is ever sent.
	 */
	private Map<String, String> params;
	private Map<String, String> headers;
	private Gson gson;
	private String url;
	private String cookie;
	private OrderDetailResult result;
	/**
	 * Set only after a successful load; setOperation, pay and evaluate read it, and the buttons
	 * get listeners only in setOperation, which runs after this is assigned.
	 */
	private OrderDetail orderDetail;
	private TextView tv_shop_name;
	private TextView tv_shop_address;
	private TextView tv_shop_duaration;
	private TextView tv_shop_date;
	private TextView tv_order_num;
	private TextView tv_order_type;
	private TextView tv_order_cost;
	private TextView tv_order_status;
	private TextView tv_car_type;
	private TextView tv_car_plate;
	private TextView tv_car_mileage;
	private TextView tv_car_contact;
	private TextView tv_car_phone;
	private Button bt_first;
	private Button bt_second;
	private ListView lv_order_content;
	private TextView tv_free_check;
	private TextView tv_sx_discount;
	private TextView tv_cumulative_savings;
	private TextView tv_total_sum;
	private TextView tv_order_time;
	private TextView tv_youhujuan;
	
	private RelativeLayout rl_coupon_in_oder;
	
	
	private RelativeLayout rl_reduce_in_order;
	private TextView tv_reduce_in_order;
	private TextView tv_reduce_name_in_order;
	
	
	private ListAdapter adapter;
	/**
	 * Read from the "direction" extra: 1 makes the back arrow open MainActivity before finishing;
	 * any other value, including the default 0, only finishes.
	 */
	private int direction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Order matters: initVariables sets context and orderId, which initView then uses for the
		// title bar and loadData sends to the server.
		initVariables();
		initView();
		loadData();
	}

	private void initVariables() {
		context = this;
		mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
		gson = new Gson();
		params = new HashMap<String, String>();
		headers = new HashMap<String, String>();
		orderId = getIntent().getStringExtra("orderId");
		DebugLogUtil.d("xxm", "orderId" + orderId);
		// Defaults to 1 when the extra is absent; the status label and buttons are chosen from the
		// server's order status in setView, not from this extra.
		orderStatus = getIntent().getIntExtra("orderStatus", 1);
		fromtag = getIntent().getIntExtra("fromtag", fromtag);
		direction = getIntent().getIntExtra("direction", 0);

	}

	private void initView() {
		tb_order_detail = (TitleBar) findViewById(R.id.tb_order_detail);
		tb_order_detail.setTitleText(context, "订单详情");
		tb_order_detail.setLeftImageview(context, R.mipmap.titlebar_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (direction == 1) {
							Intent toMainActivity = new Intent(context,
									MainActivity.class);
							startActivity(toMainActivity);
							finish();
						} else {
							finish();
						}
					}

				});
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		tv_shop_duaration = (TextView) findViewById(R.id.tv_shop_duaration);
		tv_shop_date = (TextView) findViewById(R.id.tv_shop_date);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_plate = (TextView) findViewById(R.id.tv_car_plate);
		tv_car_mileage = (TextView) findViewById(R.id.tv_car_mileage);
		tv_car_contact = (TextView) findViewById(R.id.tv_car_contact);
		tv_car_phone = (TextView) findViewById(R.id.tv_car_phone);
		bt_first = (Button) findViewById(R.id.bt_first_detail);
		bt_second = (Button) findViewById(R.id.bt_second_detail);
		lv_order_content = (ListView) findViewById(R.id.lv_order_content);
		lv_order_content.setFocusable(false);
		tv_free_check = (TextView) findViewById(R.id.tv_free_check);
		tv_sx_discount = (TextView) findViewById(R.id.tv_sx_discount);
		tv_cumulative_savings = (TextView) findViewById(R.id.tv_cumulative_savings);
		tv_total_sum = (TextView) findViewById(R.id.tv_total_sum);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_youhujuan = (TextView) findViewById(R.id.tv_youhujuan);
		
		rl_coupon_in_oder = (RelativeLayout) findViewById(R.id.rl_coupon_in_order);
		rl_reduce_in_order = (RelativeLayout) findViewById(R.id.rl_reduce_in_order);
		tv_reduce_in_order = (TextView) findViewById(R.id.tv_reduce_in_order);
		tv_reduce_name_in_order = (TextView) findViewById(R.id.tv_reduce_name_in_order);
		
		
	}

	/**
	 * Runs from onCreate and again after every returning child screen; each call reuses the params
	 * map and replaces the url and jsonRequest fields. The progress dialog shown first is
	 * dismissed in both the success and error listeners.
	 */
	private void loadData() {
		MyDialog.showProgressDialog(context);
		url = StaticData.ServerIP+"/orders/maintainOrdersDetailV3";
		params.put("id", orderId);
		DebugLogUtil.d("xxm", "orderId" + orderId);
		jsonRequest = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						DebugLogUtil.d("xxm", jsonObject.toString());
						try {
							// A resultCode of 0 means success; any other code shows the server's
							// resultMsg. Any exception from parsing or from setView lands in the
							// catch and shows the network-error toast. The dialog is then
							// dismissed on every path.
							int resultCode = jsonObject.getInt("resultCode");
							if (resultCode == 0) {
								DebugLogUtil.d("xxm", jsonObject.toString());
								result = gson.fromJson(jsonObject.toString().trim(),
										OrderDetailResult.class);
								orderDetail = result.getResult();
								DebugLogUtil.d("xxm",
										orderDetail.toString());
								setView(orderDetail);
							} else {
								MyDialog.showToast(context,
										jsonObject.getString("resultMsg"));
							}
						} catch (Exception e) {
							MyDialog.showToast(context, "网络异常");
						}
						MyDialog.dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						DebugLogUtil.d("orderDetail", volleyError.toString());
						MyDialog.showToast(context, "网络异常");
						MyDialog.dismissProgressDialog();
					}
				}, params);

		// The session cookie comes from the "shunxingkeji" preferences under "userCookie",
		// defaulting to an empty string, and is trimmed before being attached.
		cookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
				"userCookie", "");

		jsonRequest.setSendCookie(cookie.trim());
		mQueue.add(jsonRequest);
	}

	/**
	 * setOperation runs first so the status label and buttons are set even if a later field fails
	 * to render.
	 */
	private void setView(OrderDetail orderDetail) {
		int s = orderDetail.getOrderStatu();
		setOperation(s);
		tv_shop_name.setText(orderDetail.getCompanyName());
		tv_shop_address.setText(orderDetail.getAddress());
		// Start and end times are formatted as 24-hour HH:mm in the device time zone and joined
		// with a dash, for example 09:00-11:30.
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
		String st = fmt.format(new Date(orderDetail.getStartTime()));
		String et = fmt.format(new Date(orderDetail.getEndTime()));
		tv_shop_duaration.setText(st + "-" + et);
		SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd");
		// The maintenance date as yyyy-MM-dd plus the to-group time as HH:mm, for example
		// 2021-05-03 08:30.
		String data = fmt2.format(new Date(orderDetail.getMaintainDate()));
		String toGroup = fmt.format(new Date(orderDetail.getToGroupTime()));
		tv_shop_date.setText(data + " " + toGroup);
		tv_order_num.setText(orderDetail.getOrderNum());
		tv_order_type.setText("保养订单");
		tv_order_cost.setText("￥" + orderDetail.getCountPrice());
		tv_car_type.setText(orderDetail.getModelName());
		// The plate is shown upper-cased; if getCarPlate returns null this throws, and the catch
		// in onResponse shows the network-error toast.
		tv_car_plate.setText(orderDetail.getCarPlate().toUpperCase());
		tv_car_mileage.setText(orderDetail.getMileage() + "公里");
		tv_car_contact.setText(orderDetail.getContactsName());
		tv_car_phone.setText(orderDetail.getContactsPhone());

		adapter = new MaintainContentAdapter(context,
				orderDetail.getOrderContent().getDetailedList());
		lv_order_content.setAdapter(adapter);
		tv_free_check
				.setText("￥" + orderDetail.getOrderContent().getZsbyjc());
		tv_sx_discount.setText("￥"
				+ orderDetail.getOrderContent().getDiscountPrice());
		// The cumulative-savings figure is drawn struck through, as a price the user no longer
		// pays.
		tv_cumulative_savings.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// Rounded to a whole amount, so a jsPrice of 123.6 displays as ￥124.
		long jsPrice = Math.round(orderDetail.getOrderContent().getJsPrice());
		int xx = Math.round(jsPrice);
		tv_cumulative_savings.setText("￥" + xx + "");
		long tsPrice = Math.round(orderDetail.getDiscountPrice());
		int yy = Math.round(tsPrice);
		
		 // The amount due keeps two decimals, so 88.5 displays as ￥88.50.
		 DecimalFormat fnum  =new DecimalFormat("0.00");   
		 tv_total_sum.setText("￥"
					+ fnum.format(orderDetail.getDiscountPrice()));
		
		tv_order_time.setText(Util.date14(orderDetail.getCreateTime()));
		tv_youhujuan.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// A null or empty coupon price is shown as ￥0 instead of a bare currency sign.
		if (!TextUtils.isEmpty(orderDetail.getCouponPrice())) {
			tv_youhujuan.setText("￥" + orderDetail.getCouponPrice());
		} else {
			tv_youhujuan.setText("￥0");
		}
		
		
		// A zero random-reduction amount hides the whole reduction row; otherwise the amount is
		// shown struck through together with the reduction's name.
		if(Double.valueOf(orderDetail.getRandGracePrice()) ==0 ){
			rl_reduce_in_order.setVisibility(View.GONE);
		}else{
			tv_reduce_in_order.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			tv_reduce_in_order.setText("￥" + orderDetail.getRandGracePrice());
			tv_reduce_name_in_order.setText(orderDetail.getRandGraceName());
		}
	}

	/**
	 * Labels come from the server's status codes: 1 to pay, 2 to serve, 3 to review, 4 reviewed, 5
	 * expired, 6 refunding, 7 refunded, 8 cancelled. Any other value leaves the buttons with their
	 * layout text and no listeners. Status 6 hides both buttons.
	 */
	private void setOperation(int status) {
		switch (status) {
		// 待支付
		case 1:
			bt_first.setText("去支付");
			bt_second.setText("取消订单");
			bt_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pay();
				}
			});
			bt_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder();
				}
			});
			tv_order_status.setText("待支付");
			break;
		// 待服务
		case 2:
			bt_first.setText("修改订单");
			bt_second.setText("退款");
			// An order that has already been modified cannot be modified again: the button is
			// disabled and greyed, so the listener set below receives no clicks.
			if (orderDetail.getHasModify()) {
				bt_first.setEnabled(false);
				bt_first.setBackground(getResources().getDrawable(
						R.drawable.btn_bg_gray));
			}
			bt_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alterOrder();
				}
			});
			bt_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					applyRefund();
				}
			});
			tv_order_status.setText("待服务");
			break;
		// 待评价
		case 3:
			bt_first.setText("再下一单");
			bt_second.setText("去评价");
			bt_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newOrder();
				}
			});
			bt_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					evaluate();
				}
			});
			tv_order_status.setText("待评价");
			break;
		// 已评价
		case 4:
			bt_first.setText("再下一单");
			bt_second.setText("删除订单");
			bt_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newOrder();
				}
			});
			bt_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delOrder();
				}
			});
			tv_order_status.setText("已评价");
			break;
		// 已失效
		case 5:
			bt_first.setText("再下一单");
			bt_second.setText("删除订单");
			bt_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newOrder();
				}
			});
			bt_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delOrder();
				}
			});
			tv_order_status.setText("已失效");
			break;
		case 6:
			bt_first.setVisibility(View.GONE);
			bt_second.setVisibility(View.GONE);
			tv_order_status.setText("退款中");
			break;
		case 7:
			bt_first.setText("再下一单");
			bt_second.setText("删除订单");
			bt_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newOrder();
				}
			});
			bt_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delOrder();
				}
			});
			tv_order_status.setText("已退款");
			break;
		case 8:
			bt_first.setText("再下一单");
			bt_second.setText("删除订单");
			bt_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newOrder();
				}
			});
			bt_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delOrder();
				}
			});
			tv_order_status.setText("已取消");
			break;
		}
	}

	/**
	 * Fetches the user's car list and passes its result to FetchDefaultCarAction, which decides
	 * where a new order starts.
	 */
	private void newOrder() {
		DataSource.fetchMyCarResult(this, new DataSource.CallBack<MyCarResult>() {
			@Override
			public void callBack(MyCarResult result) {
				FetchDefaultCarAction carAction = new FetchDefaultCarAction(
						OrderDetailActivity.this, result.getResult());
				carAction.action();
			}
		});
	}

	/**
	 * Only asks for confirmation; the request itself is sent by delOrder(String) when the user
	 * confirms.
	 */
	private void delOrder() {
		showUpdateDialog(orderId);
	}

	private void alterOrder() {
		Intent alterOrder = new Intent(context, AlterOrderActivity.class);
		alterOrder.putExtra("id", orderId);
		// Each child screen uses its own request code (1010 to 1050), and every one is matched in
		// onActivityResult to trigger a reload.
		startActivityForResult(alterOrder, 1040);
	}

	private void applyRefund() {
		Intent applyRefund = new Intent(context, CancelOrderActivity.class);
		applyRefund.putExtra("id", orderId);
		applyRefund.putExtra("from", "refund");
		startActivityForResult(applyRefund, 1030);
	}

	private void pay() {
		// An amount of zero or less needs no payment and goes to CouponsPayActivity. With no
		// random reduction, forFree is 1 and the coupon id is sent; otherwise forFree is 2 and the
		// reduction activity id and amount are sent. Any positive amount goes to
		// PaySelectActivity. In both cases the "orderId" extra carries the order number, not the
		// database id.
		if (orderDetail.getDiscountPrice() <= 0) {
			Intent intent = new Intent(context, CouponsPayActivity.class);
			intent.putExtra("orderId", orderDetail.getOrderNum());
			if(Double.valueOf(orderDetail.getRandGracePrice()) ==0 ){
				intent.putExtra("couponId", orderDetail.getCouponId());
				intent.putExtra("forFree", 1);
			}else{
				intent.putExtra("randGraceActId", orderDetail.getRandGraceActId());
				intent.putExtra("amount", orderDetail.getRandGracePrice());
				intent.putExtra("forFree", 2);
			}
			startActivityForResult(intent, 1050);
		} else {
			Intent intent = new Intent(context, PaySelectActivity.class);
			intent.putExtra("orderId", orderDetail.getOrderNum());
			intent.putExtra("discountPrice",
					String.valueOf(orderDetail.getDiscountPrice()));
			intent.putExtra("id", orderDetail.getId());
			startActivityForResult(intent, 1050);
		}
	}

	private void cancelOrder() {
		Intent cancelOrder = new Intent(context, CancelOrderActivity.class);
		cancelOrder.putExtra("id", orderId);
		cancelOrder.putExtra("from", "cancel");
		startActivityForResult(cancelOrder, 1020);
	}

	private void evaluate() {
		Intent orderEva = new Intent(context, OrderEvaActivity.class);
		orderEva.putExtra("fourSonName", orderDetail.getCompanyName());
		orderEva.putExtra("id", orderId);
		startActivityForResult(orderEva, 1010);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1010:
			loadData();
			break;
		case 1020:
			loadData();
			break;
		case 1030:
			loadData();
			break;
		case 1040:
			loadData();
			break;
		case 1050:
			loadData();
		default:
			break;
		}
	}

	/**
	 * Inflates the custom dialog layout and sets the confirm and cancel texts and the question
	 * text.
	 */
	private void showUpdateDialog(final String id) {

		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dialog_mystyle, null);
		Button upBtn = (Button) view.findViewById(R.id.ib_agree);
		Button cancelBtn = (Button) view.findViewById(R.id.ib_cancel);
		TextView tv_describe = (TextView) view.findViewById(R.id.alignTv);
		upBtn.setText("确定");
		cancelBtn.setText("取消");
		tv_describe.setText("确定删除该订单？");
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// The custom view is installed on the window after show(), because AlertDialog builds its
		// own content when first shown and would otherwise replace it.
		dialog.getWindow().setContentView(view);

		// 确定删除
		upBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming sends the delete request and closes the dialog right away, without
				// waiting for the server's reply.
				delOrder(id);
				dialog.dismiss();
			}
		});
		// 取消
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows no progress dialog. Any server reply is treated as done, without checking resultCode:
	 * it sets the "delOrder" flag in the "location" preferences and finishes this screen. A
	 * network error only shows a toast and keeps the screen open.
	 */
	private void delOrder(String id) {
		url = StaticData.ServerIP+"/V2/maintainV2/delMaintainOrder";
		params.put("id", id);
		jsonRequest = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						DebugLogUtil.d("ORDERSEVA", jsonObject.toString());
						SharedPreferencesUtil.setBoolean(context, "location",
								"delOrder", true);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						DebugLogUtil.d("ORDERS", volleyError.toString());
						MyDialog.showToast(context, "网络异常");
					}
				}, params);

		cookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
				"userCookie", "");
		jsonRequest.setSendCookie(cookie.trim());
		mQueue.add(jsonRequest);
	}
	/**
	 * Tracks whether broadcastReceiver is registered, so it is never registered twice and never
	 * unregistered when it is not registered, which Android rejects with an exception.
	 */
	private boolean receiverRegistered = false;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // 接受广播：注销自身并关闭Activity
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The receiver unregisters itself and clears the flag before finishing, so onDestroy
        	// does not try to unregister it a second time.
        	unregisterReceiver(this);
        	receiverRegistered = false;
            ((Activity) context).finish();
        }
    };
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and resume are paired with the page end and pause calls in onPause.
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
		// Registered on the first resume and not removed in onPause, so a "close" broadcast still
		// finishes this screen while it is in the background.
		if (!receiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			// 用于关闭本页面的广播
			intentFilter.addAction("close");
			registerReceiver(broadcastReceiver, intentFilter);
			receiverRegistered = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if the receiver has not already removed itself on receipt.
		if (receiverRegistered) {
			unregisterReceiver(broadcastReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}
}
