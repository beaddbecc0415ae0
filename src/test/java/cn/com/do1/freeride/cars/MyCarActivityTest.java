/*
 * Runs MyCarActivity against the shared server after a user logs in and two cars are submitted
 * through CarsApi. The list loads asynchronously, so every test reaches the ListView through
 * listOf, which waits until both rows are laid out. One test checks the row texts, checks that
 * only the first car carries the default badge, and checks that the second row's right-hand
 * control deletes that car on the server and in the adapter. The other test opens the screen with
 * fromTag 1 and checks that a tapped row is returned as a serialized MyCarBean with result code 2.
 */
package cn.com.do1.freeride.cars;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import standin.CarsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest {
    private static final String PHONE = "13800000011";
    private static StandInServer server;
    private CarsApi cars;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        // Both tests expect exactly the two cars added below, so state left by earlier tests has
        // to be cleared first.
        server.reset();
        cars = server.module(CarsApi.class);
        Application app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
        // The order of submission matters: the car submitted first is listed first and is the one
        // marked as default.
        addCar("京A11111", "30101");
        addCar("京B22222", "10101");
    }

    private void addCar(String plate, String modelId) {
        Map<String, String> params = new HashMap<>();
        params.put("carModelId", modelId);
        params.put("carPlate", plate);
        params.put("mileage", "3000");
        params.put("buyTime", "2016-3-5");
        cars.submit(PHONE, params);
    }

    private ListView listOf(MyCarActivity activity) {
        final ListView list = (ListView) activity.findViewById(R.id.slv_my_car);
        // getChildCount counts views that have been laid out, not adapter items, so this waits for
        // both rows to exist as views before any test reads them.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    @Test
    public void theUsersCarsAreListedTheFirstAsDefaultAndDeleteRemovesOneOnTheServer() {
        MyCarActivity activity = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        ListView list = listOf(activity);

        View first = list.getChildAt(0);
        assertEquals("京A11111", ((TextView) first.findViewById(R.id.tv_car_num)).getText().toString());
        // The second line of the row is the model label that the server resolves from carModelId
        // "30101"; it is not a field that was submitted.
        assertEquals("速腾2016款 1.6L 自动舒适型", ((TextView) first.findViewById(R.id.item_left_txt)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_default_car).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_default_car).getVisibility());

        // item_right on the second row deletes that car (京B22222). The request is asynchronous, so
        // the test polls the server's car list before checking anything else.
        list.getChildAt(1).findViewById(R.id.item_right).performClick();

        waitFor(() -> cars.carsOf(PHONE).size() == 1);
        assertEquals("京A11111", cars.carsOf(PHONE).get(0).get("carPlate").getAsString());
        // The adapter count is checked only after the server has dropped the car, so the list and
        // the server agree on one remaining car.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void fromTheBookingFlowATapReturnsTheCar() {
        // fromTag 1 starts the screen as a chooser, so a tap returns a car to the caller instead
        // of doing something else.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCarActivity.class).putExtra("fromTag", 1);
        MyCarActivity activity = Robolectric.buildActivity(MyCarActivity.class, intent).setup().get();
        ListView list = listOf(activity);

        list.performItemClick(list.getChildAt(1), 1, 1);

        // A caller has to check for result code 2 and read the car under the key "myCar"; the bean
        // keeps both the plate and the model id.
        assertEquals(2, shadowOf(activity).getResultCode());
        MyCarBean car = (MyCarBean) shadowOf(activity).getResultIntent().getSerializableExtra("myCar");
        assertEquals("京B22222", car.getCarPlate());
        assertEquals("10101", car.getCarModelId());
    }
}
