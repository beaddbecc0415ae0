/*
 * Shows one shop's detail screen and lets the user start maintenance, call the shop, navigate to
 * it, ask for it to be opened, or pick a new time slot for an existing order. onCreate reads
 * intent extras and stored location and builds a Handler. It then calls initUI to find views and
 * set a first layout from the intent's partner flag and fromtag. After that it queues the
 * shop-detail, evaluation and default-car requests, plus the push-open count for non-partner
 * shops, all through one Volley queue. The shop-detail response overwrites partner and re-applies
 * part of the layout, so the screen can change when it arrives. When a dateString extra is
 * present, initAliterDate fills a slot list, and the user's choice comes back through commitAlter.
 */
package cn.com.do1.freeride.fours;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.CarMaintenance.Select4SActivity;
import cn.com.do1.freeride.CarMaintenance.ShopItemAdapter;
import cn.com.do1.freeride.CarMaintenance.ShopItemModel;
import cn.com.do1.freeride.Model.AddOpenShopLogModel;
import cn.com.do1.freeride.Model.PushOpenShopNumberModel;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.fours.Bean.Evaluate;
import cn.com.do1.freeride.fours.Bean.EvaluateInfo;
import cn.com.do1.freeride.fours.Bean.EvaluateResult;
import cn.com.do1.freeride.fours.Bean.ShopDetail;
import cn.com.do1.freeride.fours.Bean.ShopDetailPic;
import cn.com.do1.freeride.fours.Bean.ShopDetailResult;
import cn.com.do1.freeride.fours.adapter.EvaluateAdapter;
import cn.com.do1.freeride.fours.adapter.MyPagerAdapter;
import cn.com.do1.freeride.orders.Bean.AlterFourSonInfo;
import cn.com.do1.freeride.orders.Bean.AlterItem;
import cn.com.do1.freeride.orders.Bean.AlterOldInfo;
import cn.com.do1.freeride.orders.Bean.AlterResult;
import cn.com.do1.freeride.orders.ModificationDrders;
import cn.com.do1.freeride.orders.adapter.DuarationChooseAdapter;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.ConstantData;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.overall.SXApplication;
import cn.com.do1.freeride.overall.shunxingAPI.DataInterface;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.LruCachImage.ImageFactroy;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.tools.Util;
import cn.com.do1.freeride.view.ListViewForScrollView;
import cn.com.do1.freeride.view.RoundedImageView.RoundedImageView;
import cn.com.do1.freeride.view.SelectMapPopupWindow;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity hands itself to DuarationChooseAdapter as its AlterOrder callback, so a slot chosen
 * in that list arrives at commitAlter here.
 */
public class FourSonDetailActivity extends BaseActivity implements DuarationChooseAdapter.AlterOrder{
    private Context context;
    private SXApplication sxapp;
    private ScrollView sv_4s_detail;
    private ListViewForScrollView lv_evaluate;
    private TextView tv_eva_counts_detail;
    private TextView tv_good_eva_detail;
    private TextView tv_4s_fullname;
    private TextView tv_4s_address;
    private TextView tv_ordernum;
    private TextView tv_4s_distance;
    private TextView tv_call_show;
    private TextView tv_car_brand_show;
    private Button bt_i_wana_maintain;
    private Button bt_cuikai;
    private TextView tv_discount_by;
    private RatingBar shop_order_eva;
    private RelativeLayout rl_bao_yang;
    private RelativeLayout rl_wei_xiu;
    private GridView mGridView2;
    private LinearLayout llPointGroup;
    private ViewPager viewPager;
    private LinearLayout ll_logo;
    private List<ImageView> imageList;
    private List<Evaluate> evaluates;
    private ListAdapter evaAdapter;

    private String TAG = "TestGridView";
    /**
     * Column width of the picture grid: a quarter of the screen width less 20 px. For example, a
     * 720 px screen gives 720 / 4 - 20 = 160. It is computed once, when the field is initialised,
     * from ConstantData.
     */
    private int cWidth = ConstantData.getScreenWidth() / 4 - 20;
    /**
     * Gap between picture columns. loadData sizes the grid as count * (cWidth + hSpacing), so five
     * pictures on a 720 px screen need 5 * 168 = 840 px and scroll sideways.
     */
    private int hSpacing = 8;
    private MyPagerAdapter adapter;

    private int lastPosition;
    private String id;
    private String orderId;
    /**
     * Screen mode from the intent, default 0. Value 2 hides the maintenance entries and shows the
     * item list taken from Select4SActivity.items. Any non-zero value on a non-partner shop makes
     * initUI call initAliterDate.
     */
    private int fromtag=0;
    private Gson gson;
    private RequestQueue mQueue;
    private JsonObjectPostRequestDemo jsonRequest;
    /**
     * Shared body map: loadData fills it with id, longitude and latitude, and loadEva later points
     * this field at a different map.
     */
    private Map<String,String> params;
    /**
     * Body used only by getDefaultCar, which puts the shop id under "id".
     */
    private Map<String,String> defaultParams;
    private Map<String,String> headers;
    private String url;
    private String cookie;
    private ArrayList<ShopDetailPic> shopDetailPics;
    private List<String> imageUrlList;
    private String evas;
    /**
     * "CarInfo" preferences. goMaintain reads the saved "series", "type" and "IconUrl" values from
     * here to choose between the brand picker and the car-info form.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private LinearLayout fsaddress;
    private LinearLayout addresslayer;
    private RelativeLayout tv_car_brandLayout;
    private LinearLayout ll_call_4s;
    private MyBitmapUtils bitmapUtils;
    private String latitude;
    private String longitude;
    private ShopItemAdapter itemAdapter;
    private RelativeLayout rl_evaluate;
    /**
     * Starts as the intent extra, then loadData's response replaces it with the server's value.
     * initUI, the Handler and initAliterDate read whatever it holds at the moment they run.
     */
    private boolean partner;
    /**
     * Read once in onCreate, and goMaintain treats an empty value as logged out. Each request
     * method reads the cookie again just before sending.
     */
    String userCookie;
    private String myCity;
    /**
     * Filled by getDefaultCar's response. It stays null on a network failure, a missing result or
     * a code other than "0000", and until it is set goMaintain takes its no-default-car branch.
     */
    private MyCarBean defaultCar;
    private ShopItemModel shopItemModel;
    public List<ShopItemModel.ResultEntity.GroupEntity.ItemsEntity> items;
    public List<MyCarBean> myCarList;
    private ListViewForScrollView itemList;
    /**
     * Shop id from the detail response, forwarded to SortedActivity as "groupId". It is null if
     * maintenance is started before that response arrives.
     */
    private String groupId;
    private HorizontalScrollView mScrollView;
    private RelativeLayout cuikaidian;
    private LinearLayout gongnneg_layout;
    private RelativeLayout rl_float_go_maintain;
    /**
     * Rating from the intent, 0.0 when the extra is absent. onCreate turns it into half-star
     * steps.
     */
    private double score;
    private String blatitude;
    private String blongitude;
   private TextView shop_eva;
    /**
     * Coordinates from the detail response, used in the navigation URI for the gdmap app. The
     * bdmap route uses the address text instead.
     */
    private String alatitude;
    private String alongitude;
    /**
     * Created only when both map apps are installed. mapItemsOnClick dismisses it before acting.
     */
    SelectMapPopupWindow menuWindow;
    private String address;
    private TitleBar tb_4s_detail ;
    private TextView tv_cuikainum;
    /**
     * After a successful push-open request the label shows likeNumber + 1. Handler case 2 replaces
     * this start value with the server count, so if that count has not arrived yet the label reads
     * 201.
     */
    private int likeNumber = 200;
    private Handler handler;
    /**
     * Star value for the RatingBar in steps of 0.5. onCreate sets it, and initAliterDate sets it
     * again when slot data is present.
     */
    private double allStar = 0.0;
    private int orderCount;
    private ListViewForScrollView list;
    private List<AlterItem> alterItems;
    private AlterFourSonInfo fourSonInfo;
    private AlterOldInfo oldInfo;
    private DuarationChooseAdapter Chooseadapter;
    /**
     * JSON text that initAliterDate parses as AlterResult. A non-empty value switches the screen
     * to the slot list.
     */
    private String dateString;
    /**
     * Passed unchanged to ModificationDrders in commitAlter.
     */
    private String maintainDate;
    private ImageView iv_qtz_icon;
    private JsonObjectPostRequestDemo pushOpenShopJsonRequest;
    private PushOpenShopNumberModel pushOpenShopNumberResult;
    private JsonObjectPostRequestDemo addOpenShopLogJsonRequest;
    private AddOpenShopLogModel addOpenShopLogResult;

    //传递参数给M层处理
    private LinkedHashMap<String,String> openShopParam = new LinkedHashMap<>();
    /**
     * Both ordered maps are cleared and refilled with "group_id" before each DataInterface.url
     * call, so a repeated call carries no leftover keys.
     */
    private LinkedHashMap<String,String> addShopParam = new LinkedHashMap<>();

    /**
     * 弹出地图设置
     */
    private View.OnClickListener mapItemsOnClick = new View.OnClickListener(){
        // The chooser is dismissed first, whichever item was tapped, and only then is the chosen
        // map app launched.
        public void onClick(View v) {
            menuWindow.dismiss();

            switch (v.getId()) {
                case R.id.gdmap: {
                    // Navigation URI built from the shop's alatitude and alongitude. setPackage
                    // limits the VIEW intent to the gdmap app's package, so only that app can
                    // resolve it.
                    String gdurl = "androidamap://navi?sourceApplication=SXApplication&lat="+alatitude+"&lon="+alongitude+"&dev=1&style=2";
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(gdurl));
                    intent.setPackage("com.autonavi.minimap");
                    context.startActivity(intent);
                    break;
                }
                case R.id.bdmap:
                    // Route by destination address text. Intent.getIntent parses the intent: URI
                    // string; a URISyntaxException is caught and nothing is shown, so a malformed
                    // string just leaves the popup closed.
                    try
                    {
                        String baidurl = "intent://map/direction?destination="+ address +"&mode=driving&src=exampleco|SXApplication#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                        Intent intent = Intent.getIntent(baidurl);
                        context.startActivity(intent);
                    } catch (URISyntaxException e) {
                    }
                    break;
                default:
                    break;
            }



        }

    };

    /**
     * initUI runs before any request is queued, so the view fields that the responses write into
     * are already found. The Handler is built before loadPushOpenShopNumber because that response
     * posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_son_detail);

        context = FourSonDetailActivity.this;
        sxapp = (SXApplication) getApplication();
        // The car list and item model come from the application object, not from the intent.
        myCarList = sxapp.getMyCarList();
        shopItemModel = sxapp.getShopItemModel();

        // One queue, shared by loadData, loadEva and getDefaultCar. The push-open calls fetch the
        // same VolleyUtil queue again through getInstance.
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        gson = new Gson();
        params = new HashMap<>();
        defaultParams = new HashMap<>();
        headers = new HashMap<>();
        bitmapUtils = new MyBitmapUtils(context);
        // Same preferences file that goMaintain reads for the saved series, type and icon.
        sp = getSharedPreferences("CarInfo", MODE_PRIVATE);
        editor = sp.edit();
        userCookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");

        DebugLogUtil.d("xxm", "FourSonDetailActivity");

        id = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");
        DebugLogUtil.d("xxm", "orderId" + orderId);
        DebugLogUtil.d("xxm", "id" + id);
        // Each getXxxExtra falls back to the field's current value, so missing extras leave score
        // at 0.0, partner false, fromtag 0 and orderCount 0.
        score = getIntent().getDoubleExtra("score", score);
        partner = getIntent().getBooleanExtra("partner", partner);
        fromtag = getIntent().getIntExtra("fromtag", fromtag);
        orderCount = getIntent().getIntExtra("orderCount", orderCount);
        dateString = getIntent().getStringExtra("dateString");
        maintainDate = getIntent().getStringExtra("maintainDate");
        DebugLogUtil.d("xxm", "dateString" + dateString);
        DebugLogUtil.d("xxm", "maintainDate" + maintainDate);

        // Stored location strings default to empty. loadData sends them as they are and
        // commitAlter forwards them; the city falls back to the literal given here.
        latitude = SharedPreferencesUtil.getString(context, "location", "latitude","");
        longitude= SharedPreferencesUtil.getString(context, "location", "longitude","");
        myCity = SharedPreferencesUtil.getString(context, "location", "city","北京市");

        /**
         * 评分换算成星数，有小数部分时按半颗星
         */
        int fullStar = (int) (score / 1.0);
        // Rounds down to a half star. Score 4.3 gives fullStar 4 and remainder 0.3, so 4.5; score
        // 4.0 gives 4; score 4.8 also gives 4.5.
        if (score % 1.0 > 0) {
            allStar = fullStar + 0.5;
        } else {
            allStar = fullStar;
        }
        Log.d("STAR", allStar + "*");

        // Built in onCreate on the main thread, so handleMessage runs there and can touch views.
        // what 1 opens the car-info form, 2 shows the push-open count, and 3 shows that count + 1
        // with a toast of msg.obj.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // "byfhome" is reset before the form opens. The first car in myCarList is
                        // attached only when the list is non-empty.
                        SharedPreferencesUtil.setInt(FourSonDetailActivity.this, "shunxingkeji", "byfhome", 0);
                        Intent toMaintenanceActivity = new Intent(FourSonDetailActivity.this, AddCarMessageActivity.class);
                        toMaintenanceActivity.putExtra("myCity", myCity);
                        if (myCarList != null && myCarList.size() > 0) {
                            toMaintenanceActivity.putExtra("myCar", myCarList.get(0)); //默认第一辆
                        }

                        startActivity(toMaintenanceActivity);
                        break;
                    /**
                     * 获取到 催 过的人的 次数
                     */
                    case 2:
                        // partner is checked again at delivery time, so a shop that the detail
                        // response reported as a partner ignores the count even though it was
                        // requested. arg1 is kept in likeNumber so a later successful push-open
                        // shows arg1 + 1.
                        if(!partner){
                            likeNumber = msg.arg1;
                            tv_cuikainum.setText(String.valueOf(msg.arg1));
                        }

                        break;
                    case 3:
                        if(!partner){
                            // msg.obj is cast to String for the toast, so the sender must put a
                            // String there.
                            tv_cuikainum.setText(String.valueOf(likeNumber + 1));
                            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        initUI();
        loadData();

        // Uses the intent's partner flag, because loadData's response has not arrived yet.
        if(!partner){
            loadPushOpenShopNumber();
        }

        loadEva();

        getDefaultCar();

    }



    /**
     * Finds views, wires click handlers and sets a first layout from intent values. loadData's
     * response and initAliterDate later change some of the same visibilities, so a view's final
     * state depends on which of them ran last.
     */
    private void initUI() {
        tb_4s_detail = (TitleBar)findViewById(R.id.tb_4S_detail);
        tb_4s_detail.setTitleText(this,"4S店详情");
        tb_4s_detail.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bt_i_wana_maintain = (Button) findViewById(R.id.bt_i_want_maintain);

        bt_i_wana_maintain.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // Both maintenance entries, this button and rl_bao_yang, lead to the same
                // goMaintain flow and differ only in the analytics event they log.
                MobclickAgent.onEvent(context, "Maintain_In_4S_Detail)");
                goMaintain();
            }
        });

        // 浮窗 - 去保养
        rl_float_go_maintain = (RelativeLayout)findViewById(R.id.rl_float_go_maintain);

        lv_evaluate = (ListViewForScrollView) findViewById(R.id.lv_evaluate);
        // Keeps the nested evaluation list from taking focus inside the ScrollView.
        lv_evaluate.setFocusable(false);

        rl_evaluate = (RelativeLayout)findViewById(R.id.rl_evaluate);
        rl_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 评价列表
                 */
                MobclickAgent.onEvent(context, "FourSonDetailActivity_evaluate");
                Intent i = new Intent(FourSonDetailActivity.this, EvaluateListActivity.class);
                i.putExtra("id", id);
                startActivity(i);
            }
        });


        tv_4s_fullname = (TextView) findViewById(R.id.tv_4S_fullname);
        tv_4s_address = (TextView) findViewById(R.id.tv_4s_address);
        // Long address and brand texts can be scrolled within their own TextView.
        tv_4s_address.setMovementMethod(new ScrollingMovementMethod());
        tv_4s_distance = (TextView) findViewById(R.id.tv_4S_distance);
        tv_car_brand_show = (TextView) findViewById(R.id.tv_car_brand_show);
        tv_car_brand_show.setMovementMethod(new ScrollingMovementMethod());
        addresslayer = (LinearLayout) findViewById(R.id.addresslayer);
        ll_call_4s = (LinearLayout) findViewById(R.id.ll_call_4s);
        ll_logo = (LinearLayout)findViewById(R.id.ll_logo);

        rl_bao_yang = (RelativeLayout)findViewById(R.id.rl_bao_yang);
        rl_bao_yang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "fourson_by_btn");

                goMaintain();
            }
        });
        rl_wei_xiu = (RelativeLayout)findViewById(R.id.rl_wei_xiu);
        rl_wei_xiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "即将开通，敬请期待", Toast.LENGTH_LONG).show();
            }
        });


        tv_eva_counts_detail = (TextView) findViewById(R.id.tv_eva_counts_detail);
        tv_good_eva_detail = (TextView) findViewById(R.id.tv_good_evaluate_detail);

        llPointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        tv_discount_by = (TextView) findViewById(R.id.tv_discount_more);
        tv_call_show = (TextView) findViewById(R.id.tv_call_show);
        mGridView2 = (GridView) findViewById(R.id.mGridView2);
        mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
        mScrollView.setHorizontalScrollBarEnabled(false);
        shop_order_eva = (RatingBar) findViewById(R.id.shop_order_eva);
        shop_eva = (TextView)findViewById(R.id.shop_eva);
        // Set before the partner check. The partner branch below sets the same values again and
        // makes them visible.
        shop_order_eva.setRating((float) allStar);
        shop_eva.setText(score + "分");
        iv_qtz_icon = (ImageView)findViewById(R.id.qtz_icon);

        tv_ordernum = (TextView)findViewById(R.id.ordernum);
        // Initial order count comes from the intent; loadData's response later overwrites it with
        // the server value.
        tv_ordernum.setText(orderCount + "单");
        tv_car_brandLayout = (RelativeLayout)findViewById(R.id.tv_car_brandLayout);
        itemList = (ListViewForScrollView)findViewById(R.id.itemView);
        bt_cuikai = (Button)findViewById(R.id.bt_cuikai);
        tv_cuikainum = (TextView)findViewById(R.id.cuikainum);
        // The button is disabled and greyed before the request is sent, so repeated taps send one
        // push-open request. Nothing in this file re-enables it, whatever the response.
        bt_cuikai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String cuikainum = tv_cuikainum.getText().toString();
                bt_cuikai.setClickable(false);
                bt_cuikai.setBackgroundResource(R.drawable.btn_bg_gray);
                addOpenShopLog();
            }
        });

        cuikaidian = (RelativeLayout) findViewById(R.id.cuikaidian);
        list = (ListViewForScrollView)findViewById(R.id.lv_duaration_choose);
        gongnneg_layout = (LinearLayout)findViewById(R.id.gongnneg_layout);

        if(partner){
            shop_order_eva.setRating((float) allStar);
            shop_eva.setText(score + "分");
            shop_order_eva.setVisibility(View.VISIBLE);
            shop_eva.setVisibility(View.VISIBLE);
            // 合作店隐藏部分按钮
            if(fromtag == 2){
                // With fromtag 2, a partner shop hides maintenance, the brand list and the
                // floating maintenance button; other modes show them. The repair entry stays
                // hidden in both cases.
                rl_bao_yang.setVisibility(View.GONE);
                rl_wei_xiu.setVisibility(View.GONE);
                tv_car_brandLayout.setVisibility(View.GONE);
                rl_float_go_maintain.setVisibility(View.GONE);
            } else {
                rl_bao_yang.setVisibility(View.VISIBLE);
                rl_wei_xiu.setVisibility(View.GONE);
                tv_car_brandLayout.setVisibility(View.VISIBLE);
                rl_float_go_maintain.setVisibility(View.VISIBLE);
            }

            // 评论可见
            rl_evaluate.setVisibility(View.VISIBLE);
            tv_ordernum.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.VISIBLE);
            iv_qtz_icon.setVisibility(View.GONE);
           cuikaidian.setVisibility(View.GONE);

            // initAliterDate first hides the brand layout and item list again. Without a
            // dateString it re-applies this same partner layout, except for the floating button.
            initAliterDate();

        }else{
            // 非合作店
            shop_order_eva.setVisibility(View.GONE);
            // Non-partner layout: rating, maintenance and evaluation are hidden and the push-open
            // icon is shown.
            shop_eva.setVisibility(View.GONE);

            // 保养不可见
            rl_bao_yang.setVisibility(View.GONE);
            rl_wei_xiu.setVisibility(View.GONE);

            rl_evaluate.setVisibility(View.GONE);
            tv_ordernum.setVisibility(View.VISIBLE);

            itemList.setVisibility(View.GONE);
            iv_qtz_icon.setVisibility(View.VISIBLE);
            // A non-partner shop opened with a non-zero fromtag hides the push-open panel and
            // loads slots. With fromtag 0 the panel keeps its layout state.
            if(fromtag != 0){
                cuikaidian.setVisibility(View.GONE);
                initAliterDate();
            }

            rl_float_go_maintain.setVisibility(View.GONE);
        }

        // Only mode 2 shows the service items, read from the static Select4SActivity.items; a null
        // or empty list leaves the list without an adapter. Every other mode hides the list,
        // overriding the partner branch above.
        if(fromtag == 2){
            items=Select4SActivity.items;
            DebugLogUtil.d("xxm","items"+(items == null ? 0 : items.size()));
            if(items != null&&items.size()>0){
                itemAdapter = new ShopItemAdapter(context, items, shopItemModel,0);
                itemList.setAdapter(itemAdapter);
            }

        }else{
            itemList.setVisibility(View.GONE);
        }
    }


    /**
     * 去保养
     */
    private void goMaintain() {
        // The shop id is saved under "fourSonId" before branching, so it is written on every path.
        SharedPreferencesUtil.setString(context, "shunxingkeji", "fourSonId", id);

        // Three paths: logged out (empty cookie, "by" 0), logged in with a default car that has an
        // id ("by" 1), and logged in without one ("by" 1). The logged-out and no-car paths both
        // decide by the saved "type": empty opens the brand picker, otherwise the car-info form
        // opens.
        if (TextUtils.isEmpty(userCookie)) {
            // 未登录
            SharedPreferencesUtil.setInt(context, "shunxingkeji", "by", 0);
            SharedPreferencesUtil.setInt(context, "shunxingkeji", "byfhome", 0);
            if (sp != null) {
                Log.d("FourSonDetail", "如果没有已保存的 车辆型号，则进入品牌选择 页面");
                // 无 车辆型号
                if (sp.getString("type", "").equals("")) {
                    Intent choiceBrand = new Intent(context, SortedActivity.class);
                    choiceBrand.putExtra("BYtag", 0);
                    choiceBrand.putExtra("haveBrand", true);
                    choiceBrand.putExtra("groupId",groupId);
                    startActivity(choiceBrand);
                } else {
                    Log.d("FourSonDetail", "如果有 品牌图标 + 车系 + 车款 ，进入 填写爱车信息 界面");
                    // 车系 + 车款
                    String serialtype = sp.getString("series", "") + sp.getString("type", "");
                    // ICON URL
                    String IconUrl = sp.getString("IconUrl", "");
                    // 有车系 + 车款 进入 填写爱车信息 页面
                    Intent toAddCarMessage = new Intent(context, AddCarMessageActivity.class);
                    // serialtype is series followed by type with no separator, so series "S" and
                    // type "T" give "ST".
                    toAddCarMessage.putExtra("BYtag", 0);
                    if (serialtype != null)
                        toAddCarMessage.putExtra("serialtype", serialtype);
                    if (IconUrl != null)
                        toAddCarMessage.putExtra("IconUrl", IconUrl);

                    context.startActivity(toAddCarMessage);
                    DebugLogUtil.d("xxm","BYlayout");
                }
            }

        } else {
            Log.d("FourSonDetail", "已登录");

            // defaultCar can still be null if getDefaultCar's response has not arrived or did not
            // succeed. That case drops to the no-car branch below.
            if (null != defaultCar && !TextUtils.isEmpty(defaultCar.getId()) && !TextUtils.isEmpty(userCookie)) {
                SharedPreferencesUtil.setInt(context, "shunxingkeji", "by", 1);
                SharedPreferencesUtil.setInt(context, "shunxingkeji", "byfhome", 0);

                Log.d("FourSonDetail", "默认车辆无品牌型号，先选择品牌型号");
                // 如果默认爱车的类型信息 为空 ，则先选择 品牌信息
                if (TextUtils.isEmpty(defaultCar.getCarModelId())) {
                    // A default car without a model id has its id and plate saved to CarInfo, and
                    // the brand picker receives the car itself. A car with a model goes straight
                    // to the form, without a "BYtag" extra.
                    SharedPreferencesUtil.setString(context, "CarInfo", "carId", defaultCar.getId());
                    SharedPreferencesUtil.setString(context, "CarInfo", "carPlate", defaultCar.getCarPlate());
                    // 进入品牌选择页面
                    Intent choiceBrand = new Intent(context, SortedActivity.class);
                    choiceBrand.putExtra("BYtag", 0);
                    // 爱车信息
                    choiceBrand.putExtra("myCar", defaultCar);
                    choiceBrand.putExtra("haveBrand", true);
                    choiceBrand.putExtra("groupId",groupId);
                    startActivity(choiceBrand);
                } else {
                    Log.d("FourSonDetail", "有车有型号");
                    Intent detailIntent = new Intent(context, AddCarMessageActivity.class);
                    detailIntent.putExtra("myCar",defaultCar);
                    startActivity(detailIntent);
                }


            } else {
                // 无默认车辆
                Log.d("FourSonDetail", "无车");
                SharedPreferencesUtil.setInt(context, "shunxingkeji", "by", 1);
                SharedPreferencesUtil.setInt(context, "shunxingkeji", "byfhome", 0);
                if (sp != null) {
                    // 如果 无车辆型号
                    if (sp.getString("type", "").equals("")) {
                        Intent choiceBrand = new Intent(context, SortedActivity.class);
                        choiceBrand.putExtra("haveBrand", true);
                        choiceBrand.putExtra("groupId",groupId);
                        choiceBrand.putExtra("BYtag", 0);
                        startActivity(choiceBrand);
                    } else {
                        // 车系 + 车款
                        String serialtype = sp.getString("series", "") + sp.getString("type", "");
                        // ICON URL
                        String IconUrl = sp.getString("IconUrl", "");
                        // 有车系 + 车款 进入 填写爱车信息 页面
                        Intent toAddCarMessage = new Intent(context, AddCarMessageActivity.class);
                        // 标志
                        toAddCarMessage.putExtra("BYtag", 0);
                        if (serialtype != null)
                            toAddCarMessage.putExtra("serialtype", serialtype);
                        if (IconUrl != null)
                            toAddCarMessage.putExtra("IconUrl", IconUrl);

                        context.startActivity(toAddCarMessage);
                    }
                }
            }

        }
    }



    /**
     * Posts the shop id to userStoreCarV5 and keeps the result as defaultCar when resultCode is
     * "0000". Any other code leaves defaultCar unchanged.
     */
    private void getDefaultCar() {
        url = StaticData.ServerIP + "/v2/user/userStoreCarV5";
        defaultParams.put("id", id);

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("DefaultCar", jsonObject.toString());
                try {
                    // getString also accepts a numeric code, but the number 0 would read as "0",
                    // so only the text "0000" counts as success. "result" is read before the
                    // check, so a response without it throws JSONException, which is caught and
                    // only printed.
                    String resultCode = jsonObject.getString("resultCode");
                    DebugLogUtil.d("DefaultCar", jsonObject.getJSONObject("result").toString());
                    if(resultCode.equals("0000")){
                        Gson gson = new Gson();
                        defaultCar = gson.fromJson(jsonObject.getJSONObject("result").toString(), MyCarBean.class);
                        DebugLogUtil.d("DefaultCar", defaultCar.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("MYCARS", volleyError.toString());
                volleyError.printStackTrace();
                // The error path releases the VolleyUtil instance and shows the network-error
                // dialog; defaultCar keeps whatever it held.
                VolleyUtil.getInstance(context).release();
                MyDialog.netErrorShow(context);
            }
        }, defaultParams);
        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");

        // The cookie is read again at send time and trimmed; an empty value is still set on the
        // request.
        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);
    }


    /**
     * 获取 有多少人催开 店
     */
    private void loadPushOpenShopNumber(){
        // id is joined to "", so a missing extra is sent as the text "null".
        openShopParam.clear();
        openShopParam.put("group_id","" + id);

        postPushOpenShopNumber(FourSonDetailActivity.this, DataInterface.url(33,openShopParam));
    }

    /**
     * Loads how many users have asked for this shop to be opened. A progress dialog is shown and
     * is dismissed on both the response and the error path.
     */
    public void postPushOpenShopNumber(final Context context, String url) {
        // The progress dialog is shown before the request, and both callbacks dismiss it first,
        // before any parsing that could throw.
        MyDialog.showProgressDialog(context);
        pushOpenShopJsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                MyDialog.dismissProgressDialog();
                DebugLogUtil.d("sxm", response.toString());
                //如果result 为0就说明成功
                try {
                    // Integer 0 means success. A non-zero code shows returnMsg when it is
                    // non-empty; a missing returnMsg throws, and the catch turns that into the
                    // network-error dialog.
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PushOpenShopNumberModel>() {
                        }.getType();
                        pushOpenShopNumberResult = gson.fromJson(response.toString(), type);


                    } else {

                        if (!TextUtils.isEmpty(response.getString("returnMsg")))
                            MyDialog.showToast(FourSonDetailActivity.this, response.getString("returnMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
                }
                //收到数据后 更改UI界面
                if (pushOpenShopNumberResult != null && pushOpenShopNumberResult.getResult() != null) {
                    // Runs after the try block, so a count is posted whenever a parsed result with
                    // a non-null body exists. It is handed to the Handler as what 2, with arg1
                    // holding the total.
                    Message message = handler.obtainMessage();
                    message.arg1 = pushOpenShopNumberResult.getResult().getAllcounts();
                    message.what = 2;
                    handler.sendMessage(message);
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
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        pushOpenShopJsonRequest.setSendCookie(cookie.trim());

        VolleyUtil.getInstance(context).getmRequestQueue().add(pushOpenShopJsonRequest);
    }

    /**
     * 添加 催 开记录
     */
    private void addOpenShopLog(){
        // As in loadPushOpenShopNumber, a missing id is sent as the text "null".
        addShopParam.clear();
        addShopParam.put("group_id","" + id);

        postAddOpenShopLog(FourSonDetailActivity.this, DataInterface.url(34,addShopParam));
    }

    /**
     * Records one push-open request for this shop. On success the label becomes likeNumber + 1, so
     * a loaded count of 57 shows 58.
     */
    private void postAddOpenShopLog(final Context context, String url) {
        MyDialog.showProgressDialog(context);
        addOpenShopLogJsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                MyDialog.dismissProgressDialog();

                DebugLogUtil.d("sxm", response.toString());
                //如果result 为0就说明成功
                try {
                    int resultCode = response.getInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<AddOpenShopLogModel>() {
                        }.getType();
                        addOpenShopLogResult = gson.fromJson(response.toString(), type);
                        // Two levels of result: resultCode 0 means the call went through, then
                        // status 0 means the request was recorded, and any other status shows the
                        // server's msg. A missing result body throws a NullPointerException, which
                        // the catch turns into the network-error dialog.
                        int StatusCode = addOpenShopLogResult.getResult().getStatus();
                        //返回0 表示成功
                        if(StatusCode == 0){
                            // The label is set directly rather than through the Handler, and
                            // likeNumber itself is not increased.
                            tv_cuikainum.setText(String.valueOf(likeNumber + 1));
                            MyDialog.showToast(FourSonDetailActivity.this, "已催开！我们会尽快开通此店");
                        }else{
                            MyDialog.showToast(FourSonDetailActivity.this, addOpenShopLogResult.getResult().getMsg());
                        }


                    } else {

                        // Unlike the count call, returnMsg is shown here without an emptiness
                        // check.
                        MyDialog.showToast(FourSonDetailActivity.this, response.getString("returnMsg"));
                    }
                } catch (Exception e) {
                    MyDialog.netErrorShow(context);
                    DebugLogUtil.d("sxm", "解析失败" + e.toString());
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
        String cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");
        addOpenShopLogJsonRequest.setSendCookie(cookie.trim());

        VolleyUtil.getInstance(context).getmRequestQueue().add(addOpenShopLogJsonRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Fetches the shop record with the user's location and fills the header, pictures, brands,
     * logos and the contact and map actions. partner is overwritten from the response.
     */
    private void loadData() {
        params.put("id", "" + id);
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        // url and jsonRequest are shared fields that loadEva and getDefaultCar assign again. After
        // onCreate they refer to the default-car request.
        url = StaticData.ServerIP + "/shop/mainShopDetailV2";
        DebugLogUtil.d("xxm", "url " + url);
        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("FOURSONDETAIL", jsonObject.toString());

                // shopDetail is final, so the call and map listeners created below keep reading
                // this same record.
                final ShopDetailResult shopDetailResult = gson.fromJson(jsonObject.toString().trim(), ShopDetailResult.class);
                final ShopDetail shopDetail = shopDetailResult.getResult();

                // The list is cast to ArrayList because MAdapter and putParcelableArrayListExtra
                // in MAdapter's click handler both take that type.
                shopDetailPics = (ArrayList<ShopDetailPic>) shopDetail.getShopDetailPics();
                groupId = shopDetail.getId();
                alatitude = shopDetail.getAlatitude();
                alongitude = shopDetail.getAlongitude();
                blongitude = shopDetail.getBlongitude();
                blatitude = shopDetail.getBlatitude();
                address = shopDetail.getAddress();
                partner = shopDetail.getPartner();

                // 合作店 -- 显示保养按钮
                if(shopDetail.getPartner()){
                    // Partner shops get the same fromtag split as initUI. For a non-partner
                    // response this block does nothing, so these entries keep the state initUI
                    // gave them.
                    if(fromtag == 2){
                        rl_bao_yang.setVisibility(View.GONE);
                        rl_wei_xiu.setVisibility(View.GONE);
                        rl_float_go_maintain.setVisibility(View.GONE);
                    } else {
                        rl_bao_yang.setVisibility(View.VISIBLE);
                        rl_wei_xiu.setVisibility(View.GONE);
                        rl_float_go_maintain.setVisibility(View.VISIBLE);
                    }


                    rl_evaluate.setVisibility(View.VISIBLE);
                    lv_evaluate.setVisibility(View.VISIBLE);
                }




                /**
                 * 合作店不可催开
                 */
                if(shopDetail.getPartner()){
                    // The push-open panel follows the server flag, so it is shown for a
                    // non-partner shop even where initUI hid it for a non-zero fromtag.
                    iv_qtz_icon.setVisibility(View.GONE);
                    cuikaidian.setVisibility(View.GONE);
                }else{
                    iv_qtz_icon.setVisibility(View.VISIBLE);
                    cuikaidian.setVisibility(View.VISIBLE);
                }

                //GridView 店铺图片
                DebugLogUtil.d("xxm","shopDetailPics"+(shopDetailPics == null ? 0 : shopDetailPics.size()));
                // Lays the grid out as one row: numColumns equals the picture count and NO_STRETCH
                // keeps columns at cWidth. The width count * (cWidth + hSpacing) then lets
                // mScrollView scroll sideways. With no pictures the grid keeps its layout size and
                // gets no adapter.
                if(shopDetailPics!=null&&shopDetailPics.size()>0){
                    MAdapter mAdapter = new MAdapter(context, shopDetailPics);
                    mGridView2.setAdapter(mAdapter);

                    // This local params only shadows the request-body field; it is a layout
                    // object.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAdapter
                            .getCount()
                            * (cWidth + hSpacing), LinearLayout.LayoutParams.WRAP_CONTENT);
                    mGridView2.setLayoutParams(params);
                    mGridView2.setColumnWidth(cWidth);
                    mGridView2.setHorizontalSpacing(hSpacing);
                    mGridView2.setStretchMode(GridView.NO_STRETCH);
                    mGridView2.setNumColumns(mAdapter.getCount());

                }

                tv_4s_fullname.setText(shopDetail.getCompanyName());
                tv_4s_address.setText(shopDetail.getAddress());
                tv_4s_distance.setText(shopDetail.getDistance() + "km");

                // A discount of zero or less shows the fixed quality-maintenance text. Otherwise
                // the value is shown after 低至 and before 折.
                if(shopDetail.getDiscount()<=0){
                    tv_discount_by.setText("品质保养");
                }else{
                    tv_discount_by.setText("低至" + shopDetail.getDiscount() + "折");
                }

                tv_call_show.setText(shopDetail.getMobile());
                // The server's order count replaces the intent's orderCount that initUI displayed.
                tv_ordernum.setText(String.valueOf(shopDetail.getOrderCount()+"单"));

                // 地址布局
                addresslayer.setOnClickListener(new View.OnClickListener() {
                    // Picks a map app. With both installed it opens the popup handled by
                    // mapItemsOnClick; with only gdmap or only bdmap it asks for confirmation in a
                    // dialog first; with neither it shows an install hint.
                    @Override
                    public void onClick(View v) {

                        MobclickAgent.onEvent(context, "FourSonDetailActivity_Map");
                        String BaiDuMapPage = "com.baidu.BaiduMap";
                        String GaoDeMapPage = "com.autonavi.minimap";
                        if(Util.isAppInstalled(FourSonDetailActivity.this, BaiDuMapPage) && Util.isAppInstalled(FourSonDetailActivity.this, GaoDeMapPage)){
                            menuWindow = new SelectMapPopupWindow(FourSonDetailActivity.this,mapItemsOnClick);
                            //显示窗口
                            menuWindow.showAtLocation((View) findViewById(R.id.fs_d_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }else{
                            if(Util.isAppInstalled(FourSonDetailActivity.this, GaoDeMapPage)) {

                                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
                                TextView message = (TextView) layout.findViewById(R.id.alignTv);
                                message.setText("顺行车生活想要使用您的高德地图");
                                Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
                                upBtn.setText("确定");
                                Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);


                                // The window content is replaced after show(), so the dialog
                                // displays the dialog_update layout instead of AlertDialog's own
                                // content.
                                final Dialog dialog = new AlertDialog.Builder(context).create();
                                dialog.show();
                                Window dialogWindow = dialog.getWindow();
                                dialogWindow.setContentView(layout);
                                upBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String gdurl = "androidamap://navi?sourceApplication=SXApplication&lat="+alatitude+"&lon="+alongitude+"&dev=1&style=2";
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(gdurl));
                                        intent.setPackage("com.autonavi.minimap");
                                        context.startActivity(intent);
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

                            else if(Util.isAppInstalled(FourSonDetailActivity.this, BaiDuMapPage)) {

                                // Same confirmation dialog as the gdmap case, but its confirm
                                // button builds the bdmap route from the address text, like
                                // mapItemsOnClick.
                                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
                                TextView message = (TextView) layout.findViewById(R.id.alignTv);
                                message.setText("顺行车生活想要使用您的百度地图");
                                Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
                                upBtn.setText("确定");
                                Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);


                                final Dialog dialog = new AlertDialog.Builder(context).create();
                                dialog.show();
                                Window dialogWindow = dialog.getWindow();
                                dialogWindow.setContentView(layout);
                                upBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try
                                        {
                                            // 使用地址进行跳转
                                            String baidurl = "intent://map/direction?destination="+ address +"&mode=driving&src=exampleco|SXApplication#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                                            Intent intent = Intent.getIntent(baidurl);
                                            context.startActivity(intent);
                                        } catch (URISyntaxException e) {
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                cancelBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                            }   else {
                                MyDialog.ToostDialog2(FourSonDetailActivity.this,"您还没有安装地图软件，请先安装地图软件再使用此功能!");
                            }
                        }


                    }
                });

                // 点击打电话
                ll_call_4s.setOnClickListener(new View.OnClickListener() {
                    // Shows the shop's number in a confirmation dialog. The call button uses
                    // ACTION_CALL, which places the call directly instead of opening the dialer.
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "FourSonDetailActivity_Call");
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
                        //设置电话号码
                        TextView message = (TextView) layout.findViewById(R.id.alignTv);
                        message.setText(shopDetail.getMobile());
                        Button upBtn = (Button) layout.findViewById(R.id.ib_agree);
                        upBtn.setText("呼叫");
                        Button cancelBtn = (Button) layout.findViewById(R.id.ib_cancel);


                        final Dialog dialog = new AlertDialog.Builder(context).create();
                        dialog.show();
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setContentView(layout);
                        upBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:" + shopDetail.getMobile()));
                                startActivity(intent);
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
                });

                // Joins brands with 、 between them and none after the last: ["A","B","C"] gives
                // A、B、C, a single brand gives A, and an empty list leaves only the prefix.
                String brandString="";
                for(int i=0;i<shopDetail.getCarBrands().size();i++){

                    if(i<shopDetail.getCarBrands().size()-1)
                        brandString+=shopDetail.getCarBrands().get(i)+"、";
                    else
                        brandString+=shopDetail.getCarBrands().get(i);
                }
                tv_car_brand_show.setText("服务厂商："+brandString);
                final List<ImageView> logoes = new ArrayList<ImageView>();

                // Each logo gets an 80×80 px ImageView with a 15 px left margin, appended to
                // ll_logo. Views are added here and not removed.
                for(int i=0;i<shopDetail.getCarLogos().size();i++){
                    ImageView iv_logo = new ImageView(context);
                    logoes.add(iv_logo);
                    bitmapUtils.display(iv_logo,shopDetail.getCarLogos().get(i), i);

                        int l = 80;
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(l, l);
                        params2.leftMargin=15;
                        ll_logo.addView(iv_logo, params2);


                }

                // Second pass over the same views: it tags each one with its index and asks
                // bitmapUtils to display the same URL again.
                for(int i=0;i<shopDetail.getCarLogos().size();i++){
                    logoes.get(i).setTag(i);
                    bitmapUtils.display(logoes.get(i), shopDetail.getCarLogos().get(i), i);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("FOURSONDETAIL", volleyError.toString());
                MyDialog.showToast(context,"网络异常");
            }
        }, params);

        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");

        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);

    }

    /**
     * Takes a new params map: loadData's request reads its own map only when it is sent.
     */
    private void loadEva(){
        // Asks for page 1 with page size 2, so this screen shows only the first evaluations;
        // rl_evaluate opens the full list.
        params = new HashMap<>();
        params.put("id", "" + id);
        params.put("pageNum", "1");
        params.put("pageSize", "2");

        url = StaticData.ServerIP+"/shop/shopEvaluteList";

        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLogUtil.d("FOURSONDETAIL::EVA",jsonObject.toString());



                evas = jsonObject.toString();
                final EvaluateResult evaluateResult = gson.fromJson(jsonObject.toString().trim(), EvaluateResult.class);


                final EvaluateInfo evaluateInfo = evaluateResult.getResult();
                // Header texts take the total and the good-rate percentage straight from the
                // result. For example, totalEval 12 and percentHeighEval 95 give 用户评价（12） and
                // 好评率（95%）.
                tv_eva_counts_detail.setText("用户评价（"+evaluateInfo.getTotalEval()+"）");
                tv_good_eva_detail.setText("好评率（" + evaluateInfo.getPercentHeighEval() + "%）");

                evaluates = evaluateInfo.getEvaluates();

                evaAdapter = new EvaluateAdapter(context,evaluates);
                lv_evaluate.setAdapter(evaAdapter);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("FOURSONDETAIL", volleyError.toString());
                // The error toast text is empty.
                MyDialog.showToast(context,"");
            }
        }, params);

        cookie = SharedPreferencesUtil.getString(context, "shunxingkeji", "userCookie", "");

        jsonRequest.setSendCookie(cookie.trim());
        mQueue.add(jsonRequest);



    }



    /**
     * 动态设置ListView的高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports its natural
            // height regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // Adds one divider between each pair of rows. Three rows of 100 px with a 2 px divider
        // give 300 + 2 * 2 = 304.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Sets up slot-changing mode from dateString or, without it, the normal shop layout by partner
     * flag.
     */
    private void initAliterDate(){
        tv_car_brandLayout.setVisibility(View.GONE);
        itemList.setVisibility(View.GONE);
        // Whether or not dateString is present, the brand layout and item list are already hidden
        // by this point.
        if(!TextUtils.isEmpty(dateString)){
            AlterResult alterResult = gson.fromJson(dateString.trim(), AlterResult.class);
            oldInfo = alterResult.getResult();
            // Only the first shop entry in the parsed list is used, and the list must hold at
            // least one. Its items feed the slot adapter, which calls commitAlter.
            fourSonInfo = oldInfo.getList().get(0);
            alterItems = fourSonInfo.getItems();

            Chooseadapter = new DuarationChooseAdapter(context, alterItems,this);
            list.setAdapter(Chooseadapter);
            gongnneg_layout.setVisibility(View.GONE);

            // Same half-star rule as onCreate, but applied to this entry's score: 3.7 gives 3.5
            // and 3.0 gives 3.
            int fullStar = (int) (fourSonInfo.getScore() / 1.0f);
            if (fourSonInfo.getScore() % 1.0 > 0) {
                allStar = fullStar + 0.5;
            } else {
                allStar = fullStar;
            }
            Log.d("STAR", allStar + "*");
            shop_order_eva.setRating((float) allStar);
            shop_eva.setText(fourSonInfo.getScore() + "分");
            shop_order_eva.setVisibility(View.VISIBLE);
            shop_eva.setVisibility(View.VISIBLE);
            tv_ordernum.setVisibility(View.VISIBLE);

        }else{
           // Without slot data the function panel comes back and the slot list is hidden. The
           // partner layout below matches initUI's, except that the floating maintenance button is
           // not touched.
           gongnneg_layout.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            if(partner){
                shop_order_eva.setRating((float) allStar);
                shop_eva.setText(score + "分");
                shop_order_eva.setVisibility(View.VISIBLE);
                shop_eva.setVisibility(View.VISIBLE);
                // 合作店隐藏部分按钮
                if(fromtag == 2){
                    // fromtag 2 hides the maintenance and brand entries, as initUI does for
                    // partner shops.
                    rl_bao_yang.setVisibility(View.GONE);
                    rl_wei_xiu.setVisibility(View.GONE);
                    tv_car_brandLayout.setVisibility(View.GONE);
                } else {
                    rl_bao_yang.setVisibility(View.VISIBLE);
                    rl_wei_xiu.setVisibility(View.GONE);
                    tv_car_brandLayout.setVisibility(View.VISIBLE);
                }


                rl_evaluate.setVisibility(View.VISIBLE);
                tv_ordernum.setVisibility(View.VISIBLE);
                itemList.setVisibility(View.VISIBLE);
                iv_qtz_icon.setVisibility(View.GONE);
                cuikaidian.setVisibility(View.GONE);

            }else{
                // 非合作店
                shop_order_eva.setVisibility(View.GONE);
                // Unlike initUI's non-partner branch, this one also hides the order count.
                shop_eva.setVisibility(View.GONE);

                // 保养不可见
                rl_bao_yang.setVisibility(View.GONE);
                rl_wei_xiu.setVisibility(View.GONE);

                rl_evaluate.setVisibility(View.GONE);
                tv_ordernum.setVisibility(View.GONE);

                itemList.setVisibility(View.GONE);
                iv_qtz_icon.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Called by DuarationChooseAdapter with the chosen slot. It forwards the order id,
     * maintainDate, the slot times and id, and the stored location to ModificationDrders. It then
     * finishes, so Back does not return to this screen.
     */
    @Override
    public void commitAlter(long startTime,long endTime,String timeId) {
        DebugLogUtil.d("xxm","orderId"+orderId);
        Intent toModificationDrders =new Intent(this,ModificationDrders.class);
        toModificationDrders.putExtra("id",orderId);
        toModificationDrders.putExtra("maintainDate",maintainDate);
        toModificationDrders.putExtra("statrTime",startTime);
        toModificationDrders.putExtra("endTime",endTime);
        toModificationDrders.putExtra("timeId",timeId);
        toModificationDrders.putExtra("latitude",latitude);
        toModificationDrders.putExtra("longitude",longitude);
        startActivity(toModificationDrders);
        finish();
    }

    /**
     * Holds the picture view of an inflated grid cell, so a recycled cell skips findViewById.
     */
    static class MAViewHolder {
        RoundedImageView mImg;
    }

    /**
     * Grid adapter over the shop pictures. getCount is the list size, and getItem returns the
     * position rather than the picture.
     */
    class MAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater mInflater;

        ArrayList<ShopDetailPic> brandLogos;
        private ImageFactroy factroy;

        public MAdapter(Context context, ArrayList<ShopDetailPic> brandLogos) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.brandLogos = brandLogos;
        }

        public int getCount() {
            return brandLogos.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View contentView, ViewGroup parent) {
            MAViewHolder holder;
            // A cell is inflated only when no recycled view is passed in; otherwise the holder
            // comes from the view's tag.
            if (contentView == null) {
                holder = new MAViewHolder();
                contentView = mInflater.inflate(R.layout.shop_gridview_item, null);
                holder.mImg = (RoundedImageView) contentView.findViewById(R.id.mImage);
                contentView.setTag(holder);
            } else {
                holder = (MAViewHolder) contentView.getTag();
            }

            // Emptiness is checked on getPicUrl, while Picasso loads getShortPicUrl. default_image
            // shows while loading, on error and when the URL is empty.
            if(!TextUtils.isEmpty(brandLogos.get(position).getPicUrl())){
                Picasso.with(context).load(brandLogos.get(position).getShortPicUrl())
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.mImg);
            } else {
                holder.mImg.setImageResource(R.drawable.default_image);
            }

            // A tap on any picture opens ShopPicListActivity with the whole shopDetailPics list;
            // the tapped index is not passed.
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "FourSonDetailActivity_ShopPic");
                    Intent i = new Intent(context, ShopPicListActivity.class);
                    i.putParcelableArrayListExtra("picList", shopDetailPics);
                    startActivity(i);
                }
            });


            return contentView;
        }
    }
}
