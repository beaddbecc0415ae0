/*
 * Opens three explanation screens the way the app does. A test taps the button, takes the intent
 * the current activity started, and builds that activity with Robolectric. It then checks the
 * expected image resource or text in the new screen's view tree. opened, collect and views provide
 * the intent check and the tree walk.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.queryviolation.bean.Illegal;
import standin.CarsApi;
import standin.StandInServer;

/** The sample pictures and the service explanation, opened as the app's screens open them. */
@RunWith(RobolectricTestRunner.class)
public class ExplanationScreensTest {
    private static final String PHONE = "13800000058";
    private static StandInServer server;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        logIn(PHONE);
    }

    /**
     * Asserts the next started intent targets the given type and builds the activity from that
     * same intent, so its extras carry over.
     */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A depth-first pre-order walk that adds every view, including the groups themselves.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<View> views(Activity activity) {
        List<View> all = new ArrayList<>();
        // Starting at android.R.id.content limits the walk to the activity's own layout.
        collect(activity.findViewById(android.R.id.content), all);
        return all;
    }

    @Test
    public void theQueryFormsHelpButtonShowsWhereTheFrameNumberIs() {
        WeizhangCheckActivity form = Robolectric.buildActivity(WeizhangCheckActivity.class).setup().get();
        form.findViewById(R.id.bt_cjh).performClick();

        ShowPictureActivity picture = opened(form, ShowPictureActivity.class);
        ImageView iv = (ImageView) picture.findViewById(R.id.iv);
        // The help image is set as a background, so its resource id is read from the background
        // drawable's shadow.
        assertEquals(R.mipmap.code_guide, shadowOf(iv.getBackground()).getCreatedFromResId());
    }

    @Test
    public void thePhotoRequirementsShowTheSampleLicence() {
        Map<String, String> car = new HashMap<>();
        car.put("carModelId", "10101");
        car.put("carPlate", "京A12345");
        server.module(CarsApi.class).submit(PHONE, car);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeAgencyActivity.class)
                .putStringArrayListExtra("proxy", new ArrayList<>(Collections.singletonList("9001"))).putExtra("carId", "1");
        ChargeAgencyActivity agency = Robolectric.buildActivity(ChargeAgencyActivity.class, intent).setup().get();
        agency.findViewById(R.id.tv_photo_requirements).performClick();

        DrivingLicenseDemoActivity demo = opened(agency, DrivingLicenseDemoActivity.class);
        int samples = 0;
        for (View v : views(demo)) {
            // Exactly one ImageView may show the sample licence drawable.
            if (v instanceof ImageView && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.mipmap.driving_license_demo) {
                samples++;
            }
        }
        assertEquals(1, samples);
    }

    @Test
    public void theViolationDetailsOpenTheServiceExplanation() {
        // The Illegal bean supplies the plate, city and engine digits that the details screen
        // receives under "illegal".
        Illegal illegal = new Illegal();
        illegal.setCarNo("京A12345");
        illegal.setCityId("101");
        illegal.setCarenginelen("123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeizhangParticularsActivity.class).putExtra("illegal", illegal);
        WeizhangParticularsActivity details = Robolectric.buildActivity(WeizhangParticularsActivity.class, intent).setup().get();
        details.findViewById(R.id.tv_service_explain).performClick();

        ServiceExplainActivity explain = opened(details, ServiceExplainActivity.class);
        String explanation = explain.getString(R.string.shops_service_explain);
        boolean shown = false;
        for (View v : views(explain)) {
            // The flag accumulates over all views, and equals means one TextView must hold the
            // whole explanation string.
            shown |= v instanceof TextView && ((TextView) v).getText().toString().equals(explanation);
        }
        assertTrue(shown);
        assertTrue(explanation.startsWith("违章代缴服务说明"));
    }
}
