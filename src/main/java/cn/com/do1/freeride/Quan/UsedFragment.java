/*
 * Shows a paged list of coupons fetched with status "2" through DataInterface.url(31, ...) in a
 * pull-to-refresh list backed by QuanYiyongAdapter. onCreateView wires the refresh listener and
 * calls loadData(1), which passes the URL to postData. postData queues a Volley request with the
 * stored cookie, parses the reply into dataModle and calls setUIData. setUIData copies the paging
 * fields, fills the adapter, and either posts a delayed empty-state message or shows the list at
 * once. A pull requests the next page or, on the last page, shows footer text, and GetDataTask
 * only ends the refresh animation.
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

import cn.com.do1.freeride.Adapter.QuanYiyongAdapter;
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

public class UsedFragment extends Fragment {

	private UsedFragment context;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private QuanYiyongAdapter mAdapter;
	private QuanModel dataModle;
	private JsonObjectPostRequestDemo jsonObjectPostRequestDemo = null;
	private LinearLayout indication;
	private TextView message;
	
	private View mFooterView;
	
	/**
	 * These paging fields are rewritten from each parsed response and read by onRefresh to choose
	 * between loading another page and showing the footer.
	 */
	private int pageNum = 1;
	private int totalPage = 0;
	private int total = 0;
	private TextView tv;
	 /**
	  * Cleared and refilled on each loadData call, with pageNum iterated before status because of
	  * insertion order.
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

		View messageLayout = inflater.inflate(R.layout.used_layout, container, false);
		
		mFooterView = inflater.inflate(R.layout.footer_quan, null);
		tv = (TextView) mFooterView.findViewById(R.id.fttv);
		
		mPullRefreshListView = (PullToRefreshListView) messageLayout.findViewById(R.id.quan_pull_refresh_list);
		actualListView = mPullRefreshListView.getRefreshableView();
		// 下拉刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The footer replaces a request only on the last page with a non-zero total; for
				// example, pageNum 2, totalPage 2, total 12 shows the text, while pageNum 1 of 2
				// calls loadData(2).
				if(pageNum == totalPage && total > 0){
					
					// Removing the footer first keeps it attached once, however many times the
					// user pulls on the last page.
					actualListView.removeFooterView(mFooterView);
					tv.setText("以上是您最近使用的代金券");
					actualListView.addFooterView(mFooterView);
				
				}else{
					loadData(pageNum + 1);
				}

				// 调用 AsyncTask 来刷新
				new GetDataTask().execute();

			}

		});

		message = (TextView) messageLayout.findViewById(R.id.message);
		indication = (LinearLayout) messageLayout.findViewById(R.id.indication);
		
		// 加载数据
		loadData(1);

		return messageLayout;
	}

	private void loadData(int pagenum) {
		
		intentmap.clear();
		intentmap.put("pageNum", ""+pagenum);
		intentmap.put("status", "2");
		postData(getActivity(), DataInterface.url(31, intentmap));

	}
	
	// post数据
	public void postData(final Context context, String url) {
		// Both listeners dismiss this dialog first, so it closes on success and on network error
		// alike.
		MyDialog.showProgressDialog(context);
		jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("sxm", response.toString());
						try {
							// Only resultCode 0 replaces dataModle; other codes toast returnMsg
							// and keep the earlier model, and a missing key or parse failure falls
							// into the catch.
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
						// Called after every success response, so a failed code or parse error
						// re-applies the previous dataModle.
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

		// Reads the cookie from the "shunxingkeji" preferences key "userCookie", empty by default,
		// and trims it before sending.
		String cookie = SharedPreferencesUtil.getString(context,
				"shunxingkeji",
				"userCookie", "");

		jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
		VolleyUtil.getInstance(context).getmRequestQueue()
				.add(jsonObjectPostRequestDemo);
	}

	/**
	 * Returns immediately from the background, so the refresh state is cleared right after the
	 * pull even while the request is still pending.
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

	private static final int no = 11;
	/**
	 * Handles only the empty-state code; setUIData shows the list directly when there is data.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case no://没有数据时候
				mPullRefreshListView.setVisibility(View.GONE);
				indication.setVisibility(View.VISIBLE);
				message.setText("您还没有已使用的优惠券\n快去使用吧，不要浪费优惠机会哦！");
				break;
			}
		}
	};
	private void setUIData() {
		if (dataModle != null) {
			DebugLogUtil.d("sxm", "dataModle……");
			// Paging fields follow the server, so pageNum becomes the page actually returned.
			totalPage = dataModle.getResult().getPages();
			pageNum = dataModle.getResult().getPageNum();
			total = dataModle.getResult().getTotal();

			if(mAdapter == null){
				mAdapter = new QuanYiyongAdapter(getActivity(), dataModle.getResult().getData());
				actualListView.setAdapter(mAdapter);
			}
			else{
				// Hands the new page's data to the existing adapter, notifies it, and sets it on
				// the list again.
				mAdapter.setData(dataModle.getResult().getData(),true);
				mAdapter.notifyDataSetChanged();
				actualListView.setAdapter(mAdapter);
			}
			// The empty state is posted 100 ms later; a non-zero total shows the list again.
			if(total == 0){
				
				Message msg = new Message();
				msg.what = no;
				handler.sendMessageDelayed(msg, 100L);
			} else {
				// Cancels an empty-state message still queued from an earlier response, which
				// could otherwise hide this list when it fires.
				handler.removeMessages(no);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				indication.setVisibility(View.GONE);
			}
		} else {
			DebugLogUtil.d("sxm", "dataModle == null……");
		}
	}
	/**
	 * mAdapter must already exist from an earlier response, or clear() throws; the list then
	 * reloads from page 1.
	 */
	public void refresh() {
		
		mAdapter.clear();
		// 加载数据
		loadData(1);
	}
}
