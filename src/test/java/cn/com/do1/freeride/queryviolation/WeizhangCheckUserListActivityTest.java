/*
 * Tests the user's saved-car list. twoCars() submits two cars to CarsApi before each test. tap()
 * opens the list, checks that it holds both cars and shows the second car's region, then taps one
 * car and returns the intent it starts. A car whose stored data meets its city's rules opens
 * WeizhangParticularsActivity directly. A car missing what its city asks for opens
 * WeizhangCheckActivity, prefilled with the plate and showing the field that is missing.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.com.do1.freeride.R;
import standin.CarsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeizhangCheckUserListActivityTest {
    private static final String PHONE = "13800000053";
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    /** 京A12345 with its engine number (complete for 北京市); 粤B22222 without its VIN (深圳市 asks for it). */
    @Before
    public void twoCars() {
        server.reset();
        logIn(PHONE);
        addCar("京A12345", "EN123456");
        // The empty engine number is harmless for 深圳市 itself. That city asks for a frame number,
        // which neither car has.
        addCar("粤B22222", "");
    }

    private static void addCar(String plate, String engine) {
        Map<String, String> car = new HashMap<>();
        // Both cars share one model id. Only plate and engine number differ between them.
        car.put("carModelId", "10101");
        car.put("carPlate", plate);
        car.put("engineNumber", engine);
        server.module(CarsApi.class).submit(PHONE, car);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the list's car at position and returns the screen it opens. */
    private static Intent tap(int position) {
        final WeizhangCheckUserListActivity activity = Robolectric.buildActivity(WeizhangCheckUserListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.carplateList);
        // The list fills asynchronously, so the adapter appearing marks the cars as loaded.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convert view builds a fresh row to read the plate and region from,
        // without depending on layout.
        assertEquals("粤B22222", text(list.getAdapter().getView(1, null, list), R.id.tv_wz_car_plate));
        assertEquals("广东-深圳市", text(list.getAdapter().getView(1, null, list), R.id.tv_wz_car_region));

        list.performItemClick(null, position, position);
        // The choice of screen is made asynchronously. peek polls without consuming the intent,
        // and get then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aCarWithItsDataOpensItsViolations() {
        Intent details = tap(0);

        assertEquals(WeizhangParticularsActivity.class.getName(), details.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(WeizhangParticularsActivity.class, details).setup().get();
        assertEquals("京A12345", text(activity.getWindow().getDecorView(), R.id.tv_car_plate_num));
        // With the engine number present, the details screen loads the car's 3 untreated
        // violations.
        assertEquals("3条", text(activity.getWindow().getDecorView(), R.id.tv_undeal_illegal));
    }

    @Test
    public void aCarWithoutTheDataItsCityAsksForOpensTheFormToComplete() {
        Intent form = tap(1);

        assertEquals(WeizhangCheckActivity.class.getName(), form.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(WeizhangCheckActivity.class, form).setup().get();
        assertEquals("粤", text(activity.getWindow().getDecorView(), R.id.CcronymShow));
        // The plate is split into the abbreviation label and the edit box: "粤B22222" becomes "粤"
        // and "B22222".
        assertEquals("B22222", text(activity.getWindow().getDecorView(), R.id.CarNumEdit));
        // The plate box is disabled, so only the city's missing field is filled in on this form.
        assertFalse(activity.findViewById(R.id.CarNumEdit).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_engine_num).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_carframe_num).getVisibility());
    }
}
