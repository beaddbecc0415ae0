/*
 * Drives the order-alter screen against the shared StandInServer. The test adds an order in status
 * 9 with a rejection reason and opens the screen in ALTER mode for it. It then replaces both
 * licence photos through the album-then-crop flow and checks that committing moves the order to
 * status 2, storing the two new upload paths. replacePhoto waits for each upload before it
 * returns, because the assertions pair the first recorded upload with the front photo and the
 * second with the back.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.com.do1.freeride.R;
import standin.CarsApi;
import standin.OrdersApi;
import standin.StandInServer;
import standin.ViolationApi;

@RunWith(RobolectricTestRunner.class)
public class ProxyOrderAlterActivityTest {
    private static final String PHONE = "13800000057";
    /**
     * One server is shared by every test in the class, and login() resets it before each test.
     */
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
        logIn(PHONE);
    }

    /** Taps a licence photo, picks a picture, lets the cropper write its output and waits for the upload. */
    private void replacePhoto(Activity activity, int photo, int colour) throws IOException {
        // Taken before any tap so the wait below sees exactly one new upload: 0 before the front
        // photo, then 1 before the back photo.
        final int before = server.module(ViolationApi.class).uploads.size();
        activity.findViewById(photo).performClick();
        activity.findViewById(R.id.tv_choose_from_album_alter).performClick();
        // The album pick is only recorded as a started intent. The picked picture is handed back
        // by hand with receiveResult.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The URI ends in the colour, so the two photos get distinct URIs. The resolver then
        // serves a 60x60 PNG of that colour for the URI.
        Uri picture = Uri.parse("content://media/external/images/media/" + colour);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(CarsApi.png(colour, 60, 60)));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));

        // After the album result, the activity is expected to start the camera crop action and
        // name its output file in EXTRA_OUTPUT.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing the PNG to that path plays the cropper's part, so the file exists when the crop
        // result arrives.
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(CarsApi.png(colour, 60, 60));
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload runs asynchronously, so the helper polls until the server has recorded one
        // more upload than before.
        waitFor(() -> server.module(ViolationApi.class).uploads.size() == before + 1);
        // Lets the main-thread work that follows the upload finish before the next photo is
        // tapped.
        settle();
    }

    @Test
    public void newLicencePhotosAreUploadedAndTheOrderResubmitted() throws IOException {
        JsonObject order = AgencyOrders.add(PHONE, 9, "行驶证照片不清晰");
        Intent intent = new Intent(app, ProxyOrderAlterActivity.class)
                .putExtra("id", order.get("id").getAsString()).putExtra("doWhat", ProxyOrderDetailActivity.ALTER);
        ProxyOrderAlterActivity activity = Robolectric.buildActivity(ProxyOrderAlterActivity.class, intent).setup().get();
        // Waits until the screen has requested the order's existing images, so those images cannot
        // overwrite the new ones.
        waitFor(() -> !server.calls("/illegalV2/illegalOrderImg").isEmpty());
        // the order's photos are handled before new ones are picked
        settle();

        replacePhoto(activity, R.id.iv_vehicle_license_front_alter, 0x22AA55);
        replacePhoto(activity, R.id.iv_vehicle_license_back_alter, 0xAA2255);
        activity.findViewById(R.id.bt_alter_commit).performClick();

        // Status 2 on the server shows the commit reached it. The order added above is read back
        // as "1".
        waitFor(() -> OrdersApi.status(server.module(OrdersApi.class).order("1")) == 2);
        List<String> uploads = new ArrayList<>(server.module(ViolationApi.class).uploads.keySet());
        JsonObject altered = server.module(OrdersApi.class).order("1");
        // The order stores full image addresses, made of the server address plus the upload path.
        // The first upload is the front photo.
        assertEquals(server.address() + uploads.get(0), altered.get("certificateIsImg").getAsString());
        assertEquals(server.address() + uploads.get(1), altered.get("certificateTheImg").getAsString());
        // The success text appears in a dialog that is shown later, so the wait checks for the
        // dialog, then its view, then the view's text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alter_proxy_info) != null
                && "上传修改信息成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alter_proxy_info)).getText().toString()));
    }
}
