/*
 * Lets the user pick a car brand from a pinyin-sorted, searchable list, then a series from a
 * right-side drawer. Each choice is saved to the CarInfo preferences before the screen hands off
 * to TypeChooseActivity. onCreate runs initVariables, initViews and loadData in that order, and
 * the brand reply builds SourceDateList and the SortAdapter. Tapping a brand or opening the drawer
 * calls loadSeries, which refills the shared data list that SeriesAdapter shows. When started with
 * haveBrand, the screen opens the drawer once brands load, asks for series by groupId, and then
 * marks the brand that the reply names.
 */
package cn.com.do1.freeride.cars.SortedListView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.GsonRequest;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.NewBrand;
import cn.com.do1.freeride.cars.Bean.NewBrandResult;
import cn.com.do1.freeride.cars.Bean.NewSeries;
import cn.com.do1.freeride.cars.Bean.NewSeriesDetailAndTitle;
import cn.com.do1.freeride.cars.Bean.NewSeriesResult;
import cn.com.do1.freeride.cars.TypeChooseActivity;
import cn.com.do1.freeride.cars.adapter.SeriesAdapter;
import cn.com.do1.freeride.cars.view.MyDrawerLayout;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyBitmapUtils;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择品牌和车系,车型的界面
 *
 */

public class SortedActivity extends BaseActivity {
    private ClearEditText mClearEditText;
    /**
     * Null until the brand request succeeds, so the side bar and search handlers check it before
     * use.
     */
    private SortAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Full brand list sorted by pinyin. It stays null until the brand reply arrives, and
     * filterData returns early until then.
     */
    public List<SortModel> SourceDateList;
    private String myCity;
    /**
     * One map shared by loadData and loadSeries. Each request clears it and refills it.
     */
    private Map<String, String> params;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private MyBitmapUtils bitmapUtils;
    private RequestQueue mQueue;
    private Context context;
    private ListView sortListView;
    private SeriesAdapter seriesAdapter;
    private ListView seriesListView;//抽屉中的车系的listview
    private MyDrawerLayout myDrawerLayout;
    private TitleBar sortedTitle;
    private String brandId;
    private String brand;
    private ImageView iv_brand_logo_second;//抽屉中的品牌图片
    private TextView tv_brand_name_second;//抽屉中的品牌名
    private String IconUrl;//品牌的图片地址
    public List<NewBrand> brands;
    public List<NewSeriesDetailAndTitle> listAndTitles;
    /**
     * Flat list of every series across all groups, filled in reply order. The series click handler
     * reads it by row index.
     */
    public List<NewSeries> data;
    /**
     * Index in SourceDateList of the brand that a groupId reply names. It keeps its previous value
     * (0 at first) when no name matches.
     */
    private int theSpecialPosition;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Replaced in initVariables by the byfhome preference (default 1) and sent as a string with
     * every request.
     */
    private int Mark=1;//服务器接口需要传入的参数
    /**
     * Taken from the intent. When true, loadData opens the drawer by itself and loadSeries queries
     * by groupId. loadSeries sets it back to false after that first reply, so later queries go by
     * brand id.
     */
    private Boolean haveBrand;
    private String groupId;
    private Map<String, String> headers;
    /**
     * Finishes the activity on any "close" broadcast; it is registered in onResume.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((Activity) context).finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorted);
        // The order matters: loadData's callback uses sortListView, characterParser and
        // pinyinComparator, which initViews sets up.
        initVariables();
        initViews();
        loadData();
    }

    /**
     * 初始化全局
     *
     */
    private void initVariables() {
        context = this;
        sp = getSharedPreferences("CarInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        params = new HashMap<String, String>();
        headers = new HashMap<String, String>();
        String cookie = SharedPreferencesUtil.getString(context ,"shunxingkeji","userCookie","");
        // The cookie saved under userCookie goes out as a header on every request. With nothing
        // saved, the header is an empty string.
        headers.put("Cookie",cookie.trim());
        // Created once and never replaced: loadSeries clears and refills it, so the click handlers
        // always read the same list object.
        data = new ArrayList<NewSeries>();
        //初始化图片加载类
        bitmapUtils = new MyBitmapUtils(context);
        //初始化请求队列
        mQueue = VolleyUtil.getInstance(context).getmRequestQueue();
        //存储的城市数据
        myCity = SharedPreferencesUtil.getString(context, "selectcity", "city", "北京市");
        Mark = SharedPreferencesUtil.getInt(this, "shunxingkeji","byfhome", 1);
        // groupId is read alongside haveBrand, and only the groupId query path uses it.
        haveBrand = getIntent().getBooleanExtra("haveBrand", false);
        groupId = getIntent().getStringExtra("groupId");
    }

    /**
     * 初始化布局
     *
     */
    private void initViews() {
        //标题布局，这里使用通用的标题布局，自定义的。
        sortedTitle = (TitleBar) findViewById(R.id.sortedTitle);
        sortedTitle.setTitleText(this, "选择品牌");
        sortedTitle.setTitleBackground(this);
        sortedTitle.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //抽屉布局中品牌的图片等
        iv_brand_logo_second = (ImageView) findViewById(R.id.iv_brand_logo_second);
        tv_brand_name_second = (TextView) findViewById(R.id.tv_brand_name_second);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听，右侧字母列表栏
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null){
                    // The letter's char code is passed in. A result of -1 means no brand is filed
                    // under that letter, and the list is not moved.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            }
        });
        //品牌的listview
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the adapter, which holds the filtered list after a search, so
                // SourceDateList must not be indexed here.
                adapter.setChoosedPosition(position);
                adapter.notifyDataSetChanged();
                //获取当前品牌的id以及内容（从适配器取，搜索过滤后位置对应过滤后的列表）。
                brandId = ((SortModel) adapter.getItem(position)).getBrandId();
                brand = ((SortModel) adapter.getItem(position)).getName();
                // loadData stored this brand under the display name 欧歌, so it is turned back into
                // 讴歌 before being saved or shown.
                if(brand.equals("欧歌")){
                    brand = "讴歌";
                }
                IconUrl = ((SortModel) adapter.getItem(position)).getIconUrl();

                DebugLogUtil.d("BRAND",brandId+"*****&&&^^^^^");
                //将品牌信息存储到本地
                editor.putString("brandId", brandId);
                editor.putString("brand", brand);
                editor.putString("series","");
                editor.putString("type","");
                editor.commit();

                tv_brand_name_second.setText(brand);
                iv_brand_logo_second.setTag(1);
                bitmapUtils.display(iv_brand_logo_second,IconUrl,1);
                // An open drawer will not fire onDrawerOpened again, so the old series are cleared
                // and loadSeries is called directly. Otherwise, opening the drawer triggers
                // loadSeries through the listener.
                if (myDrawerLayout.isDrawerOpen(Gravity.END)){
                    if(data != null && seriesAdapter != null){
                        data.clear();
                        seriesAdapter.notifyDataSetChanged();
                    }
                    loadSeries(brandId);
                }else {
                    myDrawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        //抽屉
        myDrawerLayout = (MyDrawerLayout) findViewById(R.id.mdl);
        myDrawerLayout.setIsHaveBrand(false);
        // The scrim is fully transparent, so the brand list stays visible beside the drawer. The
        // drawer stays locked closed so it cannot be swiped open before a brand is picked, and it
        // is unlocked only while open.
        myDrawerLayout.setScrimColor(0x00000000);
        myDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        myDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                DebugLogUtil.d("SERIES", "onDrawerOpened()");
                // start fires a simulated tap 200 ms after opening, while loadSeries sends the
                // request at once.
                start();
                loadSeries(brandId);
                myDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //关闭的时候就清空车系的内容
                if (data != null && seriesAdapter != null){
                    data.clear();
                    seriesAdapter.notifyDataSetChanged();
                }
                // Relocking on close restores the rule that only a brand tap opens the drawer.
                myDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        seriesListView = (ListView) findViewById(R.id.lv_series_choose_in_drawer);
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String series = data.get(i).getCarName();
                String typeId = data.get(i).getTypeId();
                //保存车系名称和车系的车型id
                editor.putString("series", series);
                editor.putString("typeId", typeId);
                editor.putString("type", "");
                editor.commit();

                // The brand name and icon URL travel with the intent, so the next screen can show
                // them without another request.
                Intent intent = new Intent(SortedActivity.this, TypeChooseActivity.class);
                intent.putExtra("carTypeId", typeId);
                intent.putExtra("series", series);
                intent.putExtra("brand", brand);
                intent.putExtra("iconUrl", IconUrl);
                startActivity(intent);

                // Finishing here means leaving TypeChooseActivity does not come back to this
                // screen.
                SortedActivity.this.finish();
            }
        });

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据的列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并且更新ListView
     */
    private void filterData(String filterStr) {
        // There is nothing to filter until brands have loaded.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // Empty text reuses SourceDateList itself, so the sort below reorders the source list
            // in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A brand matches when its name contains the text anywhere, or when its pinyin
                // starts with it. Both tests are case-sensitive. For example, "奥" matches "奥迪" by
                // the first test, and a text that begins its pinyin matches by the second.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /*
    加载品牌的信息
     */
    String url;
    private void loadData() {
        // Clearing first stops keys left by a series request, such as brandHighestId or groupId,
        // from being sent here.
        params.clear();
        params.put("cityName", myCity);
        params.put("Mark", "" + Mark);
        // url is a field that loadSeries also overwrites, and each request reads it when it is
        // built.
        url = StaticData.ServerIP+ "/v2/user/searchCarBrandV3";
        GsonRequest<NewBrandResult> gsonRequest = new GsonRequest<NewBrandResult>(Request.Method.POST,
                url, NewBrandResult.class, params, headers, new Response.Listener<NewBrandResult>() {
            @Override
            public void onResponse(NewBrandResult newBrandResult) {

                DebugLogUtil.d("BRAND", newBrandResult.getResultCode() + "---" + newBrandResult.getResultMsg());
                brands = newBrandResult.getResult();
                DebugLogUtil.d("BRAND", brands.toString());
                // Builds one SortModel per brand, index for index. 讴歌 is stored as 欧歌 here, and
                // the brand click handler turns it back.
                SortModel[] data = new SortModel[brands.size()];

                DebugLogUtil.d("BRAND", data.toString());
                for (int i = 0; i < brands.size(); i++) {
                    data[i] = new SortModel();
                    if(brands.get(i).getBrandNameHighest().equals("讴歌")){
                        data[i].setName("欧歌");
                    }else {
                        data[i].setName(brands.get(i).getBrandNameHighest());
                    }
                    data[i].setIconUrl(brands.get(i).getImgUrl());
                    data[i].setBrandId(brands.get(i).getBrandHighestId());

                }
                DebugLogUtil.d("BRAND", data.toString());
                // filledData returns fresh copies that also carry each brand's index letter.
                SourceDateList = filledData(data);
                DebugLogUtil.d("BRAND", SourceDateList.toString());
                if(SourceDateList != null){
                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    // The adapter exists only from this point, which is why earlier handlers check
                    // it for null.
                    adapter = new SortAdapter(context, SourceDateList);
                    sortListView.setAdapter(adapter);
                    // With haveBrand, the drawer opens only now, so that loadSeries can find the
                    // named brand in SourceDateList.
                    if(haveBrand){
                        autoOpen();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("BRAND", volleyError.toString());
                MyDialog.showToast(context, "网络异常");
            }
        });
        mQueue.add(gsonRequest);

    }

    /**
     * Copies each model and files it under the first letter of its pinyin: pinyin "aodi" gives
     * "A", and a first character outside A to Z gives "#". Each name must yield a non-empty pinyin
     * string, because substring(0, 1) throws on an empty one.
     */
    private List<SortModel> filledData(SortModel[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i].getName());
            sortModel.setIconUrl(date[i].getIconUrl());
            sortModel.setBrandId(date[i].getBrandId());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i].getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    private void loadSeries(String brandId) {
        // With haveBrand, the query goes to the V4 endpoint by groupId; otherwise it goes to V3 by
        // brandHighestId. Both send Mark and cityName.
        params.clear();
        if(haveBrand){
            url = StaticData.ServerIP + "/v2/user/searchCarTypeV4";
            params.put("groupId",groupId);
            DebugLogUtil.d("SERIES","/v2/user/searchCarTypeV4");
        }else {
            url = StaticData.ServerIP + "/v2/user/searchCarTypeV3";
            params.put("brandHighestId", brandId);
        }
        DebugLogUtil.d("SERIES",groupId+ myCity);
        params.put("Mark", "" + Mark);
        params.put("cityName", myCity);
        GsonRequest<NewSeriesResult> gsonRequest = new GsonRequest<NewSeriesResult>(Request.Method.POST,
                url, NewSeriesResult.class, params, headers, new Response.Listener<NewSeriesResult>() {
            @Override
            public void onResponse(NewSeriesResult newSeriesResult) {

                listAndTitles = newSeriesResult.getResult();
                DebugLogUtil.d("SERIES", listAndTitles.toString());
                DebugLogUtil.d("SERIES", newSeriesResult.toString());
                if(haveBrand){
                    // For a groupId query, the brand name and logo URL come from the reply's
                    // message and URL fields. The loop keeps the last matching index, highlights
                    // that brand and scrolls to it. Clearing haveBrand then routes later queries
                    // by brand id.
                    brand =newSeriesResult.getResultMsg();
                    IconUrl = newSeriesResult.getResultUrl();
                    tv_brand_name_second.setText(brand);
                    iv_brand_logo_second.setTag(1);
                    bitmapUtils.display(iv_brand_logo_second,IconUrl,1);
                    for(SortModel theBrand : SourceDateList){
                        if(theBrand.getName().equals(brand)){
                            theSpecialPosition = SourceDateList.indexOf(theBrand);
                            DebugLogUtil.d("SERIES",theSpecialPosition+":*:");
                        }
                    }
                    DebugLogUtil.d("SERIES",theSpecialPosition+":::");
                    adapter.setChoosedPosition(theSpecialPosition);
                    adapter.notifyDataSetChanged();
                    sortListView.setSelection(theSpecialPosition);
                    haveBrand = false;
                }
                // The same data list is refilled in place by joining each group's list in reply
                // order. A new SeriesAdapter then receives both the groups and the flat list.
                data.clear();
                /*
                将list里面的所有的数据填入data进行展示
                 */
                for (int i = 0;i<listAndTitles.size();i++){
                    data.addAll(listAndTitles.get(i).getTbcartypevoList());
                }
                DebugLogUtil.d("SERIES",data.toString());
                seriesAdapter = new SeriesAdapter(listAndTitles,context,data);
                seriesListView.setAdapter(seriesAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLogUtil.d("SERIES",volleyError.toString());
                MyDialog.showToast(context, "网络异常");
            }
        });
        mQueue.add(gsonRequest);

    }

    /**
     * Called from onDrawerOpened. x subtracts the layout's own X offset while y adds its Y offset,
     * so a 1080×1920 layout at (0, 0) gets its tap at (540, 960).
     */
    private void start() {
        // 延迟200毫秒后在抽屉中央模拟一次点击
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setSimulateClick(myDrawerLayout, myDrawerLayout.getWidth() / 2 - myDrawerLayout.getX(),
                        myDrawerLayout.getHeight() / 2 + myDrawerLayout.getY());
            }
        }, 200);
    }
    // 模拟在指定位置的点击事件
    private void setSimulateClick(View view, float x, float y) {
        // A down event and an up event at the same point go straight to the view's onTouchEvent,
        // with the up stamped 300 ms after the down. Both events are recycled once delivered.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        downTime += 300;
        MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }
    @Override
    public void onResume(){
        super.onResume();
        //注册广播，监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        registerReceiver(broadcastReceiver, filter);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Undoes the registration made in onResume.
        unregisterReceiver(broadcastReceiver);
    }
    private void autoOpen() {
       // Uses the same open-or-reload logic as the brand click, running after brands load when
       // haveBrand is set. brandId is still null at that point, which loadSeries does not use
       // because haveBrand routes the query by groupId.
       if (myDrawerLayout.isDrawerOpen(Gravity.END)){
           if(data != null){
               data.clear();
               seriesAdapter.notifyDataSetChanged();
           }
           loadSeries(brandId);
       }else {
           myDrawerLayout.openDrawer(Gravity.END);
       }
    }
}
