/*
 * Shows a paged list of coupons fetched with status "1" through DataInterface.url(31, ...) in a
 * pull-to-refresh list. onCreateView wires the refresh listener and calls loadData(1). loadData
 * builds the query map and hands the URL to postData, which queues a Volley request carrying the
 * stored cookie. Its response listener parses into dataModle and calls setUIData, which copies the
 * paging fields, fills or refills the adapter, and posts a delayed handler message that switches
 * between the list and the empty indication. A pull either requests the next page or, on the last
 * page, shows footer text, while GetDataTask only ends the refresh animation.
 */
package cn.com.do1.freeride.Quan;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.Adapter.QuanAdapter;
import cn.com.do1.freeride.Model.QuanModel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class UnusedFragment extends Fragment {

	private UnusedFragment context;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private QuanAdapter mAdapter;
	private QuanModel dataModle;
	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo = null;
	private LinearLayout indication;
	private TextView message;

	private View mFooterView;

	/**
	 * pageNum, totalPage and total are overwritten from every parsed response in setUIData, and
	 * onRefresh compares them to decide whether another page can be requested.
	 */
	private int pageNum = 1;
	private int totalPage = 0;
	private int total = 0;
	private TextView tv;
	 /**
	  * A single query map is reused by every loadData call, and LinkedHashMap iterates pageNum
	  * before status in insertion order.
	  */
	 private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View messageLayout = inflater.inflate(R.layout.unused_layout, container, false);
		mFooterView = inflater.inflate(R.layout.footer_quan, null);
		tv = (TextView) mFooterView.findViewById(R.id.fttv);
		mPullRefreshListView = (PullToRefreshListView) messageLayout.findViewById(R.id.quan_pull_refresh_list);
		actualListView = mPullRefreshListView.getRefreshableView();
		
		  // 下拉刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// On the last page with at least one coupon, no request is made and the footer
				// text is shown instead; for example, pageNum 3, totalPage 3, total 25 shows the
				// footer, while pageNum 2 of 3 calls loadData(3).
				if(pageNum == totalPage && total > 0){
					// Removing before adding keeps repeated pulls on the last page from stacking
					// several copies of the footer.
					actualListView.removeFooterView(mFooterView);
					tv.setText("以上是您最近领取的代金券");
					actualListView.addFooterView(mFooterView);
					
				}else{
					loadData(pageNum + 1);
				}

				// 调用 AsyncTask 来刷新
				new GetDataTask().execute();

			}

		});

		indication = (LinearLayout) messageLayout.findViewById(R.id.indication);
		message = (TextView) messageLayout.findViewById(R.id.message);
		
		// 加载数据
		loadData(1);

		return messageLayout;
	}

	
	
	private static final int no = 11;
	private static final int yes = 12;
	/**
	 * Reacts to the what codes no and yes, which setUIData sends 100 ms after a response, by
	 * toggling between the list and the empty-state layout.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case no://没有数据时候
				mPullRefreshListView.setVisibility(View.GONE);
				indication.setVisibility(View.VISIBLE);
				message.setText("您还没有卡券\n快快参加活动获得优惠券吧");
				break;

			case yes://有数据的时候
				mPullRefreshListView.setVisibility(View.VISIBLE);
				indication.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * 获取数据
	 */
	public void loadData(int pagenum) {
		
		// Clearing first means only the current pageNum and status are sent, with nothing left
		// over from the previous call.
		intentmap.clear();
		intentmap.put("pageNum", ""+pagenum);
		intentmap.put("status", "1");
		postData(getActivity(), DataInterface.url(31, intentmap));

	}
	// post数据
	public void postData(final Context context, String url) {
		// The dialog is dismissed at the start of both the success and the error listener, so
		// every finished request closes it.
		MyDialog.showProgressDialog(context);
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("sxm", response.toString());
						try {
							// Only resultCode 0 replaces dataModle; any other code shows returnMsg
							// as a toast and keeps the earlier model, and a missing key or a Gson
							// failure lands in the catch.
							int resultCode = response.getInt("resultCode");
							if (resultCode == 0) {
								Gson gson = new Gson();
								Type type = new TypeToken<QuanModel>() {
								}.getType();
								dataModle = gson.fromJson(response.toString(),
										type);
							} else {
								MyDialog.showToast(getActivity(),
										response.getString("returnMsg"));
							}

						} catch (Exception e) {
							MyDialog.netErrorShow(context);
							DebugLogUtil.d("sxm", "解析失败" + e.toString());

						}
						// Runs after every success response, even a failed code or a parse error,
						// so an earlier dataModle is applied to the UI again in those cases.
						setUIData();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						MyDialog.dismissProgressDialog();
						MyDialog.netErrorShow(context);
						volleyError.printStackTrace();
						VolleyUtil.getInstance(context).release();
						DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());

					}
				}, null);

		// The cookie comes from the "shunxingkeji" preferences under "userCookie", defaults to
		// empty, and is trimmed before being attached to the request.
		String cookie = SharedPreferencesUtil.getString(context,
				"shunxingkeji",
				"userCookie", "");

		jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectPostRequestDemo);
	}

	/**
	 * Does no background work; onPostExecute runs on the UI thread right afterwards and ends the
	 * pull state whether or not the network request has finished.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			return null;
		}

		// 刷新结束后通知 adapter 并收起刷新状态
		@Override
		protected void onPostExecute(String[] result) {

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	private void setUIData() {
		if (dataModle != null) {
			DebugLogUtil.d("sxm", "dataModle……");
			// The paging fields take the server's values, so pageNum tracks the page actually
			// returned rather than the one requested.
			totalPage = dataModle.getResult().getPages();
			pageNum = dataModle.getResult().getPageNum();
			total = dataModle.getResult().getTotal();
			
			if(mAdapter == null){
				mAdapter = new QuanAdapter(getActivity(), dataModle.getResult().getData());
				actualListView.setAdapter(mAdapter);
			}
			else{
				// An existing adapter receives the new page's data, is notified, and is set on the
				// list again.
				mAdapter.setData(dataModle.getResult().getData(),true);
				mAdapter.notifyDataSetChanged();
				actualListView.setAdapter(mAdapter);
			}
			// The server's total decides the view: 0 sends no (the empty message), and any other
			// value sends yes (the list), each after 100 ms.
			if(total == 0){
				
				Message msg = new Message();
				msg.what = no;
				handler.sendMessageDelayed(msg, 100L);
			}else{
				Message msg = new Message();
				msg.what = yes;
				handler.sendMessageDelayed(msg, 100L);
			}
			
		} else {
			DebugLogUtil.d("sxm", "dataModle == null……");
		}
	}

	/**
	 * Requires that a response has already created mAdapter; otherwise clear() throws. After
	 * clearing, the list is reloaded from page 1.
	 */
	public void refresh() {

		mAdapter.clear();
		// 加载数据
		loadData(1);
	}
}
