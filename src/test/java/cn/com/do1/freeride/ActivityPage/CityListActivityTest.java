/*
 * Checks that picking a city from the list stores it in two preference files, returns it as the
 * activity result and posts it on EventBus as event 10012. A small subscriber class plays the home
 * screen's part. It is registered only around the click, so it collects just what the pick posts.
 */
package cn.com.do1.freeride.ActivityPage;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.EventCenter;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @BeforeClass
    public static void s() {
        StandInServer.shared().reset();
    }

    /** Home's side of event 10012. */
    public static class Home {
        /**
         * Records each city from event 10012 in arrival order.
         */
        final List<String> cities = new ArrayList<>();

        @Subscribe
        public void on(EventCenter<String> event) {
            // Filters by event code, so other EventCenter posts on the default bus are ignored.
            if (event.getEventCode() == 10012) {
                cities.add(event.getData());
            }
        }
    }

    @Test
    public void thePickedCityIsStoredHandedBackAndPostedToHome() {
        Application app = RuntimeEnvironment.getApplication();
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.tv_location_city)).getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.lv_city_list);
        // The list loads asynchronously, so the test waits until the adapter reports 6 + 1 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6 + 1);
        // The row at position 2 is built fresh through getView, with no recycled view.
        TextView third = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_city_name);
        assertEquals("广州市", third.getText().toString());

        Home home = new Home();
        EventBus.getDefault().register(home);
        // try/finally unregisters the subscriber even if the click throws, so it does not stay on
        // the default bus for later tests.
        try {
            list.performItemClick(third, 2, 2);
        } finally {
            EventBus.getDefault().unregister(home);
        }

        // The activity result code is 1001, and the city travels in the "city" extra.
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("广州市", shadowOf(activity).getResultIntent().getStringExtra("city"));
        assertEquals("广州市", SharedPreferencesUtil.getString(app, "location", "locationCity", ""));
        assertEquals("广州市", SharedPreferencesUtil.getString(app, "selectcity", "city", ""));
        // The isChanged flag in the location preferences is set to true by the pick.
        assertTrue(SharedPreferencesUtil.getBoolean(app, "location", "isChanged", false));
        // Exactly one event was posted, carrying the picked city.
        assertEquals("[广州市]", home.cities.toString());
        assertTrue(activity.isFinishing());
    }
}
