package cn.com.do1.freeride.cars;

import static cn.com.do1.freeride.TestSupport.logIn;
import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import standin.CarsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddCarInfoActivityTest {
    private static final String PHONE = "13800000012";
    private static StandInServer server;
    /**
     * The server module that holds each user's cars; the tests read saved cars directly from it.
     */
    private CarsApi cars;
    private Application app;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
    }

    @Before
    public void login() {
        server.reset();
        cars = server.module(CarsApi.class);
        app = RuntimeEnvironment.getApplication();
        logIn(PHONE);
        // 选车的页面（品牌、车系、车款）留下的选择
        app.getSharedPreferences("CarInfo", 0).edit().clear()
                .putString("brandId", "3").putString("brand", "大众")
                .putString("series", "速腾").putString("typeId", "301")
                .putString("type", "2016款 1.6L 自动舒适型").putString("carModelId", "30101").commit();
    }

    /**
     * Opens a new form and fills every field. The buy date is 2016 with month index 2, which is 5
     * March because DatePicker months count from 0, and the frame and engine numbers are typed in
     * lower case.
     */
    private AddCarInfoActivity fill(String plate, String mileage) {
        AddCarInfoActivity activity = Robolectric.buildActivity(AddCarInfoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_num)).setText(plate);
        activity.findViewById(R.id.ll_time).performClick();
        ((DatePicker) activity.findViewById(R.id.dp_buy_car_time)).updateDate(2016, 2, 5);
        activity.findViewById(R.id.tv_sure_time).performClick();
        ((EditText) activity.findViewById(R.id.et_car_mileage)).setText(mileage);
        ((EditText) activity.findViewById(R.id.et_carframe_num_carinfo)).setText("lsvab1234");
        ((EditText) activity.findViewById(R.id.et_engine_num_carinfo)).setText("e123456");
        return activity;
    }

    @Test
    public void aCarWithProvincePlateDateMileageVinAndEngineIsSavedOnTheServer() {
        AddCarInfoActivity activity = fill("a12345", "12000");
        // The province is picked in its own activity started for a result and comes back under the
        // CityCcronym extra.
        activity.findViewById(R.id.ll_choose_city_simple).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CarCityCcronym.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, 0, new Intent().putExtra("CityCcronym", "沪"));
        assertEquals("沪", ((TextView) activity.findViewById(R.id.tv_province)).getText().toString());

        // Submitting joins the province to the plate and upper-cases the plate, frame and engine
        // numbers: 沪 plus a12345 becomes 沪A12345, and lsvab1234 becomes LSVAB1234. The model id
        // comes from the preferences, and typeName holds the series.
        activity.findViewById(R.id.bt_car_info_commit).performClick();

        waitFor(() -> cars.carsOf(PHONE).size() == 1);
        JsonObject car = cars.carsOf(PHONE).get(0);
        assertEquals("沪A12345", car.get("carPlate").getAsString());
        assertEquals("30101", car.get("carModelId").getAsString());
        assertEquals("速腾", car.get("typeName").getAsString());
        assertEquals(12000, car.get("mileage").getAsInt());
        assertEquals("LSVAB1234", car.get("vin").getAsString());
        assertEquals("E123456", car.get("engineNumber").getAsString());
        // After saving, the form closes with result code 3.
        waitFor(activity::isFinishing);
        assertEquals(3, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBuyDateAfterTodayComesBackToToday() {
        Calendar today = Calendar.getInstance();
        AddCarInfoActivity activity = Robolectric.buildActivity(AddCarInfoActivity.class).setup().get();
        activity.findViewById(R.id.ll_time).performClick();
        ((DatePicker) activity.findViewById(R.id.dp_buy_car_time)).updateDate(today.get(Calendar.YEAR) + 1, 0, 1);
        activity.findViewById(R.id.tv_sure_time).performClick();
        assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE),
                ((TextView) activity.findViewById(R.id.tv_buy_time)).getText().toString());
    }

    @Test
    public void aPlateTheUserAlreadyHasIsRefusedAsExisting() {
        Map<String, String> params = new HashMap<>();
        params.put("carModelId", "10101");
        params.put("carPlate", "京A12345");
        // The user already has 京A12345 on the server.
        cars.submit(PHONE, params);

        // With the province left as the form opens, A12345 matches the stored plate. The server
        // refuses it, the toast says the car exists, no second car is added and the form stays
        // open.
        AddCarInfoActivity activity = fill("A12345", "100");
        activity.findViewById(R.id.bt_car_info_commit).performClick();

        waitFor(() -> "车辆信息已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cars.carsOf(PHONE).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPlateOfTheWrongLengthOrAMissingMileageIsRefusedBeforeAnyRequest() {
        // Five characters are too few for a plate.
        AddCarInfoActivity activity = fill("A1234", "100");
        activity.findViewById(R.id.bt_car_info_commit).performClick();
        assertEquals("请填写车牌号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_num)).setText("A12345");
        ((EditText) activity.findViewById(R.id.et_car_mileage)).setText("");
        // With the plate corrected, the empty mileage is the next field refused.
        activity.findViewById(R.id.bt_car_info_commit).performClick();
        assertEquals("请填写行驶里程", ShadowToast.getTextOfLatestToast());

        // settle() lets pending work finish, so any request already started would be recorded
        // before the check that none reached the submit endpoint.
        settle();
        assertTrue(server.calls("/v2/user/userCarSubmit").isEmpty());
    }

    @Test
    public void editingShowsTheCarLocksThePlateAndSavesTheChanges() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("carModelId", "30101");
        params.put("carPlate", "京A11111");
        params.put("mileage", "3000");
        params.put("buyTime", "2016-3-5");
        params.put("vin", "LSV1");
        cars.submit(PHONE, params);
        // Builds the car bean from the JSON the server stored, as the form receives it for
        // editing.
        MyCarBean car = new Gson().fromJson(cars.carsOf(PHONE).get(0), MyCarBean.class);
        Intent intent = new Intent(app, AddCarInfoActivity.class).putExtra("myCar", car);

        ActivityController<AddCarInfoActivity> form = Robolectric.buildActivity(AddCarInfoActivity.class, intent).setup();
        Activity activity = form.get();
        EditText plate = (EditText) activity.findViewById(R.id.et_num);
        EditText mileage = (EditText) activity.findViewById(R.id.et_car_mileage);
        // The stored plate 京A11111 is split into the province 京 and A11111, and the plate field is
        // locked. The stored date 2016-3-5 is shown padded as 2016-03-05.
        assertEquals("A11111", plate.getText().toString());
        assertFalse(plate.isEnabled());
        assertEquals("京", ((TextView) activity.findViewById(R.id.tv_province)).getText().toString());
        assertEquals("2016-03-05", ((TextView) activity.findViewById(R.id.tv_buy_time)).getText().toString());
        assertEquals("3000", mileage.getText().toString());
        assertEquals("LSV1", ((EditText) activity.findViewById(R.id.et_carframe_num_carinfo)).getText().toString());

        // another series and model through the pickers
        activity.findViewById(R.id.ll_series).performClick();
        SeriesChooseActivity series = Robolectric.buildActivity(SeriesChooseActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView seriesList = (ListView) series.findViewById(R.id.lv_series_choose);
        waitFor(() -> seriesList.getAdapter() != null);
        // Row 2 of the series list is 帕萨特.
        assertEquals("帕萨特", seriesList.getAdapter().getItem(2));
        seriesList.performItemClick(null, 2, 2);
        TypeChooseActivity types = Robolectric.buildActivity(TypeChooseActivity.class, shadowOf(series).getNextStartedActivity()).setup().get();
        ListView models = (ListView) types.findViewById(R.id.lv_type_choose);
        waitFor(() -> models.getAdapter() != null);
        models.performItemClick(null, 0, 0);
        // the model list ends by starting the form, which is single in its task: the edit form comes back
        Intent back = shadowOf(types).getNextStartedActivity();
        assertEquals(AddCarInfoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Pausing, delivering the new intent and resuming is how the existing form instance
        // receives the picker's intent under its single-task launch mode; the new series and model
        // then show on it.
        form.pause().newIntent(back).resume();
        assertEquals("帕萨特", ((TextView) activity.findViewById(R.id.tv_series)).getText().toString());
        assertEquals("2016款 1.8TSI DSG 尊荣版", ((TextView) activity.findViewById(R.id.tv_style)).getText().toString());

        mileage.setText("4500");
        activity.findViewById(R.id.bt_car_info_commit).performClick();

        // Saving an edit changes the stored car and adds no new one: there is still one car with
        // the same plate, the new mileage of 4500 and model id 30301 from the picker.
        waitFor(() -> cars.carsOf(PHONE).get(0).get("mileage").getAsInt() == 4500);
        assertEquals(1, cars.carsOf(PHONE).size());
        assertEquals("京A11111", cars.carsOf(PHONE).get(0).get("carPlate").getAsString());
        assertEquals("30301", cars.carsOf(PHONE).get(0).get("carModelId").getAsString());
        waitFor(activity::isFinishing);
        assertEquals(3, shadowOf(activity).getResultCode());
    }
}
