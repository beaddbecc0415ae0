/*
 * Lists the user's expired coupons in a pull-to-refresh list, paging through a server endpoint
 * that takes a page number and a status. loadData builds the parameters, postData sends them with
 * the stored cookie and parses the reply into dataModle, and setUIData copies the paging fields,
 * fills or refills the adapter and switches between the list and an empty-state panel. A pull
 * either requests the next page or, when the last page is already shown, puts an end-of-list
 * footer under the list; in both cases GetDataTask then ends the refresh indicator.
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

public class InvalidedFragment extends Fragment {

    private PullToRefreshListView mPullRefreshListView;
    private QuanYiyongAdapter mAdapter;
    /**
     * Holds this fragment itself, set in onCreate.
     */
    private InvalidedFragment context;
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    /**
     * Paging state: starts at page 1 of 0 pages and is replaced by the values in each parsed
     * reply.
     */
    private int pageNum = 1;
    private int totalPage = 0;
    private int total = 0;
    private QuanModel dataModle;   //接受json格式的数据
    private TextView tv;
    /**
     * Inflated once; the pull handler removes it before adding it again, so the list never carries
     * two copies.
     */
    private View mFooterView;
    private ListView actualListView;
    private LinearLayout indication;
    private TextView message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View messageLayout = inflater.inflate(R.layout.invalided_layout, container, false);
        mFooterView = inflater.inflate(R.layout.footer_quan, null);
        tv = (TextView) mFooterView.findViewById(R.id.fttv);
        indication = (LinearLayout) messageLayout.findViewById(R.id.indication);
        mPullRefreshListView = (PullToRefreshListView) messageLayout.findViewById(R.id.quan_pull_refresh_list);
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // With 3 pages, pageNum 3 and total 25 the footer text is shown and nothing is
                // requested; with pageNum 2 a pull asks for page 3.
                if (pageNum == totalPage && total > 0) {
                    actualListView.removeFooterView(mFooterView);
                    tv.setText("以上是您最近领取的代金券");
                    actualListView.addFooterView(mFooterView);
                } else {
                    loadData(pageNum + 1);
                }
                // Runs whether or not a request was sent; the task does not wait for the reply
                // before ending the refresh indicator.
                new GetDataTask().execute();
            }
        });
        message= (TextView) messageLayout.findViewById(R.id.message);
        // The first page is requested as soon as the view is built; the reply arrives after
        // onCreateView has returned the layout.
        loadData(1);
        return messageLayout;
    }


    /**
     * 已过期优惠券数据更新
     *
     * @param pagenum
     */

    private void loadData(int pagenum) {
        intentmap.clear();
        intentmap.put("pageNum", pagenum + "");
        intentmap.put("status", "3");
        // The URL is built by DataInterface for endpoint 31 from the page number and the status
        // parameter.
        postData(getActivity(), DataInterface.url(31, intentmap));
    }

    /**
     * Shows a progress dialog and queues a POST with the stored cookie; a reply with resultCode 0
     * is parsed into dataModle, any other code shows the server's returnMsg, and setUIData runs
     * after either outcome.
     */
    public void postData(final Context context, String url) {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("sxm", jsonObject.toString());
                try {
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<QuanModel>() {
                        }.getType();
                        dataModle = gson.fromJson(jsonObject.toString(), type);
                    } else {
                        MyDialog.showToast(getActivity(), jsonObject.getString("returnMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
                }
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
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");  //读取cookie
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());// 设置请求的cookie
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * Copies the page count, current page and total from the reply, then creates the adapter on
     * the first reply or hands later data to the existing adapter.
     */
    private void setUIData() {
        if (dataModle != null) {
            DebugLogUtil.d("sxm", "dataModle……");
            totalPage = dataModle.getResult().getPages();
            // The page number reported by the server replaces the local one, so the next pull
            // counts from the page the reply confirmed.
            pageNum = dataModle.getResult().getPageNum();
            total = dataModle.getResult().getTotal();
            if (mAdapter == null) {
                mAdapter = new QuanYiyongAdapter(getActivity(), dataModle.getResult().getData());
                actualListView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(dataModle.getResult().getData(), true);
                mAdapter.notifyDataSetChanged();
                actualListView.setAdapter(mAdapter);
            }
            // With no coupons at all, the list is hidden and replaced by the empty-state message
            // 100 ms later; a non-zero total shows the list again.
            if (total == 0) {
                Message msg = new Message();
                msg.what = 11;
                handler.sendMessageDelayed(msg, 100);
            } else {
                // Cancels an empty-state message still pending from an earlier empty reply, so it
                // cannot hide the list that is being shown now.
                handler.removeMessages(11);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                indication.setVisibility(View.GONE);
            }
        } else {
            DebugLogUtil.d("sxm", "dataModle == null……");
        }
    }

    /**
     * Message 11 swaps the list for the indication panel and sets its message text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    mPullRefreshListView.setVisibility(View.GONE);
                    indication.setVisibility(View.VISIBLE);
                    message.setText("太棒了！还没有浪费的优惠机会哦！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A background Task that will be called by the pull to refresh event..
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {


        @Override
        protected String[] doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * 刷新操作
     */
    public void refresh() {
        mAdapter.clear();
        loadData(1);
    }
}
