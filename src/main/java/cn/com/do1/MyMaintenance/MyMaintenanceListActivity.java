/*
 * Shows the user's bookings in two tabs, maintenance (tag 0) and repair (tag 1), which share one
 * ListView and one pull-to-refresh layout. onCreate, onResume, a tab tap and a pull each call
 * getUserInfo with endpoint 21 or 22. The Volley response is parsed with Gson into
 * MyMaintenanceListBean or MyRepairListBean according to tag, and setUIData then builds a new
 * MyMaintenanceListAdapter over that list. Tapping a row reads that row's status and evaluation
 * flag from the same bean and opens a details screen chosen by the status. isRefreshorNot decides
 * whether a blocking progress dialog goes with the request.
 */
package cn.com.do1.MyMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.R;
import cn.com.do1.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.Volley.VolleyUtil;
import cn.com.do1.freeride.BaseActivity;
import cn.com.do1.shunxingAPI.DataInterface;
import cn.com.do1.tools.DebugLogUtil;
import cn.com.do1.tools.MyDialog;
import cn.com.do1.tools.SharedPreferencesUtil;
import cn.com.do1.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 我的预约列表的界面
 */
public class MyMaintenanceListActivity extends BaseActivity {
	private MyMaintenanceListAdapter mainAdapter;
	private MyMaintenanceListAdapter repairAdapter;
	private MyMaintenanceListAdapter listAdapter;
	private TitleBar titleBar;
	private ListView MyMaintenanceList;
	/**
	 * Rebuilt on every getUserInfo call, so it always holds the newest request.
	 */
	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
	private Context context;
	// 保养
	private Intent toMainteanceDetailsActivityIntent;
	// 保养取消
	private Intent toMainteanceDetailsforCancelActivity;
	// 评价完成的界面
	private Intent toMyMaintenanceEvaluateAccomplishActivity;

	private Handler handler;
	private String userCookie = "";
	/**
	 * Passed as the request parameters of every list request; nothing is added to it in this
	 * class.
	 */
	private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();

	/**
	 * The last parsed maintenance list, or null after a failed parse. Row clicks index into its
	 * result list, so it must hold the same rows the adapter shows.
	 */
	private MyMaintenanceListBean MaintenanceList;
	private MyRepairListBean RepairListBean;
	private TextView maintainList_Tbtn;
	private TextView repairList_Tbtn;
	// 标签，点击切换。保养为0，维修为1
	private int tag = 0;
	// 评价状态
	private int hasEvaluate;
	// 获取订单状态
	private int Status;
	/**
	 * True while a pull-to-refresh request is running, so the progress dialog is skipped because
	 * the swipe spinner already shows progress. Both the success and error handlers set it back to
	 * false.
	 */
	private boolean isRefreshorNot;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymaintenancelist_layout);
		context = this;
		isRefreshorNot = false;
		// The three intents are built once and reused. putExtras merges into the same Intent each
		// time, and the keys are always tag, maintainId and isEvaluated, so a later tap overwrites
		// the earlier values.
		toMainteanceDetailsActivityIntent = new Intent(context,MainteanceDetailsActivity.class);
		toMainteanceDetailsforCancelActivity = new Intent(context,MainteanceDetailsforCancelActivity.class);
		toMyMaintenanceEvaluateAccomplishActivity = new Intent(context,
				MyMaintenanceEvaluateAccomplishActivity.class);
		initUI();
		// 获取默认是保养的列表
		getUserInfo(context, DataInterface.url(21, null));
	}

	private void initUI() {
		titleBar = (TitleBar) findViewById(R.id.MyMaintenanceListTitle);
		titleBar.setTitleText(this, "预约明细");
		titleBar.setTitleBackground(this);
		titleBar.setLeftImageview(context, R.mipmap.titlebar_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		MyMaintenanceList = (ListView) findViewById(R.id.myMaintenanceListView);
		maintainList_Tbtn = (TextView) findViewById(R.id.maintainList_Tbtn);
		repairList_Tbtn = (TextView) findViewById(R.id.repairList_Tbtn);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipelist);
		swipeRefreshLayout.setColorSchemeResources(R.color.b1, R.color.b1,
				R.color.b1, R.color.b1);
		// 0 is SwipeRefreshLayout.LARGE, the bigger spinner size.
		swipeRefreshLayout.setSize(0);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.D3);
		/*
		 * 设置下拉时小圆圈的终点位置
		 */
		swipeRefreshLayout.setProgressViewEndTarget(true, 150);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Set before the request so getUserInfo skips the progress dialog. The
						// refresh reloads whichever tab is currently active.
						isRefreshorNot = true;
						if (tag == 0) {
							getUserInfo(context, DataInterface.url(21, null));

						} else if (tag == 1) {
							getUserInfo(context, DataInterface.url(22, null));
						}
					}
				});
		uiClick();
	}

	// 设置数据
	private void setUIData() {
		// Each response gets a new adapter instead of an update to the old one. The adapter
		// receives exactly one non-null list, and that is how it decides which kind of rows to
		// draw.
		if (tag == 0) {
			DebugLogUtil.d("xxm", "执行路径...1");
			// A failed parse leaves the bean null, so the list is hidden instead of showing older
			// rows.
			if (MaintenanceList == null) {
				MyMaintenanceList.setVisibility(View.GONE);
			} else {
				DebugLogUtil.d("xxm", "执行路径...2");
				DebugLogUtil.d("xxm", "刷新...1");
				mainAdapter = new MyMaintenanceListAdapter(this,
						MaintenanceList.getResult(), null);
				MyMaintenanceList.setVisibility(View.VISIBLE);
				MyMaintenanceList.setAdapter(mainAdapter);
				swipeRefreshLayout.setRefreshing(false);
			}
		} else {
			if (RepairListBean == null) {
				MyMaintenanceList.setVisibility(View.GONE);
			} else {
				repairAdapter = new MyMaintenanceListAdapter(this, null,
						RepairListBean.getResult());
				MyMaintenanceList.setVisibility(View.VISIBLE);
				MyMaintenanceList.setAdapter(repairAdapter);
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	private void uiClick() {
		MyMaintenanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout childAt = (LinearLayout) MyMaintenanceList
						.getChildAt(position);
				Bundle bundle = new Bundle();
				// position indexes straight into the bean's result list, in the adapter's row
				// order. tag picks the bean, so it has to match the list on screen.
				if (tag == 0) {
					bundle.putInt("tag", tag);
					bundle.putString("maintainId",
							MaintenanceList.getResult().get(position).getId());
					// The status arrives as a string; Integer.valueOf throws NumberFormatException
					// for a non-numeric value.
					Status = Integer.valueOf(MaintenanceList.getResult()
							.get(position).getMaintainStatus());
					hasEvaluate = MaintenanceList.getResult().get(position)
							.getHasEvaluate();
				} else {
					bundle.putInt("tag", tag);
					bundle.putString("maintainId", RepairListBean.getResult()
							.get(position).getId());
					Status = Integer.valueOf(RepairListBean.getResult()
							.get(position).getRepairStatus());
					hasEvaluate = RepairListBean.getResult().get(position)
							.getHasEvaluate();
				}
				bundle.putInt("isEvaluated", hasEvaluate);
				// Status 10, 20 or 30 opens the normal details screen, and 40 or 50 opens the
				// cancellation details screen; any other status ignores the tap. For example, a
				// row with status "40" sends its tag, id and isEvaluated to
				// MainteanceDetailsforCancelActivity.
				switch (Status) {
				case 10:
					toMainteanceDetailsActivity(bundle);
					break;
				case 20:
					toMainteanceDetailsActivity(bundle);
					break;
				case 30:
					toMainteanceDetailsActivity(bundle);
					break;
				case 40:
					toMainteanceDetailsforCancelActivity(bundle);
					break;
				case 50:
					toMainteanceDetailsforCancelActivity(bundle);
					break;
				default:
					break;
				}
			}
		});
		maintainList_Tbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				maintainList_Tbtn.setTextColor(getResources().getColor(
						R.color.b1));
				repairList_Tbtn.setTextColor(getResources().getColor(R.color.D3));
				// tag is set before the request so that the response is parsed into the matching
				// bean.
				tag = 0;
				getUserInfo(context, DataInterface.url(21, null));
				DebugLogUtil.d("xxm", "保养");
			}

		});
		repairList_Tbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maintainList_Tbtn.setTextColor(getResources().getColor(R.color.D3));
				repairList_Tbtn.setTextColor(getResources().getColor(R.color.b1));
				tag = 1;
				getUserInfo(context, DataInterface.url(22, null));
				DebugLogUtil.d("xxm", "维修");
			}
		});
	}

	// 点击进入保养详情信息的界面
	private void toMainteanceDetailsActivity(Bundle bundle) {
		toMainteanceDetailsActivityIntent.putExtras(bundle);
		startActivity(toMainteanceDetailsActivityIntent);
	}

	// 点击进入保养取消详情信息的界面
	private void toMainteanceDetailsforCancelActivity(Bundle bundle) {
		toMainteanceDetailsforCancelActivity.putExtras(bundle);
		startActivity(toMainteanceDetailsforCancelActivity);
	}

	/*
	 * 请求网络数据，获取预约列表
	 */
	private void getUserInfo(final Context context, String url) {
		// The dialog is shown only for loads that are not pull-to-refresh. On success the same
		// flag is checked again to decide whether to dismiss it, and is then cleared.
		if (!isRefreshorNot) {
			MyDialog.showProgressDialog(context);
		}
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!isRefreshorNot) {
							MyDialog.dismissProgressDialog();
						}
						isRefreshorNot = false;

						DebugLogUtil.d("xxm", "返回值" + response.toString());
						try {
							// resultCode 0 means success. Any other code shows the server's
							// resultMsg and leaves the current list untouched.
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								Gson gson = new Gson();
								// tag is read when the response arrives, and it picks which bean
								// type Gson fills.
								if (tag == 0) {
									try {
										Type type = new TypeToken<MyMaintenanceListBean>() {
										}.getType();
										// Any Gson failure is caught here and turned into a null
										// bean, which setUIData treats as "hide the list".
										MaintenanceList = gson.fromJson(
												response.toString(), type);
									} catch (Exception e) {
										MaintenanceList = null;
									}
								} else {
									Type type = new TypeToken<MyRepairListBean>() {
									}.getType();
									try {
										RepairListBean = gson.fromJson(
												response.toString(), type);
									} catch (Exception e) {
										RepairListBean = null;
									}
								}
								setUIData();
							} else {
								String resultMsg = response
										.getString("resultMsg");
								MyDialog.showToast(context, resultMsg);
							}

						} catch (Exception e) {
							// Reached when resultCode is missing, when resultMsg is missing on a
							// non-zero code, or when setUIData throws.
							MyDialog.netErrorShow(context);
							DebugLogUtil.d("xxm", "解析失败" + e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Dismissed unconditionally, unlike the success path; the refresh spinner
						// is stopped here as well.
						MyDialog.dismissProgressDialog();
						isRefreshorNot = false;
						swipeRefreshLayout.setRefreshing(false);
						MyDialog.netErrorShow(context);
						volleyError.printStackTrace();
						VolleyUtil.getInstance(context).release();
						DebugLogUtil.d("xxm", "失败呢……");
					}
				}, intentmap);
		// 读取缓存的用户cookie
		userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji",
				"userCookie", "");
		// Without a cached cookie no request is queued, so the progress dialog opened above is
		// dismissed and the error toast is shown instead.
		if (!TextUtils.isEmpty(userCookie)) {
			// The cookie is trimmed and sent with the request.
			jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(jsonObjectPostRequestDemo);

		} else {
			MyDialog.dismissProgressDialog();
			MyDialog.netErrorShow(context);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the active tab each time the screen comes back to the front, for example after a
		// details screen closes. On first start this runs after the request made in onCreate.
		if (tag == 0) {
			getUserInfo(context, DataInterface.url(21, null));
		} else if (tag == 1) {
			getUserInfo(context, DataInterface.url(22, null));
		}
	}

}
