/*
 * Shows the user's orders under two dropdown filters, one for order type and one for order status,
 * and sends each per-order action either to another screen or to a server call. onCreate reads the
 * "currentPage" extra to pick the starting status tab, builds four pairs of adapter callbacks and
 * fills the shared params map. onResume then calls loadData, which sends params with the stored
 * cookie and builds or refills an OrderAdapter. Each filter tap rebuilds params from the tapped
 * choice plus the remembered curType or curState, sets adapter to null and reloads. Delete and
 * proxy-order actions first confirm in a dialog, then send their request through the same params
 * map and queue, and reload the list on reply.
 */
package cn.com.do1.freeride.orders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.CarMaintenance.CouponsPayActivity;
import cn.com.do1.freeride.Patch.DataSource;
import cn.com.do1.freeride.Patch.FetchDefaultCarAction;
import cn.com.do1.freeride.Pay.PaySelectActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarResult;
import cn.com.do1.freeride.orders.Bean.Order;
import cn.com.do1.freeride.orders.Bean.OrderResult;
import cn.com.do1.freeride.orders.adapter.OrderAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.queryviolation.PaymentMethodActivity;
import cn.com.do1.freeride.queryviolation.ProxyOrderAlterActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * The activity itself, kept in a field so the anonymous listeners below can build intents,
     * dialogs and toasts without qualifying the outer instance.
     */
    private Context context;
    /**
     * Parameter map for whichever request is built next. loadData, delOrder and doSomething all
     * hand this same map to their requests, and every filter tap clears it and fills it again, so
     * its contents at any moment are the current filter plus whatever the last action added.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Shared Volley queue from the VolleyUtil singleton; every request in this screen is added
     * here, and its listener runs when the reply arrives.
     */
    private RequestQueue mQueue;
    private Gson gson;
    /**
     * Overwritten by each request method just before it builds its request, so it only ever holds
     * the endpoint of the most recent call.
     */
    private String url;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Read again from preferences on every request rather than cached, so a cookie saved after
     * this screen opened is still sent.
     */
    private String cookie;
    private List<String> orders;

    /**
     * Last parsed list reply; it is only read inside loadData's success listener, right after it
     * is assigned.
     */
    private OrderResult orderResult;
    /**
     * Order list the current adapter was created with. loadData replaces the reference when it
     * builds a new adapter and otherwise clears and refills it in place.
     */
    private List<Order> userOrders;

    private TitleBar titleBar;
    /**
     * Arrow icons beside the two headers; they switch between up_arrows while their panel is open
     * and pull_down while it is closed.
     */
    private ImageView iv_arrows_order_status;
    private ImageView iv_arrows_order_type;
    /**
     * Dropdown panels holding the type options and the status options. Opening one from its header
     * hides the other.
     */
    private LinearLayout ll_type_choise;
    private LinearLayout ll_state_choise;
    /**
     * Each filter option is a row (rl_), a label (tv_) and a check icon (iv_). The chosen option
     * gets color b1 and a visible icon, and its siblings get D5 and a hidden icon.
     */
    private RelativeLayout rl_all_type;
    private TextView tv_all_type;
    private ImageView iv_all_type;
    private RelativeLayout rl_baoyang;
    private TextView tv_baoyang;
    private ImageView iv_baoyang;
    private RelativeLayout rl_wzdb;
    private TextView tv_wzdb;
    private ImageView iv_wzdb;
    private RelativeLayout rl_all_state;
    private TextView tv_all_state;
    private ImageView iv_all_state;
    private RelativeLayout rl_daifukuan;
    private TextView tv_daifukuan;
    private ImageView iv_daifukuan;
    private RelativeLayout rl_daifuwu;
    private TextView tv_daifuwu;
    private ImageView iv_daifuwu;
    private RelativeLayout rl_daipingjia;
    private TextView tv_daipingjia;
    private ImageView iv_daipingjia;
    /**
     * Areas whose tap only closes the matching panel and resets its arrow, leaving the filter and
     * the list unchanged.
     */
    private LinearLayout ll_disappear_type_choise;
    private LinearLayout ll_disappear_state_choise;
    /**
     * Header labels that copy the text of the chosen option, so the closed dropdown still shows
     * the active filter.
     */
    private TextView tv_order_type;
    private TextView tv_order_state;
    private LinearLayout ll_order_type;
    private LinearLayout ll_order_state;
    private PullToRefreshListView lv_orders;
    private View allOrders;
    /**
     * One pair of callbacks per status tab: all, waitPay, waitService and waitEva. Each pair is
     * built once in onCreate and never rebuilt, and the status handlers only choose between them.
     */
    private OrderAdapter.IOrderOperation allOrderOperation;
    private OrderAdapter.IProxyOpreration allProxyOpreration;
    private OrderAdapter.IOrderOperation waitPayOrderOperation;
    private OrderAdapter.IProxyOpreration waitPayProxyOpreration;
    /**
     * Pair handed to the next OrderAdapter that loadData creates. Changing these fields has an
     * effect only when adapter is null, because an existing adapter is refilled rather than
     * rebuilt.
     */
    private OrderAdapter.IOrderOperation orderOperation;
    private OrderAdapter.IProxyOpreration proxyOpreration;
    /**
     * Starting status tab from the intent extra "currentPage", 0 when the extra is absent; only
     * read in onCreate.
     */
    private int currentPage;
    /**
     * Null tells loadData to build a fresh adapter. Filter taps and proxy actions set it to null
     * so that the callbacks chosen just before are the ones the new adapter gets.
     */
    private OrderAdapter adapter;
    private OrderAdapter.IOrderOperation waitServiceOrderOperation;
    private OrderAdapter.IProxyOpreration waitServiceProxyOpreration;
    private OrderAdapter.IOrderOperation waitEvaOrderOperation;
    private OrderAdapter.IProxyOpreration waitEvaProxyOpreration;
    /**
     * Empty-state view, shown instead of the list when a reply has no orders.
     */
    private LinearLayout ll_no_orders;
    /**
     * Remembered type choice: 0 sends orderType "", 1 sends "MAINTAIN" and 2 sends "ILLEGAL".
     * Status taps read it to rebuild the type key after clearing params.
     */
    private int curType = 0;
    /**
     * Remembered status choice: 1 to 3 send orderStatus "1" to "3", and the all-status row sends
     * "". Type taps read it to rebuild the status key after clearing params.
     */
    private int curState = 0;

    /**
     * Sets up state only and sends no request. The first loadData comes from onResume, which the
     * framework calls after onCreate, so the params built here are what the first fetch sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        context = this;
        // All requests of this activity share this one queue.
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<>();
        headers = new HashMap<>();
        // Starts empty so userOrders is never null before the first reply replaces it.
        userOrders = new ArrayList<>();
        currentPage = getIntent().getIntExtra("currentPage", 0);
        // initView must run before the switch below, which recolors views that initView looks up.
        // The four set*Operation calls must run before it too, because the switch copies the
        // callback fields they assign.
        initView();
        setAllOperation();
        setWaitPayOperation();
        setWaitServiceOperation();
        setWaitEvaOperation();
        // Each case mirrors the matching status-row click handler without its loadData call: it
        // picks the callback pair, the orderStatus value and the highlight. Example: currentPage 2
        // puts orderStatus "2", selects the waitService pair and copies tv_daifuwu's label into
        // tv_order_state. A value outside 0 to 3 matches no case, so params stays empty and both
        // callback fields stay null.
        switch (currentPage) {
            // Case 0 changes no views and keeps whatever highlight the layout starts with.
            case 0:
                orderOperation = allOrderOperation;
                proxyOpreration = allProxyOpreration;
                params.clear();
                adapter = null;
                curState = 0;
                // curType still holds its initial 0 at this point, so in onCreate each of these
                // inner switches always puts orderType "".
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                break;
            case 1:
                params.clear();
                params.put("orderStatus", "1");
                adapter = null;
                orderOperation = waitPayOrderOperation;
                proxyOpreration = waitPayProxyOpreration;
                // The header copies the chosen row's label so the closed dropdown shows the
                // preselected status.
                tv_order_state.setText(tv_daifukuan.getText());
                // Only the chosen row gets b1 and a visible check. The other three status rows are
                // set to D5 with hidden checks, so the panel matches the header when first opened.
                tv_order_state.setTextColor(getResources().getColor(R.color.b1));
                tv_all_state.setTextColor(getResources().getColor(R.color.D5));
                iv_all_state.setVisibility(View.GONE);
                tv_daifukuan.setTextColor(getResources().getColor(R.color.b1));
                iv_daifukuan.setVisibility(View.VISIBLE);
                tv_daifuwu.setTextColor(getResources().getColor(R.color.D5));
                iv_daifuwu.setVisibility(View.GONE);
                tv_daipingjia.setTextColor(getResources().getColor(R.color.D5));
                iv_daipingjia.setVisibility(View.GONE);
                curState = 1;
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                break;
            // Same pattern for status "2" with the waitService callbacks and rl_daifuwu
            // highlighted.
            case 2:
                params.clear();
                params.put("orderStatus", "2");
                adapter = null;
                orderOperation = waitServiceOrderOperation;
                proxyOpreration = waitServiceProxyOpreration;
                tv_order_state.setText(tv_daifuwu.getText());
                tv_order_state.setTextColor(getResources().getColor(R.color.b1));
                tv_all_state.setTextColor(getResources().getColor(R.color.D5));
                iv_all_state.setVisibility(View.GONE);
                tv_daifukuan.setTextColor(getResources().getColor(R.color.D5));
                iv_daifukuan.setVisibility(View.GONE);
                tv_daifuwu.setTextColor(getResources().getColor(R.color.b1));
                iv_daifuwu.setVisibility(View.VISIBLE);
                tv_daipingjia.setTextColor(getResources().getColor(R.color.D5));
                iv_daipingjia.setVisibility(View.GONE);
                curState = 2;
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                break;
            // Same pattern for status "3" with the waitEva callbacks and rl_daipingjia
            // highlighted.
            case 3:
                params.clear();
                params.put("orderStatus", "3");
                adapter = null;
                orderOperation = waitEvaOrderOperation;
                proxyOpreration = waitEvaProxyOpreration;
                tv_order_state.setText(tv_daipingjia.getText());
                tv_order_state.setTextColor(getResources().getColor(R.color.b1));
                tv_all_state.setTextColor(getResources().getColor(R.color.D5));
                iv_all_state.setVisibility(View.GONE);
                tv_daifukuan.setTextColor(getResources().getColor(R.color.D5));
                iv_daifukuan.setVisibility(View.GONE);
                tv_daifuwu.setTextColor(getResources().getColor(R.color.D5));
                iv_daifuwu.setVisibility(View.GONE);
                tv_daipingjia.setTextColor(getResources().getColor(R.color.b1));
                iv_daipingjia.setVisibility(View.VISIBLE);
                curState = 3;
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                break;
        }
    }

    /**
     * Looks up every view and attaches the filter handlers. The listeners read the fields when
     * clicked, not when registered, so a handler set up before a field such as ll_type_choise is
     * assigned still works once initView has returned.
     */
    private void initView() {
        //初始化标题栏
        titleBar = (TitleBar) findViewById(R.id.tb_order_list);
        titleBar.setTitleText(this, "我的订单");
        // The back icon just finishes this activity.
        titleBar.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_arrows_order_status = (ImageView) findViewById(R.id.iv_arrows_order_status);
        iv_arrows_order_type = (ImageView) findViewById(R.id.iv_arrows_order_type);
        ll_no_orders = (LinearLayout) findViewById(R.id.ll_no_orders);
        ll_disappear_type_choise = (LinearLayout) findViewById(R.id.ll_disappear_type_choise);
        // Closes the type panel and resets its arrow; params, curType and the list are untouched.
        ll_disappear_type_choise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_type_choise.setVisibility(View.GONE);
                iv_arrows_order_type.setBackgroundResource(R.mipmap.pull_down);
            }
        });
        ll_disappear_state_choise = (LinearLayout) findViewById(R.id.ll_disappear_state_choise);
        // Same for the status panel.
        ll_disappear_state_choise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_state_choise.setVisibility(View.GONE);
                iv_arrows_order_status.setBackgroundResource(R.mipmap.pull_down);
            }
        });

        ll_order_type = (LinearLayout) findViewById(R.id.ll_order_type);
        ll_order_state = (LinearLayout) findViewById(R.id.ll_order_state);
        ll_type_choise = (LinearLayout) findViewById(R.id.ll_type_choise);
        ll_state_choise = (LinearLayout) findViewById(R.id.ll_state_choise);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        //订单类型选择
        ll_order_type.setOnClickListener(new View.OnClickListener() {
            // Toggles the type panel and always hides the status panel first, so the two panels
            // are never open together after a header tap.
            @Override
            public void onClick(View v) {
                ll_state_choise.setVisibility(View.GONE);
                if (ll_type_choise.getVisibility() == View.GONE) {
                    ll_type_choise.setVisibility(View.VISIBLE);
                    iv_arrows_order_type.setBackgroundResource(R.mipmap.up_arrows);
                } else {
                    ll_type_choise.setVisibility(View.GONE);
                    iv_arrows_order_type.setBackgroundResource(R.mipmap.pull_down);
                }
            }
        });
        //订单状态选择
        ll_order_state.setOnClickListener(new View.OnClickListener() {
            // Toggles the status panel and closes the type panel and its arrow first.
            @Override
            public void onClick(View v) {
                ll_type_choise.setVisibility(View.GONE);
                iv_arrows_order_type.setBackgroundResource(R.mipmap.pull_down);
                if (ll_state_choise.getVisibility() == View.GONE) {
                    ll_state_choise.setVisibility(View.VISIBLE);
                    iv_arrows_order_status.setBackgroundResource(R.mipmap.up_arrows);
                } else {
                    ll_state_choise.setVisibility(View.GONE);
                    iv_arrows_order_status.setBackgroundResource(R.mipmap.pull_down);
                }
            }
        });
        //全部订单按钮
        rl_all_type = (RelativeLayout) findViewById(R.id.rl_all_type);
        tv_all_type = (TextView) findViewById(R.id.tv_all_type);
        iv_all_type = (ImageView) findViewById(R.id.iv_all_type);
        // Every type option handler runs the same steps: close the panel, move the highlight,
        // rebuild params from scratch with this type plus the status from curState, set adapter to
        // null and reload.
        rl_all_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_type_choise.setVisibility(View.GONE);
                iv_arrows_order_type.setBackgroundResource(R.mipmap.pull_down);
                tv_order_type.setText(tv_all_type.getText());
                tv_order_type.setTextColor(getResources().getColor(R.color.b1));
                tv_all_type.setTextColor(getResources().getColor(R.color.b1));
                iv_all_type.setVisibility(View.VISIBLE);
                tv_baoyang.setTextColor(getResources().getColor(R.color.D5));
                iv_baoyang.setVisibility(View.GONE);
                tv_wzdb.setTextColor(getResources().getColor(R.color.D5));
                iv_wzdb.setVisibility(View.GONE);
                // Clearing first drops any "id" or "type" keys a delete or proxy call left in the
                // shared map, so only the two filter keys go to the list request.
                params.clear();
                params.put("orderType", "");
                // Forces loadData to build a new adapter, which picks up the callback pair
                // assigned just below.
                adapter = null;
                orderOperation = allOrderOperation;
                proxyOpreration = allProxyOpreration;
                // Recorded so that a later status tap keeps this type.
                curType = 0;
                // The status key is rebuilt from curState because params was cleared above.
                // Example: with curState 3 this handler sends orderType "" and orderStatus "3".
                switch (curState) {
                    case 0:
                        params.put("orderStatus", "");
                        break;
                    case 1:
                        params.put("orderStatus", "1");
                        break;
                    case 2:
                        params.put("orderStatus", "2");
                        break;
                    case 3:
                        params.put("orderStatus", "3");
                        break;
                }
                loadData();
            }
        });
        //保养按钮
        rl_baoyang = (RelativeLayout) findViewById(R.id.rl_baoyang);
        tv_baoyang = (TextView) findViewById(R.id.tv_baoyang);
        iv_baoyang = (ImageView) findViewById(R.id.iv_baoyang);
        // Like rl_all_type but sends orderType "MAINTAIN" and sets curType to 1.
        rl_baoyang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_type_choise.setVisibility(View.GONE);
                iv_arrows_order_type.setBackgroundResource(R.mipmap.pull_down);
                tv_order_type.setText(tv_baoyang.getText());
                tv_order_type.setTextColor(getResources().getColor(R.color.b1));
                tv_all_type.setTextColor(getResources().getColor(R.color.D5));
                iv_all_type.setVisibility(View.GONE);
                tv_baoyang.setTextColor(getResources().getColor(R.color.b1));
                iv_baoyang.setVisibility(View.VISIBLE);
                tv_wzdb.setTextColor(getResources().getColor(R.color.D5));
                iv_wzdb.setVisibility(View.GONE);
                params.clear();
                params.put("orderType", "MAINTAIN");
                adapter = null;
                orderOperation = allOrderOperation;
                proxyOpreration = allProxyOpreration;
                curType = 1;
                // Example: after rl_daifuwu was chosen (curState 2), this handler sends orderType
                // "MAINTAIN" and orderStatus "2".
                switch (curState) {
                    case 0:
                        params.put("orderStatus", "");
                        break;
                    case 1:
                        params.put("orderStatus", "1");
                        break;
                    case 2:
                        params.put("orderStatus", "2");
                        break;
                    case 3:
                        params.put("orderStatus", "3");
                        break;
                }
                loadData();
            }
        });
        //违章代办按钮
        rl_wzdb = (RelativeLayout) findViewById(R.id.rl_wzdb);
        tv_wzdb = (TextView) findViewById(R.id.tv_wzdb);
        iv_wzdb = (ImageView) findViewById(R.id.iv_wzdb);
        // Like rl_all_type but sends orderType "ILLEGAL" and sets curType to 2.
        rl_wzdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_type_choise.setVisibility(View.GONE);
                iv_arrows_order_type.setBackgroundResource(R.mipmap.pull_down);
                tv_order_type.setText(tv_wzdb.getText());
                tv_order_type.setTextColor(getResources().getColor(R.color.b1));
                tv_all_type.setTextColor(getResources().getColor(R.color.D5));
                iv_all_type.setVisibility(View.GONE);
                tv_baoyang.setTextColor(getResources().getColor(R.color.D5));
                iv_baoyang.setVisibility(View.GONE);
                tv_wzdb.setTextColor(getResources().getColor(R.color.b1));
                iv_wzdb.setVisibility(View.VISIBLE);
                params.clear();
                params.put("orderType", "ILLEGAL");
                adapter = null;
                orderOperation = allOrderOperation;
                proxyOpreration = allProxyOpreration;
                curType = 2;
                switch (curState) {
                    case 0:
                        params.put("orderStatus", "");
                        break;
                    case 1:
                        params.put("orderStatus", "1");
                        break;
                    case 2:
                        params.put("orderStatus", "2");
                        break;
                    case 3:
                        params.put("orderStatus", "3");
                        break;
                }
                loadData();
            }
        });
        //全部状态按钮
        rl_all_state = (RelativeLayout) findViewById(R.id.rl_all_state);
        tv_all_state = (TextView) findViewById(R.id.tv_all_state);
        iv_all_state = (ImageView) findViewById(R.id.iv_all_state);
        // Every status option handler mirrors the type handlers: the status comes from the tapped
        // row and the type from curType. It also picks the callback pair that belongs to this
        // status.
        rl_all_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_state_choise.setVisibility(View.GONE);
                iv_arrows_order_status.setBackgroundResource(R.mipmap.pull_down);
                tv_order_state.setText(tv_all_state.getText());
                tv_order_state.setTextColor(getResources().getColor(R.color.b1));
                tv_all_state.setTextColor(getResources().getColor(R.color.b1));
                iv_all_state.setVisibility(View.VISIBLE);
                tv_daifukuan.setTextColor(getResources().getColor(R.color.D5));
                iv_daifukuan.setVisibility(View.GONE);
                tv_daifuwu.setTextColor(getResources().getColor(R.color.D5));
                iv_daifuwu.setVisibility(View.GONE);
                tv_daipingjia.setTextColor(getResources().getColor(R.color.D5));
                iv_daipingjia.setVisibility(View.GONE);
                params.clear();
                // The all-status row sends an empty orderStatus.
                params.put("orderStatus", "");
                adapter = null;
                orderOperation = allOrderOperation;
                proxyOpreration = allProxyOpreration;
                curState = 0;
                // Example: after rl_wzdb was chosen (curType 2), this handler sends orderStatus ""
                // and orderType "ILLEGAL".
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                loadData();
            }
        });
        //待付款按钮
        rl_daifukuan = (RelativeLayout) findViewById(R.id.rl_daifukuan);
        tv_daifukuan = (TextView) findViewById(R.id.tv_daifukuan);
        iv_daifukuan = (ImageView) findViewById(R.id.iv_daifukuan);
        // Sends orderStatus "1" and selects the waitPay pair. With these callbacks only pay and
        // cancelOrder do anything, and the other order actions run empty bodies.
        rl_daifukuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_state_choise.setVisibility(View.GONE);
                iv_arrows_order_status.setBackgroundResource(R.mipmap.pull_down);
                tv_order_state.setText(tv_daifukuan.getText());
                tv_order_state.setTextColor(getResources().getColor(R.color.b1));
                tv_all_state.setTextColor(getResources().getColor(R.color.D5));
                iv_all_state.setVisibility(View.GONE);
                tv_daifukuan.setTextColor(getResources().getColor(R.color.b1));
                iv_daifukuan.setVisibility(View.VISIBLE);
                tv_daifuwu.setTextColor(getResources().getColor(R.color.D5));
                iv_daifuwu.setVisibility(View.GONE);
                tv_daipingjia.setTextColor(getResources().getColor(R.color.D5));
                iv_daipingjia.setVisibility(View.GONE);
                params.clear();
                params.put("orderStatus", "1");
                adapter = null;
                orderOperation = waitPayOrderOperation;
                proxyOpreration = waitPayProxyOpreration;
                curState = 1;
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                loadData();
            }
        });
        //待服务按钮
        rl_daifuwu = (RelativeLayout) findViewById(R.id.rl_daifuwu);
        tv_daifuwu = (TextView) findViewById(R.id.tv_daifuwu);
        iv_daifuwu = (ImageView) findViewById(R.id.iv_daifuwu);
        // Sends orderStatus "2" and selects the waitService pair, whose only working order actions
        // are alterOrder and applyRefund.
        rl_daifuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_state_choise.setVisibility(View.GONE);
                iv_arrows_order_status.setBackgroundResource(R.mipmap.pull_down);
                tv_order_state.setText(tv_daifuwu.getText());
                tv_order_state.setTextColor(getResources().getColor(R.color.b1));
                tv_all_state.setTextColor(getResources().getColor(R.color.D5));
                iv_all_state.setVisibility(View.GONE);
                tv_daifukuan.setTextColor(getResources().getColor(R.color.D5));
                iv_daifukuan.setVisibility(View.GONE);
                tv_daifuwu.setTextColor(getResources().getColor(R.color.b1));
                iv_daifuwu.setVisibility(View.VISIBLE);
                tv_daipingjia.setTextColor(getResources().getColor(R.color.D5));
                iv_daipingjia.setVisibility(View.GONE);
                params.clear();
                params.put("orderStatus", "2");
                adapter = null;
                orderOperation = waitServiceOrderOperation;
                proxyOpreration = waitServiceProxyOpreration;
                curState = 2;
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                loadData();
            }
        });
        //待评价按钮
        rl_daipingjia = (RelativeLayout) findViewById(R.id.rl_daipingjia);
        tv_daipingjia = (TextView) findViewById(R.id.tv_daipingjia);
        iv_daipingjia = (ImageView) findViewById(R.id.iv_daipingjia);
        // Sends orderStatus "3" and selects the waitEva pair, whose only working order actions are
        // newOrder and evaluate.
        rl_daipingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_state_choise.setVisibility(View.GONE);
                iv_arrows_order_status.setBackgroundResource(R.mipmap.pull_down);
                tv_order_state.setText(tv_daipingjia.getText());
                tv_order_state.setTextColor(getResources().getColor(R.color.b1));
                tv_all_state.setTextColor(getResources().getColor(R.color.D5));
                iv_all_state.setVisibility(View.GONE);
                tv_daifukuan.setTextColor(getResources().getColor(R.color.D5));
                iv_daifukuan.setVisibility(View.GONE);
                tv_daifuwu.setTextColor(getResources().getColor(R.color.D5));
                iv_daifuwu.setVisibility(View.GONE);
                tv_daipingjia.setTextColor(getResources().getColor(R.color.b1));
                iv_daipingjia.setVisibility(View.VISIBLE);
                params.clear();
                params.put("orderStatus", "3");
                adapter = null;
                orderOperation = waitEvaOrderOperation;
                proxyOpreration = waitEvaProxyOpreration;
                curState = 3;
                switch (curType) {
                    case 0:
                        params.put("orderType", "");
                        break;
                    case 1:
                        params.put("orderType", "MAINTAIN");
                        break;
                    case 2:
                        params.put("orderType", "ILLEGAL");
                        break;
                }
                loadData();
            }
        });
        lv_orders = (PullToRefreshListView) findViewById(R.id.lv_orders);
        //不可以拉动刷新的情况
        lv_orders.setMode(PullToRefreshBase.Mode.DISABLED);
        // Null so that the first loadData, from onResume, builds the adapter.
        adapter = null;

    }

    /**
     * Sends params with the stored cookie to the list endpoint and shows the reply. The request
     * runs asynchronously, so the list changes only when the listener runs, after this method has
     * returned.
     */
    private void loadData() {
        url = StaticData.ServerIP + "/orders/userOrdersListV3";
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("ORDERS", "0000" + jsonObject.toString());
                        // The reply object is turned back into text, trimmed and parsed by Gson
                        // into OrderResult, whose getResult is the list shown.
                        orderResult = gson.fromJson(jsonObject.toString().trim(), OrderResult.class);
                        // The list is shown by default and swapped back to the empty view below if
                        // the reply holds no orders.
                        ll_no_orders.setVisibility(View.GONE);
                        lv_orders.setVisibility(View.VISIBLE);
                        // With no adapter, the reply's list becomes userOrders and a new adapter
                        // is built from it with the currently chosen callback pair.
                        if (adapter == null) {
                            userOrders = orderResult.getResult();
                            adapter = new OrderAdapter(context, userOrders, orderOperation, proxyOpreration);
                            lv_orders.setAdapter(adapter);
                            DebugLogUtil.d("ORDERS", "ALL 1 :::::::::" + userOrders.size());
                        } else {
                            // With an existing adapter, userOrders is cleared and refilled from
                            // the reply, and notifyDataSetChanged asks the list view to redraw.
                            // The adapter keeps the callbacks it was built with.
                            userOrders.clear();
                            userOrders.addAll(orderResult.getResult());
                            adapter.notifyDataSetChanged();
                            DebugLogUtil.d("ORDERS", "ALL 2 :::::::::" + userOrders.size());
                        }
                        // An empty reply hides the list and shows ll_no_orders. The check runs
                        // after the adapter update, so the adapter also ends up holding an empty
                        // list.
                        if (orderResult.getResult().size() == 0) {
                            lv_orders.setVisibility(View.GONE);
                            ll_no_orders.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS", volleyError.toString());
                MyDialog.showToast(context, "网络异常");
            }
        }, params);
        // Cookie stored under "userCookie" in the "shunxingkeji" preferences, "" when none was
        // saved; it is trimmed before being attached.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        // Queueing the request is what sends it; nothing happens until this line.
        mQueue.add(jsonRequest);
    }


    /**
     * Confirmation dialog in front of an order delete, reached from allOrderOperation.delOrder.
     * Only the confirm button calls delOrder, and the cancel button just dismisses the dialog.
     */
    private void showUpdateDialog(final String id) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_mystyle, null);
        Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
        Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);
        TextView tv_describe = (TextView) layout.findViewById(R.id.alignTv);
        upBtn.setText("确定");
        cancelBtn.setText("取消");
        tv_describe.setText("确定删除该订单？");
        // The dialog is shown first and the custom layout is then set on its window, so the
        // inflated dialog_mystyle layout is what appears, not the builder's default content.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is queued before the dialog closes; both happen on the same
                // tap.
                delOrder(id);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends an order id to the delete endpoint through the shared params map and, on reply, shows
     * a toast and reloads the list.
     */
    private void delOrder(String id) {
        url = StaticData.ServerIP + "/V2/maintainV2/delMaintainOrder";
        // The id is added next to the filter keys already in params, so those go with the delete
        // request.
        params.put("id", id);
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("ORDERSEVA", jsonObject.toString());
                        Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                        loadData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("ORDERS", volleyError.toString());
                MyDialog.showToast(context, "网络异常");
            }
        }, params);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * 代办订单转态的提示
     * type 1：取消；2：删除；3：申请退款
     */
    private void dialogShow(String text, String id, String doWhat) {
        // show() comes first so the window exists and its current attributes can be read and
        // changed below.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Example: on a 1080 by 1920 pixel display the dialog becomes 640 pixels high and 980
        // pixels wide.
        p.height = d.getHeight() / 3; // 高度设置为屏幕的1/3
        p.width = d.getWidth() - 100; // 宽度设置为屏幕宽度减100
        window.setAttributes(p);

        // The layout must contain messageText, ok_button and clean_button, which are looked up on
        // the window right after.
        window.setContentView(R.layout.alitedialog_layout3);
        TextView messageText = (TextView) window.findViewById(R.id.messageText);
        messageText.setText(text);
        Button okButton = (Button) window.findViewById(R.id.ok_button);
        Button cleanButton = (Button) window.findViewById(R.id.clean_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the request is sent with the id and doWhat passed
                // in by the caller.
                alertDialog.dismiss();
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

    /**
     * Sends an id plus an action code to the proxy-order endpoint; the code is the same doWhat
     * string that doProxy received (1, 2 or 3).
     */
    private void doSomething(String id, String doWhat) {
        url = StaticData.ServerIP + "/illegalV2/illegalOrderOperation";
        // Both keys join the filter keys already in the shared map.
        params.put("id", id);
        params.put("type", doWhat);
        jsonRequest = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        DebugLogUtil.d("PROXY", jsonObject.toString());
                        try {
                            // The server's resultMsg becomes the toast. If that key is missing,
                            // the JSONException is caught and printed, no toast appears, and the
                            // reload below still happens.
                            String remindInfo = jsonObject.get("resultMsg").toString();
                            MyDialog.showToast(context, remindInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Setting adapter to null makes the reload build a fresh adapter with the
                        // current callback pair instead of refilling the old one.
                        adapter = null;
                        loadData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("PROXY", volleyError.toString());
                MyDialog.showToast(context, "网络异常");
            }
        }, params);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * Builds the callbacks for the all-status tab, where every order action and both proxy actions
     * lead somewhere. The other three set*Operation methods reuse parts of this logic, and each
     * leaves some actions as empty bodies.
     */
    private void setAllOperation() {
        allOrderOperation = new OrderAdapter.IOrderOperation() {
            @Override
            public void newOrder() {
                // Fetches the user's cars through DataSource and, in its callback, runs
                // FetchDefaultCarAction on the returned list; nothing else happens here.
                DataSource.fetchMyCarResult(context, new DataSource.CallBack<MyCarResult>() {
                    @Override
                    public void callBack(MyCarResult myCarResult) {
                        FetchDefaultCarAction carAction = new FetchDefaultCarAction(context, myCarResult.getResult());
                        carAction.action();
                    }
                });
            }

            @Override
            public void delOrder(String id) {
                // A delete always goes through the confirmation dialog instead of going straight
                // to the server.
                showUpdateDialog(id);
            }

            @Override
            public void alterOrder(String id) {
                // Changing an order needs a saved location. Both the latitude and longitude
                // strings in the "location" preferences must be non-empty, otherwise only a toast
                // appears and no screen opens.
                String latitude = SharedPreferencesUtil.getString(context, "location", "latitude", "");
                String longitude = SharedPreferencesUtil.getString(context, "location", "longitude", "");
                if (!latitude.equals("") && !longitude.equals("")) {
                    Intent alterOrder = new Intent(context, AlterOrderActivity.class);
                    alterOrder.putExtra("id", id);
                    // Each action starts its screen with its own request code: 1010 evaluate, 1020
                    // cancel, 1030 refund, 1040 alter, 1050 pay, 1060 proxy alter and 1070 proxy
                    // pay. The pay screens share 1050.
                    startActivityForResult(alterOrder, 1040);
                } else {
                    Toast.makeText(context, "无法获取定位信息", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void applyRefund(String id) {
                // CancelOrderActivity serves both cancelling and refunding; the "from" extra is
                // "refund" here and "cancel" in cancelOrder.
                Intent applyRefund = new Intent(context, CancelOrderActivity.class);
                applyRefund.putExtra("id", id);
                applyRefund.putExtra("from", "refund");
                startActivityForResult(applyRefund, 1030);
            }

            @Override
            public void pay(String orderNum, String money, String id, String couponId, String randGraceActId, String randGracePrice) {
                // An empty or null money string makes pay do nothing at all. A non-numeric one
                // makes Double.valueOf throw NumberFormatException.
                if (!TextUtils.isEmpty(money)) {
                    double moneyI = Double.valueOf(money);
                    // Example: money "0" with randGracePrice "0" opens CouponsPayActivity with
                    // forFree 1 and the couponId. Money "0" with randGracePrice "5" opens it with
                    // forFree 2, randGraceActId and amount "5". Money "25.5" opens
                    // PaySelectActivity with discountPrice "25.5".
                    if (moneyI <= 0) {
                        Intent pay = new Intent(context, CouponsPayActivity.class);
                        pay.putExtra("orderId", orderNum);
                        // randGracePrice is parsed only on this zero-or-negative path and compared
                        // exactly with 0.
                        if (Double.valueOf(randGracePrice) == 0) {
                            pay.putExtra("couponId", couponId);
                            pay.putExtra("forFree", 1);
                        } else {
                            pay.putExtra("randGraceActId", randGraceActId);
                            pay.putExtra("amount", randGracePrice);
                            pay.putExtra("forFree", 2);
                        }
                        startActivityForResult(pay, 1050);
                    } else {
                        // A positive amount goes to PaySelectActivity with both the order number
                        // (as orderId) and the record id, and the money string is passed on
                        // unparsed.
                        Intent pay = new Intent(context, PaySelectActivity.class);
                        pay.putExtra("orderId", orderNum);
                        pay.putExtra("discountPrice", money);
                        pay.putExtra("id", id);
                        startActivityForResult(pay, 1050);
                    }
                }
            }


            @Override
            public void cancelOrder(String id) {
                Intent cancelOrder = new Intent(context, CancelOrderActivity.class);
                cancelOrder.putExtra("id", id);
                cancelOrder.putExtra("from", "cancel");
                startActivityForResult(cancelOrder, 1020);
            }

            @Override
            public void evaluate(String fourSonName, String id) {
                // fourSonName is passed through unchanged to the evaluation screen.
                Intent orderEva = new Intent(context, OrderEvaActivity.class);
                orderEva.putExtra("fourSonName", fourSonName);
                orderEva.putExtra("id", id);
                startActivityForResult(orderEva, 1010);
            }
        };
        // Proxy-order callbacks for the all-status tab.
        allProxyOpreration = new OrderAdapter.IProxyOpreration() {
            @Override
            public void payProxy(String id, String orderPrice) {
                // Proxy payment passes the price string unparsed, with "from" set to "LIST" for
                // the payment screen.
                Intent goPay = new Intent(context, PaymentMethodActivity.class);
                goPay.putExtra("id", id);
                goPay.putExtra("price", orderPrice);
                goPay.putExtra("from", "LIST");
                startActivityForResult(goPay, 1070);
            }

            @Override
            public void doProxy(String id, String doWhat) {
                // Code "4" is matched as a string before any parsing and opens the proxy alter
                // screen with the code attached.
                if (doWhat.equals("4")) {
                    Intent alterProxy = new Intent(context, ProxyOrderAlterActivity.class);
                    alterProxy.putExtra("id", id);
                    alterProxy.putExtra("doWhat", doWhat);
                    startActivityForResult(alterProxy, 1060);
                } else {
                    // Any other code is parsed. 1, 2 and 3 open the confirmation dialog with
                    // cancel, delete or refund text, any other number does nothing, and a
                    // non-numeric code throws NumberFormatException.
                    int doWhatID = Integer.valueOf(doWhat);
                    switch (doWhatID) {
                        case 1:
                            dialogShow("确定要取消订单吗？", id, doWhat);
                            break;
                        case 2:
                            dialogShow("确定要删除订单吗？", id, doWhat);
                            break;
                        case 3:
                            // Only this tab takes the refund prompt from the drawback_warn string
                            // resource; the other three tabs use a literal sentence.
                            dialogShow(getResources().getString(R.string.drawback_warn), id, doWhat);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Callbacks for the orderStatus "1" tab. Only pay and cancelOrder act, with the same routing
     * as the all-status tab, so the adapter's other order actions do nothing while this pair is
     * active.
     */
    private void setWaitPayOperation() {
        waitPayOrderOperation = new OrderAdapter.IOrderOperation() {
            @Override
            public void newOrder() {
            }

            @Override
            public void delOrder(String id) {
            }

            @Override
            public void alterOrder(String id) {
            }

            @Override
            public void applyRefund(String id) {
            }

            @Override
            public void pay(String orderNum, String money, String id, String couponId, String randGraceActId, String randGracePrice) {
                // Logs the raw money string, then follows the same empty, zero and positive
                // branches as the all-status pay.
                DebugLogUtil.d("devlog", "money" + money);
                if (!TextUtils.isEmpty(money)) {
                    double moneyI = Double.valueOf(money);
                    if (moneyI <= 0) {
                        Intent pay = new Intent(context, CouponsPayActivity.class);
                        pay.putExtra("orderId", orderNum);
                        if (Double.valueOf(randGracePrice) == 0) {
                            pay.putExtra("couponId", couponId);
                            pay.putExtra("forFree", 1);
                        } else {
                            pay.putExtra("randGraceActId", randGraceActId);
                            pay.putExtra("amount", randGracePrice);
                            pay.putExtra("forFree", 2);
                        }
                        startActivityForResult(pay, 1050);
                    } else {
                        Intent pay = new Intent(context, PaySelectActivity.class);
                        pay.putExtra("orderId", orderNum);
                        pay.putExtra("discountPrice", money);
                        pay.putExtra("id", id);
                        startActivityForResult(pay, 1050);
                    }
                }
            }


            @Override
            public void cancelOrder(String id) {
                Intent cancelOrder = new Intent(context, CancelOrderActivity.class);
                cancelOrder.putExtra("id", id);
                cancelOrder.putExtra("from", "cancel");
                startActivityForResult(cancelOrder, 1020);
            }

            @Override
            public void evaluate(String fourSonName, String id) {
            }
        };
        // Proxy callbacks for this tab; they match the all-status ones except for the literal
        // refund prompt in case 3.
        waitPayProxyOpreration = new OrderAdapter.IProxyOpreration() {
            @Override
            public void payProxy(String id, String orderPrice) {
                Intent goPay = new Intent(context, PaymentMethodActivity.class);
                goPay.putExtra("id", id);
                goPay.putExtra("price", orderPrice);
                goPay.putExtra("from", "LIST");
                startActivityForResult(goPay, 1070);
            }

            @Override
            public void doProxy(String id, String doWhat) {
                if (doWhat.equals("4")) {
                    Intent alterProxy = new Intent(context, ProxyOrderAlterActivity.class);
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
     * Callbacks for the orderStatus "2" tab. Only alterOrder and applyRefund act, each exactly as
     * on the all-status tab.
     */
    private void setWaitServiceOperation() {
        waitServiceOrderOperation = new OrderAdapter.IOrderOperation() {
            @Override
            public void newOrder() {

            }

            @Override
            public void delOrder(String id) {

            }

            @Override
            public void alterOrder(String id) {
                // Same saved-location check as the all-status alterOrder: both strings must be
                // non-empty before AlterOrderActivity opens.
                String latitude = SharedPreferencesUtil.getString(context, "location", "latitude", "");
                String longitude = SharedPreferencesUtil.getString(context, "location", "longitude", "");
                if (!latitude.equals("") && !longitude.equals("")) {
                    Intent alterOrder = new Intent(context, AlterOrderActivity.class);
                    alterOrder.putExtra("id", id);
                    startActivityForResult(alterOrder, 1040);
                } else {
                    Toast.makeText(context, "无法获取定位信息", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void applyRefund(String id) {
                Intent applyRefund = new Intent(context, CancelOrderActivity.class);
                applyRefund.putExtra("id", id);
                applyRefund.putExtra("from", "refund");
                startActivityForResult(applyRefund, 1030);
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
        };
        // Proxy callbacks for this tab, the same as on the wait-pay tab.
        waitServiceProxyOpreration = new OrderAdapter.IProxyOpreration() {
            @Override
            public void payProxy(String id, String orderPrice) {
                Intent goPay = new Intent(context, PaymentMethodActivity.class);
                goPay.putExtra("id", id);
                goPay.putExtra("price", orderPrice);
                goPay.putExtra("from", "LIST");
                startActivityForResult(goPay, 1070);
            }

            @Override
            public void doProxy(String id, String doWhat) {
                if (doWhat.equals("4")) {
                    Intent alterProxy = new Intent(context, ProxyOrderAlterActivity.class);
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
     * Callbacks for the orderStatus "3" tab. Only newOrder and evaluate act, each as on the
     * all-status tab.
     */
    private void setWaitEvaOperation() {
        waitEvaOrderOperation = new OrderAdapter.IOrderOperation() {
            @Override
            public void newOrder() {
                // Same car fetch followed by FetchDefaultCarAction as the all-status newOrder.
                DataSource.fetchMyCarResult(context, new DataSource.CallBack<MyCarResult>() {
                    @Override
                    public void callBack(MyCarResult myCarResult) {
                        FetchDefaultCarAction carAction = new FetchDefaultCarAction(context, myCarResult.getResult());
                        carAction.action();
                    }
                });
            }

            @Override
            public void delOrder(String id) {

            }

            @Override
            public void alterOrder(String id) {

            }

            @Override
            public void applyRefund(String id) {

            }

            @Override
            public void pay(String orderNum, String money, String id, String couponId, String randGraceActId, String randGracePrice) {

            }

            @Override
            public void cancelOrder(String id) {

            }

            @Override
            public void evaluate(String fourSonName, String id) {
                Intent orderEva = new Intent(context, OrderEvaActivity.class);
                orderEva.putExtra("fourSonName", fourSonName);
                orderEva.putExtra("id", id);
                startActivityForResult(orderEva, 1010);
            }
        };
        // Proxy callbacks for this tab, the same as on the wait-pay tab.
        waitEvaProxyOpreration = new OrderAdapter.IProxyOpreration() {
            @Override
            public void payProxy(String id, String orderPrice) {
                Intent goPay = new Intent(context, PaymentMethodActivity.class);
                goPay.putExtra("id", id);
                goPay.putExtra("price", orderPrice);
                goPay.putExtra("from", "LIST");
                startActivityForResult(goPay, 1070);
            }

            @Override
            public void doProxy(String id, String doWhat) {
                if (doWhat.equals("4")) {
                    Intent alterProxy = new Intent(context, ProxyOrderAlterActivity.class);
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
     * Reloads every time the activity comes to the foreground. That covers the first fetch after
     * onCreate and the return from each screen started for a result above. After the first reply
     * adapter is non-null, so later resumes refill it in place.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
        // The page-start and resume calls pair with onPause's page-end and pause calls, and both
        // sides use the same getLocalClassName label.
        MobclickAgent.onPageStart(this.getLocalClassName());
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        // Ends the analytics page and session timing begun in onResume; no request is cancelled
        // here, so a reply can still arrive while paused.
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
        MobclickAgent.onPause(this);
    }

}
