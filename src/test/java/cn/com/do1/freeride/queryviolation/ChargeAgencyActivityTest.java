/*
 * Tests ChargeAgencyActivity, the screen that turns ticked violations into an agency order. Each
 * test resets the server, logs in and submits a car, and then opens the screen for violations 9001
 * and 9002. Licence photos arrive through the gallery path: a content URI is registered with the
 * resolver and its result is delivered to the activity, and the test waits until ViolationApi
 * records one more upload. With both photos, paying creates an unpaid order and starts
 * PaymentMethodActivity. With one photo, a dialog appears and no order request is made.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.do1.freeride.R;
import standin.CarsApi;
import standin.OrdersApi;
import standin.StandInServer;
import standin.ViolationApi;

@RunWith(RobolectricTestRunner.class)
public class ChargeAgencyActivityTest {
    private static final String PHONE = "13800000054";
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void theUsersCar() {
        // The reset comes before logIn and the car submit, so the session and this car are the
        // only state the screen can load.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
        Map<String, String> car = new HashMap<>();
        car.put("carModelId", "10101");
        car.put("carPlate", "京A12345");
        car.put("engineNumber", "EN123456");
        server.module(CarsApi.class).submit(PHONE, car);
    }

    /** The agency screen for violations 9001 and 9002 of the user's car, with its data loaded. */
    private ChargeAgencyActivity agency() {
        Intent intent = new Intent(app, ChargeAgencyActivity.class)
                .putStringArrayListExtra("proxy", new ArrayList<>(Arrays.asList("9001", "9002")))
                .putExtra("carId", "1");
        final ChargeAgencyActivity activity = Robolectric.buildActivity(ChargeAgencyActivity.class, intent).setup().get();
        // The item count is filled only after the violation data arrives, so it serves as the
        // loaded signal.
        waitFor(() -> text(activity, R.id.tv_deal_item_count).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a licence photo, picks a picture from the gallery and waits for its upload. */
    private void uploadPhoto(Activity activity, int photo, int colour) {
        // The keys are copied before the tap, so growth by exactly one proves this pick caused one
        // upload.
        final List<String> uploads = new ArrayList<>(server.module(ViolationApi.class).uploads.keySet());
        activity.findViewById(photo).performClick();
        activity.findViewById(R.id.tv_choose_from_album).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The colour doubles as the URI's last segment and the PNG's colour, so the two photos
        // differ in both URI and bytes.
        Uri picture = Uri.parse("content://media/external/images/media/" + colour);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(CarsApi.png(colour, 60, 40)));
        // receiveResult delivers the picked URI as the result of the gallery intent, just as a
        // real gallery would return it.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> server.module(ViolationApi.class).uploads.size() == uploads.size() + 1);
        settle();
    }

    @Test
    public void theTickedViolationsWithFeesAndBothLicencePhotosMakeAnUnpaidOrder() {
        ChargeAgencyActivity activity = agency();
        assertEquals("车牌号：京A12345", text(activity, R.id.tv_agency_car_num));
        assertEquals("2条", text(activity, R.id.tv_deal_item_count));
        // The totals are per-item sums: fines 350, points 3 + 0, two service fees 20.00 each for
        // 40.00, and 350 + 40 payable.
        assertEquals("￥350", text(activity, R.id.tv_zfk));
        assertEquals("3分", text(activity, R.id.tv_zkf));
        assertEquals("￥40.00", text(activity, R.id.tv_zfwf));
        assertEquals("390.0", text(activity, R.id.tv_how_much_to_pay));

        uploadPhoto(activity, R.id.iv_vehicle_license_front, 0x3366CC);
        uploadPhoto(activity, R.id.iv_vehicle_license_back, 0xCC6633);
        activity.findViewById(R.id.tv_go_to_pay).performClick();
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity below
        // still receives it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentMethodActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the price as "390", while the agency screen showed "390.0".
        assertEquals("390", pay.getStringExtra("price"));
        JsonObject order = server.module(OrdersApi.class).order(pay.getStringExtra("id"));
        assertEquals(1, OrdersApi.status(order));
        assertEquals("9001,9002", order.get("illegalInfoId").getAsString());
        List<String> uploads = new ArrayList<>(server.module(ViolationApi.class).uploads.keySet());
        // This relies on uploads keeping insertion order: the first key is the front photo and the
        // second the back.
        assertEquals(server.address() + uploads.get(0), order.get("certificateIsImg").getAsString());
        assertEquals(server.address() + uploads.get(1), order.get("certificateTheImg").getAsString());
    }

    @Test
    public void withoutBothLicencePhotosNoOrderIsMade() {
        ChargeAgencyActivity activity = agency();
        uploadPhoto(activity, R.id.iv_vehicle_license_front, 0x3366CC);

        activity.findViewById(R.id.tv_go_to_pay).performClick();
        settle();

        // The dialog with tv_ok_two_page is the one shown, and no createOrder request reached the
        // server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_two_page) != null);
        assertTrue(server.calls("/illegalV2/createOrder").isEmpty());
    }
}
