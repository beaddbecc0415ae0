/*
 * Order list screen with four tabs, all orders, awaiting payment, awaiting service and awaiting
 * evaluation, each backed by its own fragment in a ViewPager joined to a TabLayout. The intent
 * extra currentPage picks the opening tab, and every page change sends a refresh.list broadcast
 * for receivers to reload. Analytics page and time tracking start in onResume and end in onPause.
 */
package cn.com.do1.freeride.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.orders.adapter.TabAdapter;
import cn.com.do1.freeride.orders.fragment.AllOrdersFragment;
import cn.com.do1.freeride.orders.fragment.WaitEvaFragment;
import cn.com.do1.freeride.orders.fragment.WaitPayFragment;
import cn.com.do1.freeride.orders.fragment.WaitServiceFragment;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.tools.DebugLogUtil;
import cn.com.do1.freeride.view.TitleBar;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

    private TabLayout tl_title;
    private ViewPager vp_content;
    private TitleBar titleBar;
    private List<Fragment> pages;
    private List<String> tabs;
    private FragmentStatePagerAdapter adapter;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // pages and tabs are matched by index, so a fragment and its title must be added at the
        // same position in both lists; adding one without the other misaligns every later tab.
        pages = new ArrayList<>();
        pages.add(new AllOrdersFragment());
        pages.add(new WaitPayFragment());
        pages.add(new WaitServiceFragment());
        pages.add(new WaitEvaFragment());

        tabs = new ArrayList<>();
        tabs.add("全部订单");
        tabs.add("待付款");
        tabs.add("待服务");
        tabs.add("待评价");
        // Defaults to 0, the all-orders tab; ViewPager clamps a value outside 0–3 to the nearest
        // valid page, so 9 opens the last tab.
        currentPage = getIntent().getIntExtra("currentPage", 0);
        initView();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_order_list);
        titleBar.setTitleText(this, "我的订单");
        titleBar.setLeftImageview(this, R.mipmap.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tl_title = (TabLayout) findViewById(R.id.tl_title);
        tl_title.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue_icon));
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                DebugLogUtil.d("ORDERS", position + "::onTabSelected");
                Intent intent1 = new Intent();
                // Sent on every selection, including a return to a tab already shown, so listeners
                // for this action are asked to refresh each time.
                intent1.setAction("refresh.list");
                sendBroadcast(intent1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter = new TabAdapter(getSupportFragmentManager(), pages, tabs);
        vp_content.setAdapter(adapter);
        // Set after the adapter so the page exists, and before setupWithViewPager so the tab strip
        // starts with this page selected.
        vp_content.setCurrentItem(currentPage);
        tl_title.setupWithViewPager(vp_content);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getLocalClassName());    //统计页面
        MobclickAgent.onResume(this);    //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName()); //统计页面
        MobclickAgent.onPause(this);    //统计时长
    }

}
