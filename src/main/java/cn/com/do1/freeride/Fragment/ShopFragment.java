/*
 * Shows a paged, pull-to-refresh list of 4S shops for the cached city and location, with a brand
 * filter and a sort choice that both rebuild the list from page one. Shop-list requests go through
 * loadData (first page) or loagMore (next page) into loadShopData, and these share the params map,
 * pageNum, isLast and shopadapter. The brand filter has two levels: postData fills an alphabetised
 * top-brand list with a letter side bar, and picking a brand calls secondListData, whose sub-brand
 * list sets brandId and reloads the shops. The filter and sort bar exists twice, once as a header
 * row inside the list and once as the floating bar float_condition, which onScroll and the click
 * handlers show and hide.
 */
package cn.com.do1.freeride.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.do1.freeride.Adapter.secondListAdapter;
import cn.com.do1.freeride.Model.newShopModle;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cars.Bean.Brand;
import cn.com.do1.freeride.cars.SortedListView.CharacterParser;
import cn.com.do1.freeride.cars.SortedListView.PinyinComparator;
import cn.com.do1.freeride.cars.SortedListView.SideBar;
import cn.com.do1.freeride.cars.SortedListView.SortAdapter;
import cn.com.do1.freeride.cars.SortedListView.SortModel;
import cn.com.do1.freeride.fours.Bean.BrandModel;
import cn.com.do1.freeride.fours.Bean.SecondListModel;
import cn.com.do1.freeride.fours.FourSonDetailActivity;
import cn.com.do1.freeride.fours.adapter.FourSAdapter;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends Fragment {
	    /**
	     * Page requested by the next shop-list call; loadData resets it to 1, loagMore increments
	     * it, and a failed request rolls it back by one.
	     */
	    private int pageNum = 1;
	    /**
	     * Form fields sent with each shop-list POST. They persist between requests, so a sort or
	     * brand choice stays in force until a handler replaces the whole map.
	     */
	    private Map<String, String> params;
	    private Map<String, String> headers;
	    private newShopModle shopModle;
	    private FourSAdapter shopadapter;
	    private View ShopView;
	    private PullToRefreshListView lv_4S;
	    private RequestQueue mQueue;
	    private JsonObjectPostRequestDemo jsonRequest;
	    private String latitude, longitude,url;
	    private String myCity;
	    private String cookie;
	    /**
	     * Set when a later page comes back empty; while it is true, reaching the bottom shows a
	     * toast instead of calling loagMore. loadData clears it.
	     */
	    private boolean isLast = false; // 是否加载最后
	    /**
	     * Backing list given to the current FourSAdapter; later pages are appended to it, and item
	     * clicks index into it after skipping the header rows.
	     */
	    private List<newShopModle.ResultEntity> shopresult;
	    private ListAdapter adapter;
	    private TextView tv_no_shop;
	    private View condition_4s;
	    private View title_4s;
	    /**
	     * Set by the filter and sort handlers so that the next successful fresh load hides
	     * float_condition once and then clears the flag.
	     */
	    private boolean topOrNot = false;
	    private static int SCROLL_STOP = 0, SCROLL_UP = 1, SCROLL_DOWN = 2;
	    /**
	     * First visible position and its child's top pixel from the previous onScroll call, used
	     * to tell the direction when the position has not changed.
	     */
	    private int mLastTopIndex = 0, mLastTopPixel = 0;
	    private Gson gson;

	    private ImageView iv_arrows_brand,iv_arrows_sort;

	    private LinearLayout ll_choose_brand;
	    private LinearLayout ll_sort;
	    private LinearLayout rl_sort;
	    private TitleBar tb_4S;
	    private View float_condition;
	    private TextView tv_discount;
	    private TextView tv_distance;
	    private TextView tv_recommended;

	    private TextView ll_choose_brand_show;
	    private TextView ll_sort_title;
	    public Brand[] brands;
	    private TextView tv_brand_in_list;
	    private TextView tv_condition_in_list;
	    private String brandWhichShow;
	    private View brand_4s;
	    private View sort_4s;
	    private String conditionWhicShow;
	    private SecondListModel secondListModel;
	    /**
	     * Rows of the last sub-brand response; the sub-brand item click reads the chosen row's id
	     * and name from here.
	     */
	    private List<SecondListModel.ResultEntity> SecondList;
	    private String brand_show;
	    private String urlBrand;
	    private secondListAdapter secondAdapter;
		private ShopFragment context;
		private BrandModel brandModel;
		/**
		 * Top-brand rows sorted by pinyinComparator. This is null until postData succeeds, and the
		 * brand panel opens only after it is set.
		 */
		public List<SortModel> SourceDateList;


	    /**
	     * 根据拼音来排列ListView里面的数据类
	     */
	    private PinyinComparator pinyinComparator;

		private ListView sortListView;
		private SortAdapter sortAdapter;
		private CharacterParser characterParser;
		private TextView dialog;
		private SideBar sideBar;
		private RelativeLayout rl_allfourson;
		private LinearLayout ll_brand_list;
		private LinearLayout secondListLayout;
		private ListView secondList;
		private ImageView pinpai_choosed_or_not;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        initVariables();
	        // The default sort is set before the first load; initVariables has already put
	        // cityName.
	        params.put("orderBy", "default");
	        // Both requests complete asynchronously, and their listeners write to views that
	        // onCreateView assigns.
	        loadData();
	        loadData2();
	    }

	    private void initVariables() {
	    	context = this;
	        // Shared request queue used by loadShopData; postData and secondListData look up the
	        // queue again on each call.
	        mQueue = VolleyUtil.getInstance(getActivity()).getmRequestQueue();
	        gson = new Gson();
	        params = new HashMap<>();
	        headers = new HashMap<>();
	        topOrNot = false;
	        brandWhichShow = "品牌";
	        conditionWhicShow = "推荐排序";
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
			//获取缓存中的我所在的城市
			myCity = SharedPreferencesUtil.getString(getActivity(), "selectcity", "city", "北京市");
			DebugLogUtil.d("xxm", "myCity 111" + myCity);
			//获取我的经纬度
	        latitude = SharedPreferencesUtil.getString(getActivity(), "location", "latitude", "39.997082");
	        longitude = SharedPreferencesUtil.getString(getActivity(), "location", "longitude", "116.47998");

			params.put("cityName", myCity);
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		    ShopView = inflater.inflate(R.layout.fragment_shop_layou, container, false);

		    iv_arrows_brand= (ImageView) ShopView.findViewById(R.id.iv_arrows_brand);
		    iv_arrows_sort= (ImageView) ShopView.findViewById(R.id.iv_arrows_sort);

		    tb_4S = (TitleBar) ShopView.findViewById(R.id.tb_4S);
		    tb_4S.setTitleText(getActivity(), "4S店");
		    float_condition=ShopView.findViewById(R.id.rl_choose_condition);
		    lv_4S = (PullToRefreshListView) ShopView.findViewById(R.id.lv_4S);
		    // Two rows are added above the shops: the title header and an in-list copy of the
		    // brand and sort bar, whose labels the handlers below keep in step with the floating
		    // bar.
		    title_4s = LayoutInflater.from(getActivity()).inflate(R.layout.header_four_son_title, null);
		    condition_4s = LayoutInflater.from(getActivity()).inflate(R.layout.condition_four_son, null);
		    tv_brand_in_list= (TextView) condition_4s.findViewById(R.id.ll_choose_brand_show_list);
		    tv_condition_in_list= (TextView) condition_4s.findViewById(R.id.ll_sort_title_list);
		    brand_4s=condition_4s.findViewById(R.id.ll_choose_brand_list);
		    sort_4s=condition_4s.findViewById(R.id.ll_sort_list);
		    brand_4s.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    Log.d("float", "1.......");
				    // Scrolls to position 2, the position at which onScroll shows float_condition,
				    // and then shows it explicitly. The brand panel opens only when it is closed
				    // and the brand list has loaded; otherwise this click closes it.
				    lv_4S.getRefreshableView().setSelection(2);
				    Log.d("float", "2.......");
				    if(ll_brand_list.getVisibility()==View.GONE&&SourceDateList!=null){
					    ll_brand_list.setVisibility(View.VISIBLE);
					    iv_arrows_brand.setBackgroundResource(R.mipmap.up_arrows);
				    }else{
					    ll_brand_list.setVisibility(View.GONE);
					    iv_arrows_brand.setBackgroundResource(R.mipmap.pull_down);
				    }
				    Log.d("float", "3.......");
				    // Opening or closing the brand panel here also closes the sort panel, so the
				    // two panels are not open together.
				    rl_sort.setVisibility(View.GONE);
				    iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
				    float_condition.setVisibility(View.VISIBLE);
			    }
		    });
		    sort_4s.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    lv_4S.getRefreshableView().setSelection(2);
				    // Toggles the sort panel and always closes the brand panel, mirroring the
				    // brand handler above.
				    if(rl_sort.getVisibility()==View.GONE){
					    rl_sort.setVisibility(View.VISIBLE);
					    iv_arrows_sort.setBackgroundResource(R.mipmap.up_arrows);
				    }else{
					    rl_sort.setVisibility(View.GONE);
					    iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
				    }
				    ll_brand_list.setVisibility(View.GONE);
				    iv_arrows_brand.setBackgroundResource(R.mipmap.pull_down);
				    float_condition.setVisibility(View.VISIBLE);
			    }
		    });
		    // Pulling works only from the top; further pages come from the bottom-scroll check in
		    // onScrollStateChanged.
		    lv_4S.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		    lv_4S.getRefreshableView().addHeaderView(title_4s);
		    lv_4S.getRefreshableView().addHeaderView(condition_4s);
	        lv_4S.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
	        lv_4S.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中");
	        lv_4S.getLoadingLayoutProxy(true, false).setReleaseLabel("松手刷新");
	        lv_4S.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("");
	        lv_4S.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	            @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	                // Clearing the adapter makes loadShopData replace the list instead of
	                // appending the result as a further page.
	                shopadapter = null;
	                loadData();
	            }
	        });
	        lv_4S.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                MobclickAgent.onEvent(getActivity(), "ShopFragment_4sclick");
	                // Positions 0 to 2 are treated as non-shop rows, so position 3 maps to
	                // shopresult index 0 and position 5 to index 2.
	                if(position >= 3 ) {
	                    int newposition=position-3;
	                    Intent i = new Intent(getActivity(),FourSonDetailActivity.class);
	                    i.putExtra("id",shopresult.get(newposition).getId());
	                    i.putExtra("score", shopresult.get(newposition).getScore());
	                    i.putExtra("partner", shopresult.get(newposition).getPartner());
	                    i.putExtra("fromtag",3);
	                    startActivity(i);
	                    DebugLogUtil.d("xxm","onItemClick"+shopresult.get(newposition).getId());
	                }
	            }
	        });


		    lv_4S.setOnScrollListener(new AbsListView.OnScrollListener() {

			    @Override
			    public void onScrollStateChanged(AbsListView view,
												 int scrollState) {
				    switch (scrollState) {
					    // 当不滚动时
					    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						    System.out.println("停止...");
						    // 判断滚动到底部
						    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							    DebugLogUtil.d("xxm","到底了");
							    if(isLast == false){
								    loagMore();
							    }else{
								    MyDialog.showToast(getActivity(), "已经是最后一页了");
							    }
						    }
						    break;
					    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						    System.out.println("正在滑动...");
						    break;
					    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						    System.out.println("开始滚动...");
						    break;
					    default:
						    break;
				    }
			    }

			    @Override
			    public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
				    View v = view.getChildAt(0);
				    // With no child on screen, top falls back to 0.
				    int top = (v == null) ? 0 : v.getTop();
				    int scrollDirection = SCROLL_STOP;

				    // The direction comes from the first visible position, or from its pixel
				    // offset when that position is unchanged. For example, index 4 with top -20
				    // followed by index 4 with top -45 counts as SCROLL_UP.
				    if (firstVisibleItem > mLastTopIndex) {
					    scrollDirection = SCROLL_UP;
				    } else if (firstVisibleItem < mLastTopIndex) {
					    scrollDirection = SCROLL_DOWN;
				    } else {
					    if (top < mLastTopPixel) {
						    scrollDirection = SCROLL_UP;
					    } else if (top > mLastTopPixel) {
						    scrollDirection = SCROLL_DOWN;
					    }
				    }

				    mLastTopIndex = firstVisibleItem;
				    mLastTopPixel = top;
				    // float_condition is hidden while scrolling down at first position 1 and shown
				    // while scrolling up at first position 2. At any other position its visibility
				    // is left as it is.
				    if (scrollDirection == SCROLL_DOWN&&firstVisibleItem==1) {
					    float_condition.setVisibility(View.GONE);
				    } else if (scrollDirection == SCROLL_UP&&firstVisibleItem==2) {
					    float_condition.setVisibility(View.VISIBLE);
				    }
			    }
		    });


			dialog = (TextView) ShopView.findViewById(R.id.dialog_fourson);
			sideBar = (SideBar) ShopView.findViewById(R.id.sidrbar_fourson);
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					//该字母首次出现的位置
					int position = sortAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}

				}
			});

			pinpai_choosed_or_not= (ImageView) ShopView.findViewById(R.id.pinpai_choosed_or_not);
			sortListView = (ListView) ShopView.findViewById(R.id.country_lvcountry_fourson);
			//品牌列表中选择品牌
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String brandId=SourceDateList.get(position).getBrandId();
					// Replaces the shared params map, which is also what secondListData receives
					// and what later shop-list requests reuse. Those requests therefore carry
					// brandHighestId until rl_allfourson builds a new map, while loadData adds
					// location, page and city back.
					params=new HashMap<String, String>();
					params.put("brandHighestId", brandId);
					// Marks the picked brand in the adapter and hides the marker on the all-shops
					// row.
					sortAdapter.setChoosedPosition(position);
					pinpai_choosed_or_not.setVisibility(View.GONE);
					urlBrand = StaticData.ServerIP + "/v2/user/searchCarTypeGeoup";
					DebugLogUtil.d("xxm", "urlBrand" + urlBrand);
					secondListData(getActivity(), urlBrand,params);


				}
			});
		    ll_brand_list= (LinearLayout) ShopView.findViewById(R.id.ll_brand_list);
			ll_choose_brand= (LinearLayout) ShopView.findViewById(R.id.ll_choose_brand);
		    ll_choose_brand.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    // Unlike the in-list header's handler, closing the panel from this floating
				    // bar also hides float_condition.
				    if (ll_brand_list.getVisibility()==View.GONE&&SourceDateList!=null){
					    ll_brand_list.setVisibility(View.VISIBLE);
					    iv_arrows_brand.setBackgroundResource(R.mipmap.up_arrows);
				    }else{
					    ll_brand_list.setVisibility(View.GONE);
					    iv_arrows_brand.setBackgroundResource(R.mipmap.pull_down);
					    float_condition.setVisibility(View.GONE);
				    }
					rl_sort.setVisibility(View.GONE);
					iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
			    }
		    });

		    rl_sort= (LinearLayout) ShopView.findViewById(R.id.rl_sort);
		    // Clicking rl_sort itself closes the sort panel together with the floating bar.
		    rl_sort.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    rl_sort.setVisibility(View.GONE);
				    iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
				    float_condition.setVisibility(View.GONE);
			    }
		    });

		    ll_sort_title= (TextView) ShopView.findViewById(R.id.ll_sort_title);
			ll_sort= (LinearLayout) ShopView.findViewById(R.id.ll_sort);
			ll_sort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rl_sort.getVisibility()== View.GONE){
						rl_sort.setVisibility(View.VISIBLE);
						iv_arrows_sort.setBackgroundResource(R.mipmap.up_arrows);
					}else{
						rl_sort.setVisibility(View.GONE);
						iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
						float_condition.setVisibility(View.GONE);
					}
					ll_brand_list.setVisibility(View.GONE);
					iv_arrows_brand.setBackgroundResource(R.mipmap.pull_down);
				}
			});

		    tv_discount = (TextView) ShopView.findViewById(R.id.tv_discount);
		    tv_discount.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    MobclickAgent.onEvent(getActivity(), "ShopFragment_discount");
				    // Only orderBy changes, so any brand filter stays in params, and loadData
				    // resets the page to 1.
				    params.put("orderBy", "discount");
				    shopadapter = null;
				    topOrNot = true;
				    loadData();
				    rl_sort.setVisibility(View.GONE);
				    iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
				    ll_sort_title.setText(tv_discount.getText());
				    tv_condition_in_list.setText(tv_discount.getText());
				    tv_condition_in_list.setTextColor(getResources().getColor(R.color.blue_icon));
				    tv_discount.setTextColor(getResources().getColor(R.color.blue_icon));
				    tv_distance.setTextColor(getResources().getColor(R.color.dark_6d));
				    tv_recommended.setTextColor(getResources().getColor(R.color.dark_6d));
			    }
		    });

		    tv_distance = (TextView) ShopView.findViewById(R.id.tv_distance);
		    tv_distance.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    MobclickAgent.onEvent(getActivity(), "ShopFragment_distance");
				    pageNum = 1;
				    params.put("orderBy", "distance");
				    shopadapter = null;
					topOrNot = true;

					loadData();
				    rl_sort.setVisibility(View.GONE);
				    iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
				    ll_sort_title.setText(tv_distance.getText());
				    tv_condition_in_list.setText(tv_distance.getText());
				    tv_condition_in_list.setTextColor(getResources().getColor(R.color.blue_icon));
				    tv_discount.setTextColor(getResources().getColor(R.color.dark_6d));
				    tv_distance.setTextColor(getResources().getColor(R.color.blue_icon));
				    tv_recommended.setTextColor(getResources().getColor(R.color.dark_6d));
			    }
		    });
		    tv_recommended = (TextView) ShopView.findViewById(R.id.tv_recommended);
		    tv_recommended.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    // The default order uses the same value that onCreate sets for the first load.
				    params.put("orderBy", "default");
				    shopadapter = null;
				    topOrNot = true;
				    loadData();
				    rl_sort.setVisibility(View.GONE);
				    iv_arrows_sort.setBackgroundResource(R.mipmap.pull_down);
				    ll_sort_title.setText(tv_recommended.getText());
				    tv_condition_in_list.setText(tv_recommended.getText());
				    tv_condition_in_list.setTextColor(getResources().getColor(R.color.blue_icon));
				    tv_discount.setTextColor(getResources().getColor(R.color.dark_6d));
				    tv_distance.setTextColor(getResources().getColor(R.color.dark_6d));
				    tv_recommended.setTextColor(getResources().getColor(R.color.blue_icon));
			    }
		    });


		    tv_no_shop = (TextView) ShopView.findViewById(R.id.tv_no_shop);


			secondListLayout= (LinearLayout) ShopView.findViewById(R.id.secondListLayout);
			secondList= (ListView) ShopView.findViewById(R.id.secondList);
			secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Picking a sub-brand adds its id as brandId next to the brandHighestId from
					// the top-brand click, resets orderBy to default, and reloads from page 1.
					String brandId = SecondList.get(position).getId();
					DebugLogUtil.d("xxm", "brandId" + brandId);
					pageNum = 1;
					params.put("brandId", brandId);
					params.put("orderBy", "default");
					brand_show = SecondList.get(position).getBrandName();

					secondAdapter = new secondListAdapter(getActivity(), secondListModel.getResult());
					ll_choose_brand_show.setText(brand_show);
					tv_brand_in_list.setText(brand_show);
					tv_brand_in_list.setTextColor(getResources().getColor(R.color.blue_icon));
					shopadapter = null;
					topOrNot = true;
					loadData();
					ll_brand_list.setVisibility(View.GONE);
					iv_arrows_brand.setBackgroundResource(R.mipmap.pull_down);
					secondListLayout.setVisibility(View.GONE);
				}
			});

			//品牌列表中的点击“查看所有4S店”
		    rl_allfourson= (RelativeLayout) ShopView.findViewById(R.id.rl_allfourson);
		    rl_allfourson.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
					topOrNot = true;
				    // Toggles the brand panel under the same rule as the other brand handlers.
				    if(ll_brand_list.getVisibility()==View.GONE&&SourceDateList!=null){
					    ll_brand_list.setVisibility(View.VISIBLE);
					    iv_arrows_brand.setBackgroundResource(R.mipmap.up_arrows);
				    }else{
					    ll_brand_list.setVisibility(View.GONE);
					    iv_arrows_brand.setBackgroundResource(R.mipmap.pull_down);
				    }
					ll_choose_brand_show.setText("品牌");               //选择品牌和列表中点击以后变为品牌
					tv_brand_in_list.setText("品牌");
					pinpai_choosed_or_not.setVisibility(View.VISIBLE);
					// sortAdapter stays null until the brand list has loaded; -1 clears the marked
					// brand.
					if (sortAdapter!=null){
						sortAdapter.setChoosedPosition(-1);
					}
				    pageNum = 1;
				    // The new map drops brandHighestId and brandId, so shops of all brands are
				    // listed, ordered by distance.
				    params = new HashMap<String, String>();
				    params.put("orderBy", "distance");
				    shopadapter = null;
				    loadData();
			    }
		    });

			// Assigned last; only click handlers read it, and they cannot run before this method
			// has returned.
			ll_choose_brand_show= (TextView) ShopView.findViewById(R.id.ll_choose_brand_show);
	        return ShopView;
	    }


	    /**
	     * 第一次加载4S店信息
	     */
	    private void loadData() {
	        // Starts a fresh first page. Clearing isLast lets bottom scrolling load more again,
	        // and location, page and city are written into params before the request goes out.
	        pageNum = 1;
	        isLast = false;
	        MyDialog.showProgressDialog(getActivity());
	        params.put("longitude", longitude);
	        params.put("latitude", latitude);
	        params.put("pageNum", pageNum + "");
			params.put("cityName",myCity);




	        loadShopData();
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart(getClass().getName());
	        // A stored isChanged flag triggers one reload with the newly selected city. Clearing
	        // it afterwards stops later resumes from reloading again for the same change.
	        Boolean isChanged = SharedPreferencesUtil.getBoolean(getActivity(), "location", "isChanged", false);
	        Log.d("cityChanged", "::" + isChanged);
	        if (isChanged) {
	            myCity = SharedPreferencesUtil.getString(getActivity(), "selectcity", "city","北京市");
				DebugLogUtil.d("xxm", "myCity 2222"+myCity);
				params.put("cityName", myCity);
	            shopadapter = null;
	            pageNum = 1;
	            loadData();
	            Log.d("cityChanged", myCity);
	            SharedPreferencesUtil.setBoolean(getActivity(), "location", "isChanged", false);
	        }
			// secondAdapter is set only once a sub-brand list has loaded, so until then each
			// resume requests the top-brand list again, including the first resume right after the
			// request from onCreate.
			if (secondAdapter==null)
			loadData2();
	        Log.d("cityChanged", "onResume");
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd(getClass().getName());
	        Log.d("cityChanged", "onPause");
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	        Log.d("cityChanged", "onStop");
	    }

	    @Override
	    public void onStart() {
	        super.onStart();
	        Log.d("cityChanged", "onStart");
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }


		private void loadData2 (){
			String cookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", ""); // 获取cookie
			// The brand-list request carries the stored cookie in a Cookie header; headers is
			// reused, so each call overwrites the same entry.
			headers.put("Cookie", cookie.trim());
			urlBrand = StaticData.ServerIP + "/v2/user/searchCarBrandV2";
			DebugLogUtil.d("xxm", "urlBrand" + urlBrand);
			postData(getActivity(),urlBrand);
		}

		/**
		 * Posts to url with the cookie headers and turns the returned brands into SortModel rows:
		 * it copies name, icon and id, lets filledData assign index letters, sorts by pinyin and
		 * shows the rows with nothing marked. On failure it shows the network error and calls
		 * release on VolleyUtil.
		 */
		public void postData(Context context, String url) {
			MyDialog.showProgressDialog(context);
			jsonRequest = new JsonObjectPostRequestDemo(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							MyDialog.dismissProgressDialog();
							DebugLogUtil.d("xxm", response.toString());
							Gson gson = new Gson();
							Type type = new TypeToken<BrandModel>() {
							}.getType();
							brandModel = gson.fromJson(response.toString(), type);
							DebugLogUtil.d("xxm", "brands"+brandModel.getResult().size());
							SortModel[] data = new SortModel[brandModel.getResult().size()];
							DebugLogUtil.d("xxm", "data" + data.length);
							for (int i = 0; i < brandModel.getResult().size(); i++){
								data[i] = new SortModel();
								// This one brand name is displayed and sorted under a substituted
								// spelling.
								if (brandModel.getResult().get(i).getBrandNameHighest().equals("讴歌")){
									data[i].setName("欧歌");
								}else{
									data[i].setName(brandModel.getResult().get(i).getBrandNameHighest());
								}

								data[i].setIconUrl(brandModel.getResult().get(i).getImgUrl());
								data[i].setBrandId(brandModel.getResult().get(i).getBrandHighestId());
							}
							SourceDateList = filledData(data);
							if (SourceDateList!=null) {
								// 根据a-z进行排序源数据
								Collections.sort(SourceDateList, pinyinComparator);
								sortAdapter = new SortAdapter(getActivity(), SourceDateList);
								// -1 means that no brand is marked as chosen yet.
								sortAdapter.setChoosedPosition(-1);
								sortListView.setAdapter(sortAdapter);
							}
						}

					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					MyDialog.dismissProgressDialog();
					MyDialog.netErrorShow(context);
					volleyError.printStackTrace();
					VolleyUtil.getInstance(context).release();
					DebugLogUtil.d("xxm","失败呢……"+volleyError.toString());
				}
			}, headers);
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonRequest);
		}

		/**
		 * 为ListView填充数据
		 */
		private List<SortModel> filledData(SortModel[] date){
			List<SortModel> mSortList = new ArrayList<SortModel>();

			for(int i=0; i<date.length; i++){
				SortModel sortModel = new SortModel();
				sortModel.setName(date[i].getName());
				sortModel.setIconUrl(date[i].getIconUrl());
				sortModel.setBrandId(date[i].getBrandId());
				//汉字转换成拼音
				String pinyin = characterParser.getSelling(date[i].getName());
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if(sortString.matches("[A-Z]")){
					sortModel.setSortLetters(sortString.toUpperCase());
				}else{
					sortModel.setSortLetters("#");
				}

				mSortList.add(sortModel);
			}
			return mSortList;

		}

		/**
		 * 根据输入框中的值来过滤数据并更新ListView
		 */
		private void filterData(String filterStr){
			List<SortModel> filterDateList = new ArrayList<SortModel>();

			if(TextUtils.isEmpty(filterStr)){
				filterDateList = SourceDateList;
			}else{
				filterDateList.clear();
				for(SortModel sortModel : SourceDateList){
					String name = sortModel.getName();
					if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
						filterDateList.add(sortModel);
					}
				}
			}

			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			sortAdapter.updateListView(filterDateList);
		}


		/**
	     * 网络加载下一页
	     */
	    private void loagMore() {
	        // Moves to the next page, for example from 1 to 2, and keeps every sort and brand
	        // entry already in params.
	        pageNum += 1;
	        DebugLogUtil.d("xxm", "pageNum" + pageNum);
	        params.put("longitude", longitude);
	        params.put("latitude", latitude);
	        params.put("pageNum", pageNum + "");
			params.put("cityName",myCity);
	        loadShopData();
	    }

	    /**
	     * Posts params with the stored cookie to the shop-list endpoint. On success it replaces
	     * the list when shopadapter is null, or otherwise appends the page to shopresult; an empty
	     * page 1 shows the no-shop message, and an empty later page sets isLast. The parse path
	     * and the error path both end the pull-to-refresh animation, but the resultCode 1111
	     * branch returns before that.
	     */
	    private void loadShopData() {

	        params.put("cityName",myCity);

	        MyDialog.showProgressDialog(getActivity());
	        DebugLogUtil.d("xxm", "params" + params.toString());
	        url = StaticData.ServerIP + "/shop/mainShopListV2";
	        DebugLogUtil.d("xxm", "url" + url);
	        jsonRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject jsonObject) {
	                DebugLogUtil.d("xxm", "4S dian " + jsonObject.toString());
	                try {
	                    // A missing resultCode makes get throw JSONException, which is only
	                    // printed, and parsing continues below.
	                    if (jsonObject.get("resultCode").equals("1111")) {
	                        lv_4S.setVisibility(View.GONE);
	                        MyDialog.dismissProgressDialog();
	                        MyDialog.netErrorShow(getActivity());
	                        return;
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                MyDialog.dismissProgressDialog();
	                Type type = new TypeToken<newShopModle>() {
	                }.getType();
	                shopModle = gson.fromJson(jsonObject.toString().trim(), type);
	                DebugLogUtil.d("xxm", shopModle.getResult().size() + "::" + shopModle.getResult());
	                if (shopModle.getResult().size() > 0) {
	                    // Callers set shopadapter to null before a fresh load; with a non-null
	                    // adapter, the result counts as the next page.
	                    if (shopadapter == null) {
	                        shopresult = shopModle.getResult();
	                        shopadapter = new FourSAdapter(getActivity(), shopresult);
	                        lv_4S.setAdapter(shopadapter);
	                        lv_4S.setVisibility(View.VISIBLE);
	                        tv_no_shop.setVisibility(View.GONE);
	                        // Applies the one-time hide that a filter or sort handler requested.
	                        if (topOrNot) {
								float_condition.setVisibility(View.GONE);
								topOrNot = false;
	                        }
	                    } else {
	                        shopresult.addAll(shopModle.getResult());
	                        shopadapter.notifyDataSetChanged();
	                    }
	                } else if (shopModle.getResult().size() == 0) {
	                    // An empty page 1 means the query has no shops. An empty later page only
	                    // marks the end, and the rows already shown stay visible.
	                    if (pageNum == 1) {
							float_condition.setVisibility(View.VISIBLE);
		                    tv_no_shop.setVisibility(View.VISIBLE);
	                        lv_4S.setVisibility(View.GONE);
	                    } else {
	                        isLast = true;
		                    tv_no_shop.setVisibility(View.GONE);
							float_condition.setVisibility(View.GONE);
	                    }
	                }
	                lv_4S.onRefreshComplete();
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError volleyError) {
	                DebugLogUtil.d("FOURSON", volleyError.toString());
	                // Rolls the page back so that the next bottom scroll asks for the same page
	                // again: a failed page 3 leaves pageNum at 2. Page 1 stays at 1.
	                if (pageNum > 1) {
	                    pageNum -= 1;
	                }
	                MyDialog.dismissProgressDialog();
	                MyDialog.netErrorShow(getActivity());
	                lv_4S.onRefreshComplete();
	            }
	        }, params);
	        cookie = SharedPreferencesUtil.getString(getActivity(), "shunxingkeji", "userCookie", ""); // 获取cookie
	        // The cookie is read fresh for each request, so a login that changes it takes effect
	        // on the next load.
	        jsonRequest.setSendCookie(cookie.trim());
	        mQueue.add(jsonRequest);
	    }


	/**
	 * Posts params, which holds the picked brandHighestId, and shows the returned sub-brands in
	 * secondListLayout. When the result is empty it hides the layout and leaves SecondList as it
	 * was. The params argument hides the field of the same name. On failure it shows the network
	 * error and calls release on VolleyUtil, as postData does.
	 */
	public void secondListData (final Context context, String url, Map<String, String> params) {
		MyDialog.showProgressDialog(context);
		jsonRequest = new JsonObjectPostRequestDemo(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyDialog.dismissProgressDialog();
						DebugLogUtil.d("xxm", response.toString());
						Gson gson = new Gson();
						Type type = new TypeToken<SecondListModel>() {
						}.getType();
						secondListModel = gson.fromJson(response.toString(), type);
                        // SecondList and the adapter are replaced together, so sub-brand click
                        // positions match the rows shown.
                        if (secondListModel.getResult().size()>0){
	                        secondListLayout.setVisibility(View.VISIBLE);
		                    secondAdapter = new secondListAdapter(getActivity(), secondListModel.getResult());
		                    SecondList = secondListModel.getResult();
		                    secondList.setAdapter(secondAdapter);
                        }else{
	                        secondListLayout.setVisibility(View.GONE);
                        }
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.dismissProgressDialog();
				MyDialog.netErrorShow(context);
				volleyError.printStackTrace();
				VolleyUtil.getInstance(context).release();
				DebugLogUtil.d("xxm","失败呢……"+volleyError.toString());
			}
		}, params);
		VolleyUtil.getInstance(context).getmRequestQueue().add(jsonRequest);
	}
	}
