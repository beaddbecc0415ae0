package cn.com.do1.freeride.orders;

import static cn.com.do1.freeride.TestSupport.logIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import java.util.Calendar;

import standin.OrdersApi;
import standin.StandInServer;

/** Logs the user in and puts orders into the server with the fields the booking and violation endpoints give them. */
class Orders {
    /**
     * The phone every test logs in as. Orders created under any other phone must stay invisible to
     * it.
     */
    static final String PHONE = "13800000088";

    /** Starts the server: from @BeforeClass, before the application reads the server setting. */
    static StandInServer start() {
        return StandInServer.shared();
    }

    /** Forgets every order and logs the user in. */
    static StandInServer server() {
        StandInServer server = StandInServer.shared();
        // Resetting before logging in means the login happens on a server with no orders left from
        // earlier tests.
        server.reset();
        logIn(PHONE);
        return server;
    }

    static OrdersApi api() {
        return StandInServer.shared().module(OrdersApi.class);
    }

    /** Tomorrow at 00:00 local time, plus the given hours. */
    static long tomorrow(int hours) {
        // Uses the default time zone. The day is added before the hour is set, so tomorrow(15) is
        // 15:00 tomorrow. Because Calendar is lenient by default, 24 would roll over to midnight
        // of the following day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A maintenance order at shop 1001, tomorrow 9:00-10:00, in this status (as maintainAddV3 makes it, then paid, served...). */
    static JsonObject maintain(String phone, int status) {
        JsonObject line = new JsonObject();
        line.addProperty("id", "2001");
        line.addProperty("sparePartsId", "2001");
        line.addProperty("sparePartsName", "机油滤清器");
        // The one spare-part line, priced 80, that the detail screen lists.
        line.addProperty("originalPrice", 80);
        line.addProperty("descrption", "此项目的价格包含更换工时费");
        JsonArray details = new JsonArray();
        details.add(line);
        JsonObject content = new JsonObject();
        // The prices agree with each other: countPrice 680 minus jsPrice 136 gives 544 here. Minus
        // the 20 coupon, that gives the top-level discountPrice of 524.
        content.addProperty("discountPrice", 544.0);
        content.addProperty("jsPrice", 136.0);
        content.addProperty("zsbyjc", "免费");
        content.addProperty("discount", "8.0");
        content.addProperty("engineOilName", "全合成机油");
        content.addProperty("engineOilId", "1");
        content.add("detailedList", details);

        JsonObject o = new JsonObject();
        o.addProperty("orderType", OrdersApi.MAINTAIN);
        o.addProperty("orderStatu", status);
        o.addProperty("groupId", "1001");
        o.addProperty("companyName", "北京顺达奥迪4S店");
        o.addProperty("address", "北京市朝阳区东四环北路88号");
        o.addProperty("carId", "1");
        o.addProperty("carModelId", "10101");
        // The letter is lower-case here; the detail test expects the screen to upper-case it.
        o.addProperty("carPlate", "京a12345");
        o.addProperty("brandName", "奥迪");
        o.addProperty("typeName", "奥迪A4L");
        o.addProperty("modelName", "2017款 40 TFSI 进取型");
        o.addProperty("mileage", "3000");
        o.addProperty("maintainDate", tomorrow(0));
        o.addProperty("startTime", tomorrow(9));
        o.addProperty("endTime", tomorrow(10));
        // The slot id is the groupId, a dash and the start hour, so "1001-9" names the 9:00-10:00
        // slot. Reschedule tests match slots by this form.
        o.addProperty("timeId", "1001-9");
        // Arrival is 30 minutes into the slot, so 9:30.
        o.addProperty("toGroupTime", tomorrow(9) + 30 * 60000L);
        o.addProperty("contactsName", "张三");
        o.addProperty("contactsSex", "0");
        o.addProperty("contactsPhone", phone);
        o.addProperty("oilId", "1");
        o.addProperty("itemIds", "");
        o.addProperty("buyTime", "2016-3-5");
        o.addProperty("countPrice", "680");
        o.addProperty("discountPrice", 524.0);
        o.addProperty("couponId", "7");
        o.addProperty("couponPrice", "20");
        o.addProperty("randGraceActId", "");
        o.addProperty("randGracePrice", "0");
        o.addProperty("randGraceName", "");
        o.add("orderContent", content);
        return api().addOrder(phone, o);
    }

    /** A violation-agency order of one fine (as illegalV2/createOrder makes it), in this status. */
    static JsonObject agency(String phone, int status) {
        JsonObject item = new JsonObject();
        // The fine's count 200 plus its service price 30 gives the orderPrice of 230.0 set below.
        item.addProperty("id", "501");
        item.addProperty("degree", "3");
        item.addProperty("count", "200");
        item.addProperty("servicePrice", 30.0);
        item.addProperty("time", "2016-05-01 10:00:00");
        item.addProperty("reason", "违反禁止标线指示");
        item.addProperty("location", "东四环北路");
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject o = new JsonObject();
        o.addProperty("orderType", OrdersApi.ILLEGAL);
        o.addProperty("orderStatu", status);
        o.addProperty("carId", "1");
        o.addProperty("carPlate", "京A12345");
        o.addProperty("mobile", phone);
        o.addProperty("orderPrice", 230.0);
        o.addProperty("reason", "");
        o.addProperty("illegalInfoId", "501");
        o.add("list", list);
        o.addProperty("certificateIsImg", "/img/upload/1.png");
        o.addProperty("certificateTheImg", "/img/upload/2.png");
        return api().addOrder(phone, o);
    }
}
