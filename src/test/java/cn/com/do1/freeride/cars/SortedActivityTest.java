/*
 * Exercises the car-brand picker SortedActivity and the model picker TypeChooseActivity under
 * Robolectric. The brand list is filled from the server for the selected city, ordered by pinyin,
 * jumped through by the SideBar and narrowed by the search box. Choosing a brand opens a drawer of
 * its series, and a series starts TypeChooseActivity. Choosing a model there writes it to the
 * "CarInfo" preferences and opens a follow-up screen chosen by the "byfhome" and "by" flags. Every
 * test resets the server, logs in and sets the city and both flags to 1 in @Before; the last test
 * sets both flags to 0 to reach the other screen.
 */
package cn.com.do1.freeride.cars;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.com.do1.freeride.CarMaintenance.AddCarMessageActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.SortedListView.SideBar;
import cn.com.do1.freeride.cars.SortedListView.SortModel;
import cn.com.do1.freeride.cars.SortedListView.SortedActivity;
import cn.com.do1.freeride.cars.view.MyDrawerLayout;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SortedActivityTest {
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn("13800000013");
        // The stored city decides which brands the server returns for the list.
        SharedPreferencesUtil.setString(app, "selectcity", "city", "北京市");
        SharedPreferencesUtil.setInt(app, "shunxingkeji", "byfhome", 1);
        SharedPreferencesUtil.setInt(app, "shunxingkeji", "by", 1);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are read from the adapter, so a search filter shows up here as soon as the
            // text changes.
            names.add(((SortModel) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void brandsAreSortedByPinyinTheSideBarJumpsAndTheSearchFilters() {
        SortedActivity activity = Robolectric.buildActivity(SortedActivity.class).setup().get();
        final ListView brands = (ListView) activity.findViewById(R.id.country_lvcountry);
        waitFor(() -> brands.getAdapter() != null);

        // 北京市没有只在上海卖的 MINI；讴歌显示为"欧歌"
        assertEquals("[奥迪, 宝马, 本田, 大众, 丰田, 吉利, 欧歌, 斯柯达]", names(brands).toString());

        SideBar sideBar = (SideBar) activity.findViewById(R.id.sidrbar);
        // Touches the middle of the fourth letter slot, index 3 + 0.5. For example, a 540-pixel
        // bar with 27 entries gives y = 540 × 3.5 / 27 = 70.
        float y = sideBar.getHeight() * (3 + 0.5f) / SideBar.b.length;  // "D"
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Runs the work posted by the touch so the list's selection takes effect before its first
        // visible position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 is 大众, the first brand under D after 奥迪, 宝马 and 本田.
        assertEquals(3, brands.getFirstVisiblePosition());

        EditText search = (EditText) activity.findViewById(R.id.filter_edit);
        search.setText("ba");
        // The search matches pinyin letters as well as Chinese characters: "ba" keeps only 宝马,
        // while "田" keeps both brands containing that character.
        assertEquals("[宝马]", names(brands).toString());
        search.setText("田");
        assertEquals("[本田, 丰田]", names(brands).toString());
    }

    @Test
    public void aBrandOpensItsSeriesInTheDrawerAndASeriesLeadsToItsModelsWhoseChoiceIsStored() {
        SortedActivity activity = Robolectric.buildActivity(SortedActivity.class).setup().get();
        final ListView brands = (ListView) activity.findViewById(R.id.country_lvcountry);
        waitFor(() -> brands.getAdapter() != null);
        ((EditText) activity.findViewById(R.id.filter_edit)).setText("dazhong");

        // With the "dazhong" filter, 大众 is the only row, at position 0.
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        MyDrawerLayout drawer = (MyDrawerLayout) activity.findViewById(R.id.mdl);
        // 抽屉的滑动动画在绘制时推进，这里代替绘制
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(Gravity.END); i++) {
            // Sixty 16 ms steps cap the wait at 960 ms of looper time; if the drawer is still
            // closed, the assert below fails.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(true, drawer.isDrawerOpen(Gravity.END));
        final ListView series = (ListView) activity.findViewById(R.id.lv_series_choose_in_drawer);
        waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 4);
        SharedPreferences carInfo = app.getSharedPreferences("CarInfo", 0);
        assertEquals("大众", carInfo.getString("brand", null));
        // The brand name and id are stored on the brand click, before any series is chosen.
        assertEquals("3", carInfo.getString("brandId", null));

        series.performItemClick(null, 2, 2);  // 上汽大众 帕萨特
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TypeChooseActivity.class.getName(), next.getComponent().getClassName());
        // The series at position 2 passes its own id, "303", to the model screen and stores its
        // name as "series".
        assertEquals("303", next.getStringExtra("carTypeId"));
        assertEquals("帕萨特", carInfo.getString("series", null));

        TypeChooseActivity types = Robolectric.buildActivity(TypeChooseActivity.class, next).setup().get();
        final ListView models = (ListView) types.findViewById(R.id.lv_type_choose);
        waitFor(() -> models.getAdapter() != null);
        assertEquals("2016款 1.8TSI DSG 尊荣版", models.getAdapter().getItem(0));
        models.performItemClick(null, 0, 0);

        // The chosen model's id and display name are both written to CarInfo.
        assertEquals("30301", carInfo.getString("carModelId", null));
        assertEquals("2016款 1.8TSI DSG 尊荣版", carInfo.getString("type", null));
        // 从"我的座驾"添加车辆时：只打开车辆信息页
        assertEquals(AddCarInfoActivity.class.getName(), shadowOf(types).getNextStartedActivity().getComponent().getClassName());
        // A null second start proves exactly one screen was opened.
        assertNull(shadowOf(types).getNextStartedActivity());

        // 未登录从首页保养进来时：只打开一次添加爱车页
        SharedPreferencesUtil.setInt(app, "shunxingkeji", "byfhome", 0);
        SharedPreferencesUtil.setInt(app, "shunxingkeji", "by", 0);
        // With both flags at 0, the same series intent is reused, and a model choice must open
        // AddCarMessageActivity once instead.
        TypeChooseActivity fromHome = Robolectric.buildActivity(TypeChooseActivity.class, next).setup().get();
        final ListView homeModels = (ListView) fromHome.findViewById(R.id.lv_type_choose);
        waitFor(() -> homeModels.getAdapter() != null);
        homeModels.performItemClick(null, 0, 0);
        assertEquals(AddCarMessageActivity.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(fromHome).getNextStartedActivity());
    }
}
