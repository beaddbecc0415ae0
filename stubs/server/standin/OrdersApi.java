// Part of the backend stand-in: every order of the app (maintenance and violation agency), the
// user's order list and counts, and the actions on an order (cancel, refund, rate, reschedule, delete).
package standin;

/*
 * THE ORDER (one JsonObject per order; other modules create orders with addOrder(phone, order)
 * and may read or change them through order(id), ordersOf(phone), setStatus(id, code)).
 *
 * Set by addOrder (the caller's values are overwritten):
 *   id          String  the order's id ("1", "2", ...); screens pass it back as "id"
 *   orderNum    String  the order number shown and paid with (e.g. "SX20240101000001")
 *   orderId     String  = orderNum (PayModle.result.orderId, ProxyOrderDetail.orderId)
 *   owner       String  the user's phone
 *   createTime  long    ms; violation orders also get submitTime = createTime
 *   orderStatu  int     the status (codes below); status is the same value as a String
 *   hasModify   boolean false (true once rescheduled)
 *   serviceCode String  6 digits, for maintenance orders
 * Given by the caller:
 *   orderType   String  "MAINTAIN" (maintenance) or "ILLEGAL" (violation agency); default MAINTAIN
 *   orderStatu  int     optional: the status to start with (default 1, to pay)
 * Maintenance orders (booking: maintainAddV3; read by the list row, OrderDetail, AlterOrder):
 *   groupId, companyName, address          the 4S shop (id and name as in data/shops.json)
 *   carId, carModelId, carPlate, brandName, typeName, modelName, mileage (String)
 *   maintainDate long ms (the day, 00:00 local), startTime, endTime long ms (the slot, local time),
 *   timeId String, toGroupTime long ms (arrival time), contactsName, contactsSex ("0"/"1"), contactsPhone
 *   oilId, itemIds (comma list), buyTime
 *   countPrice String (the order's total before discounts, e.g. "680")
 *   discountPrice double (what is left to pay; <= 0 means settled by coupon / reduction)
 *   couponId, couponPrice String; randGraceActId, randGracePrice String ("0" when none), randGraceName
 *   orderContent {discountPrice double, jsPrice double, zsbyjc String, discount String, engineOilName,
 *                 engineOilId, detailedList [{id, sparePartsId, sparePartsName, engineOilName,
 *                 engineOilId, originalPrice int, descrption}]}
 * Violation-agency orders (violation: illegalV2/createOrder; read by the list row and ProxyOrderDetail):
 *   carId, carPlate, mobile, orderPrice double (also copied into discountPrice and countPrice),
 *   companyName (list row label; default "违章代办"), reason, illegalInfoId,
 *   list [ChargeItem {id, degree, count, servicePrice double, time, reason, location}],
 *   certificateIsImg, certificateTheImg
 * Set by the actions here:
 *   qxYy, qxBz (cancel reason, note); tkYy, tkBz (refund reason, note);
 *   evaluateNumber int, evaluateInfo (rating)
 *
 * STATUS CODES (orderStatu), as OrderAdapter / OrderDetailActivity / ProxyOrderDetailActivity compare them:
 *   MAINTAIN: 1 待支付, 2 待服务, 3 待评价, 4 已评价, 5 已失效, 6 退款中, 7 已退款, 8 已取消
 *   ILLEGAL:  1 待支付, 2-4 处理中, 5 处理成功, 6 处理失败, 7 已取消, 8 已失效, 9 信息有误, 10 退款中, 11 已退款
 * markPaid(id or orderNum) (tests only) moves an unpaid order to 2 (to serve / processing).
 * The list's status filter: "1" to pay = 1; "2" to serve = MAINTAIN 2, ILLEGAL 2-4; "3" to rate = MAINTAIN 3.
 *
 * Endpoints served here: /orders/userOrdersListV3, /orders/maintainOrdersDetailV3,
 * /v2/user/searchUserMaintain (counts), /V2/maintainV2/{delMaintainOrder, QxMaintainOrder,
 * SqsMaintainPay, saveMaintainEvaluate, getMaintainTimeV2, updateMaintainTimeV3},
 * /illegalV2/illegalOrderOperation (type 1 cancel, 2 delete, 3 refund, 4 alter with the two
 * certificate images).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrdersApi {
    public static final String MAINTAIN = "MAINTAIN";
    public static final String ILLEGAL = "ILLEGAL";

    /** Every order by id, in creation order. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final StandInServer server;
    private int next;

    public OrdersApi(StandInServer server) {
        this.server = server;
        server.onReset(() -> {
            synchronized (server) {
                orders.clear();
                next = 0;
            }
        });
        server.route("/orders/userOrdersListV3", "0007", this::list);
        server.route("/orders/maintainOrdersDetailV3", "0007", call -> own(call));
        server.route("/v2/user/searchUserMaintain", "0007", this::counts);
        server.route("/V2/maintainV2/delMaintainOrder", "0007", call -> {
            JsonObject order = own(call);
            int s = status(order);
            if (!MAINTAIN.equals(order.get("orderType").getAsString()) || !(s == 4 || s == 5 || s == 7 || s == 8)) {
                throw new StandInServer.Fail("1002", "该订单不能删除");
            }
            orders.remove(order.get("id").getAsString());
            return null;
        });
        server.route("/V2/maintainV2/QxMaintainOrder", "0007", call -> {
            JsonObject order = own(call);
            String reason = call.require("qxYy");
            if (status(order) != 1) {
                throw new StandInServer.Fail("1002", "该订单不能取消");
            }
            order.addProperty("qxYy", reason);
            order.addProperty("qxBz", call.param("qxBz"));
            setStatus(order, 8);
            return null;
        });
        server.route("/V2/maintainV2/SqsMaintainPay", "0007", call -> {
            JsonObject order = own(call);
            String reason = call.require("tkYy");
            if (status(order) != 2) {
                throw new StandInServer.Fail("1002", "该订单不能申请退款");
            }
            order.addProperty("tkYy", reason);
            order.addProperty("tkBz", call.param("tkBz"));
            setStatus(order, 6);
            return null;
        });
        server.route("/V2/maintainV2/saveMaintainEvaluate", "0007", call -> {
            JsonObject order = own(call);
            int stars;
            try {
                stars = Integer.parseInt(call.require("evaluateNumber"));
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail("1001", "评分有误");
            }
            if (stars < 1 || stars > 5) {
                throw new StandInServer.Fail("1001", "评分有误");
            }
            if (status(order) != 3) {
                throw new StandInServer.Fail("1002", "该订单不能评价");
            }
            order.addProperty("evaluateNumber", stars);
            order.addProperty("evaluateInfo", call.param("evaluateInfo"));
            setStatus(order, 4);
            return null;
        });
        server.route("/V2/maintainV2/getMaintainTimeV2", "0007", this::freeTimes);
        server.route("/V2/maintainV2/updateMaintainTimeV3", "0007", this::reschedule);
        server.route("/illegalV2/illegalOrderOperation", "0007", this::agencyOperation);
    }

    // ---- for the other modules and for tests ----

    /** Stores a new order of this user (fields: see the comment at the top) and returns it. */
    public JsonObject addOrder(String phone, JsonObject order) {
        synchronized (server) {
            next++;
            String id = String.valueOf(next);
            long now = System.currentTimeMillis();
            String num = "SX" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now)
                    + String.format(Locale.ROOT, "%06d", next);
            if (!order.has("orderType")) {
                order.addProperty("orderType", MAINTAIN);
            }
            order.addProperty("id", id);
            order.addProperty("orderNum", num);
            order.addProperty("orderId", num);
            order.addProperty("owner", phone);
            order.addProperty("createTime", now);
            order.addProperty("hasModify", false);
            setStatus(order, order.has("orderStatu") ? order.get("orderStatu").getAsInt() : 1);
            if (ILLEGAL.equals(order.get("orderType").getAsString())) {
                order.addProperty("submitTime", now);
                double price = order.has("orderPrice") ? order.get("orderPrice").getAsDouble() : 0;
                order.addProperty("orderPrice", price);
                order.addProperty("discountPrice", price);
                order.addProperty("countPrice", String.valueOf(price));
                if (!order.has("companyName")) {
                    order.addProperty("companyName", "违章代办");
                }
            } else {
                order.addProperty("serviceCode", String.format(Locale.ROOT, "%06d", (next * 7919) % 1000000));
                if (!order.has("randGracePrice")) {
                    order.addProperty("randGracePrice", "0");
                }
            }
            orders.put(id, order);
            return order;
        }
    }

    /** Marks an unpaid order (by id or order number) as paid: tests only. */
    public void markPaid(String orderId) {
        synchronized (server) {
            JsonObject order = order(orderId);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            if (status(order) == 1) {
                setStatus(order, 2);
            }
        }
    }

    /** The order of this id or order number, or null. */
    public JsonObject order(String idOrNum) {
        synchronized (server) {
            if (idOrNum == null) {
                return null;
            }
            JsonObject order = orders.get(idOrNum);
            if (order != null) {
                return order;
            }
            for (JsonObject o : orders.values()) {
                if (idOrNum.equals(o.get("orderNum").getAsString())) {
                    return o;
                }
            }
            return null;
        }
    }

    /** This user's orders, newest first. */
    public List<JsonObject> ordersOf(String phone) {
        synchronized (server) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders.values()) {
                if (o.get("owner").getAsString().equals(phone)) {
                    list.add(0, o);
                }
            }
            return list;
        }
    }

    /** Sets the status code (orderStatu, and status as a String). */
    public void setStatus(JsonObject order, int code) {
        order.addProperty("orderStatu", code);
        order.addProperty("status", String.valueOf(code));
    }

    public static int status(JsonObject order) {
        return order.get("orderStatu").getAsInt();
    }

    // ---- endpoints ----

    /** The caller's order named by the id parameter (someone else's is not found). */
    private JsonObject own(StandInServer.Call call) {
        JsonObject order = orders.get(call.require("id"));
        if (order == null || !order.get("owner").getAsString().equals(call.phone)) {
            throw new StandInServer.Fail("1003", "订单不存在");
        }
        return order;
    }

    private static boolean matches(JsonObject order, String type, String state) {
        String t = order.get("orderType").getAsString();
        if (type != null && !type.isEmpty() && !type.equals(t)) {
            return false;
        }
        if (state == null || state.isEmpty()) {
            return true;
        }
        int s = status(order);
        switch (state) {
            case "1":
                return s == 1;
            case "2":
                return ILLEGAL.equals(t) ? s >= 2 && s <= 4 : s == 2;
            case "3":
                return MAINTAIN.equals(t) && s == 3;
            default:
                throw new StandInServer.Fail("1001", "orderStatus有误");
        }
    }

    private Object list(StandInServer.Call call) {
        JsonArray result = new JsonArray();
        for (JsonObject o : ordersOf(call.phone)) {
            if (matches(o, call.param("orderType"), call.param("orderStatus"))) {
                result.add(o);
            }
        }
        return result;
    }

    private Object counts(StandInServer.Call call) {
        int pay = 0, service = 0, eva = 0;
        for (JsonObject o : ordersOf(call.phone)) {
            pay += matches(o, "", "1") ? 1 : 0;
            service += matches(o, "", "2") ? 1 : 0;
            eva += matches(o, "", "3") ? 1 : 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("maintainNumberDZF", pay);
        result.addProperty("maintainNumberDFW", service);
        result.addProperty("maintainNumberDPJ", eva);
        return result;
    }

    /** The shop of data/shops.json with this id, or null. */
    private JsonObject shop(String groupId) {
        JsonElement data;
        try {
            data = server.data("shops");
        } catch (IllegalArgumentException e) {
            return null;
        }
        JsonArray shops = data.isJsonArray() ? data.getAsJsonArray()
                : data.getAsJsonObject().getAsJsonArray("shops");
        for (JsonElement e : shops) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("id") && s.get("id").getAsString().equals(groupId)) {
                return s;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static double num(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The day of ms at 00:00 local time. */
    static Calendar day(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The shop's hour slots (the booking hours of MaintApi); a slot held by another live order of that shop and day is not free. */
    private Object freeTimes(StandInServer.Call call) {
        JsonObject order = own(call);
        if (!MAINTAIN.equals(order.get("orderType").getAsString()) || status(order) != 2) {
            throw new StandInServer.Fail("1002", "该订单不能修改时间");
        }
        String groupId = str(order, "groupId", "");
        JsonObject shop = shop(groupId);
        long date = order.has("maintainDate") ? order.get("maintainDate").getAsLong() : System.currentTimeMillis();
        int price = (int) Math.round(num(str(order, "countPrice", "0")));
        int priceDiscount = price;
        if (order.has("orderContent") && num(str(order.getAsJsonObject("orderContent"), "discountPrice", "0")) > 0) {
            priceDiscount = (int) Math.round(num(str(order.getAsJsonObject("orderContent"), "discountPrice", "0")));
        }
        JsonArray items = new JsonArray();
        Calendar base = day(date);
        int[] hours = server.module(MaintApi.class).hours();
        for (int hour = hours[0]; hour < hours[1]; hour++) {
            String timeId = groupId + "-" + hour;
            boolean free = true;
            for (JsonObject o : orders.values()) {
                if (o != order && groupId.equals(str(o, "groupId", null)) && timeId.equals(str(o, "timeId", null))
                        && o.has("maintainDate") && day(o.get("maintainDate").getAsLong()).equals(base)
                        && status(o) == 2) {
                    free = false;
                }
            }
            Calendar start = (Calendar) base.clone();
            start.set(Calendar.HOUR_OF_DAY, hour);
            JsonObject item = new JsonObject();
            item.addProperty("storeId", groupId);
            item.addProperty("timeId", timeId);
            item.addProperty("startTime", start.getTimeInMillis());
            item.addProperty("endTime", start.getTimeInMillis() + 3600000L);
            item.addProperty("pricePurchaseTotal", price);
            item.addProperty("priceDiscountTotal", priceDiscount);
            item.addProperty("useFul", free);
            items.add(item);
        }
        JsonObject info = new JsonObject();
        info.addProperty("groupId", groupId);
        info.addProperty("companyName", str(order, "companyName", str(shop, "companyName", "")));
        info.addProperty("address", str(order, "address", str(shop, "address", "")));
        info.addProperty("indexPic", shop == null ? "" : server.address() + str(shop, "indexPic", ""));
        info.addProperty("score", num(str(shop, "score", "0")));
        info.addProperty("orderCount", str(shop, "ordereNum", "0"));
        info.addProperty("guidancePrices", (int) num(str(shop, "guidancePrices", String.valueOf(price))));
        info.addProperty("distance", shop == null ? 0 : FoursApi.distance(shop, call.param("latitude"), call.param("longitude")));
        info.add("items", items);
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject result = new JsonObject();
        result.addProperty("date", System.currentTimeMillis());
        result.addProperty("maintainDate", date);
        result.add("list", list);
        return result;
    }

    private Object reschedule(StandInServer.Call call) throws ParseException {
        JsonObject order = own(call);
        if (!MAINTAIN.equals(order.get("orderType").getAsString()) || status(order) != 2) {
            throw new StandInServer.Fail("1002", "该订单不能修改时间");
        }
        if (order.get("hasModify").getAsBoolean()) {
            throw new StandInServer.Fail("1002", "订单只能修改一次");
        }
        String name = call.require("contactsName");
        String phone = call.require("contactsPhone");
        String timeId = call.require("timeId");
        long date = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).parse(call.require("maintainDate")).getTime();
        long start = date + minutes(call.require("statrTime"));
        long end = date + minutes(call.require("endTime"));
        long arrive = date + minutes(call.require("toGroupTime"));
        for (JsonObject o : orders.values()) {
            if (o != order && timeId.equals(str(o, "timeId", null)) && o.has("maintainDate")
                    && o.get("maintainDate").getAsLong() == date && status(o) == 2) {
                throw new StandInServer.Fail("1002", "该时段已约满");
            }
        }
        order.addProperty("maintainDate", date);
        order.addProperty("startTime", start);
        order.addProperty("endTime", end);
        order.addProperty("toGroupTime", arrive);
        order.addProperty("timeId", timeId);
        order.addProperty("contactsName", name);
        order.addProperty("contactsPhone", phone);
        order.addProperty("contactsSex", call.param("contactsSex"));
        order.addProperty("hasModify", true);
        return null;
    }

    /** "H:mm" as ms after midnight. */
    private static long minutes(String time) {
        String[] hm = time.trim().split(":");
        try {
            return (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
        } catch (RuntimeException e) {
            throw new StandInServer.Fail("1001", "时间有误: " + time);
        }
    }

    private Object agencyOperation(StandInServer.Call call) {
        JsonObject order = own(call);
        if (!ILLEGAL.equals(order.get("orderType").getAsString())) {
            throw new StandInServer.Fail("1003", "订单不存在");
        }
        int s = status(order);
        switch (call.require("type")) {
            case "1":
                if (s != 1) {
                    throw new StandInServer.Fail("1002", "该订单不能取消");
                }
                setStatus(order, 7);
                call.extra.put("resultMsg", "订单已取消");
                break;
            case "2":
                if (!(s == 5 || s == 7 || s == 8 || s == 11)) {
                    throw new StandInServer.Fail("1002", "该订单不能删除");
                }
                orders.remove(order.get("id").getAsString());
                call.extra.put("resultMsg", "订单已删除");
                break;
            case "3":
                if (s != 6 && s != 9) {
                    throw new StandInServer.Fail("1002", "该订单不能申请退款");
                }
                setStatus(order, 10);
                call.extra.put("resultMsg", "已申请退款");
                break;
            case "4":
                if (s != 9) {
                    throw new StandInServer.Fail("1002", "该订单不能修改");
                }
                order.addProperty("certificateIsImg", call.require("certificateIsImg"));
                order.addProperty("certificateTheImg", call.require("certificateTheImg"));
                setStatus(order, 2);
                call.extra.put("resultMsg", "修改成功");
                break;
            default:
                throw new StandInServer.Fail("1001", "type有误");
        }
        return null;
    }
}
