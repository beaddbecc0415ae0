/*
 * Rates a served maintenance order through OrderEvaActivity. The test sets stars and text, submits
 * them, and checks that the activity finishes with result code 1010. It also checks that the order
 * moved from status 3 to 4 with the rating and text stored.
 */
package cn.com.do1.freeride.orders;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static cn.com.do1.freeride.orders.Orders.PHONE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.do1.freeride.R;
import standin.OrdersApi;

@RunWith(RobolectricTestRunner.class)
public class OrderEvaActivityTest {

    @BeforeClass
    public static void s() {
        Orders.start();
    }

    @Test
    public void aServedOrderIsRatedWithStarsAndTextAndMovesToRated() {
        // Called for its reset and login; the returned server is unused.
        Orders.server();
        JsonObject order = Orders.maintain(PHONE, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEvaActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("fourSonName", "北京顺达奥迪4S店");
        OrderEvaActivity activity = Robolectric.buildActivity(OrderEvaActivity.class, intent).setup().get();
        assertEquals("北京顺达奥迪4S店", ((TextView) activity.findViewById(R.id.tv_fourson_name)).getText().toString());

        ((RatingBar) activity.findViewById(R.id.rb_order_eva)).setRating(4);
        ((EditText) activity.findViewById(R.id.et_order_eva)).setText("师傅很细心");
        activity.findViewById(R.id.bt_order_eva).performClick();

        waitFor(activity::isFinishing);
        assertEquals(1010, shadowOf(activity).getResultCode());
        // The rating bar's 4 stars are stored as evaluateNumber alongside the new status.
        assertEquals(4, OrdersApi.status(order));
        assertEquals(4, order.get("evaluateNumber").getAsInt());
        assertEquals("师傅很细心", order.get("evaluateInfo").getAsString());
    }
}
