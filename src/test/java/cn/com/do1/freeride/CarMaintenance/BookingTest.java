/*
 * Walks the maintenance booking flow against the StandInServer, screen by screen: car details, the
 * recommended programme, the shop and slot list, the order form, the coupon list and the
 * zero-price settlement screen. Robolectric does not follow startActivity, so each step takes the
 * intent the previous screen started and builds the next activity from it, and results are passed
 * back with receiveResult. Every test starts from a reset server, a logged-in user and one car
 * registered through CarsApi. Random reduction is off unless a test turns it on, and then min
 * equals max so the amount is fixed. Prices checked on the form are checked again on the single
 * order the server records.
 */
package cn.com.do1.freeride.CarMaintenance;

import static cn.com.do1.freeride.TestSupport.settle;
import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.freeride.Pay.PayOkActivity;
import cn.com.do1.freeride.Pay.PaySelectActivity;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.TestSupport;
import cn.com.do1.freeride.cars.Bean.MyCarBean;
import cn.com.do1.freeride.overall.MainActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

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

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.CarsApi;
import standin.MaintApi;
import standin.OrdersApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * One number serves as the login, the mobile preference and the key under which the server
     * keeps this user's orders and coupons.
     */
    private static final String PHONE = "13800000021";
    private static StandInServer server;
    private Context app;
    private MaintApi maint;
    private OrdersApi orders;
    private JsonObject car;

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
    }

    @Before
    public void logIn() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
        TestSupport.logIn(PHONE);
        // Also stored under mobile, the same key the phone login writes on success.
        SharedPreferencesUtil.setString(app, "shunxingkeji", "mobile", PHONE);
        maint = server.module(MaintApi.class);
        orders = server.module(OrdersApi.class);
        // Kept off by default so the form's price reflects only coupons; tests that need the
        // reduction turn it on again.
        maint.reduceEnabled = false;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("carModelId", "10101");
        params.put("carPlate", "京A12345");
        params.put("buyTime", "2018-3-15");
        // Registered with buyTime 2018-3-15, which the screens show as 2018-03-15; the home-tab
        // test checks this date reaches the order unchanged.
        car = server.module(CarsApi.class).submit(PHONE, params);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The order form for the first shop's 10:00 slot tomorrow, reached through the shop list. */
    private EVPIActivity openOrderForm(String itemsId) {
        // Statics outlive each activity and nothing here resets them between tests, so every call
        // assigns all of them before the shop list is opened.
        MaintenanceActivity.carId = car.get("id").getAsString();
        MaintenanceActivity.carModelId = "10101";
        MaintenanceActivity.oilId = "101";
        MaintenanceActivity.mileageText = "9500";
        MaintenanceActivity.car = "奥迪A4L";
        MaintenanceActivity.carPlate = "京A12345";
        Intent intent = new Intent(app, Select4SActivity.class);
        intent.putExtra("brandId", "1");
        intent.putExtra("cityName", "北京市");
        intent.putExtra("itemsId", itemsId);
        return reserveTomorrowAtTen(Robolectric.buildActivity(Select4SActivity.class, intent).setup().get());
    }

    private EVPIActivity reserveTomorrowAtTen(Select4SActivity select) {
        final ListView shops = (ListView) select.findViewById(R.id.shoplistView);
        // The shop list is only filled after a server reply; until then the adapter is null.
        waitFor(() -> shops.getAdapter() != null);
        select.findViewById(R.id.nextDayLayout).performClick();
        // getView builds the first shop's row off screen, which is enough to click the button
        // inside one of its slots.
        View shop = shops.getAdapter().getView(0, null, shops);
        assertEquals("北京顺达奥迪4S店", text(shop, R.id.shopNmaeShow));
        ListView slots = (ListView) shop.findViewById(R.id.itemView);
        // Position 1 of that shop's slot list is asserted to be the 10:00-11:00 slot.
        View ten = slots.getAdapter().getView(1, null, slots);
        assertEquals("10:00-11:00", text(ten, R.id.timeShow));
        ten.findViewById(R.id.reservebutton).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(EVPIActivity.class.getName(), next.getComponent().getClassName());
        final EVPIActivity form = Robolectric.buildActivity(EVPIActivity.class, next).setup().get();
        // The form is ready only once it has called /app/randGraceAct and shown a purchase price;
        // settle then drains the work those replies queued.
        waitFor(() -> !server.calls("/app/randGraceAct").isEmpty() && !text(form.getWindow().getDecorView(), R.id.purchaseShow).isEmpty());
        settle();
        return form;
    }

    private static void arriveAt(EVPIActivity form, String time) {
        form.findViewById(R.id.yy_timeSHow).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(TimePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is never built; its reply is delivered straight to the form with result code
        // 0 and the Time extra the picker returns.
        shadowOf(form).receiveResult(picker, 0, new Intent().putExtra("Time", time));
    }

    /** Submits the form and waits for the next screen. */
    private static Intent submit(EVPIActivity form, String contact) {
        ((EditText) form.findViewById(R.id.contacts_editText)).setText(contact);
        form.findViewById(R.id.pay_button).performClick();
        // peek leaves the intent queued, so the get that follows returns that same intent.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        return shadowOf(form).getNextStartedActivity();
    }

    private JsonObject onlyOrder() {
        List<JsonObject> mine = orders.ordersOf(PHONE);
        // Fails the test if submitting created no order, or more than one.
        assertEquals(1, mine.size());
        return mine.get(0);
    }

    @Test
    public void bookAMaintenanceFromTheCarToTheOrder() {
        // the car, its buy date and mileage
        Intent start = new Intent(app, AddCarMessageActivity.class);
        // The car JSON from the server becomes the MyCarBean the screen expects as its myCar
        // extra.
        start.putExtra("myCar", new Gson().fromJson(car, MyCarBean.class));
        AddCarMessageActivity addCar = Robolectric.buildActivity(AddCarMessageActivity.class, start).setup().get();
        assertEquals("2018-03-15", text(addCar.getWindow().getDecorView(), R.id.tv_buy_time));
        addCar.findViewById(R.id.ll_time).performClick();
        ((DatePicker) addCar.findViewById(R.id.dp_buy_car_time)).updateDate(2016, 4, 1);
        addCar.findViewById(R.id.tv_sure_time).performClick();
        assertEquals("2016/05/01", text(addCar.getWindow().getDecorView(), R.id.tv_buy_time));
        ((EditText) addCar.findViewById(R.id.et_car_mileage)).setText("9500");
        addCar.findViewById(R.id.nextBtn).performClick();
        // The mileage stored on the server shows the save request has finished before the started
        // intent is read.
        waitFor(() -> server.module(CarsApi.class).carOf(PHONE, car.get("id").getAsString()).get("mileage").getAsLong() == 9500);
        Intent toProgramme = shadowOf(addCar).getNextStartedActivity();
        assertEquals(MaintenanceActivity.class.getName(), toProgramme.getComponent().getClassName());

        // the recommended programme: oil and filter, and the parts due at 10000 km
        ActivityController<MaintenanceActivity> programme = Robolectric.buildActivity(MaintenanceActivity.class, toProgramme).setup();
        final MaintenanceActivity maintenance = programme.get();
        final View screen = maintenance.getWindow().getDecorView();
        // Waiting for the 702 total ensures the programme and its prices have loaded.
        waitFor(() -> text(screen, R.id.discountpriceShow).equals("￥702"));
        assertEquals("2项零件需要保养（均含工时费)", text(screen, R.id.requiredCountShow));
        ExpandableListView parts = (ExpandableListView) maintenance.findViewById(R.id.ExpandableList);
        // Child 2 is asserted to be the air-conditioning filter and ticked; unticking it drops the
        // total from 702 to 612, so that part counts for 90.
        CheckBox aircon = (CheckBox) parts.getChildAt(2).findViewById(R.id.cb_child_item);
        assertEquals("空调滤清器", aircon.getText().toString());
        assertTrue(aircon.isChecked());
        aircon.performClick();
        assertEquals("￥612", text(screen, R.id.discountpriceShow));
        maintenance.findViewById(R.id.DialogIcon2).performClick();
        // This get consumes the info screen's intent, so the next get sees only the shop-list
        // intent.
        assertEquals(FreeMessageActivity.class.getName(), shadowOf(maintenance).getNextStartedActivity().getComponent().getClassName());
        maintenance.findViewById(R.id.nextButton).performClick();
        Intent toShops = shadowOf(maintenance).getNextStartedActivity();
        assertEquals(Select4SActivity.class.getName(), toShops.getComponent().getClassName());
        // Takes the programme screen through its teardown before the shop list is built from its
        // intent.
        programme.pause().stop().destroy();

        // a shop's slot tomorrow, then the order form
        EVPIActivity form = reserveTomorrowAtTen(Robolectric.buildActivity(Select4SActivity.class, toShops).setup().get());
        View formView = form.getWindow().getDecorView();
        assertEquals("￥680", text(formView, R.id.purchaseShow));
        // With no coupon and no reduction, the 544.00 shown here is the amount later passed to
        // payment as 544.
        assertEquals("￥544.00", text(formView, R.id.discountShow_in_ecpi));
        assertEquals("A12345", text(formView, R.id.car_num_editText));
        arriveAt(form, "10:30");
        Intent toPay = submit(form, "张三");

        assertEquals(PaySelectActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("544", toPay.getStringExtra("discountPrice"));
        JsonObject order = onlyOrder();
        assertEquals(544.0, order.get("discountPrice").getAsDouble(), 0.001);
        assertEquals("680", order.get("countPrice").getAsString());
        assertEquals("1001-10", order.get("timeId").getAsString());
        assertEquals("京A12345", order.get("carPlate").getAsString());
        assertEquals("2016/05/01", order.get("buyTime").getAsString());
        // The server keeps the changed buy date as local-midnight milliseconds, compared through
        // boughtOn.
        assertEquals(boughtOn(2016, 5, 1), server.module(CarsApi.class).carOf(PHONE, car.get("id").getAsString()).get("buyTime").getAsLong());
        assertEquals("张三", order.get("contactsName").getAsString());
        // A new order has status 1; the zero-price tests show a settled order moving to 2.
        assertEquals(1, OrdersApi.status(order));
        // The payment screen receives the order number the server assigned.
        assertEquals(order.get("orderNum").getAsString(), toPay.getStringExtra("orderId"));
    }

    @Test
    public void backFromTheOtherShopsStaysOnTheProgramme() {
        Intent start = new Intent(app, AddCarMessageActivity.class);
        start.putExtra("myCar", new Gson().fromJson(car, MyCarBean.class));
        AddCarMessageActivity addCar = Robolectric.buildActivity(AddCarMessageActivity.class, start).setup().get();
        ((EditText) addCar.findViewById(R.id.et_car_mileage)).setText("9500");
        addCar.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> shadowOf(addCar).peekNextStartedActivity() != null);
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class, shadowOf(addCar).getNextStartedActivity()).setup().get();
        final View screen = maintenance.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.discountpriceShow).equals("￥702"));

        maintenance.findViewById(R.id.rl_the_other_fourson).performClick();
        maintenance.onBackPressed();
        // Pressing back neither finishes the screen nor brings back the default shop view; the
        // other-shops panel stays shown.
        assertFalse(maintenance.isFinishing());
        assertTrue(maintenance.findViewById(R.id.rl_the_other_fourson).isShown());
        assertFalse(maintenance.findViewById(R.id.ll_default_fourson_show).isShown());
    }

    @Test
    public void bookingFromTheHomeTabKeepsTheCarsBuyDate() {
        // selectid is static and may hold a value from another test, so it is set before the home
        // screen is built.
        MainActivity.selectid = 0;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The default car arrives from the server after start-up, so the test waits before using
        // the home tab.
        waitFor(() -> home.defaultCar != null);
        // The booking entry in the first fragment opens AddCarMessageActivity for the default car.
        home.getmFragments()[0].getView().findViewById(R.id.newhome_tab_by).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        AddCarMessageActivity addCar = Robolectric.buildActivity(AddCarMessageActivity.class, start).setup().get();
        assertEquals("2018-03-15", text(addCar.getWindow().getDecorView(), R.id.tv_buy_time));
        ((EditText) addCar.findViewById(R.id.et_car_mileage)).setText("9500");
        addCar.findViewById(R.id.nextBtn).performClick();
        waitFor(() -> server.module(CarsApi.class).carOf(PHONE, car.get("id").getAsString()).get("mileage").getAsLong() == 9500);
        // Here the buy date is left untouched, so the server still holds 2018-03-15 as
        // local-midnight milliseconds.
        assertEquals(boughtOn(2018, 3, 15), server.module(CarsApi.class).carOf(PHONE, car.get("id").getAsString()).get("buyTime").getAsLong());

        EVPIActivity form = openOrderForm("2001,2002");
        arriveAt(form, "10:30");
        submit(form, "张三");
        assertEquals("2018-03-15", onlyOrder().get("buyTime").getAsString());
    }

    private static long boughtOn(int year, int month, int day) {
        // GregorianCalendar months count from 0, hence month - 1: boughtOn(2016, 5, 1) gives 1 May
        // 2016 at local midnight.
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    @Test
    public void anOrderWithoutAContactIsRefused() {
        EVPIActivity form = openOrderForm("2001,2002");
        arriveAt(form, "10:30");
        ((EditText) form.findViewById(R.id.contacts_editText)).setText("");
        form.findViewById(R.id.pay_button).performClick();
        settle();

        assertEquals("联系人姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Neither the add request nor any order exists, so the form refuses before contacting the
        // server.
        assertTrue(server.calls("/V2/maintainV2/maintainAddV3").isEmpty());
        assertTrue(orders.ordersOf(PHONE).isEmpty());
    }

    @Test
    public void theChosenCouponLowersThePrice() {
        maint.addCoupon(PHONE, "100000000000000001"); // 50 off from 300
        maint.addCoupon(PHONE, "100000000000000003"); // 80 off, this shop's brand
        // 544 is below this coupon's 600 threshold, giving 2 usable coupons and 1 unusable one
        // below.
        maint.addCoupon(PHONE, "100000000000000002"); // 100 off from 600: not for 544
        EVPIActivity form = openOrderForm("2001,2002");
        View formView = form.getWindow().getDecorView();
        // the best coupon comes first
        assertEquals("2张可用", text(formView, R.id.usableCountShow));
        // The best coupon is applied on load: 544 minus 80 gives 464.
        assertEquals("￥464.00", text(formView, R.id.discountShow_in_ecpi));

        form.findViewById(R.id.couponsLayout).performClick();
        Intent toCoupons = shadowOf(form).getNextStartedActivity();
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, toCoupons).setup().get();
        final ListView usable = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                coupons.findViewById(R.id.couponsListView)).getRefreshableView();
        waitFor(() -> usable.getAdapter() != null);
        assertEquals("可用优惠券(2)", text(coupons.getWindow().getDecorView(), R.id.keshiyong));
        assertEquals("不可用优惠券(1)", text(coupons.getWindow().getDecorView(), R.id.bukeshiyong));
        // The search starts at position 1 and assumes a row reading 50 exists; without one it runs
        // past the adapter's end.
        int fifty = 1;
        while (!text(usable.getAdapter().getView(fifty, null, usable), R.id.amount).equals("50")) {
            fifty++;
        }
        // The same value is passed as both position and id.
        usable.performItemClick(null, fifty, fifty);
        coupons.findViewById(R.id.ok_btn).performClick();
        assertEquals(1, shadowOf(coupons).getResultCode());
        // Robolectric does not deliver results itself, so the coupon screen's result code and
        // intent are handed to the form directly.
        shadowOf(form).receiveResult(toCoupons, 1, shadowOf(coupons).getResultIntent());
        // 544 minus the chosen 50 gives 494.
        assertEquals("￥494.00", text(formView, R.id.discountShow_in_ecpi));

        arriveAt(form, "10:15");
        submit(form, "张三");
        JsonObject order = onlyOrder();
        assertEquals(494.0, order.get("discountPrice").getAsDouble(), 0.001);
        assertEquals("50", order.get("couponPrice").getAsString());
        // Index 0 is the first coupon added, the 50-off one that was just spent.
        assertEquals("used", maint.couponsOf(PHONE).get(0).get("status").getAsString());
    }

    @Test
    public void confirmingTheCouponsWithoutATapKeepsTheFormsCoupon() {
        maint.addCoupon(PHONE, "100000000000000001");
        maint.addCoupon(PHONE, "100000000000000003");
        EVPIActivity form = openOrderForm("2001,2002");
        View formView = form.getWindow().getDecorView();
        assertEquals("￥464.00", text(formView, R.id.discountShow_in_ecpi));

        form.findViewById(R.id.couponsLayout).performClick();
        Intent toCoupons = shadowOf(form).getNextStartedActivity();
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, toCoupons).setup().get();
        final ListView usable = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                coupons.findViewById(R.id.couponsListView)).getRefreshableView();
        waitFor(() -> usable.getAdapter() != null);
        // Confirmed without tapping a row; the form must keep the 80 coupon it chose itself, so
        // the price stays 464.
        coupons.findViewById(R.id.ok_btn).performClick();
        shadowOf(form).receiveResult(toCoupons, 1, shadowOf(coupons).getResultIntent());
        assertEquals("￥464.00", text(formView, R.id.discountShow_in_ecpi));
    }

    @Test
    public void theRandomReductionExcludesTheCoupon() {
        maint.reduceEnabled = true;
        maint.reduceMin = 20;
        // Equal bounds make the reduction exactly 20.
        maint.reduceMax = 20;
        maint.addCoupon(PHONE, "100000000000000001");
        EVPIActivity form = openOrderForm("2001,2002");
        View formView = form.getWindow().getDecorView();
        // off: the coupon applies; on again: the coupon gives way to the reduction
        form.findViewById(R.id.ll_random_reduce).performClick();
        // With the reduction off, the 50 coupon applies: 544 minus 50 is 494.
        assertEquals("￥494.00", text(formView, R.id.discountShow_in_ecpi));
        form.findViewById(R.id.ll_random_reduce).performClick();
        assertTrue(((CheckBox) form.findViewById(R.id.cb_random_reduce)).isChecked());
        // Ticked again: 544 minus 20 is 524, and the coupon drops to 0 and its row is disabled.
        assertEquals("￥524.00", text(formView, R.id.discountShow_in_ecpi));
        assertEquals("-￥0", text(formView, R.id.couponsNameShow));
        assertTrue(!form.findViewById(R.id.couponsLayout).isEnabled());

        arriveAt(form, "10:30");
        submit(form, "张三");
        JsonObject order = onlyOrder();
        assertEquals(524.0, order.get("discountPrice").getAsDouble(), 0.001);
        assertEquals("20", order.get("randGracePrice").getAsString());
        // No coupon goes with the order, and the coupon stays unused.
        assertEquals("", order.get("couponId").getAsString());
        assertEquals("unused", maint.couponsOf(PHONE).get(0).get("status").getAsString());
    }

    @Test
    public void aZeroPriceOrderIsSettledByItsCoupon() {
        maint.addCoupon(PHONE, "100000000000000004"); // covers the whole price
        EVPIActivity form = openOrderForm("2001,2002");
        // The coupon covers all of 544, so the price bottoms out at 0.00.
        assertEquals("￥0.00", text(form.getWindow().getDecorView(), R.id.discountShow_in_ecpi));
        arriveAt(form, "10:30");
        Intent toSettle = submit(form, "张三");
        assertEquals(CouponsPayActivity.class.getName(), toSettle.getComponent().getClassName());
        // forFree is 1 when a coupon settles the order and 2 when the reduction does, as the next
        // test shows.
        assertEquals(1, toSettle.getIntExtra("forFree", 0));

        Intent result = payByDiscount(toSettle);
        assertEquals(0, result.getIntExtra("tag", -1));
        // Settling moves the order from status 1 to 2 and records the coupon as its payment type.
        assertEquals(2, OrdersApi.status(onlyOrder()));
        assertEquals("coupon", onlyOrder().get("payType").getAsString());
        PayOkActivity payOk = Robolectric.buildActivity(PayOkActivity.class, result).setup().get();
        assertEquals("支付成功", text(payOk.getWindow().getDecorView(), R.id.payTypeText));
    }

    @Test
    public void aZeroPriceOrderIsSettledByTheRandomReduction() {
        maint.reduceEnabled = true;
        maint.reduceMin = 1000;
        // 1000 exceeds the 544 price, so the form shows 0.00.
        maint.reduceMax = 1000;
        EVPIActivity form = openOrderForm("2001,2002");
        form.findViewById(R.id.ll_random_reduce).performClick();
        // Two clicks, off then on, as in the test above, leave the reduction applied.
        form.findViewById(R.id.ll_random_reduce).performClick();
        assertEquals("￥0.00", text(form.getWindow().getDecorView(), R.id.discountShow_in_ecpi));
        arriveAt(form, "10:30");
        Intent toSettle = submit(form, "张三");
        assertEquals(2, toSettle.getIntExtra("forFree", 0));
        // amount carries the full 1000 reduction, not just the 544 it covers.
        assertEquals("1000", toSettle.getStringExtra("amount"));

        Intent result = payByDiscount(toSettle);
        assertEquals(0, result.getIntExtra("tag", -1));
        assertEquals("randGrace", onlyOrder().get("payType").getAsString());
    }

    @Test
    public void aCouponThatIsNotTheOrdersDoesNotSettleIt() {
        maint.addCoupon(PHONE, "100000000000000004");
        JsonObject other = maint.addCoupon(PHONE, "100000000000000003");
        EVPIActivity form = openOrderForm("2001,2002");
        arriveAt(form, "10:30");
        Intent toSettle = submit(form, "张三");
        assertNotNull(toSettle.getStringExtra("couponId"));
        // Swaps in another of the user's coupons before the settle screen is built from this
        // intent.
        toSettle.putExtra("couponId", other.get("id").getAsString());

        Intent result = payByDiscount(toSettle);
        // The mismatch yields tag 1, leaves the order at status 1 and makes the result screen show
        // its unfinished text.
        assertEquals(1, result.getIntExtra("tag", -1));
        assertEquals(1, OrdersApi.status(onlyOrder()));
        PayOkActivity payOk = Robolectric.buildActivity(PayOkActivity.class, result).setup().get();
        assertEquals("支付未完成", text(payOk.getWindow().getDecorView(), R.id.payTypeText));
    }

    /** Presses the zero-price screen's button and returns the result screen it opens 1.5 s later. */
    private static Intent payByDiscount(Intent toSettle) {
        // Built from the intent the form started, so it sees the order's couponId and forFree
        // extras.
        final CouponsPayActivity settle = Robolectric.buildActivity(CouponsPayActivity.class, toSettle).setup().get();
        settle.findViewById(R.id.but_CouponsPay).performClick();
        waitFor(() -> {
            // Each poll advances the main looper 500 ms, so the 1.5 s delay has passed after three
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(settle).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(settle).getNextStartedActivity();
        assertEquals(PayOkActivity.class.getName(), result.getComponent().getClassName());
        // A second get returning null shows the button started exactly one screen.
        assertNull(shadowOf(settle).getNextStartedActivity());
        return result;
    }
}
