/*
 * Builds the app's home screen. It shows a banner carousel, a paged article list, four shortcut
 * buttons and a city picker, and it can open a pop-up ad. On creating its view, the fragment posts
 * to endpoint 15 for page 1 of banners and articles and to endpoint 26 for the ad. Each home-data
 * response replaces dataModle, and setUIData then draws it. A pull-down resets to page 1, while a
 * pull-up requests the next page until the server flags the last one. On every resume, a logged-in
 * user's car list is fetched with the stored cookie. That list, together with the cookie and the
 * saved car info in the "CarInfo" prefs, decides where the maintenance and violation buttons lead.
 */
package cn.com.do1.freeride.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.ADActivity;
import cn.com.do1.freeride.ActivityPage.CityListActivity;
import cn.com.do1.freeride.ActivityPage.InsuranceListActivity;
import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.ActivityPage.WebViewActivity;
import cn.com.do1.freeride.Adapter.HomeListAdapter;
import cn.com.do1.freeride.Artical.DetailActivity;
import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.Model.HomeADModel;
import cn.com.do1.freeride.Model.HomeDataModle;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.Bean.MyCarResult;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.queryviolation.WeizhangCheckActivity;
import cn.com.do1.freeride.queryviolation.WeizhangParticularsActivity;
import cn.com.do1.freeride.queryviolation.bean.Illegal;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalCarInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalResult;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.NoScrollListView;
import cn.com.do1.freeride.view.RollHeaderView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab fragment. It listens to both pull directions of the scroll view: pull-down reloads page
 * 1 and pull-up loads the next page.
 */
public class HomeFragmentNew extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
    private View HomeView;
    private PullToRefreshScrollView mPullToRefreshView;//上拉下拉
    /**
     * Static and public, so it is shared by every instance and always points at the list view from
     * the most recent onCreateView.
     */
    public static NoScrollListView EventList;
    private List<String> imgUrlList;
    public LinearLayout BYlayout, WZlayout, JYlayout, WXlayout;
    private LinearLayout leftImage;
    private TextView BYTextView, WZTextView, JYTextViewt, WXTextViewt, text_left;
    private ImageView BYImageView, WZImageView, JYImageView, WXImageView;
    private RollHeaderView rollHeaderView;//头部轮播图
    /**
     * Latest parsed home-data response. Each successful call replaces it, so after a load-more it
     * holds only that page, and its end-page flag decides whether the next pull-up fetches again.
     */
    private HomeDataModle dataModle;
    private HomeADModel adModel;
    private RequestQueue mQueue;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private HomeListAdapter listAdapter;
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Request body for load-more calls. Only the "pagenum" key is ever put, and each call
     * overwrites it.
     */
    private LinkedHashMap<String, String> intentmap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> borrowSelectListMap = null;
    private List<HomeDataModle.ResultEntity.BannerlistEntity> Bannerlist;
    /**
     * Page counter. getUIData resets it to 1 and loagMore increments it before sending, so two
     * pull-ups after the first load send 2 and then 3.
     */
    int pagenum = 1;
    /**
     * Cars of the logged-in user, filled by loadData. The maintenance button opens only the first
     * element.
     */
    public List<MyCarBean> myCarList;
    private String myCity;
    private HomeFragmentNew context;

    private Gson gson;
    /**
     * Session cookie from the "shunxingkeji" prefs. An empty value is treated as logged out, and
     * it is reread in onCreate, onResume, loadData and before each violation query.
     */
    String userCookie;
    /**
     * Empty map sent as the body of the violation query.
     */
    private Map<String, String> params;
    private String url;
    private Illegal[] illegals;
    private List<Illegal> illegalsnew;
    private Handler handler;
    private SXApplication sxapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sxapp = (SXApplication) getActivity().getApplication();
        mQueue = Volley.newRequestQueue(getActivity());
        gson = new Gson();
        params = new HashMap<String, String>();
        illegalsnew = new ArrayList<Illegal>();
        // Created in onCreate on the main thread, so its messages run on the UI thread. Message 1
        // re-enables the violation button after its one-second lockout.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        WZlayout.setEnabled(true);
                        WZlayout.setClickable(true);

                        break;
                }
            }
        };
        userCookie = SharedPreferencesUtil.getString(
                getActivity(), "shunxingkeji", "userCookie", "");
        // The "CarInfo" prefs hold the "series", "type" and "IconUrl" of a car saved without an
        // account, and the maintenance button reads them.
        sp = getActivity().getSharedPreferences(
                "CarInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        Log.d("HOMEFRAGMENT", "onCreate");

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getUIData();
        new FinishRefresh().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (dataModle != null && !dataModle.equals("")) {
            mPullToRefreshView.getLoadingLayoutProxy(false,
                    true).setPullLabel("加载中");// 刚上拉时，显示的提示
            mPullToRefreshView.getLoadingLayoutProxy(false,
                    true).setRefreshingLabel("加载中");// 刷新时
            mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                    "加载中");// 拉到可以松开时
            // A value of 1 is taken as the last page, so no request is sent and only the toast
            // appears.
            if (dataModle.getResult().getArticlelist_isendpage() == 1) {
                MyDialog.showToast(getActivity(), "已经是最后一页了");
            } else {
                //上拉加载更多
                loagMore();
            }
            saved_position = EventList.getFirstVisiblePosition();
            View v = EventList.getChildAt(0);
            saved_coordinate_y = (v == null) ? 0 : v.getTop();
            new FinishRefresh().execute();
        } else {
            getUIData();
            new FinishRefresh().execute();
        }
    }

    private int saved_position;
    private int saved_coordinate_y;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myCity = SharedPreferencesUtil.getString(getActivity(), "location", "locationCity", "北京市");
        DebugLogUtil.d("xxm10", "home onCreateView hc  myCity" + myCity);
        // Copies the city into the "selectcity" prefs so the city shown here and the one stored
        // for selection start out the same.
        SharedPreferencesUtil.setString(getActivity(), "selectcity", "city", myCity);
        DebugLogUtil.d("xxm10", "home onCreateView bc  myCity" + myCity);
        HomeView = inflater.inflate(R.layout.fragment_home_layout, container,
                false);
        mPullToRefreshView = (PullToRefreshScrollView) HomeView.findViewById(R.id.main_pull_refresh_view);

        leftImage = (LinearLayout) HomeView.findViewById(R.id.iamge_left_layout);
        text_left = (TextView) HomeView.findViewById(R.id.text_left);
        text_left.setText(myCity);

        BYlayout = (LinearLayout) HomeView.findViewById(R.id.by_layout);
        WZlayout = (LinearLayout) HomeView.findViewById(R.id.wz_layout);
        JYlayout = (LinearLayout) HomeView.findViewById(R.id.jy_layout);
        WXlayout = (LinearLayout) HomeView.findViewById(R.id.wx_layout);
        BYTextView = (TextView) HomeView.findViewById(R.id.by_text);
        WZTextView = (TextView) HomeView.findViewById(R.id.wz_text);
        JYTextViewt = (TextView) HomeView.findViewById(R.id.jy_text);
        WXTextViewt = (TextView) HomeView.findViewById(R.id.wx_text);
        BYImageView = (ImageView) HomeView.findViewById(R.id.by_image);
        WZImageView = (ImageView) HomeView.findViewById(R.id.wz_image);
        JYImageView = (ImageView) HomeView.findViewById(R.id.jy_image);
        WXImageView = (ImageView) HomeView.findViewById(R.id.wx_image);
        rollHeaderView = (RollHeaderView) HomeView.findViewById(R.id.view_pager);
        EventList = (NoScrollListView) HomeView.findViewById(R.id.EventListView);
        // Forces setUIData down its first-load branch, so the freshly inflated list view receives
        // a new adapter rather than the one bound to a previous view.
        listAdapter = null;
        getUIData();

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeFragmentNew.this.getActivity(), CityListActivity.class);
                // The request code is not checked in onActivityResult. Any result that carries a
                // data intent updates the city.
                startActivityForResult(i, 1001);

            }
        });
        DebugLogUtil.d("HOMEFRAGMENT", "onCreateView");
        mPullToRefreshView.setOnRefreshListener(this);
        getAD();
        return HomeView;
    }

    // 点击城市回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            myCity = data.getStringExtra("city");
            text_left.setText(myCity);

            SharedPreferencesUtil.setString(getActivity(), "selectcity", "city", myCity);
            DebugLogUtil.d("xxm10", "home bc myCity" + myCity);
        }
    }

    /**
     * Called from setUIData after every response that leaves dataModle set. The buttons stay inert
     * until the first home data arrives. Each call replaces the previous listeners rather than
     * adding more.
     */
    private void headViewuiClick() {
        //BY按钮的点击
        BYlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_by_btn");
                // Logged out: writes by=0 and byfhome=0. It then routes by whether a car type was
                // saved in the "CarInfo" prefs.
                if (TextUtils.isEmpty(userCookie)) {
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 0);
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);
                    if (sp != null) {
                        // With no saved type, the brand picker opens. With one,
                        // AddCarMessageActivity opens directly with the series and type joined,
                        // for example series "X" and type "Y" give "XY".
                        if (sp.getString("type", "").equals("")) {
                            //没有保存就到选择品牌的界面
                            Intent choiceBrand = new Intent(getActivity(), SortedActivity.class);
                            choiceBrand.putExtra("BYtag", 0);
                            startActivity(choiceBrand);
                        } else {
                            String serialtype = sp.getString("series", "") + sp.getString("type", "");
                            String iconUrl = sp.getString("IconUrl", "");
                            Intent toAddCarMessage = new Intent(getActivity(), AddCarMessageActivity.class);
                            toAddCarMessage.putExtra("BYtag", 0);
                            if (serialtype != null) {
                                toAddCarMessage.putExtra("serialtype", serialtype);
                            }
                            if (iconUrl != null) {
                                toAddCarMessage.putExtra("IconUrl", iconUrl);
                            }
                            getActivity().startActivity(toAddCarMessage);
                            DebugLogUtil.d("xxm", "BYlayout");
                        }
                    }
                } else {
                    // Logged in with at least one car: writes by=1 and opens the first car. Logged
                    // in with no cars: writes by=1 and takes the same saved-type routing as the
                    // logged-out case.
                    if (myCarList != null && myCarList.size() > 0 && !TextUtils.isEmpty(userCookie)) {
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 1);
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);
                        Intent detailIntent = new Intent(getActivity(), AddCarMessageActivity.class);
                        detailIntent.putExtra("myCar", myCarList.get(0));
                        startActivity(detailIntent);
                    } else {
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 1);
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);
                        if (sp != null) {
                            if (sp.getString("type", "").equals("")) {
                                Intent choiceBrand = new Intent(getActivity(), SortedActivity.class);
                                choiceBrand.putExtra("BYtag", 0);
                                startActivity(choiceBrand);
                            } else {
                                String serialtype = sp.getString("series", "") + sp.getString("type", "");
                                String iconUrl = sp.getString("IconUrl", "");
                                Intent toAddCarMessage = new Intent(getActivity(), AddCarMessageActivity.class);
                                toAddCarMessage.putExtra("BYtag", 0);
                                if (serialtype != null) {
                                    toAddCarMessage.putExtra("serialtype", serialtype);
                                }
                                if (iconUrl != null) {
                                    toAddCarMessage.putExtra("IconUrl", iconUrl);
                                }
                                getActivity().startActivity(toAddCarMessage);
                            }
                        }
                    }
                }
            }
        });

        //查违章按钮的点击
        WZlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_wz_btn");
                // Reads the cookie fresh from prefs rather than from the field, so a login
                // finished elsewhere counts here immediately.
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    // Not logged in, so the login screen opens instead of the query.
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    // Sends the query and then locks the button for 1000 ms. The delayed message 1
                    // unlocks it, so taps within that second start no second query.
                    whatToDoWhenClickIllegal();
                    WZlayout.setEnabled(false);
                    WZlayout.setClickable(false);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        });

        //救援按钮的点击
        JYlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_jy_btn");
                // Opens the insurance list without checking login.
                Intent rescue = new Intent(getActivity(), InsuranceListActivity.class);
                startActivity(rescue);
            }
        });
        //微修点击
        WXlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_wx_btn");
                // Only shows a toast. No screen opens.
                MyDialog.showToast(getActivity(), "敬请期待");
            }
        });
    }


    /**
     * Full reload of page 1. Clearing the adapter and the counter makes the next response rebuild
     * the banner and the list instead of updating them.
     */
    private void getUIData() {
        listAdapter = null;
        pagenum = 1;
        MyDialog.showProgressDialog(getActivity());
        postData(getActivity(), DataInterface.url(15, null));

    }

    /**
     * Posts with no body to the given URL. On resultCode 0 the response replaces dataModle; any
     * other code toasts returnMsg and keeps the old data. setUIData runs after success, server
     * error and parse failure alike, so a failure re-renders the previous data. A network error
     * skips setUIData and releases the VolleyUtil instance.
     */
    public void postData(final Context context, String url) {
        MyDialog.showProgressDialog(context);
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("xxm", response.toString());
                        try {
                            // Compared as an int here, while the violation endpoint's code is
                            // compared as the string "0000".
                            int resultCode = response.getInt("resultCode");
                            if (resultCode == 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<HomeDataModle>() {
                                }.getType();
                                dataModle = gson.fromJson(response.toString(), type);
                                // These logs dereference both lists. If either is missing, the
                                // catch shows the network error even though dataModle was already
                                // replaced, and setUIData still runs.
                                DebugLogUtil.d("xxm", dataModle.getResult().getBannerlist().size() + "");
                                DebugLogUtil.d("xxm", dataModle.getResult().getArticlelist().size() + "");
                            } else {
                                MyDialog.showToast(getActivity(), response.getString("returnMsg"));
                            }

                        } catch (Exception e) {
                            MyDialog.netErrorShow(context);
                            DebugLogUtil.d("xxm", "解析失败" + e.toString());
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
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }


    /**
     * On the first-load branch (adapter null), it rebuilds the banner from this response and binds
     * a new adapter. On later calls, it hands the new article list to setData with true and
     * redraws; the banner is left as it was. Nothing is drawn while dataModle is null.
     */
    private void setUIData() {
        if (dataModle != null) {
            DebugLogUtil.d("xxm", "dataModle……");
            if (listAdapter == null) {
                DebugLogUtil.d("xxm", "listAdapter == null ……");
                Bannerlist = dataModle.getResult().getBannerlist();
                // An empty banner list leaves the header without new images or a click listener.
                if (!Bannerlist.isEmpty()) {
                    imgUrlList = new ArrayList<>();
                    for (int i = 0; i < Bannerlist.size(); i++) {
                        imgUrlList.add(Bannerlist.get(i).getBannerimg());
                    }
                    rollHeaderView.setImgUrlData(imgUrlList);
                    // The click reads the Bannerlist field at click time, and only this branch
                    // reassigns it, so positions match the images set just above.
                    rollHeaderView.setOnHeaderViewClickListener(new RollHeaderView.HeaderViewClickListener() {
                        @Override
                        public void HeaderViewClick(int position) {
                            DebugLogUtil.d("xxm", "点击了 position" + Bannerlist.get(position).getBannerurl());
                            DebugLogUtil.d("xxm", "Banner_type" + Bannerlist.get(position).getBanner_type());
                            // banner_type 1 opens its URL in WebViewActivity, and an empty URL
                            // does nothing. Any other type opens DetailActivity with the banner's
                            // article id.
                            if (Bannerlist.get(position).getBanner_type() == 1) {
                                if (!TextUtils.isEmpty(Bannerlist.get(position).getBannerurl())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("weburl", Bannerlist.get(position).getBannerurl());
                                    Intent toWebViewIntent = new Intent(getActivity(), WebViewActivity.class);
                                    toWebViewIntent.putExtras(bundle);
                                    getActivity().startActivity(toWebViewIntent);
                                }
                            } else {
                                Intent toDetailActivity = new Intent(getActivity(), DetailActivity.class);
                                toDetailActivity.putExtra("id", Bannerlist.get(position).getArticle_id());
                                getActivity().startActivity(toDetailActivity);
                            }
                        }
                    });
                }
                listAdapter = new HomeListAdapter(getActivity(), dataModle.getResult().getArticlelist());
                EventList.setAdapter(listAdapter);
            } else {
                DebugLogUtil.d("xxm", "listAdapter != null ……");
                listAdapter.setData(dataModle.getResult().getArticlelist(), true);
                listAdapter.notifyDataSetChanged();
                EventList.setAdapter(listAdapter);

            }

            headViewuiClick();
        } else {
            DebugLogUtil.d("xxm", "dataModle == null……");
        }

    }


    /**
     * Increments before sending, so after page 1 the first pull-up posts pagenum "2" to endpoint
     * 15. The response flows through postData and setUIData like any other.
     */
    private void loagMore() {
        MyDialog.showProgressDialog(getActivity());
        pagenum++;
        intentmap.put("pagenum", pagenum + "");
        postData(getActivity(), DataInterface.url(15, intentmap));
    }

    /**
     * 点击查违章要做的事儿
     */
    private void whatToDoWhenClickIllegal() {
        MyDialog.showProgressDialog(getActivity());
        url = StaticData.ServerIP + "/illegalV2/homeIllegal";
        Log.d("ILLEGAL", url);
        jsonRequest = new JsonObjectPostRequestDemo(
                url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("ILLEGAL", jsonObject.toString());
                try {
                    // The code is compared as text, so a numeric 0 would become "0" and take the
                    // failure branch.
                    if (jsonObject.get("resultCode")
                            .toString()
                            .equals("0000")) {
                        NewIllegalResult result = gson.fromJson(jsonObject.toString(), NewIllegalResult.class);
                        NewIllegalInfo illegalInfo = result.getResult();
                        if (illegalInfo != null) {
                            Log.d("ILLEGAL", illegalInfo.toString());
                        }
                        // illegalInfo is used here without a null check, so a success response
                        // with no result throws a NullPointerException, which the catch below
                        // stops.
                        NewIllegalCarInfo carInfo = illegalInfo.getCar();
                        List<Illegal> illegalList = illegalInfo.getList();
                        Log.d("ILLEGAL", result.getResultCode().toString());
                        Log.d("ILLEGAL", "进入");
                        String status = illegalInfo.getIllegalCode();
                        Log.d("ILLEGAL", status);
                        // The illegal code must be a numeric string; a null or non-numeric value
                        // throws, and the catch below stops it.
                        int illegalStatus = Integer.parseInt(status);
                        Log.d("ILLEGAL", illegalStatus + "@");
                        // 0 opens the violation records with the whole info, 1 opens the query
                        // page with the car, 2 opens the query page empty, 3 shows the server
                        // message, and any other value does nothing.
                        switch (illegalStatus) {
                            case 0:
                                //跳转到违章记录页面，传递违章信息
                                if (illegalInfo != null) {
                                    Intent illegalDetail = new Intent(
                                            getActivity(), WeizhangParticularsActivity.class);
                                    illegalDetail.putExtra("illegalInfo", illegalInfo);
                                    startActivity(illegalDetail);
                                }
                                break;
                            case 1:
                                //跳转到查违章页面，传递车辆信息
                                Log.d("ILLEGAL", "1111111111111111111");
                                // Code 1 without car data opens nothing.
                                if (carInfo != null) {
                                    Intent completeInfo = new Intent(getActivity(), WeizhangCheckActivity.class);
                                    completeInfo.putExtra("carInfo", carInfo);
                                    startActivity(completeInfo);
                                }
                                break;
                            case 2:
                                //跳转到查违章页面，不传递车辆信息
                                Intent addInfo = new Intent(
                                        getActivity(), WeizhangCheckActivity.class);
                                startActivity(addInfo);
                                break;
                            case 3:
                                //显示illegalMsg
                                MyDialog.showToast(
                                        getActivity(), illegalInfo.getIllegalMsg());
                                break;
                            default:
                                break;
                        }


                    } else {
                        // Any non-"0000" code shows a toast and then opens the empty query page,
                        // the same as code 2.
                        MyDialog
                                .showToast(
                                        getActivity(), "获取违章信息失败");
                        Intent addInfo = new Intent(
                                getActivity(), WeizhangCheckActivity.class);
                        startActivity(addInfo);
                    }
                } catch (Exception e) {
                    // The progress dialog was already dismissed at the top of onResponse, so a
                    // parse failure only prints the trace.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(getActivity(), "网络异常");
                DebugLogUtil.d("ILLEGAL", volleyError.toString());
            }
        }, params);
        // Read after the request object is built but before it is queued. The trimmed value goes
        // out as the request's cookie.
        userCookie = SharedPreferencesUtil.getString(
                getActivity(), "shunxingkeji", "userCookie", "");
        Log.d("ILLEGAL", "userCookie empty: " + TextUtils.isEmpty(userCookie));
        jsonRequest.setSendCookie(userCookie.trim());
        mQueue.add(jsonRequest);

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("HOMEFRAGMENT", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getClass().getName());
        DebugLogUtil.d("xxm", "HomeFragment onResume");

        userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
        loadData();


    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLogUtil.d("xxm", "HomeFragment onStop");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        DebugLogUtil.d("xxm", "HomeFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogUtil.d("xxm", " HomeFragment onDestroy");
    }

    /**
     * Runs only when a cookie exists. On code 0 the list is stored both here and in
     * SXApplication.myCarList for other screens. Code 777 removes the stored cookie, though the
     * field keeps its value until its next read from prefs.
     */
    private void loadData() {
        userCookie = SharedPreferencesUtil.getString(
                getActivity(), "shunxingkeji", "userCookie", "");
        if (!TextUtils.isEmpty(userCookie)) {
            url = StaticData.ServerIP + "/v2/user/userCarList";
            jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DebugLogUtil.d("xxm2", "6666666" + response.toString());
                    try {
                        int resultCode = response.getInt("resultCode");
                        if (resultCode == 0) {
                            DebugLogUtil.d("xxm2", "resultCode 666666" + resultCode);
                            MyCarResult myCarResult = gson.fromJson(response.toString(), MyCarResult.class);
                            myCarList = myCarResult.getResult();
                            sxapp.myCarList = myCarResult.getResult();
                        } else if (resultCode == 777) {
                            //清除保存的cookie
                            SharedPreferencesUtil.remove(getActivity(), "shunxingkeji", "userCookie");
                        }
                    } catch (Exception e) {
                        // A response that cannot be parsed shows the network error dialog. Network
                        // failures are ignored without any message.
                        MyDialog.netErrorShow(getActivity());

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }, null) {

                // parseNetworkResponse runs on a Volley worker thread, not the UI thread. It
                // writes the prefs from there.
                @Override
                protected Response<JSONObject> parseNetworkResponse(
                        NetworkResponse response) {
                    Response<JSONObject> superResponse = super
                            .parseNetworkResponse(response);
                    Map<String, String> responseHeaders = response.headers;
                    DebugLogUtil.d("xxm", "isLoging  " + responseHeaders.keySet().toString());
                    // Only a response with a Set-Cookie header replaces the stored cookie.
                    String newCookie = responseHeaders.get("Set-Cookie");

                    if (!TextUtils.isEmpty(newCookie)) {
                        SharedPreferencesUtil
                                .setString(getActivity(), "shunxingkeji",
                                        "userCookie", newCookie);
                    }
                    DebugLogUtil.d("xxm", "isLoging  " + !TextUtils.isEmpty(newCookie));

                    return superResponse;
                }

            };

            // Sent as the trimmed cookie on the shared VolleyUtil queue, unlike the violation
            // query, which uses mQueue.
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());

            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequestDemo);

        }
    }


    /**
     * Has no background work, so onPostExecute runs on the main thread right after execute(). It
     * stops the pull indicator and dismisses the progress dialog, which can happen before the
     * request it followed has answered.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mPullToRefreshView.onRefreshComplete();
            MyDialog.dismissProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * Endpoint 26 with no parameters. It is called once per onCreateView.
     */
    private void getAD() {
        getADData(getActivity(), DataInterface.url(26, null));
    }

    /**
     * On code 0 it parses the ad and passes its image and web URLs to ad(). Other codes are
     * ignored, and parse errors are only printed. A network error shows the error dialog and
     * releases the VolleyUtil instance.
     */
    public void getADData(final Context context, String url) {
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyDialog.dismissProgressDialog();
                        DebugLogUtil.d("xxm", response.toString());
                        try {
                            int resultCode = response.getInt("resultCode");
                            if (resultCode == 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<HomeADModel>() {
                                }.getType();
                                adModel = gson.fromJson(response.toString(), type);
                                DebugLogUtil.d("xxm", " 请求回来 " + adModel.getResult().getImgUrl()
                                        + "\ndizhi " + adModel.getResult().getWebUrl());


                                ad(adModel.getResult().getImgUrl(), adModel.getResult().getWebUrl());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }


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
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }

    /**
     * 广告
     */
    private void ad(String iamgeUrl, String webUrl) {
        if (!TextUtils.isEmpty(iamgeUrl) && !TextUtils.isEmpty(webUrl)) {
            Intent toAD = new Intent(getContext(), ADActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("iamgeUrl", iamgeUrl);
            bundle.putString("webUrl", webUrl);
            toAD.putExtras(bundle);
            startActivity(toAD);

        }
    }
}
