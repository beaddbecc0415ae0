/*
 * Checks the shop tab (fragment index 1): its shop list, its sort options, its A-to-Z brand filter
 * and its paging. openShopTab builds the activity, switches tabs and waits until both the shop
 * list and the brand list have adapters. shops() reads the names from the adapter wrapped inside
 * the list's header adapter. The tests count calls to /shop/mainShopListV2 before an action, wait
 * for the count to grow, and then read that call's parameters by index, which keeps each action's
 * request apart from earlier ones.
 */
package cn.com.do1.freeride.Fragment;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.SortedListView.SortModel;
import cn.com.do1.freeride.fours.FourSonDetailActivity;
import cn.com.do1.freeride.overall.MainActivity;
import standin.HomeApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    private static StandInServer server;
    /**
     * activity, root and list are all replaced every time openShopTab runs, so they always belong
     * to the latest tab opened.
     */
    private MainActivity activity;
    private View root;
    private ListView list;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void fresh() {
        server.reset();
        MainActivity.selectid = 0;
    }

    /** Opens the shop tab and waits for its first page and its brand list. */
    private void openShopTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.bootomBar.ShopLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.getmFragments()[1].getView();
        // The list inside the pull-to-refresh wrapper is the one that holds the adapter and the
        // scroll listener.
        list = ((PullToRefreshListView) root.findViewById(R.id.lv_4S)).getRefreshableView();
        ListView brands = (ListView) root.findViewById(R.id.country_lvcountry_fourson);
        // Waits until both lists have adapters; settle() then lets remaining queued work finish
        // before any rows are read.
        waitFor(() -> list.getAdapter() != null && brands.getAdapter() != null);
        settle();
    }

    /** The shop names the list shows, in order. */
    private List<String> shops() {
        // The list carries header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter counts only the shop rows.
        ListAdapter shops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shops.getCount(); i++) {
            // Each row is built through getView and its name label read, so the result follows the
            // adapter's order.
            names.add(((TextView) shops.getView(i, null, list).findViewById(R.id.tv_four_son_name)).getText().toString());
        }
        return names;
    }

    /**
     * Comparing this count before and after an action detects the list request that the action
     * sent.
     */
    private int shopCalls() {
        return server.calls("/shop/mainShopListV2").size();
    }

    @Test
    public void theTabListsTheLocatedCitysShopsAndARowOpensTheShopsDetail() {
        // The located city is given through this system property for the opening only. The finally
        // block clears it so later openings and tests don't see it, even if opening fails.
        System.setProperty(AMapLocationClient.CITY, "上海市");
        try {
            openShopTab();
        } finally {
            System.clearProperty(AMapLocationClient.CITY);
        }
        assertEquals("[上海浦东奥迪4S店]", shops().toString());

        // Item positions include the list's header rows, so with a single shop listed, position 3
        // still opens that shop (id 2001).
        list.performItemClick(null, 3, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FourSonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("id"));

        // the next start locates it in 北京市, with no city picked
        MainActivity.selectid = 0;
        openShopTab();
        assertEquals("[北京顺达奥迪4S店, 北京华通宝马4S店, 北京恒信大众4S店, 北京京顺丰田4S店]", shops().toString());
    }

    @Test
    public void theShopsAreSortedByTheChosenOrder() {
        openShopTab();
        assertEquals("[北京顺达奥迪4S店, 北京华通宝马4S店, 北京恒信大众4S店, 北京京顺丰田4S店]", shops().toString());

        // calls is the index the next list request will get among the recorded calls, so
        // get(calls) reads the request this click sends.
        int calls = shopCalls();
        root.findViewById(R.id.tv_distance).performClick();
        waitFor(() -> shopCalls() > calls);
        settle();
        // The distance order sends orderBy=distance and swaps the second and third shops.
        assertEquals("distance", server.calls("/shop/mainShopListV2").get(calls).params.get("orderBy"));
        assertEquals("[北京顺达奥迪4S店, 北京恒信大众4S店, 北京华通宝马4S店, 北京京顺丰田4S店]", shops().toString());
        assertEquals("距离最近", ((TextView) root.findViewById(R.id.ll_sort_title)).getText().toString());

        // The discount order is the next request, at index calls + 1, and for this data it gives
        // back the default order.
        root.findViewById(R.id.tv_discount).performClick();
        waitFor(() -> shopCalls() > calls + 1);
        settle();
        assertEquals("discount", server.calls("/shop/mainShopListV2").get(calls + 1).params.get("orderBy"));
        assertEquals("[北京顺达奥迪4S店, 北京华通宝马4S店, 北京恒信大众4S店, 北京京顺丰田4S店]", shops().toString());
    }

    @Test
    public void aBrandAndItsMakerFromTheAToZListFilterTheShops() {
        openShopTab();
        root.findViewById(R.id.ll_choose_brand_list).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_brand_list).getVisibility());
        ListView brands = (ListView) root.findViewById(R.id.country_lvcountry_fourson);
        // Scans every brand row for the name; position stays -1 if the name is absent.
        int position = -1;
        for (int i = 0; i < brands.getAdapter().getCount(); i++) {
            if ("大众".equals(((SortModel) brands.getAdapter().getItem(i)).getName())) {
                position = i;
            }
        }
        // The A-to-Z list groups brands by sort letter, here D.
        assertEquals("D", ((SortModel) brands.getAdapter().getItem(position)).getSortLetters());
        // Picking a brand fills the second list with its makers; two makers are expected.
        brands.performItemClick(null, position, 0);
        ListView makers = (ListView) root.findViewById(R.id.secondList);
        waitFor(() -> makers.getAdapter() != null && makers.getAdapter().getCount() == 2);

        int calls = shopCalls();
        // Picking the second maker sends a new list request that narrows the shops to one. The
        // chosen maker's name is shown and the brand panel closes.
        makers.performItemClick(null, 1, 0);
        waitFor(() -> shopCalls() > calls);
        settle();
        assertEquals("[北京恒信大众4S店]", shops().toString());
        assertEquals("上汽大众", ((TextView) root.findViewById(R.id.ll_choose_brand_show_list)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ll_brand_list).getVisibility());
    }

    @Test
    public void theListLoadsTheNextPageWhenScrolledToItsEnd() throws Exception {
        // With a page size of 3 the four shops span two pages, so the first load shows 3 rows and
        // the second adds the last one.
        server.module(HomeApi.class).pageSize = 3;
        openShopTab();
        assertEquals(3, shops().size());

        scrollToEnd();
        waitFor(() -> shops().size() == 4);
        assertEquals("北京京顺丰田4S店", shops().get(3));
        // The second recorded request asked for page 2.
        assertEquals("2", server.calls("/shop/mainShopListV2").get(1).params.get("pageNum"));

        // A third scroll sends a third request, which adds no rows. The next scroll shows only the
        // last-page toast and sends no request, which keeps the count at 3.
        scrollToEnd();
        waitFor(() -> shopCalls() == 3);
        settle();
        assertEquals(4, shops().size());
        scrollToEnd();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, shopCalls());
    }

    /** Scrolls the list so that its last row shows, then stops the scroll (as a finger does). */
    private void scrollToEnd() throws Exception {
        // Selecting the last row and then measuring and laying out at a fixed 480 by 8000 size
        // makes the rows laid out, so getLastVisiblePosition reflects the last row.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        assertTrue(list.getLastVisiblePosition() == list.getCount() - 1);
        // An idle state change is sent to the list's scroll listener directly, as a finger lifting
        // after a scroll would. Reflection is needed because the field is private to AbsListView.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
