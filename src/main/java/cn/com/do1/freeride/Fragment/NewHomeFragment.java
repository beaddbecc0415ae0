/*
 * Builds the home screen: a banner carousel, a ticker of headlines, shortcut tabs, a card for the
 * user's default car with three service panels, and a list that switches between recommended
 * articles and nearby dealers. onCreate starts location updates and the first server requests
 * before any view exists, and initView later binds the views and listeners. Response callbacks
 * write shared fields such as defaultCar, navigationData, bannerData, homeThree and userCookie,
 * and the click handlers read those fields later. Pull-to-refresh, a "RefreshData" broadcast and
 * EventBus events all reload through reFreshData. Every request callback shown here ends a running
 * pull-to-refresh animation, so whichever request answers first stops the spinner.
 */
package cn.com.do1.freeride.Fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.ActivityPage.CityListActivity;
import cn.com.do1.freeride.ActivityPage.DetailActivity;
import cn.com.do1.freeride.ActivityPage.InsuranceListActivity;
import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.Adapter.HomeRecycleAdapter;
import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.H5.webviewpakage.WebViewActivity;
import cn.com.do1.freeride.Insurance.InsurCalcH5Activity;
import cn.com.do1.freeride.Model.HomeThree;
import cn.com.do1.freeride.Model.NearbyTips;
import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.Model.home.HomeThreeV3;
import cn.com.do1.freeride.Model.home.HotTips;
import cn.com.do1.freeride.Model.home.Recommend;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.fours.FourSonDetailActivity;
import cn.com.do1.freeride.net.RequestApi;
import cn.com.do1.freeride.net.RequestConst;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.queryviolation.WeizhangCheckActivity;
import cn.com.do1.freeride.queryviolation.WeizhangParticularsActivity;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalCarInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalResult;
import cn.com.do1.freeride.tools.AmapLUtils;
import cn.com.do1.freeride.tools.CarBean2Default;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.MarqueeView;
import cn.com.do1.freeride.view.PtrHomeFrameLayout;
import cn.com.do1.freeride.view.RollHeaderView;
import cn.com.do1.freeride.view.RoundedImageView.RoundedImageView;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.DeviceConfig;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 首页
 */
public class NewHomeFragment extends Fragment {
    /**
     * Log tag shared by most Log calls in this class; the violation and shortcut code use their
     * own tags.
     */
    private static final String TAG = "NewHomeFragment";
    private RecyclerView mRecycleView;
    private HomeRecycleAdapter mAdapter;
    private ScrollView mScrollView;
    private PtrHomeFrameLayout mRefreshView;
    private RollHeaderView rollView;//顶部轮播图
    private ArrayList<String> bannerArr;//轮播图数据源
    private MarqueeView marqueeView;//跑马灯广告
    private ArrayList<String> hotTipsArr;//广告数据源
    /**
     * Filled only by loadData4HotTips with the same list whose titles feed the ticker, so a ticker
     * click position indexes straight into it.
     */
    private ArrayList<HotTips.ArticlesBean> hotArticles;//热门文章
    private LinearLayout tabBy;
    private ImageView tabByIv;
    private TextView tabByTv;
    private LinearLayout tabJy;//保险公司
    private ImageView tabJyIv;
    private TextView tabJyTv;
    private LinearLayout tabWz;//违章查询
    private ImageView tabWzIv;
    private TextView tabWzTv;
    private LinearLayout tabWx;
    private ImageView tabWxIv;
    private TextView tabWxTv;
    private LinearLayout tabBx;//保险测算
    private ImageView tabBxIv;
    private TextView tabBxTv;
    private LinearLayout tabOther;
    private ImageView tabOtherIv;
    private TextView tabOtherTv;
    private TextView tvGuessLike;//猜你喜欢
    private TextView tvNearbyService;//附近服务
    private TextView homeLocation;//切换城市
    private View newNearbyLine;
    private View newLikeLine;
    private RelativeLayout newHomeLike;//切换 猜你喜欢 附近服务 结构
    private RelativeLayout newHomeNearby;
    /**
     * Holds 0 while recommended articles are shown and 1 while nearby dealers are shown. Only
     * ChangeListType writes it, and the "show more" link reads it to choose which MainActivity tab
     * to open.
     */
    private int currentType = 0;//当前列表展示那个数据内容
    /**
     * Kept after a banner response so that a carousel click position can be mapped back to its
     * bean; it stays null until a non-empty banner list arrives.
     */
    private List<HomeThreeV3.BannerBean> bannerData;//banner数据
    /**
     * Server list used by position: index 0 is the car-manager and add-car page, indexes 1 to 3
     * are the three car panels, indexes 4 to 8 give the five tab icons and titles, and index 7
     * also supplies the insurance-calculation page.
     */
    private List<HomeThreeV3.TopNavigationBean> navigationData;//top数据

    //爱车使用三个入口
    private TextView newhomeCarId;//车牌号
    private TextView newhomeCarmodel;//车型号
    /**
     * Receives the day count written by getCarDay.
     */
    private TextView newhomeCarTime;//行驶天数
    private TextView newhomeCarmanger;
    private ImageView newhomeguzhiIv;//估值图标
    private ImageView newhomeJiuyuanIv;//救援图标
    private ImageView newhomeNianjianIv;//年检图标
    private LinearLayout newhomechejian;//年检 panel
    private LinearLayout newhomeguzhi;//估值 panel
    private LinearLayout newhomejiuyuan;//救援 panel
    private TextView newhomeText1;
    private TextView newhomeText2;
    private TextView newhomeText3;
    private LinearLayout newhomeAdd1;
    private LinearLayout newhomeAdd2;
    private LinearLayout newhomeAdd3;
    private RoundedImageView newhomeCaricon;//车辆品牌icon

    /**
     * Used only to parse the violation response in whatToDoWhenClickIllegal.
     */
    private Gson gson;
    /**
     * Overwritten on every violation request.
     */
    private String url;//网络请求URL
    /**
     * Preferences file "CarInfo"; ByClick reads the saved series, type and IconUrl from it to
     * decide which car-info screen to open.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Empty map sent as the body of the violation request; nothing in this class adds entries to
     * it.
     */
    private Map<String, String> params;
    /**
     * Main-thread handler whose message 1 re-enables the violation tab after WZClick has disabled
     * it.
     */
    private Handler handler;
    private NewHomeFragment.RefreshDataBroadCast refreshDataBroadCast;
    public List<MyCarBean> myCarList;
    /**
     * Created on first use by threeClick and reused on later clicks, so each tap overwrites the
     * webUrl and carBean entries of the same bundle.
     */
    private Bundle bundle;
    /**
     * Last panel-state response for the default car; threeClick copies its id into the car before
     * opening a web page, and the field is null when the response was empty.
     */
    private HomeThree homeThree = null;
    private RelativeLayout addCarRL;
    private RelativeLayout showCarRL;
    private LinearLayout addThreeLL;
    private LinearLayout showThreeLL;
    /**
     * Also mirrored into MainActivity.defaultCar. Null means the user has no car, and it decides
     * whether the add-car or the show-car layouts are visible and whether threeClick opens the
     * confirm dialog.
     */
    private DefaultCar defaultCar;//UI三个位置使用的car对象
    /**
     * Set by EventBus events 10010 and 10012; it supplies the city and coordinates for the
     * nearby-dealer request, and while null that request sends empty strings.
     */
    private AMapLocation currentLocation;
    /**
     * An empty value counts as logged out. It is read from preferences in onCreate, replaced by
     * event 10011, cleared by event 10020 and refreshed from preferences before each violation
     * request.
     */
    private String userCookie;
    private Dialog comfDialog;//加车提示框
    private AmapLUtils amapLUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; the receiver registered next is paired the
        // same way, so both live exactly as long as the fragment instance.
        EventBus.getDefault().register(this);
        refreshDataBroadCast = new RefreshDataBroadCast();
        // Any broadcast with the action "RefreshData" reaches RefreshDataBroadCast, which reloads
        // the car, recommendation and home data.
        getActivity().registerReceiver(refreshDataBroadCast, new IntentFilter("RefreshData"));
        amapLUtils = new AmapLUtils(getContext());
        amapLUtils.startLocation();
        // The cookie is read before the first requests below because each of them sends it to the
        // server.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
        // Created on the main thread inside onCreate, so this handler binds to the main looper and
        // can touch views in handleMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent with a 1000 ms delay by WZClick; it restores the tab that was disabled
                    // to block repeated taps.
                    case 1:
                        tabWz.setEnabled(true);
                        tabWz.setClickable(true);
                        break;
                }
            }
        };
        // Shared Volley queue used by the two raw JSON requests in this class; the other requests
        // go through RequestApi.
        mQueue = VolleyUtil.getInstance(getActivity()).getmRequestQueue();
        params = new HashMap<>();
        gson = new Gson();
        sp = getActivity().getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        // Starts empty, so a ticker tap before the hot-tips response only logs instead of opening
        // an article.
        hotArticles = new ArrayList<>();//热门文章
        // These requests run before onCreateView, so their callbacks can arrive while the views
        // are still null; the mRefreshView checks in the callbacks exist for this case.
        loadData4HotTips();
        if (!TextUtils.isEmpty(userCookie)) {
            // The car list is requested at start-up only for a logged-in user; a logged-out user
            // keeps the add-car layouts from the XML.
            loadData4CarList();
        }
        loadData4HomeData();
        // The add-car confirm dialog needs only the activity, so it is built once here and then
        // shown repeatedly by threeClick.
        initShowComf();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initView does all the view binding and listener wiring.
        View view = inflater.inflate(R.layout.fragment_new_home, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshDataBroadCast);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view, installs the initial carousel and ticker content, attaches click listeners
     * and selects the recommended list. The recycler view must be set up before
     * newHomeLike.performClick, because that click handler calls into mAdapter.
     */
    private void initView(View mRoot) {
        mRefreshView = (PtrHomeFrameLayout) mRoot.findViewById(R.id.main_pull_refresh_view);
        mScrollView = (ScrollView) mRoot.findViewById(R.id.home_scroll);
        homeLocation = (TextView) mRoot.findViewById(R.id.home_location_tv);
        TextView loadMore = (TextView) mRoot.findViewById(R.id.newhome_show_more);//资讯 跳转到  4s
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment array comes from the hosting MainActivity; list type 0 opens the
                // fragment at index 2 and type 1 opens the one at index 1, and other values do
                // nothing.
                android.support.v4.app.Fragment[] fragments = ((MainActivity) getActivity()).getmFragments();
                switch (currentType) {
                    case 0://资讯
                        if (fragments != null) {
                            MobclickAgent.onEvent(DeviceConfig.context, "MainActivity_Article_Loadmore");
                            // Both the static ShowFragment and the instance switchFragment are
                            // called with the same index, keeping MainActivity's tab state and its
                            // visible fragment in step.
                            MainActivity.ShowFragment(2);
                            ((MainActivity) getActivity()).switchFragment(fragments[2]);
                        }
                        break;
                    case 1://4s
                        if (fragments != null) {
                            MobclickAgent.onEvent(DeviceConfig.context, "MainActivity_4S_Loadmore");
                            MainActivity.ShowFragment(1);
                            ((MainActivity) getActivity()).switchFragment(fragments[1]);
                        }
                        break;
                }
            }
        });
        TextView textView = (TextView) mRoot.findViewById(R.id.newhome_today);
        // Html.fromHtml turns the inline font tags into colored spans, so the heading shows two
        // differently colored words after the plain first word.
        textView.setText(Html.fromHtml("今日<font size=\"3\" color=\"#558EF7\">话题</font> · <font size=\"2\" color=\"#FF3636\">热门</font>"));
        homeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MainActivity_ChooseCity");
                // Opens the city picker; this listener only starts the screen and does not change
                // homeLocation itself.
                startActivity(new Intent(getActivity(), CityListActivity.class));
            }
        });

        rollView = (RollHeaderView) mRoot.findViewById(R.id.home_banner);//顶部轮播图
        marqueeView = (MarqueeView) mRoot.findViewById(R.id.newHome_advert);//广播信息

        tabBy = (LinearLayout) mRoot.findViewById(R.id.newhome_tab_by);
        tabByIv = (ImageView) mRoot.findViewById(R.id.newhome_tab_by_iv);
        tabByTv = (TextView) mRoot.findViewById(R.id.newhome_tab_by_tv);

        tabJy = (LinearLayout) mRoot.findViewById(R.id.newhome_tab_jy);
        tabJyIv = (ImageView) mRoot.findViewById(R.id.newhome_tab_jy_iv);
        tabJyTv = (TextView) mRoot.findViewById(R.id.newhome_tab_jy_tv);

        tabWz = (LinearLayout) mRoot.findViewById(R.id.newhome_tab_wz);//tab WeiZhang
        tabWzIv = (ImageView) mRoot.findViewById(R.id.newhome_tab_wz_iv);
        tabWzTv = (TextView) mRoot.findViewById(R.id.newhome_tab_wz_tv);

        tabWx = (LinearLayout) mRoot.findViewById(R.id.newhome_tab_wx);
        tabWxIv = (ImageView) mRoot.findViewById(R.id.newhome_tab_wx_iv);
        tabWxTv = (TextView) mRoot.findViewById(R.id.newhome_tab_wx_tv);

        tabBx = (LinearLayout) mRoot.findViewById(R.id.newhome_tab_bx);
        tabBxIv = (ImageView) mRoot.findViewById(R.id.newhome_tab_bx_iv);
        tabBxTv = (TextView) mRoot.findViewById(R.id.newhome_tab_bx_tv);

        tabOther = (LinearLayout) mRoot.findViewById(R.id.newhome_tab_other);//tab Other
        tabOtherIv = (ImageView) mRoot.findViewById(R.id.newhome_tab_other_iv);
        tabOtherTv = (TextView) mRoot.findViewById(R.id.newhome_tab_other_tv);

        mRecycleView = (RecyclerView) mRoot.findViewById(R.id.newHome_recycle);
        tvGuessLike = (TextView) mRoot.findViewById(R.id.tv_guess_like);
        tvNearbyService = (TextView) mRoot.findViewById(R.id.tv_nearby_service);

        newHomeLike = (RelativeLayout) mRoot.findViewById(R.id.newhome_like_rl);
        newHomeNearby = (RelativeLayout) mRoot.findViewById(R.id.newHome_server_rl);
        newLikeLine = mRoot.findViewById(R.id.newhome_like_line);
        newNearbyLine = mRoot.findViewById(R.id.newhome_nearby_line);

        // Must run before the performClick call further down, since homeLikeClick calls
        // mAdapter.changeType on the adapter created here.
        initRecycleView();//初始化recycleview

        //轮播图数据源 假数据
        bannerArr = new ArrayList<>();
        // The carousel starts with three entries of the same image until transformBanner replaces
        // the list with server data.
        bannerArr.add("http://img.demo-site.example/images/banner.png");
        bannerArr.add("http://img.demo-site.example/images/banner.png");
        bannerArr.add("http://img.demo-site.example/images/banner.png");

        rollView.setImgUrlData(bannerArr);//设置轮播图数据源
        // headerListener indexes bannerData, so taps on the initial images do nothing until a
        // banner response has been stored.
        rollView.setOnHeaderViewClickListener(headerListener);
        //广告栏数据源 假数据
        hotTipsArr = new ArrayList<>();
        // Initial ticker text; taps on it only log, because hotArticles is still empty until
        // loadData4HotTips succeeds.
        hotTipsArr.add("快来查看今日热门新闻吧!");
        hotTipsArr.add("欢迎大家来到易驾车生活！");

        marqueeView.startWithList(hotTipsArr);//开始展现广告栏
        marqueeView.setOnItemClickListener(hotClick());

        // Each factory method returns a new listener; tabBy opens car info, tabWz checks
        // violations, tabJy lists insurers and tabBx opens the insurance calculation.
        tabBy.setOnClickListener(ByClick());
        tabWz.setOnClickListener(WZClick());
        tabJy.setOnClickListener(JYClick());
        tabBx.setOnClickListener(InsurCalcClick());
        newHomeLike.setOnClickListener(homeLikeClick());
        newHomeNearby.setOnClickListener(homeNearbyClick());
        // ChangeListType(0) highlights the recommended label at once, and performClick then runs
        // homeLikeClick, which switches the adapter and requests recommendations; every time the
        // view is created, the recommended list is reloaded.
        ChangeListType(0);//默认展现给你推荐
        newHomeLike.performClick();


        addCarRL = (RelativeLayout) mRoot.findViewById(R.id.newhome_none_car_rl);//添加车辆
        // threeClick is shared by nine views and tells them apart with v.getId(), so any new view
        // given this listener needs its own case in that switch.
        addCarRL.setOnClickListener(threeClick);
        showCarRL = (RelativeLayout) mRoot.findViewById(R.id.newhome_love_car_rl);//展示车辆
        showCarRL.setOnClickListener(threeClick);
        newhomeCaricon = (RoundedImageView) mRoot.findViewById(R.id.newhome_caricon);
        newhomeCarmodel = (TextView) mRoot.findViewById(R.id.newhome_carmodel);
        newhomeCarId = (TextView) mRoot.findViewById(R.id.newhome_carId);
        newhomeCarTime = (TextView) mRoot.findViewById(R.id.newhome_carTime);
        newhomeCarmanger = (TextView) mRoot.findViewById(R.id.newhome_carmanger);
        newhomeCarmanger.setOnClickListener(threeClick);

        newhomeguzhiIv = (ImageView) mRoot.findViewById(R.id.newhome_guzhi_iv);
        newhomeJiuyuanIv = (ImageView) mRoot.findViewById(R.id.newhome_jiuyuan_iv);
        newhomeNianjianIv = (ImageView) mRoot.findViewById(R.id.newhome_nianjian_iv);

        addThreeLL = (LinearLayout) mRoot.findViewById(R.id.newhome_three_add_ll);
        newhomeAdd1 = (LinearLayout) mRoot.findViewById(R.id.newhome_add1);
        newhomeAdd2 = (LinearLayout) mRoot.findViewById(R.id.newhome_add2);
        newhomeAdd3 = (LinearLayout) mRoot.findViewById(R.id.newhome_add3);
        newhomeAdd1.setOnClickListener(threeClick);
        newhomeAdd2.setOnClickListener(threeClick);
        newhomeAdd3.setOnClickListener(threeClick);
        showThreeLL = (LinearLayout) mRoot.findViewById(R.id.newhome_three_view);
        newhomechejian = (LinearLayout) mRoot.findViewById(R.id.newhome_nianjian);
        newhomeguzhi = (LinearLayout) mRoot.findViewById(R.id.newhome_guzhi);
        newhomejiuyuan = (LinearLayout) mRoot.findViewById(R.id.newhome_jiuyuan);
        newhomechejian.setOnClickListener(threeClick);
        newhomeguzhi.setOnClickListener(threeClick);
        newhomejiuyuan.setOnClickListener(threeClick);
        newhomeText1 = (TextView) mRoot.findViewById(R.id.newhome_text1_nj);
        newhomeText2 = (TextView) mRoot.findViewById(R.id.newhome_text2_gz);
        newhomeText3 = (TextView) mRoot.findViewById(R.id.newhome_text3_jy);

        // Pull-to-refresh reloads through refreshAllData's handler.
        mRefreshView.setPtrHandler(refreshAllData());
    }

    /**
     * Fetches the carousel and navigation lists in one request. An empty or missing list leaves
     * the previous carousel or tab content in place, because only non-empty lists replace the
     * fields.
     */
    private void loadData4HomeData() {
        RequestApi.getHomeBanner(userCookie, new RequestApi.ResponseMoldel<HomeThreeV3>() {
            @Override
            public void onTokenFail() {
                jumpToLogin();
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                // mRefreshView is null when this request, started from onCreate, answers before
                // onCreateView has run.
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
            }

            @Override
            public void onSuccess(HomeThreeV3 data) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
                if (data != null) {
                    if (data.getBanner() != null && data.getBanner().size() > 0) {
                        // Stored before the conversion so that a carousel click index lines up
                        // with the image order built by transformBanner.
                        bannerData = data.getBanner();
                        transformBanner(bannerData);
                    }
                    if (data.getTopNavigation() != null && data.getTopNavigation().size() > 0) {
                        navigationData = data.getTopNavigation();
                        // Runs only after navigationData holds a non-empty list, because
                        // fillDefaultData reads it by index.
                        fillDefaultData();
                    }
                }
            }
        });
    }

    //根据下标填充各tab的图标和标题
    private void fillDefaultData() {
        // Maps navigation indexes 4 to 8 onto five tabs, in the order tabBy, tabJy, tabWz, tabBx,
        // tabOther. Each tab has its own size guard, so a list of six entries fills only tabBy and
        // tabJy from indexes 4 and 5, and the other tabs keep their layout icons and titles. The
        // placeholder and error drawables keep the local icon while loading or when the image URL
        // fails.
        if (navigationData != null && navigationData.size() > 0) {
            if (navigationData.size() > 4 && navigationData.get(4) != null) {
                Picasso.with(getActivity()).load(navigationData.get(4).getIcon())
                        .placeholder(R.drawable.icon_img_newhome_sub1).error(R.drawable.icon_img_newhome_sub1).into(tabByIv);
                tabByTv.setText(navigationData.get(4).getTitle());
            }
            if (navigationData.size() > 5 && navigationData.get(5) != null) {
                Picasso.with(getActivity()).load(navigationData.get(5).getIcon())
                        .placeholder(R.drawable.icon_img_newhome_sub2).error(R.drawable.icon_img_newhome_sub2).into(tabJyIv);
                tabJyTv.setText(navigationData.get(5).getTitle());
            }
            if (navigationData.size() > 6 && navigationData.get(6) != null) {
                Picasso.with(getActivity()).load(navigationData.get(6).getIcon())
                        .placeholder(R.drawable.icon_img_newhome_sub3).error(R.drawable.icon_img_newhome_sub3).into(tabWzIv);
                tabWzTv.setText(navigationData.get(6).getTitle());
            }
            if (navigationData.size() > 7 && navigationData.get(7) != null) {
                Picasso.with(getActivity()).load(navigationData.get(7).getIcon())
                        .placeholder(R.drawable.icon_img_newhome_sub5).error(R.drawable.icon_img_newhome_sub5).into(tabBxIv);
                tabBxTv.setText(navigationData.get(7).getTitle());
            }
            if (navigationData.size() > 8 && navigationData.get(8) != null) {
                Picasso.with(getActivity()).load(navigationData.get(8).getIcon())
                        .placeholder(R.drawable.icon_img_newhome_sub6).error(R.drawable.icon_img_newhome_sub6).into(tabOtherIv);
                tabOtherTv.setText(navigationData.get(8).getTitle());
            }
        }
    }

    private void transformBanner(List<HomeThreeV3.BannerBean> bannerData) {
        // Maps each banner bean to its image URL in the original order, so the carousel position
        // matches the index in bannerData.
        Observable.from(bannerData).map(new Func1<HomeThreeV3.BannerBean, String>() {
            @Override
            public String call(HomeThreeV3.BannerBean bannerBean) {
                return bannerBean.getBanner_img();
            }
        }).toList().subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> strings) {
                rollView.setImgUrlData(strings);
                rollView.startRoll();
            }
        });
    }

    /**
     * With no threadMode given, EventBus delivers on the thread that posts the event, so the view
     * updates in this method rely on the events being posted from the main thread.
     */
    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        // Events with a code of zero or below, and null events, are ignored.
        if (eventCenter != null && eventCenter.getEventCode() > 0) {
            switch (eventCenter.getEventCode()) {
                case 10010://位置信息有变更
                    // The event data must be an AMapLocation. Only the city label is updated here;
                    // the nearby list keeps its data until the next nearby request.
                    currentLocation = (AMapLocation) eventCenter.getData();
                    homeLocation.setText(currentLocation.getCity());
                    Log.e(TAG, "onEventMainThread() called with: eventCenter = [" + currentLocation.getCity() + currentLocation.getAoiName() + "]");
                    break;
                case 10011: //登陆后的刷新操作
                    // The event data must be the new cookie string; it is stored first because
                    // every request in reFreshData sends userCookie.
                    userCookie = (String) eventCenter.getData();
                    reFreshData();
                    break;
                case 10012:
                    // Builds a location from the chosen city name. The coordinates come from the
                    // "location" preferences and fall back to fixed defaults when nothing is
                    // stored; Double.parseDouble throws if a stored value is not numeric.
                    String cityName = (String) eventCenter.getData();
                    homeLocation.setText(cityName);
                    // The AMapLocation constructor argument is a provider string, so the city is
                    // set separately with setCity.
                    currentLocation = new AMapLocation(cityName);
                    currentLocation.setCity(cityName);
                    double latitude = Double.parseDouble(SharedPreferencesUtil.getString(getActivity(),"location","latitude","39.92"));
                    double longitude = Double.parseDouble(SharedPreferencesUtil.getString(getActivity(),"location","longitude","116.46"));
                    currentLocation.setLatitude(latitude);
                    currentLocation.setLongitude(longitude);
                    // Reloads nearby dealers for the new city; on success the list switches to the
                    // nearby view even if recommendations were showing.
                    loadData4Nearby();
                    break;
                case 10020://退出登录
                    // Logout clears the cookie and the car on both this fragment and MainActivity,
                    // shows the add-car layouts, then reloads with the empty cookie.
                    userCookie = "";
                    defaultCar = null;
                    ((MainActivity) getActivity()).defaultCar = null;
                    showCarRL.setVisibility(View.GONE);
                    showThreeLL.setVisibility(View.GONE);
                    addThreeLL.setVisibility(View.VISIBLE);
                    addCarRL.setVisibility(View.VISIBLE);
                    reFreshData();
                    break;
            }
        }
    }

    private PtrHandler refreshAllData() {
        return new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses mScrollView instead of the content view passed in, so a pull starts a
                // refresh only when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // All three reload requests end a running refresh in their callbacks, so the
                // spinner stops at the first response, not the last.
                reFreshData();
            }
        };
    }

    /**
     * Reloads the car list, recommendations and home data; hot tips and nearby dealers are not
     * reloaded. Because a successful non-empty recommendation response calls ChangeListType(0), a
     * refresh while nearby dealers are shown can switch the list back to recommendations.
     */
    private void reFreshData(){
        loadData4CarList();
        loadData4Recommend();
        loadData4HomeData();
    }


    private void initRecycleView() {
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeRecycleAdapter(getContext());
        mRecycleView.setAdapter(mAdapter);
        mAdapter.addOnItemClickLinstener(new HomeRecycleAdapter.OnItemClickLinstener() {
            @Override
            public void onItemClick(Object bean, int type) {//type =1文章  2 4s
                if (bean != null) {
                    switch (type) {
                        case 1://为您推荐
                            MobclickAgent.onEvent(getActivity(), "MainActivity_Recommend_Article");
                            Recommend.ArticlesBean article = (Recommend.ArticlesBean) bean;
                            // An article id opens the native detail screen; without an id, a URL
                            // opens the web view; with neither, the tap does nothing.
                            if (!TextUtils.isEmpty(article.getArticle_id())) {//文章ID不为空
                                Intent intent = new Intent(getActivity(), DetailActivity.class);
                                intent.putExtra("id", article.getArticle_id());
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(article.getArticle_url())) {//URL不为空
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("webUrl", article.getArticle_url());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case 2://附近4s服务
                            MobclickAgent.onEvent(getActivity(), "MainActivity_Near_4S");
                            NearbyTips nearby = (NearbyTips) bean;
                            Intent intent = new Intent(getActivity(), FourSonDetailActivity.class);
                            // The dealer id is passed under the key "id", the same key the article
                            // detail screen uses.
                            intent.putExtra("id", nearby.getId());
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 爱车状态
     *
     * @param carId
     */
    private void loadData4Three(String carId) {
        // Loads the state of the three car panels (inspection, valuation, rescue) for one car id;
        // it is called only from fillCarList after a default car has been received.
        RequestApi.getHomeThree(carId, userCookie, new RequestApi.ResponseMoldel<HomeThree>() {
            @Override
            public void onTokenFail() {
                jumpToLogin();
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
            }

            @Override
            public void onSuccess(HomeThree data) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
                if (data != null) {
                    homeThree = data;
                    addThreeLL.setVisibility(View.GONE);
                    showThreeLL.setVisibility(View.VISIBLE);
                    // A non-empty inspection text replaces the panel icon; otherwise the icon is
                    // shown and the text hidden, so the two views never show together.
                    if (data.getRegisterTimeEndV2() != null && !TextUtils.isEmpty(data.getRegisterTimeEndV2())) {//有年检成绩
                        newhomeNianjianIv.setVisibility(View.GONE);
                        newhomeText1.setVisibility(View.VISIBLE);
                        newhomeText1.setText(data.getRegisterTimeEndV2());
                    } else {
                        newhomeText1.setVisibility(View.GONE);
                        newhomeNianjianIv.setVisibility(View.VISIBLE);
                    }
                    // A valuation of "0.00" counts as no valuation. For example, "12.50" is shown
                    // as "12.50万", while "0.00" or an empty value shows the icon instead.
                    if (data.getCarValuation() != null && !TextUtils.isEmpty(data.getCarValuation()) && !"0.00".equals(data.getCarValuation())) {//车辆估值
                        newhomeguzhiIv.setVisibility(View.GONE);
                        newhomeText2.setVisibility(View.VISIBLE);
                        newhomeText2.setText(data.getCarValuation() + "万");
                    } else {
                        newhomeText2.setVisibility(View.GONE);
                        newhomeguzhiIv.setVisibility(View.VISIBLE);
                    }
                    // A non-empty insurer name replaces the rescue icon in the third panel.
                    if (data.getCompanyName() != null && !TextUtils.isEmpty(data.getCompanyName())) {//保险公司名字
                        newhomeJiuyuanIv.setVisibility(View.GONE);
                        newhomeText3.setVisibility(View.VISIBLE);
                        newhomeText3.setText(data.getCompanyName());
                    } else {
                        newhomeText3.setVisibility(View.GONE);
                        newhomeJiuyuanIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no data, homeThree is cleared, so threeClick then sends an empty
                    // getThrPro value, and the three add-entry panels are shown instead.
                    homeThree = null;
                    addThreeLL.setVisibility(View.VISIBLE);
                    showThreeLL.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取用户车辆信息
     */
    private void loadData4CarList() {
        // Fetches the user's default car. Failure and a null result both reset to the no-car state
        // on this fragment and on MainActivity; success stores the car and fills the card through
        // fillCarList.
        RequestApi.getCarList(userCookie, new RequestApi.ResponseMoldel<DefaultCar>() {
            @Override
            public void onTokenFail() {
                jumpToLogin();
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
                Log.e(TAG, "onFailure: ");
                defaultCar = null;
                ((MainActivity) getActivity()).defaultCar = null;
                showCarRL.setVisibility(View.GONE);
                showThreeLL.setVisibility(View.GONE);
                addThreeLL.setVisibility(View.VISIBLE);
                addCarRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(DefaultCar data) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
                if(data != null){
                    // The car is stored before fillCarList so that threeClick and ByClick see it
                    // once the card becomes visible.
                    defaultCar = data;
                    ((MainActivity) getActivity()).defaultCar = defaultCar;
                    fillCarList(data);
                }else{
                    defaultCar = null;
                    ((MainActivity) getActivity()).defaultCar = null;
                    showCarRL.setVisibility(View.GONE);
                    showThreeLL.setVisibility(View.GONE);
                    addThreeLL.setVisibility(View.VISIBLE);
                    addCarRL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Ends any running refresh, then starts two more requests for this car (day count and panel
     * state) and fills the card right away from the data already received.
     */
    private void fillCarList(DefaultCar data) {
        if (mRefreshView != null && mRefreshView.isRefreshing()) {
            mRefreshView.refreshComplete();
        }
        // The car id selects which car's panel state loadData4Three requests.
        final String carId = data.getId();
        getCarDay();//获取爱车行驶天数
        loadData4Three(carId);
        fill2CarView(data);
    }

    private void fill2CarView(DefaultCar carList) {
        // Swaps the add-car card for the car card; the brand logo is loaded asynchronously by
        // Universal Image Loader.
        addCarRL.setVisibility(View.GONE);
        showCarRL.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(carList.getBrandLogo(), newhomeCaricon);
        newhomeCarId.setText(carList.getCarPlate());
        newhomeCarmodel.setText(carList.getTypeName());
    }

    /**
     * Switches the adapter and the highlight to nearby dealers at once, then requests the list;
     * the success callback applies the same type again along with the data.
     */
    private View.OnClickListener homeNearbyClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "切换至附近");
                MobclickAgent.onEvent(getActivity(), "MainActivity_NearBy");
                mAdapter.changeType(1);//切换至附近4s
                ChangeListType(1);
                loadData4Nearby();
            }
        };
    }

    /**
     * Switches the adapter to recommendations right away, but the label highlight changes only
     * when loadData4Recommend gets a non-empty article list.
     */
    private View.OnClickListener homeLikeClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "切换至推荐");
                MobclickAgent.onEvent(getActivity(), "MainActivity_GuessLike");
                mAdapter.changeType(0);
                loadData4Recommend();
            }
        };
    }

    /**
     * Stores the list type and recolors the two labels and their underlines: 0 highlights
     * recommendations, 1 highlights nearby dealers, and any other value is stored without changing
     * the views.
     */
    private void ChangeListType(int type) {
        currentType = type;
        switch (type) {
            case 0:
                // The null checks cover calls that arrive before initView has bound these views,
                // and the empty catch skips the recoloring when getContext() returns null after
                // detach.
                if (tvGuessLike != null && tvNearbyService != null && newNearbyLine != null && newLikeLine != null) {
                    try {
                        tvGuessLike.setTextColor(getContext().getResources().getColor(R.color.b4));
                        tvNearbyService.setTextColor(getContext().getResources().getColor(R.color.font_gray));
                        newLikeLine.setVisibility(View.VISIBLE);
                        newNearbyLine.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                    }
                }
                break;
            case 1:
                if (tvGuessLike != null && tvNearbyService != null && newNearbyLine != null && newLikeLine != null) {
                    try {
                        tvGuessLike.setTextColor(getContext().getResources().getColor(R.color.font_gray));
                        tvNearbyService.setTextColor(getContext().getResources().getColor(R.color.b4));
                        newLikeLine.setVisibility(View.INVISIBLE);
                        newNearbyLine.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Requests nearby dealers for the current location. With no location yet, the city, longitude
     * and latitude are all sent as empty strings.
     */
    private void loadData4Nearby() {
        String city = "";
        String lon = "";
        String lat = "";
        if (currentLocation != null) {
            city = currentLocation.getCity();
            // String.valueOf on the double coordinates gives the decimal text form, for example
            // 116.46 becomes "116.46".
            lon = String.valueOf(currentLocation.getLongitude());
            lat = String.valueOf(currentLocation.getLatitude());
        }
        RequestApi.getNearbyList(city, lon, lat, userCookie, new RequestApi.ResponseMoldel<List<NearbyTips>>() {
            @Override
            public void onTokenFail() {
                jumpToLogin();
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
            }

            @Override
            public void onSuccess(List<NearbyTips> data) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
                ChangeListType(1);
                mAdapter.changeType(1);//切换成附近服务数据源
                // The data is handed to the adapter as received, with no check for null or empty,
                // so an empty response replaces whatever dealer list was shown.
                mAdapter.setDataN(data);
            }
        });
    }


    /**
     * 为您推荐数据请求
     */
    private void loadData4Recommend() {
        // Fetches recommended articles; a failure only logs and ends the refresh, leaving the
        // current list unchanged.
        RequestApi.getRecommendList(userCookie, new RequestApi.ResponseMoldel<Recommend>() {
            @Override
            public void onTokenFail() {
                jumpToLogin();
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
                Log.e(TAG, "onFailure: errorMsg" + code);
            }

            @Override
            public void onSuccess(Recommend data) {
                if (mRefreshView != null && mRefreshView.isRefreshing()) {
                    mRefreshView.refreshComplete();
                }
                Log.e(TAG, "onSuccess() called with: data = [" + data + "]");
                // Only a non-empty article list switches the list type and replaces the adapter
                // data; an empty list keeps whatever was shown before.
                if (data != null && data.getArticles().size() > 0) {
                    ChangeListType(0);
                    mAdapter.changeType(0);
                    mAdapter.setDataR(data.getArticles());
                }
            }
        });
    }

    //广告栏事件
    private MarqueeView.OnItemClickListener hotClick() {
        // The click position indexes hotArticles, whose order matches the titles fillMarquee
        // built, so position 2 opens the third article from the same response.
        return new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                MobclickAgent.onEvent(getActivity(), "MainActivity_TodayTopic");
                if (hotArticles == null || hotArticles.size() == 0) {
                    Log.e(TAG, "onItemClick() called with: position = [" + position + "], textView = [" + textView.getText() + "]");
                } else {//有实际的数据
                    // An article without an id is ignored; unlike the recommended list, there is
                    // no URL fallback here.
                    if (!TextUtils.isEmpty(hotArticles.get(position).getArticle_id())) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("id", hotArticles.get(position).getArticle_id());
                        startActivity(intent);
                    }
                }
            }
        };
    }

    //获取当日热门标题
    private void loadData4HotTips() {
        // Loads the day's hot headlines for the ticker. Failures are ignored, so the initial
        // ticker text stays.
        RequestApi.getHotTips(userCookie, new RequestApi.ResponseMoldel<HotTips>() {
            @Override
            public void onTokenFail() {
                jumpToLogin();
            }

            @Override
            public void onFailure(String code, String errorMsg) {

            }

            @Override
            public void onSuccess(HotTips data) {
                Log.e(TAG, "onSuccess() returned: " + data);
                if (data != null && data.getArticles().size() > 0) {
                    // hotArticles is replaced before the ticker is refilled, so a click on the new
                    // titles already indexes the matching list.
                    hotArticles = data.getArticles();
                    fillMarquee(data);
                }
            }
        });
    }

    private void fillMarquee(HotTips data) {
        // Maps each article to its title in order and restarts the ticker once with the complete
        // list.
        Observable.from(data.getArticles()).map(new Func1<HotTips.ArticlesBean, String>() {
            @Override
            public String call(HotTips.ArticlesBean articlesBean) {
                return articlesBean.getTitle();
            }
        }).toList().subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> strings) {
                marqueeView.startWithList(strings);
            }
        });
    }

    /**
     * tabBy 点击事件
     *
     * @return
     */
    private View.OnClickListener ByClick() {
        // Chooses a car-info screen from login state, the default car and the saved model. Logged
        // out, or logged in without a car: with no saved "type" in CarInfo it opens the brand
        // picker, otherwise the car-info form with the saved series and type joined without a
        // separator plus the icon URL. Logged in with a car: the brand picker if the car has no
        // model id, otherwise the form with the car.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_by_btn");
                // The cookie is read fresh from preferences here rather than taken from the field,
                // and the stored "fourSonId" is cleared before any screen opens.
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                SharedPreferencesUtil.setString(getActivity(), "shunxingkeji", "fourSonId", "");
                if (TextUtils.isEmpty(userCookie)) {       //未登录
                    // Both flags are written to the "shunxingkeji" preferences before the launch:
                    // "by" is 0 for a logged-out user and 1 for a logged-in one, and "byfhome" is
                    // always 0 from this tab.
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 0);
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);
                    if (sp != null) {
                        Log.d("HeadPage", "如果没有已保存的 车辆型号，则进入品牌选择 页面");
                        if (sp.getString("type", "").equals("")) {
                            Intent choiceBrand = new Intent(getActivity(), SortedActivity.class);
                            choiceBrand.putExtra("BYtag", 0);
                            startActivity(choiceBrand);
                        } else {
                            Log.d("HeadPage", "如果有 品牌图标 + 车系 + 车款 ，进入 填写爱车信息 界面");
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
                    Log.d("HeadPage", "已登录");
                    if (defaultCar != null && !TextUtils.isEmpty(userCookie)) {
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 1);
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);
                        Log.d("HeadPage", "默认车辆无品牌型号，先选择品牌型号");
                        if (TextUtils.isEmpty(defaultCar.getCarModelId())) {
                            // The car's id and plate are saved to CarInfo before the brand picker
                            // opens, and the car is also passed in the older bean form made by
                            // CarBean2Default.transform.
                            SharedPreferencesUtil.setString(getActivity(), "CarInfo", "carId", defaultCar.getId());
                            SharedPreferencesUtil.setString(getActivity(), "CarInfo", "carPlate", defaultCar.getCarPlate());
                            Intent choiceBrand = new Intent(getActivity(), SortedActivity.class);
                            choiceBrand.putExtra("BYtag", 0);
                            choiceBrand.putExtra("myCar", CarBean2Default.transform(defaultCar));//传入老bean
                            startActivity(choiceBrand);
                        } else {
                            Log.d("HeadPage", "有车有型号");
                            // A car with a model id goes straight to the car-info form and is
                            // passed without the BYtag extra.
                            Intent detailIntent = new Intent(getActivity(), AddCarMessageActivity.class);
                            detailIntent.putExtra("myCar", CarBean2Default.transform(defaultCar));
                            startActivity(detailIntent);
                        }
                    } else {
                        Log.d("HeadPage", "无车");
                        // A logged-in user without a default car follows the same path as a
                        // logged-out user, differing only in the "by" flag being 1.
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
        };
        return listener;
    }

    /**
     * 违章查询界面
     *
     * @return
     */
    private View.OnClickListener WZClick() {
        // Logged-out users go to the login screen. Otherwise the violation request starts, the tab
        // is disabled, and message 1 re-enables it 1000 ms later, so taps within that second
        // cannot start a second request.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_wz_btn");
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
                if (TextUtils.isEmpty(userCookie)) {
                    Intent login = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(login);
                } else {
                    whatToDoWhenClickIllegal();
                    tabWz.setEnabled(false);
                    tabWz.setClickable(false);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        };
        return listener;
    }

    private View.OnClickListener JYClick() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_jy_btn");
                // Opens the insurer list with no login check and no extras.
                Intent rescue = new Intent(getActivity(), InsuranceListActivity.class);
                startActivity(rescue);
            }
        };
        return listener;
    }

    /**
     * Opens navigation entry 7 in the web view with the saved city added as a query parameter,
     * with "北京市" as the default. The separator depends on the URL: "page?a=1" becomes
     * "page?a=1&city=X", while "page" becomes "page?city=X".
     */
    private View.OnClickListener WxClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_wx_btn");
                if (TextUtils.isEmpty(userCookie)) {
                    jumpToLogin();
                } else {
                    if (navigationData != null && navigationData.size() > 0) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        Bundle m = new Bundle();
                        String city = SharedPreferencesUtil.getString(getActivity(), "location", "locationCity", "北京市");
                        String url = navigationData.get(7).getUrl();
                        if (url.contains("?")) {
                            url = url + "&city=" + city;
                        } else {
                            url = url + "?city=" + city;
                        }
                        m.putString("webUrl", url);
                        intent.putExtras(m);
                        startActivity(intent);
                    }
                }

            }
        };
    }


    //保险测算
    private View.OnClickListener InsurCalcClick() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_bxss_btn");
                // A size above 7 guarantees that index 7, the entry whose icon and title fill
                // tabBx, exists before its URL is read.
                if (navigationData != null && navigationData.size() > 7) {
                    Intent incurcalc = new Intent(getActivity(), InsurCalcH5Activity.class);
                    Bundle bundle = new Bundle();
                    // InsurCalcH5Activity receives the URL under the key "weburl", whereas the
                    // web-view launches in this class use "webUrl".
                    bundle.putString("weburl", navigationData.get(7).getUrl());
                    incurcalc.putExtras(bundle);
                    startActivity(incurcalc);
                }
            }
        };
        return listener;
    }

    /**
     * Inner receiver registered in onCreate for the "RefreshData" action; it ignores the intent
     * contents and always runs the same reload.
     */
    private class RefreshDataBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reFreshData();
        }
    }

    /**
     * Shared token-failure handler for every RequestApi call here; it ends any running refresh
     * first so the spinner does not stay on behind the login screen.
     */
    private void jumpToLogin() {
        if (mRefreshView != null && mRefreshView.isRefreshing()) {
            mRefreshView.refreshComplete();
        }
        Intent login = new Intent(getActivity(), WXuserMessage.class);
        startActivity(login);
    }

    /**
     * Shows a progress dialog and posts the empty params map to the server's homeIllegal endpoint
     * with the stored cookie. A "0000" result is routed by its illegal code, while any other
     * result shows an error toast and opens the violation check screen.
     */
    private void whatToDoWhenClickIllegal() {
        MyDialog.showProgressDialog(getActivity());
        url = StaticData.ServerIP + "/illegalV2/homeIllegal";
        Log.d("ILLEGAL", url);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("ILLEGAL", jsonObject.toString());
                try {
                    // The first check reads resultCode from the raw JSON; the full body is parsed
                    // with Gson only after that check passes.
                    if (jsonObject.get("resultCode").toString().equals("0000")) {
                        NewIllegalResult result = gson.fromJson(jsonObject.toString(), NewIllegalResult.class);
                        NewIllegalInfo illegalInfo = result.getResult();
                        if (illegalInfo != null) {
                            Log.d("ILLEGAL", illegalInfo.toString());
                        }
                        if (illegalInfo == null) {
                            return;
                        }
                        final NewIllegalCarInfo carInfo = illegalInfo.getCar();
                        illegalInfo.getList();
                        Log.d("ILLEGAL", result.getResultCode().toString());
                        Log.d("ILLEGAL", "进入");
                        String status = illegalInfo.getIllegalCode();
                        Log.d("ILLEGAL", status);
                        // Integer.parseInt throws on a null or non-numeric code; the catch below
                        // then only prints the stack trace, and the progress dialog has already
                        // been dismissed.
                        int illegalStatus = Integer.parseInt(status);
                        Log.d("ILLEGAL", illegalStatus + "@");
                        // Code 0 opens the violation details, 1 opens the check screen with the
                        // car so the missing info can be filled in, 2 opens an empty check screen,
                        // 3 shows the server's message, and any other code does nothing.
                        switch (illegalStatus) {
                            case 0:
                                if (illegalInfo != null) {
                                    Intent illegalDetail = new Intent(getActivity(), WeizhangParticularsActivity.class);
                                    illegalDetail.putExtra("illegalInfo", illegalInfo);
                                    startActivity(illegalDetail);
                                }
                                break;
                            case 1://信息不完整
                                Log.d("ILLEGAL", "1111111111111111111");
                                if (carInfo != null) {
                                    Intent completeInfo = new Intent(getActivity(), WeizhangCheckActivity.class);
                                    completeInfo.putExtra("carInfo", carInfo);
                                    startActivity(completeInfo);
                                }
                                break;
                            case 2://无车辆信息
                                Intent addInfo = new Intent(getActivity(), WeizhangCheckActivity.class);
                                startActivity(addInfo);
                                break;
                            case 3://提示服务端返回的信息
                                MyDialog.showToast(getActivity(), illegalInfo.getIllegalMsg());
                                break;
                        }
                    } else {
                        MyDialog.showToast(getActivity(), "获取违章信息失败");
                        Intent addInfo = new Intent(getActivity(), WeizhangCheckActivity.class);
                        startActivity(addInfo);
                    }
                } catch (Exception e) {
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
        // The cookie is re-read from preferences, which also updates the field, and sent trimmed
        // as the request cookie.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", "");
        jsonRequest.setSendCookie(userCookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * Shared by the car card, the manage link, the add-car card and the six panel views.
     * Logged-out users go to login; users without a car get the confirm dialog; an empty
     * navigation list makes the tap do nothing. Otherwise the view id picks the navigation URL to
     * open with the car.
     */
    View.OnClickListener threeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (TextUtils.isEmpty(userCookie)) {
                jumpToLogin();
            } else {
                if (defaultCar == null) {
                    if (comfDialog != null) {
                        comfDialog.show();
                    }
                } else {
                    if (navigationData == null || navigationData.size() == 0) {
                        return;
                    }
                    // Ids map to navigation indexes: the card, manage link and add-car card use 0;
                    // add1 and the inspection panel use 1; add2 and valuation use 2; add3 and
                    // rescue use 3. Each index above 0 has a size guard, so with three entries a
                    // rescue tap returns because 3 <= 3.
                    switch (v.getId()) {
                        case R.id.newhome_love_car_rl:
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarManager");
                            bundle.putString("webUrl", navigationData.get(0).getUrl());
                            break;
                        case R.id.newhome_carmanger:
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarManager");
                            bundle.putString("webUrl", navigationData.get(0).getUrl());
                            break;
                        case R.id.newhome_none_car_rl:
                            MobclickAgent.onEvent(getActivity(), "MainActivity_AddCar");
                            bundle.putString("webUrl", navigationData.get(0).getUrl());
                            break;
                        case R.id.newhome_add1:
                            if (navigationData.size() <= 1) return;
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarTest");
                            bundle.putString("webUrl", navigationData.get(1).getUrl());
                            break;
                        case R.id.newhome_add2:
                            if (navigationData.size() <= 2) return;
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarValuation");
                            bundle.putString("webUrl", navigationData.get(2).getUrl());
                            break;
                        case R.id.newhome_add3:
                            if (navigationData.size() <= 3) return;
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarRescue");
                            bundle.putString("webUrl", navigationData.get(3).getUrl());
                            break;
                        case R.id.newhome_nianjian:
                            if (navigationData.size() <= 1) return;
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarTest");
                            bundle.putString("webUrl", navigationData.get(1).getUrl());
                            break;
                        case R.id.newhome_guzhi:
                            if (navigationData.size() <= 2) return;
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarValuation");
                            bundle.putString("webUrl", navigationData.get(2).getUrl());
                            break;
                        case R.id.newhome_jiuyuan:
                            if (navigationData.size() <= 3) return;
                            MobclickAgent.onEvent(getActivity(), "MainActivity_CarRescue");
                            bundle.putString("webUrl", navigationData.get(3).getUrl());
                            break;
                    }
                    // getThrPro is reset first so a car object reused from an earlier tap never
                    // carries a stale panel id; it then gets homeThree's id when panel data is
                    // loaded.
                    defaultCar.setGetThrPro("");
                    if (homeThree != null) {
                        defaultCar.setGetThrPro(homeThree.getId());
                    }
                    // The whole DefaultCar is put in the bundle as a Serializable under "carBean",
                    // next to the chosen webUrl.
                    bundle.putSerializable("carBean", defaultCar);
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Builds the add-car confirm dialog once from a custom layout. Cancel only dismisses it;
     * confirm dismisses it and opens navigation entry 0 in the web view if the navigation list has
     * loaded, and otherwise does nothing further.
     */
    private void initShowComf() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_home_comf, null);
        TextView comfQueren = (TextView) view.findViewById(R.id.newhome_comf_queren);
        TextView comfCancle = (TextView) view.findViewById(R.id.newhome_comf_quxiao);
        builder.setView(view);
        comfDialog = builder.create();

        comfCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfDialog.dismiss();
            }
        });
        comfQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfDialog.dismiss();
                if(navigationData != null && navigationData.size() >0){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", navigationData.get(0).getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts to the car-list endpoint with no params and the stored cookie. The integer under
     * "resultUrl" is the day count, so a value of 120 puts 120 into the sentence on the car card;
     * a missing key or a failed request leaves the text as it was.
     */
    private void getCarDay() {
        String url = RequestConst.CAR_LIST_API;
        JsonObjectPostRequestDemo jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && response.has("resultUrl")) {
                    try {
                        int dayNum = response.getInt("resultUrl");
                        newhomeCarTime.setText("易驾陪你走过" + dayNum + "天旅程");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, null);
        jsonRequest.setSendCookie(userCookie.trim());
        mQueue.add(jsonRequest);
    }

    /**
     * The position indexes bannerData, so clicks do nothing until a banner response has been
     * stored. Only banner type 1 opens its banner_url in the web view, and every other type is
     * ignored.
     */
    RollHeaderView.HeaderViewClickListener headerListener = new RollHeaderView.HeaderViewClickListener() {
        @Override
        public void HeaderViewClick(int position) {
            MobclickAgent.onEvent(getActivity(), "MainActivity_ADBanner");
            if (bannerData != null && bannerData.size() > 0) {
                int type = bannerData.get(position).getBanner_type();
                switch (type) {
                    case 1:
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        Bundle msg = new Bundle();
                        msg.putString("webUrl", bannerData.get(position).getBanner_url());
                        intent.putExtras(msg);
                        startActivity(intent);
                        break;
                }
            }
        }
    };
}
