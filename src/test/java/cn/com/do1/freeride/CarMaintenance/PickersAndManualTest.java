/*
 * Tests the picker and manual screens in isolation. Each picker screen is built with its extras,
 * driven through its widgets and confirmed. Confirming slides a sheet out, and the main looper is
 * advanced so the screen can finish and hand back its result intent. The manual screen reads the
 * car from the CarInfo preferences and fetches its table from the shared StandInServer.
 */
package cn.com.do1.freeride.CarMaintenance;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;
import cn.com.do1.freeride.view.PickerView;

import com.squareup.timessquare.CalendarPickerView;
import com.wx.wheelview.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PickersAndManualTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        // Reset once for the class; only the manual test reads from the server.
        server.reset();
    }

    /** A time of day as the slot list carries it: the ms of 1 January 1970 at that local time. */
    private static long timeOfDay(int hour) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so only the date and hour
        // set next count.
        c.clear();
        c.set(1970, Calendar.JANUARY, 1, hour, 0, 0);
        // The value is in the local time zone, so it equals hour times 3,600,000 only where the
        // zone's offset is zero.
        return c.getTimeInMillis();
    }

    /** Lets the sheet's slide-out animation end. */
    private static void animate() {
        // Ten steps of 100 ms move the main looper one second ahead.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theTimePickerHandsBackTheChosenArrivalTimeInsideTheSlot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimePickerActivity.class);
        intent.putExtra("StartTime", timeOfDay(10));
        intent.putExtra("EndTime", timeOfDay(11));
        TimePickerActivity activity = Robolectric.buildActivity(TimePickerActivity.class, intent).setup().get();
        WheelView hours = (WheelView) activity.findViewById(R.id.wv_hour);
        WheelView minutes = (WheelView) activity.findViewById(R.id.wv_minute);
        // A 10:00 to 11:00 slot offers only one hour, 10.
        assertEquals(1, hours.getAdapter().getCount());
        assertEquals("10", hours.getSelectionItem());

        // Minute position 6 is expected to read 30, giving 10:30.
        minutes.setSelection(6);
        activity.findViewById(R.id.ok).performClick();
        animate();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals("10:30", shadow.getResultIntent().getStringExtra("Time"));
    }

    @Test
    public void theYearMonthPickerHandsBackTheChosenMonth() {
        DatePickerActivity activity = Robolectric.buildActivity(DatePickerActivity.class).setup().get();
        PickerView months = (PickerView) activity.findViewById(R.id.second_pv);
        // Positions count from 0, so position 2 returns month 03.
        months.setSelected(2);
        activity.findViewById(R.id.ok).performClick();
        animate();

        // The year is read at test time; the picker is expected to offer the current year first.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(year + "-03", shadowOf(activity).getResultIntent().getStringExtra("Time"));
    }

    @Test
    public void theCalendarHandsBackTheSelectedDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateListActivity.class);
        // The current time is passed as yyday, the starting day for the calendar.
        intent.putExtra("yyday", System.currentTimeMillis());
        DateListActivity activity = Robolectric.buildActivity(DateListActivity.class, intent).setup().get();
        CalendarPickerView calendar = (CalendarPickerView) activity.findViewById(R.id.calendar_view);
        // The chosen day is five days ahead.
        calendar.selectDate(day.getTime());
        activity.findViewById(R.id.ok_button).performClick();

        long time = shadowOf(activity).getResultIntent().getLongExtra("Time", 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Calendar back = Calendar.getInstance();
        back.setTimeInMillis(time);
        // Only the day of the year is compared, so the time of day in the returned milliseconds
        // does not matter.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), back.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void theManualShowsTheModelsMaintenanceTable() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are in place when ManualActivity reads
        // CarInfo.
        app.getSharedPreferences("CarInfo", Context.MODE_PRIVATE).edit()
                .putString("carModelId", "10101").putString("brand", "奥迪").putString("series", "奥迪A4L").commit();
        Intent intent = new Intent(app, ManualActivity.class);
        intent.putExtra("mileageText", "9500");
        ManualActivity activity = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
        final ListView rows = (ListView) activity.findViewById(R.id.listview);
        // The table arrives from the server, so the test waits for the adapter to be set.
        waitFor(() -> rows.getAdapter() != null);

        LinearLayout head = (LinearLayout) activity.findViewById(R.id.linearlayout_head);
        assertEquals("保养项目", ((TextView) head.getChildAt(0)).getText().toString());
        // Model 10101's table on the server yields eight rows.
        assertEquals(8, rows.getAdapter().getCount());
        // The mileageText extra appears in the mileage header.
        assertEquals("实际行驶里程9500公里", ((TextView) activity.findViewById(R.id.mileageShow)).getText().toString());
    }

    @Test
    public void theManualShellShowsItsTitle() {
        MaintenanceManualActivity activity = Robolectric.buildActivity(MaintenanceManualActivity.class).setup().get();
        cn.com.do1.freeride.view.TitleBar title = (cn.com.do1.freeride.view.TitleBar) activity.findViewById(R.id.MaintenanceManualTitle);
        // The title is read through TitleBar's public text view field.
        assertEquals("保养手册", title.titleBarTitleTextView.getText().toString());
    }
}
