/*
 * Seeds the server with eight finished, rated orders for shop 1001, then checks the totals and
 * paging on the shop's review list. The first page shows 9 rows. A pull-up loads the other 3, and
 * a further pull-up shows the toast "没有更多了" and adds no rows, although page 3 is still requested.
 * rows() counts only reviews, and pullUp lays the list out tall enough to reach its end before it
 * drags.
 */
package cn.com.do1.freeride.fours;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.do1.freeride.R;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluateListActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    /** The shop's 4 catalogue reviews and 8 ratings of finished orders: 12, 11 of them good. */
    @Before
    public void twelveReviews() {
        server.reset();
        for (int i = 0; i < 8; i++) {
            JsonObject order = new JsonObject();
            // groupId ties each order to shop 1001, which the test later opens through the "id"
            // extra.
            order.addProperty("groupId", "1001");
            order.addProperty("carPlate", "京N0000" + i);
            order.addProperty("evaluateNumber", 5);
            order.addProperty("evaluateInfo", "好评" + i);
            order.addProperty("orderStatu", 4);
            // Appending i gives each of the eight orders its own user phone.
            server.module(OrdersApi.class).addOrder("1380000004" + i, order);
        }
    }

    private static int rows(ListView list) {
        // The list adapter also counts the header and footer views, so they are subtracted. For
        // example, 9 reviews with one header and one footer report a count of 11, and rows returns
        // 9.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Drags the list up past its end, as a finger would (laid out tall enough to show every row). */
    private static void pullUp(PullToRefreshListView ptr) {
        // Without a measure and layout the list has no size and cannot be at its end. At 20000
        // pixels tall every row is on screen, so a pull from the bottom can start.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 20000);
        long t = SystemClock.uptimeMillis();
        // The finger drags 300 pixels up in two moves and then lifts. The lift releases the pull,
        // which asks for the next page.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void theReviewsComePagedWithTheirTotals() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class).putExtra("id", "1001");
        EvaluateListActivity activity = Robolectric.buildActivity(EvaluateListActivity.class, intent).setup().get();
        final PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.ptr_lv);
        final ListView list = ptr.getRefreshableView();
        waitFor(() -> list.getAdapter() != null);

        // 12 = the shop's 4 catalogue reviews + the 8 rated orders added in setup.
        assertEquals("用户评价（12）", ((TextView) activity.findViewById(R.id.tv_eva_counts)).getText().toString());
        // 11 good out of 12 is 91.67%, which is shown as 92%, so the rate is rounded rather than
        // cut off.
        assertEquals("好评率（92%）", ((TextView) activity.findViewById(R.id.tv_good_evaluate)).getText().toString());
        assertEquals(9, rows(list));

        pullUp(ptr);
        waitFor(() -> rows(list) == 12);
        // This reads a review that only the second page brought in.
        assertEquals("价格透明，下次还来", ((TextView) list.getAdapter().getView(10, null, list)
                .findViewById(R.id.tv_eva_content)).getText().toString());

        pullUp(ptr);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list));
        // calls records every request in order. The third one (index 2) carries pageNum "3", so
        // the empty page is still requested before the toast appears.
        assertEquals("3", server.calls("/shop/shopEvaluteList").get(2).params.get("pageNum"));
    }
}
