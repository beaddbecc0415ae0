/*
 * Builds one violation-agency order as JSON and stores it in the shared server under the given
 * phone. It returns the stored order, whose "id" callers use to open payment screens. The order
 * has two violation items and two licence photo URLs; callers choose its status and reason. The
 * figures agree with the agency screen's totals: fines 200 + 150 = 350, two service fees of 20.0
 * make 40, and 350 + 40 gives the orderPrice of 390.0.
 */
package cn.com.do1.freeride.queryviolation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.OrdersApi;
import standin.StandInServer;

/** Puts violation-agency orders into the server as illegalV2/createOrder makes them (9001 and 9002 of 京A12345). */
class AgencyOrders {

    /**
     * status is stored as orderStatu; payment tests pass 1 for an unpaid order.
     */
    static JsonObject add(String phone, int status, String reason) {
        StandInServer server = StandInServer.shared();
        JsonArray list = new JsonArray();
        list.add(item("9001", "3", "200", "机动车违反禁令标志指示"));
        list.add(item("9002", "0", "150", "机动车违反规定停放"));
        JsonObject order = new JsonObject();
        order.addProperty("orderType", OrdersApi.ILLEGAL);
        order.addProperty("orderStatu", status);
        order.addProperty("carId", "W1");
        order.addProperty("carPlate", "京A12345");
        order.addProperty("mobile", phone);
        order.addProperty("orderPrice", 390.0);
        order.addProperty("reason", reason);
        // The comma-joined ids follow the same order as the items in "list".
        order.addProperty("illegalInfoId", "9001,9002");
        order.add("list", list);
        // The photo URLs are built on server.address() so they point at the running server.
        order.addProperty("certificateIsImg", server.address() + "/img/shop/1001/front.png");
        order.addProperty("certificateTheImg", server.address() + "/img/shop/1001/hall.png");
        return server.module(OrdersApi.class).addOrder(phone, order);
    }

    /**
     * All fields are strings except servicePrice. degree holds the points, count the fine, and
     * time epoch milliseconds as text.
     */
    private static JsonObject item(String id, String degree, String count, String reason) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("degree", degree);
        item.addProperty("count", count);
        item.addProperty("servicePrice", 20.0);
        item.addProperty("time", "1714557600000");
        item.addProperty("reason", reason);
        item.addProperty("location", "北京市朝阳区东三环北路");
        return item;
    }
}
