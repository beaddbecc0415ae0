/*
 * Lets the user pick one coupon for an order from two tabbed, paged lists, usable and unusable,
 * fetched by POST from the URL that DataInterface.url(24, null) gives, with the stored user cookie
 * attached. getCoupons, loagMore and selectTab each fill intentmap with pageNum, orderAmount,
 * groupId and isUsable, then call getData. Its success handler parses the reply into coupinsModel
 * and routes it by the current isUsable to setData (first usable page), addList (later usable
 * pages) or setUnusable. A null adapter means the next reply rebuilds that list, and a non-null
 * one means the reply is appended. Tapping a usable row toggles the pick, and the OK button sends
 * the pick back through setResult and closes the screen.
 */
package cn.com.do1.freeride.CarMaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.Quan.ExplainActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CouponsActivity extends BaseActivity {

    private TitleBar tb_coupons;
    private Context context;
    private TextView keshiyong, bukeshiyong;
    private PullToRefreshListView couponsListView;
    private PullToRefreshListView unusableCountListView;
    /**
     * Holds only the latest parsed reply and is replaced on each success, so its contents list is
     * one page, not the whole list on screen. Its usable and unusable totals feed the tab labels
     * and selectTab.
     */
    private CoupinsModel coupinsModel;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private Button ok_btn;
    private LinearLayout btnLayout;
    /**
     * Request parameters shared by every request. Each caller rewrites all four keys before
     * getData, so each request carries the current page and tab.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<String, String>();
    /**
     * CouponsID, CouponsName and CouponsAmount are what OK returns. selectID is the id the usable
     * adapter marks, first taken from the caller's "CouponsID" extra.
     */
    private String cookie, orderAmount, groupId, CouponsID,selectID,CouponsAmount;
    private String CouponsName;
    /**
     * Passed to setResult as the result code, so the caller gets 1, while the "resultCode" extra
     * carries 0.
     */
    private int requestCode = 1;
    View defaulticon;

    /**
     * The page of the shown list. A refresh resets it to 1 and each load-more adds one; selectTab
     * swaps it with otherPageNum, the page of the other list.
     */
    private int pageNum = 1;
    /**
     * Page of the list that is not on screen, kept so that switching back resumes paging where it
     * stopped.
     */
    private int otherPageNum = 1;
    private List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> usableCount;
    private List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> unusableCount;
    private CouponsAdapter usableCountAdapter;
    private UnusableCouponsAdapter unusableCountAdapter;
    /**
     * Chooses which list a request targets. Since getData reads it when the reply arrives, it also
     * chooses which handler gets that reply. It is sent as the text "true" or "false".
     */
    private boolean isUsable = true;
    private TextView withoutdata;
    /**
     * Set once either list gets an empty page back. A refresh or a tab switch clears it, so
     * load-more calls can run again.
     */
    private boolean isLast = false;
    private boolean isselect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        defaulticon = findViewById(R.id.defaulticon);
        context = this;
        orderAmount = getIntent().getStringExtra("orderAmount");
        groupId = getIntent().getStringExtra("groupId");
        // The caller's earlier pick. setData adopts it as the result if it appears in the first
        // usable page.
        selectID=getIntent().getStringExtra("CouponsID");
        DebugLogUtil.d("CouponsID", " onCreate getIntent() CouponsID" +CouponsID);
        initUI();
        // Starts with pageNum 1 and isUsable true. usableCountAdapter is still null, so the reply
        // goes to setData.
        getCoupons();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        tb_coupons = (TitleBar) findViewById(R.id.tb_coupons);
        tb_coupons.setTitleText(this, "使用优惠券");
        tb_coupons.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_coupons.setConcealRightText(this, "使用说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CouponsActivity.this, ExplainActivity.class);
                startActivity(i);
            }
        });

        keshiyong = (TextView) findViewById(R.id.keshiyong);
        bukeshiyong = (TextView) findViewById(R.id.bukeshiyong);
        withoutdata = (TextView) findViewById(R.id.withoutdata);
        couponsListView = (PullToRefreshListView) findViewById(R.id.couponsListView);
        unusableCountListView  = (PullToRefreshListView) findViewById(R.id.unusableCountListView);

        keshiyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        bukeshiyong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUsable=true) {
                    // Fields that were never set by a tap or by the caller's earlier pick are
                    // still null here. After a deselect they are empty strings.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("resultCode", 0);
                    mIntent.putExtra("name", CouponsName);
                    DebugLogUtil.d("CouponsID", "ok_btn" + CouponsID);
                    mIntent.putExtra("CouponsID", CouponsID);
                    mIntent.putExtra("CouponsAmount", CouponsAmount);
                    setResult(requestCode, mIntent);
                    finish();
                }
            }
        });

        couponsListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        couponsListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中");
        couponsListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "松手加载更多");
        couponsListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "");

        unusableCountListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        unusableCountListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中");
        unusableCountListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "松手加载更多");
        unusableCountListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "");

        couponsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nulling the adapter makes getData send the reply to setData, which builds the
                // list anew from page 1 instead of appending to the old rows.
                pageNum = 1;
                isLast = false;
                usableCountAdapter=null;
                getCoupons();
            }
        });

        unusableCountListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                isLast = false;
                // Forces the unusable tab so the reply goes to setUnusable, which builds a fresh
                // list because the adapter is null.
                isUsable=false;
                unusableCountAdapter=null;
                getCoupons();
            }
        });

        couponsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions include the pull-to-refresh header at position 0, so position 1
                // maps to index 0 of usableCount.
                int newposition = position -1;
                CouponsID=usableCount.get(newposition).getId();
                // Tapping the marked row clears the pick. The three result fields become empty
                // strings and no row is marked. selectID gets the literal marker "selectID", so
                // the next tap on any row takes the select branch unless an id equals that text.
                if(CouponsID.equals(selectID)){
                    CouponsID="";
                    CouponsName="";
                    CouponsAmount="";
                    usableCountAdapter.setSelecr("");
                        selectID="selectID";
                }else{
                    // The tapped coupon becomes both the result and the marked row. setSelecr
                    // redraws so that only this row shows the selection image.
                    selectID=CouponsID;
                    CouponsName=usableCount.get(newposition).getTitle();
                    CouponsAmount=usableCount.get(newposition).getAmount();
                    usableCountAdapter.setSelecr(selectID);
                }
            }
        });



        couponsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            DebugLogUtil.d("xxm", "到底了");
                            if (!isLast) {
                                loagMore();
                            }else{
                                MyDialog.showToast(context,"已经是最后一页了");
                            }

                        }
                        break;
                    // 正在滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        System.out.println("正在滑动...");
                        break;
                    // 手指抛动时，即滚动之前（手指离开屏幕那一下）
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        System.out.println("开始滚动...");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        unusableCountListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            DebugLogUtil.d("xxm", "到底了");
                            if (!isLast) {
                                // Loads the next page as unusable, so the reply is routed to
                                // setUnusable and appended there.
                                isUsable=false;
                                loagMore();
                            }else{
                                MyDialog.showToast(context,"已经是最后一页了");
                            }

                        }
                        break;
                    // 正在滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        System.out.println("正在滑动...");
                        break;
                    // 手指抛动时，即滚动之前（手指离开屏幕那一下）
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        System.out.println("开始滚动...");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 切换tab
     *
     * @param Tab //0可用,1不可用
     */
    private void selectTab(int Tab) {
        // Clearing isLast lets the newly shown list page again. The page counters swap only when
        // the tab really changes. For example, on the usable tab at page 3 with the unusable tab
        // at page 1, tapping the unusable tab gives pageNum 1 and otherPageNum 3, and tapping back
        // restores 3. Tapping the current tab swaps nothing.
        isLast = false;
        if ((Tab == 0) != isUsable) {
            int shownPageNum = pageNum;
            pageNum = otherPageNum;
            otherPageNum = shownPageNum;
        }
        if (Tab == 0) {
            keshiyong.setTextColor(getResources().getColor(R.color.white));
            bukeshiyong.setTextColor(getResources().getColor(R.color.D2));
            keshiyong.setBackgroundResource(R.drawable.tabbtn_left_blue);
            bukeshiyong.setBackgroundResource(R.drawable.tabbtn_right_white);

            isUsable = true;
            // The usable list is only reattached here from the cached adapter. With no adapter the
            // placeholder shows and no request is made.
            if (coupinsModel != null && usableCountAdapter != null) {
                defaulticon.setVisibility(View.GONE);
                couponsListView.setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
                unusableCountListView.setVisibility(View.GONE);
                couponsListView.setVisibility(View.VISIBLE);
                couponsListView.setAdapter(usableCountAdapter);
                // Re-marks the current pick. When CouponsID is null or empty, no row is marked.
                usableCountAdapter.setSelecr(CouponsID);
            } else {
                defaulticon.setVisibility(View.VISIBLE);
                couponsListView.setVisibility(View.GONE);
                unusableCountListView.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);
            }

        } else {
            keshiyong.setTextColor(getResources().getColor(R.color.D2));
            bukeshiyong.setTextColor(getResources().getColor(R.color.white));
            keshiyong.setBackgroundResource(R.drawable.tabbtn_left_white);
            bukeshiyong.setBackgroundResource(R.drawable.tabbtn_right_blue);
            btnLayout.setVisibility(View.GONE);
            isUsable = false;
            couponsListView.setVisibility(View.GONE);

            // Reads the unusable total from the latest reply, whichever tab requested it. A total
            // of zero or less shows the placeholder without a request.
            if (coupinsModel != null && coupinsModel.getResult().getData().getUnusableCount() <= 0) {
                defaulticon.setVisibility(View.VISIBLE);
                couponsListView.setVisibility(View.GONE);

            } else if (coupinsModel != null && unusableCountAdapter != null) {
                defaulticon.setVisibility(View.GONE);
                couponsListView.setVisibility(View.GONE);
                unusableCountListView.setVisibility(View.VISIBLE);

                couponsListView.setAdapter(unusableCountAdapter);
                unusableCountListView.setAdapter(unusableCountAdapter);
            } else {
                // First visit to the unusable tab. It requests page pageNum, which the swap above
                // set to that tab's saved page (1 at first), and setUnusable then builds the list.
                isUsable = false;
                intentmap.put("pageNum", "" + pageNum);
                intentmap.put("orderAmount", orderAmount);
                intentmap.put("groupId", groupId);
                intentmap.put("isUsable", isUsable + "");
                getData(context, DataInterface.url(24, null));
            }

        }
    }

    //获取数据
    private void getData(final Context context, String url) {
        DebugLogUtil.d("xxm", "intentmap" + intentmap.toString());
        // Shows a progress dialog, builds the POST with intentmap, attaches the saved cookie and
        // queues the request. The reply arrives later through the listeners, so callers return at
        // once.
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm", response.toString());
                try {
                    // Only "0000" counts as success; any other code shows the server's resultMsg.
                    // A missing key or a parse failure throws into the catch below, which shows
                    // the network error dialog. The progress dialog is dismissed on every path of
                    // this listener.
                    if (response.getString("resultCode").equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<CoupinsModel>() {
                        }.getType();
                        coupinsModel = gson.fromJson(response.toString(), type);
                        // Both lists stop their refresh spinner, since either one may have started
                        // this request.
                        couponsListView.onRefreshComplete();
                        unusableCountListView.onRefreshComplete();
                        // Usable with no adapter goes to setData, usable with an adapter goes to
                        // addList, and anything else goes to setUnusable.
                        if (isUsable) {
                            if (usableCountAdapter == null) {
                                setData();
                            } else {
                                addList();
                            }
                        } else {
                            setUnusable();
                        }

                    } else {
                        MyDialog.showToast(context, response.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
                MyDialog.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the page bump from loagMore so that the next load-more asks for the same
                // page again. For example, if page 3 fails, pageNum becomes 2, and the next bottom
                // scroll requests 3 again. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum -= 1;
                }
                couponsListView.onRefreshComplete();
                unusableCountListView.onRefreshComplete();
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", "失败呢……" + volleyError.toString());
            }
        }, intentmap);

        // The cookie saved under "userCookie" in the "shunxingkeji" preferences, or empty if
        // absent. It is trimmed before sending.
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        DebugLogUtil.d("xxm", "cookie" + cookie);
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    }

    //填充可用和不可用优惠券的数量及列表
    private void setData() {
        // Fills both tab labels with the reply's totals; with 3 usable and 2 unusable they read
        // 可用优惠券(3) and 不可用优惠券(2). It then shows the first usable page, or the placeholder when the
        // model is null or the page is empty.
        DebugLogUtil.d("xxm", "setData");

        if (coupinsModel == null) {
            keshiyong.setText("可用优惠券(0)");
            bukeshiyong.setText("不可用优惠券(0)");
            defaulticon.setVisibility(View.VISIBLE);
            couponsListView.setVisibility(View.GONE);
            unusableCountListView.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);
        } else {
            keshiyong.setText("可用优惠券(" + coupinsModel.getResult().getData().getUsableCount() + ")");
            bukeshiyong.setText("不可用优惠券(" + coupinsModel.getResult().getData().getUnusableCount() + ")");
            if (isUsable) {
                couponsListView.setVisibility(View.VISIBLE);
                unusableCountListView.setVisibility(View.GONE);
                // usableCount is the same list object that the adapter receives, so addList
                // appending to it shows up in the adapter after notifyDataSetChanged.
                usableCount = coupinsModel.getResult().getData().getContents();
                DebugLogUtil.d("xxm", "usableCount" + usableCount.size());
                // On an empty first page no adapter is made, so the next usable reply comes back
                // here again.
                if (usableCount.size() > 0) {
                    usableCountAdapter = new CouponsAdapter(this, usableCount,selectID);
                    // Until a row is tapped, the caller's earlier pick is what OK returns.
                    if (CouponsID == null) {
                        for (CoupinsModel.ResultEntity.DataEntity.ContentsEntity item : usableCount) {
                            if (selectID != null && selectID.equals(item.getId())) {
                                CouponsID = item.getId();
                                CouponsName = item.getTitle();
                                CouponsAmount = item.getAmount();
                                break;
                            }
                        }
                    }
                    couponsListView.setAdapter(usableCountAdapter);
                    defaulticon.setVisibility(View.GONE);
                    couponsListView.setVisibility(View.VISIBLE);
                    btnLayout.setVisibility(View.VISIBLE);
                } else {
                    defaulticon.setVisibility(View.VISIBLE);
                    couponsListView.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
                }

            } else {
                DebugLogUtil.d("xxm", "isUsable" + isUsable);
                couponsListView.setVisibility(View.GONE);
                unusableCountListView.setVisibility(View.VISIBLE);
                unusableCount = coupinsModel.getResult().getData().getContents();
                if (unusableCount.size() > 0) {
                    unusableCountAdapter = new UnusableCouponsAdapter(this, unusableCount);
                    unusableCountListView.setAdapter(unusableCountAdapter);
                    defaulticon.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
                } else {
                    defaulticon.setVisibility(View.VISIBLE);
                    unusableCountListView.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
                }

            }

        }
        MyDialog.dismissProgressDialog();
    }

    //加载更多数据
    private void loagMore() {
        // Increments before requesting, and the error listener in getData steps it back on
        // failure. From page 1 this requests page 2.
        pageNum++;
        intentmap.put("pageNum", "" + pageNum);
        intentmap.put("orderAmount", orderAmount);
        intentmap.put("groupId", groupId);
        intentmap.put("isUsable", isUsable + "");
        getData(context, DataInterface.url(24, null));
    }

    //加载更多添加进来的数据
    private void addList() {
        // A non-empty page is appended to the usable list and redrawn. An empty page sets isLast,
        // so later bottom scrolls only show the toast until a refresh or a tab switch.
        DebugLogUtil.d("xxm", "xxxxx" + coupinsModel.getResult().getData().getContents().size());
        if (coupinsModel.getResult().getData().getContents() != null && coupinsModel.getResult().getData().getContents().size() > 0) {
            usableCount.addAll(coupinsModel.getResult().getData().getContents());
            usableCountAdapter.notifyDataSetChanged();

        } else {
            isLast = true;
            MyDialog.showToast(context, "已经是最后一页了");
        }
    }

    //获取优惠券
    private void getCoupons() {
        // Requests page pageNum of the current tab. It runs at start and from the usable list's
        // pull refresh.
        intentmap.put("pageNum", "" + pageNum);
        intentmap.put("orderAmount", orderAmount);
        intentmap.put("groupId", groupId);
        intentmap.put("isUsable", isUsable + "");
        getData(context, DataInterface.url(24, null));
    }

    //填充不可用优惠券数据
    private void setUnusable() {
        // There are four outcomes from the page's contents. With no adapter, a non-empty page
        // builds the list; with an adapter, it is appended to unusableCount, the list the adapter
        // was built with. An empty page sets isLast when a list exists, or shows the placeholder
        // when none does.
        DebugLogUtil.d("xxm", "setUnusable");
        {
            unusableCountListView.onRefreshComplete();
            List<CoupinsModel.ResultEntity.DataEntity.ContentsEntity> contents = coupinsModel.getResult().getData().getContents();
            if (contents.size() > 0) {
                if (unusableCountAdapter == null) {
                    unusableCount = contents;
                    unusableCountAdapter = new UnusableCouponsAdapter(this, unusableCount);
                    unusableCountListView.setAdapter(unusableCountAdapter);
                    unusableCountListView.setVisibility(View.VISIBLE);
                    defaulticon.setVisibility(View.GONE);
                    btnLayout.setVisibility(View.GONE);
                } else {
                    unusableCount.addAll(contents);
                    unusableCountAdapter.notifyDataSetChanged();
                    unusableCountListView.setVisibility(View.VISIBLE);
                }

            } else if (unusableCountAdapter != null) {
                isLast = true;
                MyDialog.showToast(context, "已经是最后一页了");
            }else{
                defaulticon.setVisibility(View.VISIBLE);
                unusableCountListView.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);
            }
        }



    }
}
