/*
 * Tests the violation query form. form() opens the form and waits for the label of the user's
 * default city, whose rules show the engine-number field and hide the frame-number field. The
 * first test picks another city in ChooseProvince, built as its own activity from the captured
 * intent, and passes the picker's result back by hand. It then checks that the fields switch and
 * that the query opens WeizhangParticularsActivity with that city's id. The other two tests check
 * that a validation toast stops the query before any screen is started.
 */
package cn.com.do1.freeride.queryviolation;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.do1.freeride.R;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeizhangCheckActivityTest {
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
        logIn("13800000051");
    }

    /** The form, once the rules of the user's city (北京市: engine number, last 6) have come. */
    private static ActivityController<WeizhangCheckActivity> form() {
        ActivityController<WeizhangCheckActivity> controller = Robolectric.buildActivity(WeizhangCheckActivity.class).setup();
        final WeizhangCheckActivity activity = controller.get();
        waitFor(() -> "北京-北京市".equals(text(activity, R.id.tv_search_province)));
        return controller;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(WeizhangCheckActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks province and city on the app's own picker and returns its answer. */
    private static Intent pick(Intent pickerIntent, int province, int city) {
        // Built from the captured intent, so the picker gets whatever extras the form put in it.
        ChooseProvince picker = Robolectric.buildActivity(ChooseProvince.class, pickerIntent).setup().get();
        final ListView provinces = (ListView) picker.findViewById(R.id.provinces_list);
        waitFor(() -> provinces.getAdapter() != null);
        // With a null view, the click passes the index as both position and id. Here 2 then 1
        // picks 深圳市, as the assertion below shows.
        provinces.performItemClick(null, province, province);
        // The drawer slides in over the frames the screen draws.
        final View drawer = picker.findViewById(R.id.dl);
        final ListView cities = (ListView) picker.findViewById(R.id.city_list);
        // Each poll advances the main looper by 50 ms and calls computeScroll on the drawer, until
        // the city list has its adapter.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return cities.getAdapter() != null;
        });
        cities.performItemClick(null, city, city);
        // The picker answers with PROVINCE_CITY_SELECTED, the code the form is handed in
        // receiveResult below.
        assertEquals(WeizhangCheckActivity.PROVINCE_CITY_SELECTED, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void thePickedCitysRulesDecideTheFieldsAndTheQueryShowsItsViolations() {
        ActivityController<WeizhangCheckActivity> controller = form();
        WeizhangCheckActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_engine_num).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_carframe_num).getVisibility());

        activity.findViewById(R.id.ll_choose_province).performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        // The form is paused and stopped while the picker runs and restarted after receiving the
        // result, following the lifecycle of leaving a screen and coming back to it.
        controller.pause().stop();
        Intent picked = pick(pickerIntent, 2, 1);
        assertEquals("深圳市", picked.getStringExtra("city"));
        shadowOf(activity).receiveResult(pickerIntent, WeizhangCheckActivity.PROVINCE_CITY_SELECTED, picked);
        controller.restart().start().resume();

        assertEquals("广东-深圳市", text(activity, R.id.tv_search_province));
        // The province abbreviation shown before the plate follows the picked city.
        assertEquals("粤", text(activity, R.id.CcronymShow));
        // 深圳市 asks for the full frame number instead of the engine number, so the visible field
        // and its hint switch.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_engine_num).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_carframe_num).getVisibility());
        assertEquals("输入完整车架号", ((EditText) activity.findViewById(R.id.et_carframe_num)).getHint().toString());

        type(activity, R.id.CarNumEdit, "B88888");
        type(activity, R.id.et_carframe_num, "LGBH52E05DY123456");
        activity.findViewById(R.id.bt_check_wz).performClick();

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeizhangParticularsActivity.class.getName(), details.getComponent().getClassName());
        final WeizhangParticularsActivity particulars = Robolectric.buildActivity(WeizhangParticularsActivity.class, details).setup().get();
        waitFor(() -> text(particulars, R.id.tv_car_plate_num).length() > 0);
        assertEquals("粤B88888", text(particulars, R.id.tv_car_plate_num));
        assertEquals("1条", text(particulars, R.id.tv_undeal_illegal));
        assertEquals("200元", text(particulars, R.id.tv_countS));
        assertEquals("6分", text(particulars, R.id.tv_degreeS));
        // The server records each call's parameters. The query carried cityId 302 for the picked
        // city.
        assertEquals("302", server.calls("/illegalV2/illegalQuery").get(0).params.get("cityId"));
    }

    @Test
    public void aPlateOfTheWrongLengthIsRefusedBeforeAnyRequest() {
        WeizhangCheckActivity activity = form().get();
        // "A1234" has 5 characters and is refused, while the 6-character "A12345" in the next test
        // gets past the plate check.
        type(activity, R.id.CarNumEdit, "A1234");
        type(activity, R.id.et_eingine_num, "123456");

        activity.findViewById(R.id.bt_check_wz).performClick();

        assertEquals("请填写正确车牌号", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the refusal happened before any query.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aMissingRequiredFieldIsRefusedBeforeAnyRequest() {
        WeizhangCheckActivity activity = form().get();
        // The engine field is left empty, although the default city requires it.
        type(activity, R.id.CarNumEdit, "A12345");

        activity.findViewById(R.id.bt_check_wz).performClick();

        assertEquals("请填写发动机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
