/*
 * Drives the app's home tab. On creation it asks for an ad, and on view creation it fetches the
 * home JSON (endpoint 15 through DataInterface.url). The success callback stores the parsed
 * HomeData in dataModle, then setUIData, setBottonNav and setTopNavigation each build their part
 * of the screen from that one model: banner carousel, two nav tiles, four fixed service tiles, an
 * H5 content WebView, bottom bar icons and a server-defined top row. Pull-to-refresh reruns the
 * same request. A main-thread Handler re-enables the violation tile and starts the share-info
 * request for activity banners. onResume refreshes the login cookie and the user's car list, which
 * the maintenance click branches on.
 */
package cn.com.do1.freeride.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.do1.freeride.ActivityPage.ADActivity;
import cn.com.do1.freeride.ActivityPage.BarH5Activity;
import cn.com.do1.freeride.ActivityPage.BarShareActivity;
import cn.com.do1.freeride.ActivityPage.CityListActivity;
import cn.com.do1.freeride.ActivityPage.DetailActivity;
import cn.com.do1.freeride.ActivityPage.InsuranceListActivity;
import cn.com.do1.freeride.ActivityPage.InviteActivity;
import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.Adapter.HomeListAdapter;
import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.H5.webviewpakage.CustomWebViewClient;
import cn.com.do1.freeride.H5.webviewpakage.WebViewManger2;
import cn.com.do1.freeride.Insurance.InsurCalcH5Activity;
import cn.com.do1.freeride.Model.Activity.ShareData;
import cn.com.do1.freeride.Model.HomeAd;
import cn.com.do1.freeride.Model.Invite.SearchActivityInfoData;
import cn.com.do1.freeride.Model.home.Banner;
import cn.com.do1.freeride.Model.home.BottomNav;
import cn.com.do1.freeride.Model.home.HomeData;
import cn.com.do1.freeride.Model.home.Nav;
import cn.com.do1.freeride.Model.home.TopNav;
import cn.com.do1.freeride.Quan.CouponActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.Bean.MyCarResult;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.queryviolation.WeizhangCheckActivity;
import cn.com.do1.freeride.queryviolation.WeizhangParticularsActivity;
import cn.com.do1.freeride.queryviolation.bean.Illegal;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalCarInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalInfo;
import cn.com.do1.freeride.queryviolation.bean.NewIllegalResult;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.RollHeaderView;
import cn.com.do1.freeride.view.TopNavView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks write straight into the view fields assigned in onCreateView and into shared
 * model fields. The render methods therefore always work on whatever was last stored, not on a
 * value passed to them.
 */
public class HomeFragment extends Fragment{

    // 首页fragment


    public static int articleSelectId = 0;

    /**
     * Holds the fragment itself, assigned in onCreate, not an Android Context. Methods that need a
     * Context use getActivity() instead.
     */
    private HomeFragment context;
    private SXApplication sxapp;
    private Gson gson;
    private View HomeView;  // 页面view
    private PullToRefreshScrollView ptrsv;  // 下拉刷新控件
    /**
     * Login session cookie from the "shunxingkeji" preferences; an empty string means logged out.
     * It is re-read in onResume, loadData, getADData and the violation request. The maintenance
     * click handlers test this field rather than reading preferences again, so they see the value
     * from the last of those reads.
     */
    String userCookie;
    /**
     * Set only when the userCarList request in loadData returns resultCode 0, and null until then.
     * The maintenance handlers treat element 0 as the user's default car.
     */
    public List<MyCarBean> myCarList;

    // 爱车业务、违章查询 、 救援快赔相关控件
    public LinearLayout BYlayout,WZlayout,JYlayout,InsurCalclayout;
    private ImageView BYImageView,WZImageView,JYImageView,InsurCalcImageView;
    private TextView BYTextView,WZTextView,JYTextViewt,InsurCalcTextViewt;
    public LinearLayout ll_more;  // 更多资讯文字

    private LinearLayout rightImage;
    private TextView text_right;

    /**
     * "CarInfo" preferences. The maintenance flow reads the keys "type", "series" and "IconUrl"
     * from them for users who are logged out or have no car on the server.
     */
    private SharedPreferences sp ;
    private SharedPreferences.Editor editor;

    private MyBitmapUtils bitmapUtils;
    /**
     * Rebuilt from the banner list on each home response that has banners, then handed to the
     * carousel.
     */
    private List<String> imgUrlList;
    /**
     * Carousel view. Its click callback passes the position of the image, which indexes
     * Bannerlist.
     */
    private RollHeaderView rollHeaderView;
    private RelativeLayout nav1;
    private RelativeLayout nav2;
    private ImageView nav1_icon,nav2_icon;
    private TextView nav1_title,nav2_title;
    private TextView nav1_desc,nav2_desc;

    // 头部TAB
    private LinearLayout mTopContainer;  // 顶部tab容器

    // 城市号
    private String myCity;
    /**
     * Set by a type-3 banner click. getActData sends it as "id" about 200 ms later through the
     * Handler.
     */
    private String act_id;
    /**
     * Banner URL stored with act_id. postActData forwards it as "weburl" to the share screen after
     * share info arrives.
     */
    private String act_url;

    //标志临时的高度
    private int saved_position;
    private int saved_coordinate_y ;

    // webveiw
    private WebView webView;
    /**
     * Created with the activity and the article WebView in onCreateView. The WebView's URL comes
     * from the home data's content field.
     */
    protected WebViewManger2 webViewManger;

    // volley
    private RequestQueue mQueue;
    /**
     * jsonObjectPostRequestDemo is reassigned by postData, postInviteData, loadData and getADData,
     * and jsonRequest by postActData and the violation request. Each assignment only replaces this
     * reference; a request already added to a queue still runs.
     */
    private JsonObjectPostRequestDemo jsonObjectPostRequestDemo,jsonRequest;

    //数据
    private ShareData actDataModle;
    /**
     * Last HomeData parsed from a resultCode 0 response. A later non-zero code or a network error
     * leaves it unchanged, so the render methods redraw the earlier data. While it is null they do
     * nothing.
     */
    private HomeData dataModle;
    /**
     * Invite activity info from endpoint 303. doInvite treats null as "no activity" and opens the
     * end-of-activity page.
     */
    private SearchActivityInfoData inviteData;
    private List<Banner> Bannerlist;
    private List<Nav> navlist;
    /**
     * Reused parameter map for endpoint 304. getActData clears it before each call, so only the
     * current "id" is sent.
     */
    private LinkedHashMap<String,String> intentmap = new LinkedHashMap<>();
    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread. what=1 unlocks
     * the violation tile and what=2 starts the share-info request.
     */
    private Handler handler;
    int pagenum=1;
    private LinkedHashMap<String,String> borrowSelectListMap = null;
    /**
     * Ad response model from endpoint 26. Only the image URL, web URL and enable flag are used.
     */
    private HomeAd adModel;

    // 违章查询

    private List<Illegal> illegalsnew;
    private Illegal[] illegals;
    private HomeListAdapter listAdapter;
    /**
     * Empty map passed as the parameters of the violation request.
     */
    private Map<String, String> params;
    /**
     * Shared by loadData and the violation request; each writes its own endpoint here just before
     * building its request.
     */
    private String url;



    /**
     * Builds the non-view state: Gson, a private Volley queue used only by the violation request,
     * the Handler and the preference handles. The ad request goes out last, once per fragment
     * creation, so the ad screen can appear at most once per creation and never on a
     * pull-to-refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初始化并获取广告信息

        super.onCreate(savedInstanceState);
        context = this;
        sxapp = (SXApplication)getActivity().getApplication();
        gson = new Gson();
        mQueue = Volley.newRequestQueue(getActivity());
        params = new HashMap<>();
        illegalsnew = new ArrayList<>();
        // The message is sent only after the clicks below, so WZlayout has already been bound by
        // onCreateView by the time case 1 runs.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        // Ends the one-second lock set by the violation click, so the tile
                        // responds again.
                        WZlayout.setEnabled(true);
                        WZlayout.setClickable(true);
                        break;
                    case 2:
                        getActData();  // 获取当前微代言各活动分享信息
                        break;
                }
            }
        };
        // Read here so that a listener set up before onResume sees the stored login state.
        userCookie = SharedPreferencesUtil.getString(getActivity(),"shunxingkeji","userCookie","");  // 获取登陆状态

        sp = getActivity().getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        bitmapUtils = new MyBitmapUtils(getActivity());

        // The ad callback starts ADActivity from this fragment as soon as the response is usable.
        getAD();


        Log.d("HOMEFRAGMENT","onCreate");
    }


    // 此处传入View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Each time the view is recreated, the located city (default "北京市") is written back as the
        // selected city. This discards a city picked through CityListActivity during an earlier
        // view.
        myCity = SharedPreferencesUtil.getString(getActivity(),"location","locationCity","北京市");  // 定位的时候，会存放当前城市
        DebugLogUtil.d("xxm10","home onCreateView hc  myCity" + myCity);
        SharedPreferencesUtil.setString(getActivity(),"selectcity","city",myCity);  //    存放选择的城市
        DebugLogUtil.d("xxm10","home onCreateView bc  myCity" + myCity);

        HomeView = inflater.inflate(R.layout.fragment_home_layout_h5,container,false);

        // 下拉刷新
        ptrsv = (PullToRefreshScrollView) HomeView.findViewById(R.id.main_pull_refresh_view);
        // Pull from the top only; there is no load-more at the bottom.
        ptrsv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 下拉更新标签文字
        ptrsv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        ptrsv.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中");
        ptrsv.getLoadingLayoutProxy(true, false).setReleaseLabel("松手刷新");
        // An empty last-updated label hides the timestamp line of the header.
        ptrsv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
        ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reruns the full home request. Both its callbacks call onRefreshComplete, so the
                // spinner stops whether the call succeeds or fails.
                getUIData();  // 获取所有信息
            }
        });

        rightImage = (LinearLayout)HomeView.findViewById(R.id.iamge_right_layout);
        text_right = (TextView)HomeView.findViewById(R.id.text_right);
        // Shows the city read above until onActivityResult replaces it.
        text_right.setText(myCity);

        //  4个布局
        BYlayout = (LinearLayout)HomeView.findViewById(R.id.by_layout);
        // Public and used by the Handler. The violation clicks disable this tile for one second to
        // block repeat requests.
        WZlayout = (LinearLayout)HomeView.findViewById(R.id.wz_layout);
        JYlayout = (LinearLayout)HomeView.findViewById(R.id.jy_layout);
        InsurCalclayout = (LinearLayout)HomeView.findViewById(R.id.insurcalc_layout);

        BYTextView = (TextView)HomeView.findViewById(R.id.by_text);
        WZTextView = (TextView)HomeView.findViewById(R.id.wz_text);
        JYTextViewt = (TextView)HomeView.findViewById(R.id.jy_text);
        InsurCalcTextViewt = (TextView)HomeView.findViewById(R.id.insurcalc_text);

        BYImageView = (ImageView)HomeView.findViewById(R.id.by_image);
        WZImageView = (ImageView)HomeView.findViewById(R.id.wz_image);
        JYImageView = (ImageView)HomeView.findViewById(R.id.jy_image);
        InsurCalcImageView = (ImageView)HomeView.findViewById(R.id.insurcalc_image);

        rollHeaderView = (RollHeaderView)HomeView.findViewById(R.id.view_pager);
        nav1 = (RelativeLayout)HomeView.findViewById(R.id.nav1);
        nav2 = (RelativeLayout)HomeView.findViewById(R.id.nav2);

        nav1_icon = (ImageView) HomeView.findViewById(R.id.nav1_icon);
        nav2_icon = (ImageView) HomeView.findViewById(R.id.nav2_icon);

        nav1_title = (TextView) HomeView.findViewById(R.id.nav1_title);
        nav2_title = (TextView) HomeView.findViewById(R.id.nav2_title);

        nav1_desc = (TextView) HomeView.findViewById(R.id.nav1_desc);
        nav2_desc = (TextView) HomeView.findViewById(R.id.nav2_desc);

        mTopContainer = (LinearLayout) HomeView.findViewById(R.id.top_nav_container);
        // Removes any children defined in the layout. setTopNavigation then adds one view per
        // server entry.
        mTopContainer.removeAllViews();

        // 生活资讯
        ll_more = (LinearLayout)HomeView.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches MainActivity to fragment index 2. The two preferences that follow tell
                // that fragment to refresh and which tab index to open.
                MainActivity.ShowFragment(2);  // 跳转到生活资讯-发现 页面
                SharedPreferencesUtil.setBoolean(getContext(),"Info","RefreshOrNot",true);  // 是否已经点击查看更多，当CarTravelFragment可见时设为true  点击分类栏可刷新
                SharedPreferencesUtil.setString(getContext(),"Info","index",MainActivity.contentIndex);   // 存放哪个标签，初始为0
            }
        });


        // Volley delivers the response later on the main thread, after this method returns, so the
        // WebView assigned further down already exists when setUIData loads it.
        getUIData();  // 获得所有数据

        // 添加更换城市功能
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),CityListActivity.class);
                // Request code 1001. onActivityResult does not check it and reacts to any result
                // that carries data.
                startActivityForResult(i,1001);
            }
        });


        // webview

        webView = (WebView) HomeView.findViewById(R.id.ArticalsWebView);
        webViewManger = new WebViewManger2(getActivity(), webView);
        // The content WebView gets a CustomWebViewClient built with a null argument.
        webView.setWebViewClient(new CustomWebViewClient(null));
        DebugLogUtil.d("HOMEFRAGMENT","onCreateView");
        return HomeView;
    }

    /**
     * Any returned Intent updates the label and the "selectcity" preference, whatever the request
     * or result code. The home data is not reloaded for the new city. Only the city-based H5 links
     * pick it up at their next click, because they read myCity then.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data != null){
            myCity = data.getStringExtra("city");
            text_right.setText(myCity);
            SharedPreferencesUtil.setString(getActivity(),"selectcity","city",myCity);  //    存放选择的城市
            DebugLogUtil.d("xxm10","home bc myCity" + myCity);
        }
    }

    /**
     * Listener for the top navigation native type "01". Its branching is the same as the BYlayout
     * listener in headViewuiClick, so a change in one must be made in the other. Logged out: saved
     * type in CarInfo present → AddCarMessageActivity, else the brand picker SortedActivity.
     * Logged in with cars: first car lacking a model id → SortedActivity with that car, otherwise
     * AddCarMessageActivity. Logged in without cars: the same saved-type check as logged out.
     */
    private View.OnClickListener ByClick(){
        View.OnClickListener by = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_by_btn");  // 友盟分析

                // Clears "fourSonId" before every entry into the maintenance flow.
                SharedPreferencesUtil.setString(getActivity(),"shunxingkeji","fourSonId","");

                if(TextUtils.isEmpty(userCookie)) {  // 如果没有登陆，或登陆超时

                    // "by" is 0 for a logged-out entry and 1 in both logged-in branches. "byfhome"
                    // is 0 in every branch and marks entry from the home page.
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 0);  // 0：表示 从 “my”页 “已有车但是没有登陆过的”车辆信息 点击进入修改个人信息页面
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);  // 保养房的筛选第四个条件：0 表示首页进入
                    if (sp != null) {
                        // 之前进入过“保养”页， sp里保存车系车款：如FOCUS 2009款 两厢 1.8L 自动尊贵型
                        Log.d("HeadPage", "如果没有已保存的 车辆型号，则进入品牌选择 页面");
                        // An empty saved type means no model has been picked yet, so the user
                        // starts at brand selection.
                        if (sp.getString("type", "").equals("")) {
                            Intent tostore = new Intent(getActivity(), SortedActivity.class);
                            tostore.putExtra("BYtag", 0);
                            startActivity(tostore);
                        } else {
                            Log.d("HeadPage", "如果有 品牌图标 + 车系 + 车款 ，进入 填写爱车信息 界面");
                            String s1 = sp.getString("series", "");
                            String s2 = sp.getString("type", "");
                            // Series and type are joined with no separator. For example, series
                            // "FOCUS" and type " 2009款" give "FOCUS 2009款" only if the stored type
                            // already begins with the space.
                            String serialtype = s1 + s2;
                            String iconUrl = sp.getString("IconUrl", "");
                            Intent intent1 = new Intent(getActivity(), AddCarMessageActivity.class);
                            intent1.putExtra("BYtag", 0);
                            if (serialtype != null) {
                                intent1.putExtra("serialtype", serialtype);
                            }
                            if (iconUrl != null) {
                                intent1.putExtra("IconUrl", iconUrl);
                            }
                            getActivity().startActivity(intent1);

                            DebugLogUtil.d("xxm", "BYlayout");
                        }
                    }
                }else {// 已登录
                    Log.d("HeadPage", "已登录");
                    // myCarList stays null until loadData's first successful response. A click
                    // made just after login, before that response, therefore takes the no-car
                    // branch below.
                    if (myCarList != null && myCarList.size() > 0 && !TextUtils.isEmpty(userCookie)) {
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 1);  // 1 : 已登录 已选择车信息
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);

                        Log.d("HeadPage", "默认车辆无品牌型号，先选择品牌型号");
                        // Only the first car is considered. Its id and plate go into the CarInfo
                        // preferences so that the brand picker can attach the chosen model to this
                        // car.
                        if (TextUtils.isEmpty(myCarList.get(0).getCarModelId())) {
                            SharedPreferencesUtil.setString(getActivity(), "CarInfo", "carId", myCarList.get(0).getId());
                            SharedPreferencesUtil.setString(getActivity(), "CarInfo", "carPlate", myCarList.get(0).getCarPlate());
                            Intent i = new Intent(getActivity(), SortedActivity.class);  // 进行车辆品牌、车系、车款 筛选对比
                            i.putExtra("BYtag", 0);
                            // The whole MyCarBean is passed as an extra, so the car class must be
                            // Parcelable or Serializable for putExtra to accept it.
                            i.putExtra("myCar", myCarList.get(0));
                            startActivity(i);
                        } else {  // 有车有型号，进入我的爱车页
                            Log.d("HeadPage", "有车有型号");
                            Intent i = new Intent(getActivity(), AddCarMessageActivity.class);  // 填写跟喜爱车相关的信息
                            i.putExtra("myCar", myCarList.get(0));
                            startActivity(i);
                        }
                    } else {  // 已登录，但是车为null  则可直接选择车辆的品牌
                        Log.d("HeadPage", "无车");
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 1);  // 1 : 已登录 已选择车信息
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);
                        if (sp != null) {
                            if (sp.getString("type", "").equals("")) {
                                Intent intent = new Intent(getActivity(), SortedActivity.class);
                                intent.putExtra("BYtag", 0);
                                startActivity(intent);
                            } else {
                                String serialtype = sp.getString("series", "") + sp.getString("type", "");
                                String iconUrl = sp.getString("IconUrl", "");
                                Intent intent = new Intent(getActivity(), AddCarMessageActivity.class);
                                intent.putExtra("BYtag", 0);
                                if (serialtype != null) {
                                    intent.putExtra("serialtype", serialtype);
                                }
                                if (iconUrl != null) {
                                    intent.putExtra("IconUrl", iconUrl);
                                }
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        };
        return by;
    }

    /**
     * Listener for top navigation native type "02". Unlike the maintenance flow, it reads the
     * cookie at click time. Logged-out users go to WXuserMessage. Logged-in users start the
     * violation request, and WZlayout is locked until the Handler's what=1 message arrives 1000 ms
     * later. It is WZlayout that is locked even when this listener sits on a top navigation view.
     */
    private View.OnClickListener WZClick(){
        View.OnClickListener wz = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_wz_btn");
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");
                if (TextUtils.isEmpty(userCookie)){
                    Intent intent = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(intent);
                }else{
                    whatToDoWhenClickIllegal();
                    WZlayout.setEnabled(false);
                    WZlayout.setClickable(false);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg,1000);  // 延时

                }
            }
        };
        return wz;
    }

    /**
     * Listener for top navigation native type "03": opens the insurance list without any login
     * check.
     */
    private View.OnClickListener JYClick(){
        View.OnClickListener jy = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_jy_btn");
                Intent intent = new Intent(getActivity(), InsuranceListActivity.class);
                startActivity(intent);
            }
        };
        return jy;
    }

    /**
     * Opens the insurance calculator H5 page at a fixed URL. Unlike the server-defined H5 entries,
     * it adds no city parameter.
     */
    private View.OnClickListener InsurCalcClick(){
        View.OnClickListener Insurcalc= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_bxss_btn");
                Intent intent = new Intent(getActivity(), InsurCalcH5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("weburl","http://app.carservice.example/h5/InsuranceCalculation/html/calculationHome.html");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        return Insurcalc;
    }

    /**
     * Binds the four fixed service tiles. It runs from setUIData on every home response that
     * yields a model, and each setOnClickListener replaces the earlier listener. The bodies repeat
     * ByClick, WZClick, JYClick and InsurCalcClick, so edits must be made in both places.
     */
    private void headViewuiClick(){
        BYlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_by_btn");  // 友盟分析

                SharedPreferencesUtil.setString(getActivity(),"shunxingkeji","fourSonId","");

                // Uses the userCookie field as last refreshed by onResume or another request, not
                // a fresh preference read.
                if(TextUtils.isEmpty(userCookie)) {  // 如果没有登陆，或登陆超时

                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 0);  // 0：表示 从 “my”页 “已有车但是没有登陆过的”车辆信息 点击进入修改个人信息页面
                    SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);  // 保养房的筛选第四个条件：0 表示首页进入
                    if (sp != null) {
                        // 之前进入过“保养”页， sp里保存车系车款：如FOCUS 2009款 两厢 1.8L 自动尊贵型
                        Log.d("HeadPage", "如果没有已保存的 车辆型号，则进入品牌选择 页面");
                        if (sp.getString("type", "").equals("")) {
                            Intent tostore = new Intent(getActivity(), SortedActivity.class);
                            tostore.putExtra("BYtag", 0);
                            startActivity(tostore);
                        } else {
                            Log.d("HeadPage", "如果有 品牌图标 + 车系 + 车款 ，进入 填写爱车信息 界面");
                            String s1 = sp.getString("series", "");
                            String s2 = sp.getString("type", "");
                            String serialtype = s1 + s2;
                            String iconUrl = sp.getString("IconUrl", "");
                            Intent intent1 = new Intent(getActivity(), AddCarMessageActivity.class);
                            intent1.putExtra("BYtag", 0);
                            if (serialtype != null) {
                                intent1.putExtra("serialtype", serialtype);
                            }
                            if (iconUrl != null) {
                                intent1.putExtra("IconUrl", iconUrl);
                            }
                            getActivity().startActivity(intent1);

                            DebugLogUtil.d("xxm", "BYlayout");
                        }
                    }
                }else {// 已登录
                    Log.d("HeadPage", "已登录");
                    // Requires at least one car from loadData. Element 0 is the car acted on.
                    if (myCarList != null && myCarList.size() > 0 && !TextUtils.isEmpty(userCookie)) {
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 1);  // 1 : 已登录 已选择车信息
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);

                        Log.d("HeadPage", "默认车辆无品牌型号，先选择品牌型号");
                        if (TextUtils.isEmpty(myCarList.get(0).getCarModelId())) {
                            SharedPreferencesUtil.setString(getActivity(), "CarInfo", "carId", myCarList.get(0).getId());
                            SharedPreferencesUtil.setString(getActivity(), "CarInfo", "carPlate", myCarList.get(0).getCarPlate());
                            Intent i = new Intent(getActivity(), SortedActivity.class);  // 进行车辆品牌、车系、车款 筛选对比
                            i.putExtra("BYtag", 0);
                            i.putExtra("myCar", myCarList.get(0));
                            startActivity(i);
                        } else {  // 有车有型号，进入我的爱车页
                            Log.d("HeadPage", "有车有型号");
                            Intent i = new Intent(getActivity(), AddCarMessageActivity.class);  // 填写跟喜爱车相关的信息
                            i.putExtra("myCar", myCarList.get(0));
                            startActivity(i);
                        }
                    } else {  // 已登录，但是车为null  则可直接选择车辆的品牌
                        Log.d("HeadPage", "无车");
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "by", 1);  // 1 : 已登录 已选择车信息
                        SharedPreferencesUtil.setInt(getActivity(), "shunxingkeji", "byfhome", 0);
                        if (sp != null) {
                            if (sp.getString("type", "").equals("")) {
                                Intent intent = new Intent(getActivity(), SortedActivity.class);
                                intent.putExtra("BYtag", 0);
                                startActivity(intent);
                            } else {
                                String serialtype = sp.getString("series", "") + sp.getString("type", "");
                                String iconUrl = sp.getString("IconUrl", "");
                                Intent intent = new Intent(getActivity(), AddCarMessageActivity.class);
                                intent.putExtra("BYtag", 0);
                                if (serialtype != null) {
                                    intent.putExtra("serialtype", serialtype);
                                }
                                if (iconUrl != null) {
                                    intent.putExtra("IconUrl", iconUrl);
                                }
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });


        WZlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_wz_btn");
                // This local shadows the field and reflects the preference at the moment of the
                // click.
                String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");
                if (TextUtils.isEmpty(userCookie)){
                    Intent intent = new Intent(getActivity(), WXuserMessage.class);
                    startActivity(intent);
                }else{
                    whatToDoWhenClickIllegal();
                    WZlayout.setEnabled(false);
                    WZlayout.setClickable(false);
                    Message msg = new Message();
                    msg.what = 1;
                    // The one-second delay keeps the tile disabled while the violation request
                    // starts. The Handler's case 1 enables it again.
                    handler.sendMessageDelayed(msg,1000);  // 延时

                }
            }
        });

        JYlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_jy_btn");
                Intent intent = new Intent(getActivity(), InsuranceListActivity.class);
                startActivity(intent);
            }
        });

        // 保险试算
        InsurCalclayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_bxss_btn");
                Intent intent = new Intent(getActivity(), InsurCalcH5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("weburl","http://app.carservice.example/h5/InsuranceCalculation/html/calculationHome.html");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Endpoint 15 takes no parameters; the result feeds postData's render chain.
     */
    private void getUIData(){
        postData(getActivity(),DataInterface.url(15,null));

    }

    /**
     * The model is replaced only when resultCode is 0. Any other code shows the server's
     * returnMsg, and a parse exception shows the network error dialog. In every case where a
     * response arrives, the refresh indicator stops and all three render methods run on whatever
     * dataModle now holds. On a network error nothing is re-rendered.
     */
    public void postData(final Context context, String url) {  // 通过接口获取 首页json数据

        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLogUtil.d("xxm", response.toString());
                try {
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<HomeData>() { }.getType();

                        // The model is stored before the size logs below. If those calls throw,
                        // the catch shows the error dialog but the new model has already been
                        // stored and is rendered.
                        dataModle = gson.fromJson(response.toString(), type);
                        DebugLogUtil.d("xm",""+dataModle.getResult().getBanner().size());
                        DebugLogUtil.d("sxm",""+dataModle.getResult().getNav().size());
                    }else {
                        MyDialog.showToast(getActivity(), response.getString("returnMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
                // Runs after the try/catch, so the pull-to-refresh header closes on success, on a
                // server error code and on a parse failure.
                ptrsv.onRefreshComplete();  // 解析数据完成后


                // Order matters only for the shared model: each method reads dataModle
                // independently and skips its work when it is null.
                setUIData();  // 获取信息后设置顶部banner、h5页面
                setBottonNav();  // 刷新底部导航栏  文字和图标
                setTopNavigation();  // 顶部图标  连接
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ptrsv.onRefreshComplete();
                MyDialog.netErrorShow(context);
                volleyError.printStackTrace();
                VolleyUtil.getInstance(context).release();
                DebugLogUtil.d("xxm", volleyError.toString());
            }
        }, null);
        // Goes through the VolleyUtil shared queue, not the fragment's own mQueue.
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);
    }


    /**
     * Builds one TopNavView per server entry, each a quarter of the screen wide. For example, on a
     * 1080-pixel screen each item is 270 px, and six entries make the container 1620 px. All items
     * share one LayoutParams instance.
     */
    private void setTopNavigation() {  // 顶部4个 功能实现
        if(dataModle != null) {
            List<TopNav> topNavs = dataModle.getResult().getTopNavigation();  // 获取 其他模块  "topNavigation"
            int width = getResources().getDisplayMetrics().widthPixels;
            int singleWidth = width / 4; // 每个占屏幕宽度的四分之一

            //LayoutParams设置控件的子控件的大小
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(singleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (topNavs != null) {
                // Clearing first stops a refresh from appending a second copy of the row.
                mTopContainer.removeAllViews();

                //重新设置宽度
                ViewGroup.LayoutParams layoutParams = mTopContainer.getLayoutParams();
                // Sizes the container to fit all items exactly, so any count other than four makes
                // it narrower or wider than the screen.
                layoutParams.width = topNavs.size() * singleWidth;
                mTopContainer.setLayoutParams(layoutParams);


                //重新创建View
                for (int i=0;i<topNavs.size();i++){
                    final TopNav topNav = topNavs.get(i);
                    TopNavView topNavView = new TopNavView(getActivity());
                    topNavView.setTitle(topNav.title);
                    topNavView.setImage(topNav.icon);
                    //插入到布局中
                    topNavView.setLayoutParams(lp);
                    mTopContainer.addView(topNavView);



                    // 各模块的功能实现
                    if (TextUtils.equals("native",topNav.type)){
                        switch (topNav.native_type) {
                            case "01":
                                topNavView.setOnClickListener(ByClick());
                                // Only the maintenance entry shows a discount badge, and its text
                                // is fixed here rather than taken from the server.
                                topNavView.setDiscount("3-7折");  // 3 - 7 折
                                break;
                            case "02":
                                topNavView.setOnClickListener(WZClick());
                                break;
                            case "03":
                                topNavView.setOnClickListener(JYClick());
                                break;
                            case "04":
                                break;
                            default:
                                break;

                        }
                    } else if (TextUtils.equals("h5",topNav.type)){
                        topNavView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String h5Url = "";
                                //是否需要登陆
                                if(TextUtils.equals("1",topNav.login_flg)){
                                    String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");
                                    if (TextUtils.isEmpty(userCookie)){
                                        Intent intent = new Intent(getActivity(), WXuserMessage.class);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(getActivity(), InsurCalcH5Activity.class);
                                        Bundle bundle = new Bundle();
                                        try {
                                            // The current myCity is URL-encoded as UTF-8 at click
                                            // time, so each Chinese character becomes three %XX
                                            // escapes. UTF-8 is always supported, so the catch
                                            // does not run in practice.
                                            h5Url = URLEncoder.encode(myCity,"utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // Picks the separator from the URL. For example, "…/page"
                                        // becomes "…/page?city=…" and "…/page?a=1" becomes
                                        // "…/page?a=1&city=…".
                                        if(topNav.url.contains("?")){
                                            h5Url = topNav.url + "&city="+h5Url;
                                        }else {
                                            h5Url = topNav.url + "?city="+h5Url;
                                        }
                                        Log.e("sj",h5Url);
                                        bundle.putString("weburl",h5Url);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }else {//不需要登陆
                                    Intent intent = new Intent(getActivity(), InsurCalcH5Activity.class);
                                    Bundle bundle = new Bundle();
                                    try{
                                        h5Url = URLEncoder.encode(myCity, "utf-8");
                                        Log.e("sj",h5Url);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    if(topNav.url.contains("?")){
                                        h5Url = topNav.url + "&city="+h5Url;
                                    }else {
                                        h5Url = topNav.url+ "?city=" + h5Url;
                                    }
                                    Log.e("sj",h5Url);
                                    bundle.putString("weburl",h5Url);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }


            }
        }
    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity. The
     * server's bottom-navigation list sets the bar's icons, and index 0 is reselected on every
     * home response.
     */
    private void setBottonNav() {  // 底部导航栏 文字和图标
        if(dataModle != null) {
            List<BottomNav> bottomNavs = dataModle.getResult().getBottomNavigation();  // 获取
            ((MainActivity) getActivity()).bootomBar.setImageRes(bottomNavs);
            ((MainActivity) getActivity()).bootomBar.SelectUI(0);
        }
    }

    /**
     * Fills the banner carousel, the two nav tiles and the article WebView from dataModle, then
     * rebinds the fixed service tiles.
     */
    private void setUIData() {  // 设置UI数据
        if(dataModle!=null){
            DebugLogUtil.d("xxm","dataModle……");
            Bannerlist = dataModle.getResult().getBanner();

            // With an empty banner list the carousel and its click listener keep their previous
            // state.
            if(!Bannerlist.isEmpty()) {
                imgUrlList = new ArrayList<>();
                for (int i = 0; i < Bannerlist.size(); i++) {
                    imgUrlList.add(Bannerlist.get(i).getBanner_img());  // 获取banner图片链接
                }

                rollHeaderView.setImgUrlData(imgUrlList);  // 图片轮播

                rollHeaderView.setOnHeaderViewClickListener(new RollHeaderView.HeaderViewClickListener() {
                    @Override
                    public void HeaderViewClick(int position) {
                        //友盟代码统计
                        MobclickAgent.onEvent(getActivity(), "MainActivity_banner");
                        DebugLogUtil.d("xxm", "点击了 position" + Bannerlist.get(position).getBanner_url());
                        DebugLogUtil.d("xxm", "Banner_type" + Bannerlist.get(position).getBanner_type());
                        // Banner types: 1 opens the URL in BarH5Activity if it is non-empty; 2
                        // opens DetailActivity with the article id; 3 stores the activity id and
                        // URL for the delayed share request. Any other type does nothing.
                        if (Bannerlist.get(position).getBanner_type() == 1) {
                            if (!TextUtils.isEmpty(Bannerlist.get(position).getBanner_url())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("weburl", Bannerlist.get(position).getBanner_url());
                                Intent toWebViewIntent = new Intent(getActivity(), BarH5Activity.class);
                                toWebViewIntent.putExtras(bundle);
                                getActivity().startActivity(toWebViewIntent);
                            }
                        } else if (Bannerlist.get(position).getBanner_type() == 2) {
                            Intent toDetailActivity = new Intent(getActivity(), DetailActivity.class);
                            toDetailActivity.putExtra("id", Bannerlist.get(position).getArticle_id());
                            getActivity().startActivity(toDetailActivity);
                        } else if (Bannerlist.get(position).getBanner_type() == 3) {
                            act_id = Bannerlist.get(position).getAct_id();
                            act_url = Bannerlist.get(position).getUrl();
                            Message msg = new Message();
                            msg.what = 2;
                            // The 200 ms message routes the share request through the Handler.
                            // getActData then reads the act_id and act_url stored just above.
                            handler.sendMessageDelayed(msg,200);  // 延时

                        }
                    }
                });
            }

            // 业务模块
            navlist = dataModle.getResult().getNav();
            // Requires at least two entries and uses only the first two. nav1 gets a listener only
            // if its type is "h5" (invite flow), and nav2 only if its type is "native" (coupons).
            // Otherwise the tile keeps any earlier listener or has none.
            if(!navlist.isEmpty() && navlist.size() >= 2) {
                nav1_title.setText(navlist.get(0).getTitle());
                nav1_desc.setText(navlist.get(0).getDesc());
                nav2_title.setText(navlist.get(1).getTitle());
                nav2_desc.setText(navlist.get(1).getDesc());
                Picasso.with(getActivity()).load(navlist.get(0).getIcon()).fit().into(nav1_icon);
                Picasso.with(getActivity()).load(navlist.get(1).getIcon()).fit().into(nav2_icon);
                if(navlist.get(0).getType().toString().equals("h5")){
                    nav1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "MainActivity_invite");
                            String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");
                            if (TextUtils.isEmpty(userCookie)){
                                Intent intent = new Intent(getActivity(), WXuserMessage.class);
                                startActivity(intent);
                            }else{
                                // Requests endpoint 303 first. doInvite then opens the invite page
                                // whatever that request parsed to.
                                invitationToBePolite();  // 邀请有礼 (h5)
                            }

                        }
                    });
                }
                if(navlist.get(1).getType().toString().equals("native")){
                    nav2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "MainActivity_youhuiquan");
                            String userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");
                            if (TextUtils.isEmpty(userCookie)){
                                Intent intent = new Intent(getActivity(), WXuserMessage.class);
                                startActivity(intent);
                            }else{
                                Intent i = new Intent(getActivity(), CouponActivity.class);  // x原生 优惠券
                                startActivity(i);
                            }
                        }
                    });
                }
            }

            // 生活资讯 h5
            webView.loadUrl(dataModle.getResult().getContent());
            // Listeners are rebound here on each successful render, so the fixed tiles do nothing
            // until the first home response arrives.
            headViewuiClick();  // 业务点击事件
        }else{
            DebugLogUtil.d("xxm","dataModle == null……");
        }
    }


    /**
     * Endpoint 304 with the banner's act_id as "id". The map is cleared first so that no earlier
     * key is sent.
     */
    private void getActData(){  // 接口304
        intentmap.clear();
        intentmap.put("id",act_id);

        postActData(getActivity(), DataInterface.url(304, intentmap));

    }
    /**
     * Shows a progress dialog that both callbacks dismiss. resultCode 0 with a parsed model opens
     * BarShareActivity with the share image, description, title and share URL, plus the banner's
     * act_url as "weburl". A non-zero code shows the server message and clears actDataModle.
     */
    public void postActData(final Context context, String url) {  // 通过接口获取 ，打开微代言获取微代言相关内容

        MyDialog.showProgressDialog(context);   // 添加等待动画

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                try {
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0){
                        Gson gson = new Gson();
                        Type type = new TypeToken<ShareData>() {
                        }.getType();

                        actDataModle = gson.fromJson(response.toString(), type);
                        if(actDataModle != null){
                            Intent toShare = new Intent(getActivity(), BarShareActivity.class);   // 进行微代言分享
                            toShare.putExtra("AppIconUrl",actDataModle.getResult().getShare_img());
                            toShare.putExtra("AppSummary",actDataModle.getResult().getShare_desc());
                            toShare.putExtra("AppSlogan",actDataModle.getResult().getShare_title());
                            toShare.putExtra("AppShareUrl",actDataModle.getResult().getShare_url());
                            toShare.putExtra("weburl",act_url);
                            startActivity(toShare);
                        }
                    }else {
                        MyDialog.showToast(getActivity(), response.getString("returnMsg"));
                        actDataModle = null;
                    }

                } catch (Exception e) {
                    // A parse failure only shows the network error dialog; no screen opens.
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
        }, null);
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonRequest);


    }


    /**
     * Endpoint 303, no parameters. The cookie is attached in postInviteData.
     */
    private void invitationToBePolite() {  // 接口303
        postInviteData(getActivity(),DataInterface.url(303,null));
    }

    /**
     * doInvite runs after every response that arrives, whether parsed, rejected by code or failing
     * to parse, each time with inviteData set or nulled accordingly. A network error skips
     * doInvite, so no invite page opens in that case.
     */
    public void postInviteData(final Context context, String url) {  // 接口303，跳转到邀请有礼界面

        MyDialog.showProgressDialog(context);   // 添加等待动画
        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("xxm", response.toString());
                try {
                    int resultCode = response.getInt("resultCode");
                    if(resultCode == 0){
                        Gson gson = new Gson();
                        Type type = new TypeToken<SearchActivityInfoData>() {
                        }.getType();
                        inviteData = gson.fromJson(response.toString(), type);
                    }else {
                        MyDialog.showToast(getActivity(), response.getString("returnMsg"));
                        inviteData = null;
                    }

                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    inviteData = null;
                    DebugLogUtil.d("xxm", "解析失败" + e.toString());
                }
                doInvite();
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

        String cookie = SharedPreferencesUtil.getString(context,"shunxingkeji","userCookie","");
        DebugLogUtil.d("ALTERPHONENUM","hasCookie " + !TextUtils.isEmpty(cookie));
        // Sends the stored cookie, trimmed of surrounding whitespace, so the server can identify
        // the user.
        jsonObjectPostRequestDemo.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);


    }


    /**
     * Opens InviteActivity in every case. It uses the activity URL from inviteData, or, when
     * inviteData is null, the end-of-activity page built from DataInterface.urlBase.
     */
    private void doInvite() {
        // 请求网络后进入


        Bundle bundle ;
        bundle = new Bundle();
        if(inviteData != null){
            bundle.putString("weburl",inviteData.getResult().getActivityUrl());  // 邀请有礼h5
        }else {
            bundle.putString("weburl", DataInterface.urlBase+"/h5/invitationToBePolite/html/endOfActivity.html");
        }
        Intent toWebView = new Intent(getActivity(), InviteActivity.class);
        toWebView.putExtras(bundle);
        startActivity(toWebView);
    }




    // 点击违章查询时，进入到下一个窗口
    private void whatToDoWhenClickIllegal(){// 当点击首页的“违章查询”按钮后执行的操作

        // 调用接口，判断账号是不是既有爱车又有违章
        MyDialog.showProgressDialog(getActivity());

        // This endpoint is built from StaticData.ServerIP rather than DataInterface.url, and its
        // success code is the string "0000" rather than the integer 0 used elsewhere.
        url = StaticData.ServerIP + "/illegalV2/homeIllegal";
        Log.d("ILLEGAL", url);

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {//当获取到数据
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("ILLEGAL", jsonObject.toString());
                try {
                    // Compared as text, so a numeric 0 in resultCode would not match "0000".
                    if (jsonObject.get("resultCode").toString().equals("0000")) {//如果返回正常

                        NewIllegalResult result = gson.fromJson(jsonObject.toString(), NewIllegalResult.class);

                        NewIllegalInfo illegalInfo = result.getResult();
                        if (illegalInfo != null)
                            Log.d("ILLEGAL", illegalInfo.toString()); //  {"car":getCar,"list":getList,"illegalCode":illegalCode,"illegalMsg":illegalMsg}
                        NewIllegalCarInfo carInfo = illegalInfo.getCar();
                        illegalInfo.getList();
                        Log.d("ILLEGAL", result.getResultCode().toString());
                        Log.d("ILLEGAL", "进入");
                        String status = illegalInfo.getIllegalCode();//获取状态码
                        Log.d("ILLEGAL", status);
                        // illegalCode must be numeric. Otherwise parseInt throws, the catch only
                        // prints the stack trace and no screen opens.
                        int illegalStatus = Integer.parseInt(status);
                        Log.d("ILLEGAL", illegalStatus + "@");
                        // 0 opens violation details with the whole result; 1 opens the check
                        // screen with the car info; 2 opens the check screen with no extras so
                        // that a car can be entered; 3 shows the server's message, such as a
                        // too-frequent-query notice. Any other code does nothing.
                        switch (illegalStatus) {
                            case 0://数据正常 有爱车有违章
                                if (illegalInfo != null) {
                                    Intent toDetailIntent = new Intent(getActivity(), WeizhangParticularsActivity.class);
                                    toDetailIntent.putExtra("illegalInfo", illegalInfo);
                                    startActivity(toDetailIntent);
                                }
                                break;
                            case 1://有爱车无违章信息
                                Log.d("ILLEGAL", "1111111111111111111");
                                if (carInfo != null) {
                                    Intent completeInfoActivityIntent = new Intent(getActivity(), WeizhangCheckActivity.class);
                                    completeInfoActivityIntent.putExtra("carInfo", carInfo);
                                    startActivity(completeInfoActivityIntent);
                                }
                                break;
                            case 2://无爱车 需要跙车辆补信息
                                Intent callMessageStep1 = new Intent(getActivity(), WeizhangCheckActivity.class);//替换为录入车辆信息
                                startActivity(callMessageStep1);
                                break;
                            case 3:// 提示：查询时间间隔太短，请X天后再点击查询
                                MyDialog.showToast(getActivity(), illegalInfo.getIllegalMsg());
                                break;
                            default:
                                break;
                        }
                    } else {//返回不正常
                        MyDialog.showToast(getActivity(), "获取违章信息失败");
                        // 弹出提示窗口提示 并默认调取 “违章查询公共页面”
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

        // Re-reads the cookie just before sending. This also refreshes the field used by the
        // maintenance handlers.
        userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");
        Log.d("ILLEGAL", "hasCookie " + !TextUtils.isEmpty(userCookie));
        jsonRequest.setSendCookie(userCookie.trim());
        // The only request that goes through the fragment's own queue from onCreate.
        mQueue.add(jsonRequest);

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("HOMEFRAGMENT","onStart");
    }

    /**
     * Pairs the page-start analytics call with onPageEnd in onPause. It then refreshes the cookie
     * and the car list, so returning from the login or car screens updates myCarList.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        DebugLogUtil.d("xxm","HomeFragment onResume");
        userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");  // 获取登陆状态
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLogUtil.d("xxm","HomeFragment onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        DebugLogUtil.d("xxm","HomeFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogUtil.d("xxm", " HomeFragment onDestroy");
    }


    /**
     * Runs only when a cookie is stored. resultCode 0 sets both myCarList and sxapp.myCarList to
     * the same result list. Code 777 removes the stored cookie, while the userCookie field keeps
     * its value until the next read. Network errors are ignored silently.
     */
    private void loadData() {  // 获取用户所有爱车信息
        userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");  // 获取登陆状态
        if (!TextUtils.isEmpty(userCookie)) {
            url = StaticData.ServerIP + "/v2/user/userCarList";
            // 获取用户所有爱车信息
            jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // 当获取到数据
                    DebugLogUtil.d("xxm2","6666666"+jsonObject.toString());
                    try {
                        int resultCode = jsonObject.getInt("resultCode");
                        if(resultCode == 0) {
                            DebugLogUtil.d("xxm2","resultCode 666666"+resultCode);
                            MyCarResult myCarResult = gson.fromJson(jsonObject.toString(), MyCarResult.class);
                            myCarList = myCarResult.getResult();

                            sxapp.myCarList = myCarResult.getResult(); // 将获取的数据存在一个集中管理的地方

                        }else if(resultCode == 777){  // 登录超时
                            SharedPreferencesUtil.remove(getActivity(),"shunxingkeji","userCookie");
                        }
                    } catch (Exception e) {
                        MyDialog.netErrorShow(getActivity());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }, null){
                // Volley calls this on its network thread before the listener. The JSON is parsed
                // by the superclass first, so the returned response is unchanged.
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {  // 获取返回头信息
                    Response<JSONObject> superResponse = super.parseNetworkResponse(response);

                    Map<String, String> responseHeaders = response.headers;
                    DebugLogUtil.d("xxm", "isLoging  " + responseHeaders.keySet().toString());

                    // A response with a Set-Cookie header overwrites the stored cookie, so
                    // the next request sends the newest session.
                    String newCookie = responseHeaders.get("Set-Cookie");

                    if (!TextUtils.isEmpty(newCookie)) {
                        SharedPreferencesUtil.setString(getActivity(),"shunxingkeji","userCookie",newCookie);  // 存放在本地
                    }

                    DebugLogUtil.d("xxm", "isLoging  " + !TextUtils.isEmpty(newCookie));

                    return superResponse;
                }
            };
            jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());
            VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequestDemo);
        }
    }


    //广告接口
    private void getAD(){
        getADData(getActivity(),DataInterface.url(26,null));
    }

    /**
     * Only resultCode 0 leads anywhere, by passing the ad's image URL, web URL and enable flag to
     * ad(). Other codes and parse failures show nothing. The request carries the current cookie.
     */
    public void getADData(final Context context, String url) {  // 获取广告相关数据

        jsonObjectPostRequestDemo = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("ADHomePage", response.toString());
                try {
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<HomeAd>() {
                        }.getType();
                        adModel = gson.fromJson(response.toString(), type);

                        ad(adModel.getResult().getImgUrl(),adModel.getResult().getWebUrl(),adModel.getResult().getEnable());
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
        userCookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie","");  // 获取登陆状态
        Log.d("ILLEGAL", "hasCookie " + !TextUtils.isEmpty(userCookie));
        jsonObjectPostRequestDemo.setSendCookie(userCookie.trim());

        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequestDemo);

    }

    /**
     * Opens the ad screen only when both URLs are non-empty and the flag is true. For example, an
     * empty image URL with enable true shows nothing.
     */
    private void ad( String imageUrl, String webUrl,  boolean showOrNot){
        if( !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(webUrl) && showOrNot){
            Intent toAD = new Intent(getContext(), ADActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("imageUrl",imageUrl);
            bundle.putString("webUrl",webUrl);
            toAD.putExtras(bundle);
            startActivity(toAD);
            // Replaces the default transition with the push-up-in and slide-down-out animations
            // for the ad screen.
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.slide_down_out);
        }
    }

}
