/*
 * Creates a car through CarsApi.submit, parses the returned JSON into a MyCarBean and opens
 * MyCarDetailActivity with it as the "myCar" extra. It checks the rendered fields: the full brand,
 * series and model label resolved from model id "20101", the buy date padded with zeros, and the
 * placeholder "未填写" for an engine number that was never submitted. It then checks that the
 * violation query button starts WeizhangCheckActivity with the same car.
 */
package cn.com.do1.freeride.cars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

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
import cn.com.do1.freeride.queryviolation.WeizhangCheckActivity;
import standin.CarsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyCarDetailActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        // The reset runs once per class rather than before each test; that is enough here because
        // the class has a single test.
        server.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oneCarIsShownAndCheckViolationsOpensTheFormForIt() {
        Map<String, String> params = new HashMap<>();
        params.put("carModelId", "20101");
        params.put("carPlate", "京N12345");
        params.put("mileage", "8800");
        params.put("buyTime", "2015-10-1");
        params.put("vin", "WBA1234");
        CarsApi cars = server.module(CarsApi.class);
        // Gson fills the bean from the JSON string that submit returns, so the activity gets the
        // same shape of data that the server stores.
        MyCarBean car = new Gson().fromJson(cars.submit("13800000014", params), MyCarBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCarDetailActivity.class).putExtra("myCar", car);

        Activity activity = Robolectric.buildActivity(MyCarDetailActivity.class, intent).setup().get();

        assertEquals("宝马 宝马3系 2017款 320Li 时尚型", text(activity, R.id.my_car_lable));
        assertEquals("京N12345", text(activity, R.id.tv_car_num_detail));
        assertEquals("2015-10-01", text(activity, R.id.tv_buy_car_time));
        // Mileage is shown as the plain number that was submitted ("8800"), with no unit added.
        assertEquals("8800", text(activity, R.id.tv_car_mileage_detail));
        assertEquals("WBA1234", text(activity, R.id.tv_carframe_num_detail));
        // The params have no engine number, so this field falls back to the placeholder text.
        assertEquals("未填写", text(activity, R.id.tv_car_enginenum_detail));

        activity.findViewById(R.id.bt_query_vialation).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeizhangCheckActivity.class.getName(), next.getComponent().getClassName());
        // The outgoing key is the lower-case "mycar", while the key coming in is "myCar"; the two
        // keys must not be swapped.
        assertEquals("京N12345", ((MyCarBean) next.getSerializableExtra("mycar")).getCarPlate());
    }
}
