/*
 * Shows car brands fetched from the server, sorted by their pinyin field, with a letter side bar
 * that jumps the list to the first brand of the touched letter. onCreate binds the views,
 * registers with EventBus, then posts the brand request. Its response fills sourceDateList and
 * hotBrandList, which fillData sorts and hands to SelectBrandAdapter. Tapping a brand row opens
 * CarSeriesActivity for that brand, and any CarInfoEvent on the bus closes this screen. The bus
 * registration made in initData is undone in onDestroy.
 */
package cn.com.do1.freeride.cardiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.Volley.JsonObjectPostRequestDemo;
import cn.com.do1.freeride.Volley.VolleyUtil;
import cn.com.do1.freeride.cardiagnose.adapter.SelectBrandAdapter;
import cn.com.do1.freeride.cardiagnose.model.CarBrand;
import cn.com.do1.freeride.cardiagnose.model.CarInfoEvent;
import cn.com.do1.freeride.cars.SortedListView.SideBar;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.overall.Data.StaticData;
import cn.com.do1.freeride.tools.MyDialog;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车品牌选择列表
 *
 */
public class SelectBrandActivity extends BaseActivity {

    private ImageView selectBrandBack;//返回键
    private ListView mListView;
    private SideBar mSideBar;
    private TextView selectChar;
    private List<CarBrand> sourceDateList;
    private List<CarBrand> hotBrandList;

    private final int CHOOSE_BRAND = 1;
    private SelectBrandAdapter selectBrandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_brand);
        initView();
        initData();
        loadData();
    }

    private void initView() {
        selectBrandBack = (ImageView) findViewById(R.id.select_brand_title_back);
        mListView = (ListView) findViewById(R.id.select_brand_list);
        mSideBar = (SideBar) findViewById(R.id.select_brand_sidebar);
        selectChar = (TextView) findViewById(R.id.select_char_dialog);
        mSideBar.setTextView(selectChar);

        //设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Side bar touches can arrive before the brand response has built the adapter;
                // without this guard getPositionForSection would be called on null.
                if(selectBrandAdapter==null)
                    return ;
                //该字母首次出现的位置
                int position = selectBrandAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // Adds one to the position, matching the click handler, which treats list row
                    // 0 as not belonging to sourceDateList.
                    mListView.setSelection(position+1);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is not a brand, so list row i maps to sourceDateList index i-1; for
                // example, tapping row 3 opens the brand at index 2.
                if(i>=1)
                    toSelectSeries(sourceDateList.get(i-1));
            }
        });

        selectBrandBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        EventBus.getDefault().register(this);
    }

    private void loadData() {
        MyDialog.showProgressDialog(this);
        // The response carries "result" (all brands) and "resultUrl" (hot brands), and both are
        // parsed into CarBrand lists.
        String url = StaticData.ServerIP+ "/v2/user/commonCarBrandV4";
        final Gson gson = new Gson();
        JsonObjectPostRequestDemo loadDataRequest = new JsonObjectPostRequestDemo(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject!=null){
                    try {
                        JSONArray result = jsonObject.getJSONArray("result");
                        JSONArray resultUrl = jsonObject.getJSONArray("resultUrl");
                        sourceDateList = gson.fromJson(result.toString(),new TypeToken<List<CarBrand>>(){}.getType());
                        hotBrandList = gson.fromJson(resultUrl.toString(),new TypeToken<List<CarBrand>>(){}.getType());
                        // fillData dismisses the progress dialog on success; the failure branches
                        // below dismiss it themselves before showing the network error.
                        fillData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyDialog.dismissProgressDialog();
                        MyDialog.netErrorShow(SelectBrandActivity.this);
                    }
                } else {
                    MyDialog.dismissProgressDialog();
                    MyDialog.netErrorShow(SelectBrandActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyDialog.dismissProgressDialog();
                MyDialog.netErrorShow(SelectBrandActivity.this);
            }
        });
        // The session cookie is kept in shared preferences and defaults to an empty string when
        // none is stored.
        String cookie = SharedPreferencesUtil.getString(this, "shunxingkeji", "userCookie", "");
        loadDataRequest.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(this).getmRequestQueue().add(loadDataRequest);
    }

    private void fillData() {
        MyDialog.dismissProgressDialog();
        if(sourceDateList!=null){
            // Sorts with String.compareTo on getBrandPinyi, so brands are ordered by that field
            // lexicographically before the adapter computes letter positions.
            Collections.sort(sourceDateList, new Comparator<CarBrand>() {
                @Override
                public int compare(CarBrand carBrand, CarBrand t1) {
                    return carBrand.getBrandPinyi().compareTo(t1.getBrandPinyi());
                }
            });
        }

        // The adapter is built only here, so side bar touches and row clicks do nothing useful
        // until the response has arrived.
        selectBrandAdapter = new SelectBrandAdapter(this,sourceDateList,hotBrandList);
        mListView.setAdapter(selectBrandAdapter);
    }

    private void toSelectSeries(CarBrand carBrand){
        Intent intent = new Intent(SelectBrandActivity.this,CarSeriesActivity.class);
        // The brand id, icon URL and name are passed to CarSeriesActivity under these extra keys.
        intent.putExtra("BrandId", carBrand.getBrandHighestId());
        intent.putExtra("BrandIcon",carBrand.getImgUrl());
        intent.putExtra("BrandName",carBrand.getBrandNameHighest());
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Runs on the main thread whenever any CarInfoEvent is posted on the default bus; the event's
     * contents are ignored and the event only closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CarTypeChooseCallBack(final CarInfoEvent carInfoEvent){
        finish();
    }
}
