// Part of the backend stand-in: maintenance booking (the car for a booking, programmes and other shops' quotes, shops' time slots, the price with a coupon or the random reduction, the order), the user's coupons (lists, counts, redeem) and the payment of maintenance orders (by coupon or reduction, Alipay order string, WeChat prepay), over data/maint.json, data/shops.json and data/cars.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * A user's coupon (coupons): id, code, title, amount (int yuan), minAmount, couponBusinessStr,
 * description, groupIds (optional), activeStartTime, activeEndTime (ms), status "unused" or
 * "used", orderId (the order number that used it). Unused and past activeEndTime is expired.
 * A random reduction (draws): randGraceActId, name, amount (String yuan), enable; a user keeps
 * the one drawn until an order uses it.
 * Maintenance orders go to OrdersApi.addOrder (fields: see OrdersApi); they stay unpaid (1) until
 * a coupon or the reduction settles a zero-price order here, or a test marks them paid.
 */
public class MaintApi {
    private static final int PAGE = 10;

    private final StandInServer server;
    /** Each user's coupons by phone, in the order received. */
    public final Map<String, List<JsonObject>> coupons = new LinkedHashMap<>();
    /** Each user's random reduction that no order has used yet, by phone. */
    public final Map<String, JsonObject> draws = new LinkedHashMap<>();
    /** The billing requests: {channel "alipay"/"wxpay", orderId, total_fee, prepayid}. */
    public final List<JsonObject> payRequests = new ArrayList<>();
    /** The random reduction (from data/maint.json at each reset): on or off, drawn from min to max yuan. */
    public boolean reduceEnabled;
    public int reduceMin;
    public int reduceMax;
    private final Random random = new Random();
    private int nextCoupon;
    private int nextDraw;

    public MaintApi(StandInServer server) {
        this.server = server;
        reset();
        server.onReset(this::reset);

        // the car of a booking: its buy time and mileage
        server.route("/V2/maintainV2/maintainCar", "0007", this::maintainCar);
        // programmes: generic, and the stored 4S shop's with the other shops' quotes
        server.route("/V2/maintainV2/getMaintainProgrammeV3", this::programmeV3);
        server.route("/V2/maintainV2/getAllProgrammeV5", this::programmeV5);
        server.route("/V2/maintainV2/getMaintainPlan", this::plan);
        // shops with their time slots and prices
        server.route("/V2/maintainV2/getMaintainGrouopV2", call -> groups(call, null));
        server.route("/V2/maintainV2/getStoreTimesV5", call -> groups(call, call.require("id")));
        // the order
        server.route("/app/randGraceAct", "0007", this::randGrace);
        server.route("/V2/maintainV2/maintainPriceV3", "0007", this::price);
        server.route("/V2/maintainV2/maintainAddV3", "0007", this::submit);
        // payment
        server.route("/V2/maintainV2/getMaintainPayCoupon", "0007", this::payByCoupon);
        server.route("/V2/maintainV2/maintainPayRandGrace", "0007", this::payByReduction);
        server.route("/V2/maintainV2/getMaintainPay", "0007", this::alipay);
        server.route("/V2/maintainV2/getMaintainPayV3", "0007", this::wxpay);
        // coupons
        server.route("/coupon/getAppCouponCount", "0007", this::couponCount);
        server.route("/coupon/getAppCouponList", "0007", this::couponList);
        server.route("/coupon/activeCoupon", "0007", this::redeem);
        server.route("/coupon/getAppCouponList4Maint", "0007", this::couponsForOrder);
    }

    private void reset() {
        synchronized (server) {
            coupons.clear();
            draws.clear();
            payRequests.clear();
            nextCoupon = 0;
            nextDraw = 0;
            JsonObject grace = catalogue().getAsJsonObject("randGrace");
            reduceEnabled = grace.get("enable").getAsBoolean();
            reduceMin = grace.get("min").getAsInt();
            reduceMax = grace.get("max").getAsInt();
        }
    }

    // ---- for tests ----

    /** Gives the user the coupon of this redeem code, as the backend's own grant (no checks). */
    public JsonObject addCoupon(String phone, String code) {
        synchronized (server) {
            JsonObject template = template(code);
            if (template == null) {
                throw new IllegalArgumentException("no coupon code " + code);
            }
            return grant(phone, template);
        }
    }

    /** The user's coupons (the live objects). */
    public List<JsonObject> couponsOf(String phone) {
        synchronized (server) {
            List<JsonObject> list = coupons.get(phone);
            if (list == null) {
                list = new ArrayList<>();
                coupons.put(phone, list);
            }
            return list;
        }
    }

    // ---- catalogue ----

    private JsonObject catalogue() {
        return server.data("maint").getAsJsonObject();
    }

    private JsonArray list(String name) {
        return catalogue().getAsJsonArray(name);
    }

    private List<JsonObject> shops() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("shops").getAsJsonObject().getAsJsonArray("shops")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject shop(String id) {
        for (JsonObject shop : shops()) {
            if (shop.get("id").getAsString().equals(id)) {
                return shop;
            }
        }
        return null;
    }

    /** The brand id of a car model of data/cars.json, or null for an unknown model. */
    private String brandOfModel(String modelId) {
        JsonObject model = modelOf(modelId);
        if (model == null) {
            return null;
        }
        JsonObject series = byId("series", "typeId", model.get("typeId").getAsString());
        return series == null ? null : series.get("brandId").getAsString();
    }

    private JsonObject modelOf(String modelId) {
        return modelId == null ? null : byId("models", "carModelId", modelId);
    }

    private JsonObject byId(String list, String field, String value) {
        for (JsonElement e : server.data("cars").getAsJsonObject().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A partner shop (bookable) that services this brand. */
    private static boolean serves(JsonObject shop, String brandId) {
        if (shop == null || brandId == null || !"1".equals(str(shop, "groupFlg", "0"))) {
            return false;
        }
        for (JsonElement id : shop.getAsJsonArray("brandIds")) {
            if (id.getAsString().equals(brandId)) {
                return true;
            }
        }
        return false;
    }

    /** The shop's price factor: discount 8 = 8折 = 0.8; 0 = no discount. */
    private static double factor(JsonObject shop) {
        double discount = shop == null ? 0 : shop.get("discount").getAsDouble();
        return discount > 0 && discount < 10 ? discount / 10 : 1;
    }

    private double platformFactor() {
        double discount = catalogue().get("platformDiscount").getAsDouble();
        return discount > 0 && discount < 10 ? discount / 10 : 1;
    }

    private static int discounted(int purchase, double factor) {
        return (int) Math.round(purchase * factor);
    }

    private JsonObject oil(String oilId) {
        for (JsonElement e : list("oils")) {
            if (e.getAsJsonObject().get("oilId").getAsString().equals(oilId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean isOilItem(String itemId) {
        for (JsonElement e : list("oils")) {
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject part(String itemId) {
        for (JsonElement e : list("parts")) {
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean isRequired(String itemId) {
        for (JsonElement e : list("required")) {
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    /** Mileage 1..300000, or Fail. */
    private static int mileage(String text) {
        try {
            int km = Integer.parseInt(text.trim());
            if (km > 0 && km <= 300000) {
                return km;
            }
        } catch (RuntimeException e) {
            // below
        }
        throw new StandInServer.Fail("1001", "行驶里程有误");
    }

    /** A part is due when the next service point (mileage rounded up to serviceStep) is a multiple of its interval. */
    private boolean due(JsonObject part, int km) {
        int step = catalogue().get("serviceStep").getAsInt();
        int point = Math.max(step, (km + step - 1) / step * step);
        return point % part.get("everyKm").getAsInt() == 0;
    }

    // ---- programmes ----

    /** The programme (NewBYmodel.result) of a mileage at a price factor: every oil with the required items and the parts. */
    private JsonObject programme(int km, double factor) {
        int percent = (int) Math.round(factor * 100);
        JsonArray oilList = new JsonArray();
        int requiredCount = 0;
        for (JsonElement o : list("oils")) {
            JsonObject oil = o.getAsJsonObject();
            int oilPrice = oil.get("pricePurchase").getAsInt();
            int oilDiscount = discounted(oilPrice, factor);
            JsonObject entry = new JsonObject();
            entry.addProperty("itemId", oil.get("itemId").getAsString());
            entry.addProperty("oilId", oil.get("oilId").getAsString());
            entry.addProperty("oilName", oil.get("oilName").getAsString());
            entry.addProperty("remarks", oil.get("remarks").getAsString());
            entry.addProperty("oilTitle", oil.get("oilTitle").getAsString());
            entry.addProperty("pricePurchase", String.valueOf(oilPrice));
            entry.addProperty("priceDiscount", String.valueOf(oilDiscount));
            entry.addProperty("priceClearing", String.valueOf(oilDiscount));
            entry.addProperty("percenDiscount", String.valueOf(percent));
            entry.addProperty("percenClearing", String.valueOf(percent));
            JsonArray items = new JsonArray();
            // the oil itself is the first item; the required items follow
            items.add(item(oil.get("itemId").getAsString(), "机油", oilPrice, factor,
                    oil.get("oilName").getAsString() + " " + oil.get("remarks").getAsString(), ""));
            for (JsonElement r : list("required")) {
                JsonObject req = r.getAsJsonObject();
                items.add(item(req.get("itemId").getAsString(), req.get("itemName").getAsString(),
                        req.get("pricePurchase").getAsInt(), factor, req.get("remarks").getAsString(),
                        req.get("descrption").getAsString()));
            }
            requiredCount = items.size();
            entry.add("items", items);
            JsonArray parts = new JsonArray();
            for (JsonElement p : list("parts")) {
                JsonObject part = p.getAsJsonObject();
                int price = part.get("pricePurchase").getAsInt();
                JsonObject sku = new JsonObject();
                sku.addProperty("itemId", part.get("itemId").getAsString());
                sku.addProperty("itemName", part.get("itemName").getAsString());
                sku.addProperty("selectedFlg", due(part, km) ? 1 : 0);
                sku.addProperty("pricePurchase", String.valueOf(price));
                sku.addProperty("priceDiscount", String.valueOf(discounted(price, factor)));
                sku.addProperty("priceClearing", String.valueOf(discounted(price, factor)));
                sku.addProperty("percenDiscount", String.valueOf(percent));
                sku.addProperty("percenClearing", String.valueOf(percent));
                sku.addProperty("remarks", part.get("remarks").getAsString());
                sku.addProperty("descrption", part.get("descrption").getAsString());
                parts.add(sku);
            }
            entry.add("lcbSkuPrice", parts);
            oilList.add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("requiredCount", String.valueOf(requiredCount));
        result.addProperty("optionCount", String.valueOf(list("parts").size()));
        result.addProperty("remarkson", catalogue().get("remarkson").getAsString());
        result.addProperty("chekuang", km < catalogue().get("serviceStep").getAsInt() ? "车况不错" : "");
        result.add("oilList", oilList);
        return result;
    }

    private static JsonObject item(String id, String name, int price, double factor, String remarks, String descrption) {
        int percent = (int) Math.round(factor * 100);
        JsonObject item = new JsonObject();
        item.addProperty("itemId", id);
        item.addProperty("itemName", name);
        item.addProperty("selectedFlg", "1");
        item.addProperty("pricePurchase", price);
        item.addProperty("priceDiscount", discounted(price, factor));
        item.addProperty("priceClearing", discounted(price, factor));
        item.addProperty("percenDiscount", percent);
        item.addProperty("percenClearing", percent);
        item.addProperty("remarks", remarks);
        item.addProperty("descrption", descrption);
        return item;
    }

    /** The price of the first oil with the required items and the recommended parts, at a shop. */
    private int recommendedPrice(int km, double factor) {
        JsonObject first = list("oils").get(0).getAsJsonObject();
        int total = discounted(first.get("pricePurchase").getAsInt(), factor);
        for (JsonElement r : list("required")) {
            total += discounted(r.getAsJsonObject().get("pricePurchase").getAsInt(), factor);
        }
        for (JsonElement p : list("parts")) {
            if (due(p.getAsJsonObject(), km)) {
                total += discounted(p.getAsJsonObject().get("pricePurchase").getAsInt(), factor);
            }
        }
        return total;
    }

    private Object programmeV3(StandInServer.Call call) {
        String modelId = call.require("modelId");
        int km = mileage(call.require("mileage"));
        if (brandOfModel(modelId) == null) {
            throw new StandInServer.Fail("1003", "暂无该车型的保养方案");
        }
        return programme(km, platformFactor());
    }

    /** proFlg: 0 no programme, 1 the stored shop only, 2 other shops only, 3 both (the screen reads every part). */
    private Object programmeV5(StandInServer.Call call) {
        String id = call.param("id");
        String city = call.param("cityName");
        String brandId = brandOfModel(call.param("modelId"));
        int km;
        try {
            km = mileage(String.valueOf(call.param("mileage")));
        } catch (StandInServer.Fail f) {
            brandId = null;
            km = 0;
        }
        JsonObject mine = shop(id);
        boolean hasMine = serves(mine, brandId);
        JsonArray otherPro = new JsonArray();
        JsonArray otherInfo = new JsonArray();
        if (brandId != null) {
            for (JsonObject shop : shops()) {
                if (shop != mine && !shop.get("id").getAsString().equals(id) && serves(shop, brandId)
                        && shop.get("city").getAsString().equals(city)) {
                    otherPro.add(programme(km, factor(shop)));
                    otherInfo.add(info(shop, call, recommendedPrice(km, factor(shop))));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("proFlg", String.valueOf((hasMine ? 1 : 0) + (otherInfo.size() > 0 ? 2 : 0)));
        if (mine != null) {
            result.add("defaultInfo", info(mine, call, hasMine ? recommendedPrice(km, factor(mine)) : 0));
        } else {
            JsonObject none = new JsonObject();
            none.addProperty("id", id == null ? "" : id);
            result.add("defaultInfo", none);
        }
        result.add("defaultPro", hasMine ? programme(km, factor(mine)) : new JsonObject());
        result.add("otherProList", otherPro);
        result.add("otherInfoList", otherInfo);
        return result;
    }

    private JsonObject info(JsonObject shop, StandInServer.Call call, int price) {
        JsonObject info = new JsonObject();
        info.addProperty("id", shop.get("id").getAsString());
        info.addProperty("companyName", shop.get("companyName").getAsString());
        info.addProperty("distance", String.valueOf(FoursApi.distance(shop, call.param("latitude"), call.param("longitude"))));
        info.addProperty("indexPic", server.address() + shop.get("indexPic").getAsString());
        info.addProperty("score", String.valueOf(shop.get("score").getAsDouble()));
        info.addProperty("address", shop.get("address").getAsString());
        info.addProperty("priceDiscount", String.valueOf(price));
        return info;
    }

    /** The maintenance manual of a model: a header row of mileages and a row an item, √ where it is done. */
    private Object plan(StandInServer.Call call) {
        if (brandOfModel(call.require("modelId")) == null) {
            throw new StandInServer.Fail("1003", "暂无该车型的保养手册");
        }
        JsonArray columns = catalogue().getAsJsonArray("manualColumns");
        List<String> rows = new ArrayList<>();
        StringBuilder head = new StringBuilder("保养项目");
        for (JsonElement c : columns) {
            head.append(',').append(c.getAsInt()).append("公里");
        }
        rows.add(head.toString());
        StringBuilder oil = new StringBuilder("机油");
        for (int i = 0; i < columns.size(); i++) {
            oil.append(",√");
        }
        rows.add(oil.toString());
        for (JsonElement r : list("required")) {
            StringBuilder row = new StringBuilder(r.getAsJsonObject().get("itemName").getAsString());
            for (int i = 0; i < columns.size(); i++) {
                row.append(",√");
            }
            rows.add(row.toString());
        }
        for (JsonElement p : list("parts")) {
            JsonObject part = p.getAsJsonObject();
            StringBuilder row = new StringBuilder(part.get("itemName").getAsString());
            for (JsonElement c : columns) {
                row.append(c.getAsInt() % part.get("everyKm").getAsInt() == 0 ? ",√" : ",-");
            }
            rows.add(row.toString());
        }
        JsonArray result = new JsonArray();
        for (String row : rows) {
            result.add(row);
        }
        return result;
    }

    // ---- the car ----

    /** Records the buy time and mileage of a booking on the user's car (CarsApi). */
    private Object maintainCar(StandInServer.Call call) {
        CarsApi cars = server.module(CarsApi.class);
        JsonObject car = cars.carOf(call.phone, call.require("carId"));
        if (car == null) {
            throw new StandInServer.Fail("1002", "车辆不存在");
        }
        int km = mileage(call.require("mileage"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", car.get("id").getAsString());
        params.put("carModelId", str(car, "carModelId", ""));
        params.put("carPlate", str(car, "carPlate", ""));
        params.put("vin", str(car, "vin", ""));
        params.put("engineNumber", str(car, "engineNumber", ""));
        params.put("buyTime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day(call.require("buyTime")).getTime()));
        params.put("mileage", String.valueOf(km));
        return cars.submit(call.phone, params);
    }

    // ---- shops, slots and prices ----

    /** The purchase price of an oil with the required items and the chosen parts: [purchase, discounted at factor]. */
    private int[] prices(String oilId, String itemIds, double factor) {
        JsonObject oil = oil(oilId);
        if (oil == null) {
            throw new StandInServer.Fail("1001", "请选择机油");
        }
        int purchase = oil.get("pricePurchase").getAsInt();
        int discount = discounted(purchase, factor);
        for (JsonElement r : list("required")) {
            int price = r.getAsJsonObject().get("pricePurchase").getAsInt();
            purchase += price;
            discount += discounted(price, factor);
        }
        for (JsonObject part : chosenParts(itemIds)) {
            int price = part.get("pricePurchase").getAsInt();
            purchase += price;
            discount += discounted(price, factor);
        }
        return new int[]{purchase, discount};
    }

    /** The parts named in a comma list of item ids (the oil and required items are counted anyway). */
    private List<JsonObject> chosenParts(String itemIds) {
        List<JsonObject> parts = new ArrayList<>();
        if (itemIds == null) {
            return parts;
        }
        for (String id : itemIds.replace("[", "").replace("]", "").split(",")) {
            id = id.trim();
            if (id.isEmpty() || isOilItem(id) || isRequired(id)) {
                continue;
            }
            JsonObject part = part(id);
            if (part == null) {
                throw new StandInServer.Fail("1001", "保养项目有误: " + id);
            }
            if (!parts.contains(part)) {
                parts.add(part);
            }
        }
        return parts;
    }

    /** The booking hours of data/maint.json: from (inclusive) and to (exclusive). */
    int[] hours() {
        JsonObject slots = catalogue().getAsJsonObject("slots");
        return new int[]{slots.get("from").getAsInt(), slots.get("to").getAsInt()};
    }

    /** The hour of a shop's time slot id ("shopId-hour"), or Fail. */
    private int slotHour(JsonObject shop, String timeId) {
        int[] hours = hours();
        String prefix = shop.get("id").getAsString() + "-";
        try {
            if (timeId.startsWith(prefix)) {
                int hour = Integer.parseInt(timeId.substring(prefix.length()));
                if (hour >= hours[0] && hour < hours[1]) {
                    return hour;
                }
            }
        } catch (NumberFormatException e) {
            // below
        }
        throw new StandInServer.Fail("1002", "预约时段有误");
    }

    /** A time of day as the ms of 1 January 1970 at that local time (how the slot list carries it). */
    private static int timeOfDay(int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1970, Calendar.JANUARY, 1, hour, 0, 0);
        return (int) c.getTimeInMillis();
    }

    /** Shops for a car model with their slots priced for the chosen oil and parts (ShopItemModel.result). */
    private Object groups(StandInServer.Call call, String id) {
        String brandId = brandOfModel(call.require("modelId"));
        if (brandId == null) {
            throw new StandInServer.Fail("1003", "车型不存在");
        }
        String city = call.param("cityName");
        String oilId = call.require("oilId");
        String itemIds = call.param("itemsId");
        int[] hours = hours();
        JsonArray groups = new JsonArray();
        for (JsonObject shop : shops()) {
            boolean wanted = id != null ? shop.get("id").getAsString().equals(id)
                    : shop.get("city").getAsString().equals(city);
            if (!wanted || !serves(shop, brandId)) {
                continue;
            }
            int[] price = prices(oilId, itemIds, factor(shop));
            JsonArray items = new JsonArray();
            for (int hour = hours[0]; hour < hours[1]; hour++) {
                JsonObject slot = new JsonObject();
                slot.addProperty("storeId", shop.get("id").getAsString());
                slot.addProperty("timeId", shop.get("id").getAsString() + "-" + hour);
                slot.addProperty("startTime", timeOfDay(hour));
                slot.addProperty("endTime", timeOfDay(hour + 1));
                slot.addProperty("pricePurchaseTotal", price[0]);
                slot.addProperty("priceDiscountTotal", price[1]);
                slot.addProperty("useFul", true);
                items.add(slot);
            }
            double discount = shop.get("discount").getAsDouble();
            JsonObject group = new JsonObject();
            group.addProperty("groupId", shop.get("id").getAsString());
            group.addProperty("distance", FoursApi.distance(shop, call.param("latitude"), call.param("longitude")));
            group.addProperty("indexPic", server.address() + shop.get("indexPic").getAsString());
            group.addProperty("address", shop.get("address").getAsString());
            group.addProperty("score", shop.get("score").getAsDouble());
            group.addProperty("guidancePrices", price[0]);
            group.addProperty("companyName", shop.get("companyName").getAsString());
            group.addProperty("orderCount", shop.has("ordereNum") ? shop.get("ordereNum").getAsInt() : 0);
            group.addProperty("discount", discount > 0 && discount < 10 ? (int) Math.round(discount * 10) : 100);
            group.add("items", items);
            groups.add(group);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Time", System.currentTimeMillis());
        result.add("Group", groups);
        result.addProperty("Notice", catalogue().get("notice").getAsString());
        return result;
    }

    /** The order's price at a shop and slot, with the best usable coupon (ItemDetailsModel.result). */
    private Object price(StandInServer.Call call) {
        JsonObject shop = bookable(call.require("groupId"), call.require("carModelId"));
        slotHour(shop, call.require("timeId"));
        String oilId = call.require("oilId");
        String itemIds = call.param("itemIds");
        int[] price = prices(oilId, itemIds, factor(shop));
        JsonObject oil = oil(oilId);
        JsonObject oilInfo = new JsonObject();
        oilInfo.addProperty("itemId", oil.get("itemId").getAsString());
        oilInfo.addProperty("oilId", oilId);
        oilInfo.addProperty("oilName", oil.get("oilName").getAsString());
        oilInfo.addProperty("remarks", oil.get("remarks").getAsString());
        oilInfo.addProperty("pricePurchase", oil.get("pricePurchase").getAsString());
        JsonArray list = new JsonArray();
        for (JsonElement r : list("required")) {
            list.add(line(r.getAsJsonObject()));
        }
        for (JsonObject part : chosenParts(itemIds)) {
            list.add(line(part));
        }
        JsonObject best = null;
        int usable = 0;
        for (JsonObject coupon : couponsOf(call.phone)) {
            if (usable(coupon, price[1], shop.get("id").getAsString())) {
                usable++;
                if (best == null || coupon.get("amount").getAsInt() > best.get("amount").getAsInt()) {
                    best = coupon;
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("usableCount", String.valueOf(usable));
        result.addProperty("origingalPrice", price[0]);
        result.addProperty("discountPrice", price[1]);
        result.addProperty("topAmount", best == null ? "" : best.get("amount").getAsString());
        result.addProperty("couponId", best == null ? "" : best.get("id").getAsString());
        result.add("oilInfoVO", oilInfo);
        result.add("list", list);
        return result;
    }

    private static JsonObject line(JsonObject item) {
        JsonObject line = new JsonObject();
        line.addProperty("itemId", item.get("itemId").getAsString());
        line.addProperty("itemName", item.get("itemName").getAsString());
        line.addProperty("pricePurchase", item.get("pricePurchase").getAsString());
        return line;
    }

    /** A partner shop that services the model's brand, or Fail. */
    private JsonObject bookable(String groupId, String modelId) {
        JsonObject shop = shop(groupId);
        if (shop == null) {
            throw new StandInServer.Fail("1003", "4S店不存在");
        }
        if (!serves(shop, brandOfModel(modelId))) {
            throw new StandInServer.Fail("1002", "该4S店暂不提供此车型的保养服务");
        }
        return shop;
    }

    // ---- random reduction ----

    private Object randGrace(StandInServer.Call call) {
        JsonObject result = new JsonObject();
        if (!reduceEnabled) {
            result.addProperty("enable", false);
            return result;
        }
        JsonObject draw = draws.get(call.phone);
        if (draw == null) {
            nextDraw++;
            int amount = reduceMin + (reduceMax > reduceMin ? random.nextInt(reduceMax - reduceMin + 1) : 0);
            draw = new JsonObject();
            draw.addProperty("enable", true);
            draw.addProperty("name", catalogue().getAsJsonObject("randGrace").get("name").getAsString());
            draw.addProperty("amount", String.valueOf(amount));
            draw.addProperty("randGraceActId", "R" + nextDraw);
            draws.put(call.phone, draw);
        }
        return draw.deepCopy();
    }

    // ---- the order ----

    private Object submit(StandInServer.Call call) {
        String contactsName = call.require("contactsName");
        String contactsPhone = call.require("contactsPhone");
        if (!contactsPhone.matches("1[3-9]\\d{9}")) {
            throw new StandInServer.Fail("1001", "联系人手机号有误");
        }
        String carNo = call.require("carNo").toUpperCase(Locale.ROOT);
        String modelId = call.require("carModelId");
        JsonObject shop = bookable(call.require("groupId"), modelId);
        String timeId = call.require("timeId");
        int hour = slotHour(shop, timeId);
        String oilId = call.require("oilId");
        String itemIds = call.param("itemIds");

        Calendar date = day(call.require("maintainDate"));
        Calendar today = OrdersApi.day(System.currentTimeMillis());
        Calendar last = (Calendar) today.clone();
        last.add(Calendar.MONTH, 3);
        if (date.before(today) || date.after(last)) {
            throw new StandInServer.Fail("1002", "预约日期须在今天起三个月内");
        }
        long start = date.getTimeInMillis() + hour * 3600000L;
        long end = start + 3600000L;
        if (end <= System.currentTimeMillis()) {
            throw new StandInServer.Fail("1002", "该时段已过，请重新选择");
        }
        long arrive = date.getTimeInMillis() + minutes(call.require("toGroupTime"));
        if (arrive < start || arrive > end) {
            throw new StandInServer.Fail("1002", "到店时间须在预约时段内");
        }
        OrdersApi orders = server.module(OrdersApi.class);
        for (JsonObject o : orders.orders.values()) {
            if (timeId.equals(str(o, "timeId", null)) && o.has("maintainDate")
                    && o.get("maintainDate").getAsLong() == date.getTimeInMillis() && OrdersApi.status(o) == 2) {
                throw new StandInServer.Fail("1002", "该时段已约满");
            }
        }

        int[] price = prices(oilId, itemIds, factor(shop));
        String randGraceActId = call.param("randGraceActId");
        String couponId = call.param("couponId");
        JsonObject draw = null;
        JsonObject coupon = null;
        double reduce = 0;
        double couponPrice = 0;
        if (randGraceActId != null && !randGraceActId.isEmpty()) {
            // the random reduction excludes a coupon
            draw = draws.get(call.phone);
            if (draw == null || !draw.get("randGraceActId").getAsString().equals(randGraceActId)) {
                throw new StandInServer.Fail("1002", "随机立减活动已失效");
            }
            reduce = draw.get("amount").getAsDouble();
            String amount = call.param("randGraceActAmount");
            if (amount != null && !amount.isEmpty() && Math.abs(num(amount) - reduce) > 0.005) {
                throw new StandInServer.Fail("1002", "随机立减金额有误");
            }
        } else if (couponId != null && !couponId.isEmpty()) {
            coupon = coupon(call.phone, couponId);
            if (coupon == null || !usable(coupon, price[1], shop.get("id").getAsString())) {
                throw new StandInServer.Fail("1002", "该优惠券不可用");
            }
            couponPrice = coupon.get("amount").getAsDouble();
        }
        double toPay = Math.max(0, price[1] - couponPrice - reduce);

        JsonObject oil = oil(oilId);
        JsonArray details = new JsonArray();
        JsonObject oilLine = new JsonObject();
        oilLine.addProperty("id", oil.get("itemId").getAsString());
        oilLine.addProperty("engineOilName", oil.get("oilName").getAsString());
        oilLine.addProperty("engineOilId", oilId);
        oilLine.addProperty("originalPrice", oil.get("pricePurchase").getAsInt());
        oilLine.addProperty("descrption", oil.get("remarks").getAsString());
        details.add(oilLine);
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement r : list("required")) {
            lines.add(r.getAsJsonObject());
        }
        lines.addAll(chosenParts(itemIds));
        for (JsonObject item : lines) {
            JsonObject line = new JsonObject();
            line.addProperty("id", item.get("itemId").getAsString());
            line.addProperty("sparePartsId", item.get("itemId").getAsString());
            line.addProperty("sparePartsName", item.get("itemName").getAsString());
            line.addProperty("originalPrice", item.get("pricePurchase").getAsInt());
            line.addProperty("descrption", item.get("descrption").getAsString());
            details.add(line);
        }
        JsonObject content = new JsonObject();
        content.addProperty("discountPrice", (double) price[1]);
        content.addProperty("jsPrice", price[0] - toPay);
        content.addProperty("zsbyjc", catalogue().get("freeCheck").getAsString());
        content.addProperty("discount", String.valueOf(factor(shop) * 10));
        content.addProperty("engineOilName", oil.get("oilName").getAsString());
        content.addProperty("engineOilId", oilId);
        content.add("detailedList", details);

        JsonObject order = new JsonObject();
        order.addProperty("orderType", OrdersApi.MAINTAIN);
        order.addProperty("groupId", shop.get("id").getAsString());
        order.addProperty("companyName", shop.get("companyName").getAsString());
        order.addProperty("address", shop.get("address").getAsString());
        String carId = call.param("carId");
        JsonObject car = carId == null || carId.isEmpty() ? null : server.module(CarsApi.class).carOf(call.phone, carId);
        JsonObject model = modelOf(modelId);
        JsonObject series = byId("series", "typeId", model.get("typeId").getAsString());
        JsonObject brand = byId("brands", "id", series.get("brandId").getAsString());
        order.addProperty("carId", car == null ? "" : carId);
        order.addProperty("carModelId", modelId);
        order.addProperty("carPlate", carNo);
        order.addProperty("brandName", brand.get("name").getAsString());
        order.addProperty("typeName", series.get("carName").getAsString());
        order.addProperty("modelName", model.get("carModelName").getAsString());
        order.addProperty("mileage", String.valueOf(call.param("mileage") == null ? "" : call.param("mileage")));
        order.addProperty("maintainDate", date.getTimeInMillis());
        order.addProperty("startTime", start);
        order.addProperty("endTime", end);
        order.addProperty("timeId", timeId);
        order.addProperty("toGroupTime", arrive);
        order.addProperty("contactsName", contactsName);
        order.addProperty("contactsSex", "1".equals(call.param("contactsSex")) ? "1" : "0");
        order.addProperty("contactsPhone", contactsPhone);
        order.addProperty("oilId", oilId);
        order.addProperty("itemIds", itemIds == null ? "" : itemIds);
        order.addProperty("buyTime", call.param("buyTime") == null ? "" : call.param("buyTime"));
        order.addProperty("countPrice", money(price[0]));
        order.addProperty("discountPrice", toPay);
        order.addProperty("couponId", coupon == null ? "" : coupon.get("id").getAsString());
        order.addProperty("couponPrice", coupon == null ? "" : money(couponPrice));
        order.addProperty("randGraceActId", draw == null ? "" : randGraceActId);
        order.addProperty("randGracePrice", draw == null ? "0" : money(reduce));
        order.addProperty("randGraceName", draw == null ? "" : draw.get("name").getAsString());
        order.add("orderContent", content);
        order = orders.addOrder(call.phone, order);
        String orderNum = order.get("orderNum").getAsString();
        if (coupon != null) {
            coupon.addProperty("status", "used");
            coupon.addProperty("orderId", orderNum);
        }
        if (draw != null) {
            draws.remove(call.phone);
        }

        JsonObject result = new JsonObject();
        result.addProperty("id", order.get("id").getAsString());
        result.addProperty("orderId", orderNum);
        result.addProperty("orderName", "保养订单");
        result.addProperty("orderDescribe", shop.get("companyName").getAsString());
        result.addProperty("discountPrice", money(toPay));
        result.addProperty("RandGraceActstatus", toPay > 0 ? 0 : draw != null ? 2 : coupon != null ? 1 : 0);
        return result;
    }

    // ---- payment ----

    /** The caller's unpaid order of this id or order number, or Fail. */
    private JsonObject unpaid(StandInServer.Call call, String idOrNum) {
        JsonObject order = server.module(OrdersApi.class).order(idOrNum);
        if (order == null || !order.get("owner").getAsString().equals(call.phone)
                || !OrdersApi.MAINTAIN.equals(order.get("orderType").getAsString())) {
            throw new StandInServer.Fail("1003", "订单不存在");
        }
        if (OrdersApi.status(order) != 1) {
            throw new StandInServer.Fail("1002", "该订单不是待支付订单");
        }
        return order;
    }

    private Object payByCoupon(StandInServer.Call call) {
        JsonObject order = unpaid(call, call.require("orderId"));
        String couponId = call.require("couponId");
        if (order.get("discountPrice").getAsDouble() > 0) {
            throw new StandInServer.Fail("1002", "该订单需要在线支付");
        }
        if (!couponId.equals(str(order, "couponId", ""))) {
            throw new StandInServer.Fail("1002", "该优惠券不是此订单使用的优惠券");
        }
        server.module(OrdersApi.class).setStatus(order, 2);
        order.addProperty("payType", "coupon");
        return null;
    }

    private Object payByReduction(StandInServer.Call call) {
        JsonObject order = unpaid(call, call.require("orderId"));
        String id = call.require("randGraceActId");
        double amount = num(call.require("amount"));
        if (order.get("discountPrice").getAsDouble() > 0) {
            throw new StandInServer.Fail("1002", "该订单需要在线支付");
        }
        if (!id.equals(str(order, "randGraceActId", "")) || Math.abs(amount - num(str(order, "randGracePrice", "0"))) > 0.005) {
            throw new StandInServer.Fail("1002", "随机立减与订单不符");
        }
        server.module(OrdersApi.class).setStatus(order, 2);
        order.addProperty("payType", "randGrace");
        return null;
    }

    /** An unpaid order to pay online for exactly its price. */
    private JsonObject payable(StandInServer.Call call) {
        JsonObject order = unpaid(call, call.require("out_trade_no"));
        double fee = num(call.require("total_fee"));
        double price = order.get("discountPrice").getAsDouble();
        if (price <= 0) {
            throw new StandInServer.Fail("1002", "该订单无需在线支付");
        }
        if (Math.abs(fee - price) > 0.005) {
            throw new StandInServer.Fail("1002", "支付金额与订单不符");
        }
        return order;
    }

    /** The signed Alipay order string; the order stays unpaid. */
    private Object alipay(StandInServer.Call call) {
        JsonObject order = payable(call);
        String num = order.get("orderNum").getAsString();
        String fee = String.format(Locale.ROOT, "%.2f", order.get("discountPrice").getAsDouble());
        String content = "partner=\"2088000000000000\"&seller_id=\"2088000000000000\"&out_trade_no=\"" + num
                + "\"&subject=\"保养订单\"&body=\"" + str(order, "companyName", "") + "\"&total_fee=\"" + fee
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        // The sign is a hex SHA-256 digest of the content, while Alipay, for sign_type "RSA",
        // expects a Base64 RSA signature made with the merchant's private key.
        String orderInfo = content + "&sign=\"" + digest("SHA-256", content) + "\"&sign_type=\"RSA\"";
        JsonObject request = new JsonObject();
        request.addProperty("channel", "alipay");
        request.addProperty("orderId", num);
        request.addProperty("total_fee", fee);
        payRequests.add(request);
        return orderInfo;
    }

    /** WeChat's prepay data for the app's PayReq; the order stays unpaid. */
    private Object wxpay(StandInServer.Call call) {
        JsonObject order = payable(call);
        String num = order.get("orderNum").getAsString();
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", "YOUR_WECHAT_APP_ID");
        fields.put("partnerid", "1000000001");
        // The prepay id is made up here from the time and the count of billing requests; WeChat
        // Pay issues the real one from its unified order call.
        fields.put("prepayid", "wx" + System.currentTimeMillis() + (payRequests.size() + 1));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The signature uses a fixed key. In WeChat Pay, the key appended after the sorted
        // key=value pairs is the merchant's own API key.
        signed.append("key=standin");
        JsonObject result = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            result.addProperty(e.getKey(), e.getValue());
        }
        // Apart from the fixed key, this follows WeChat Pay's MD5 scheme. The fields are sorted by
        // name in the TreeMap, joined as key=value&, and the hex digest is upper-cased.
        result.addProperty("sign", digest("MD5", signed.toString()).toUpperCase(Locale.ROOT));
        JsonObject request = new JsonObject();
        request.addProperty("channel", "wxpay");
        request.addProperty("orderId", num);
        request.addProperty("total_fee", call.param("total_fee"));
        request.addProperty("prepayid", fields.get("prepayid"));
        request.addProperty("spbill_create_ip", call.param("spbill_create_ip"));
        payRequests.add(request);
        return result;
    }

    // ---- coupons ----

    private JsonObject template(String code) {
        for (JsonElement e : list("coupons")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject grant(String phone, JsonObject template) {
        nextCoupon++;
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", "C" + nextCoupon);
        coupon.addProperty("code", template.get("code").getAsString());
        coupon.addProperty("title", template.get("title").getAsString());
        coupon.addProperty("amount", template.get("amount").getAsInt());
        coupon.addProperty("minAmount", template.get("minAmount").getAsInt());
        coupon.addProperty("couponBusinessStr", template.get("couponBusinessStr").getAsString());
        coupon.addProperty("description", template.get("description").getAsString());
        if (template.has("groupIds")) {
            coupon.add("groupIds", template.getAsJsonArray("groupIds").deepCopy());
        }
        coupon.addProperty("activeStartTime", day(template.get("start").getAsString()).getTimeInMillis());
        Calendar end = day(template.get("end").getAsString());
        end.add(Calendar.DAY_OF_MONTH, 1);
        coupon.addProperty("activeEndTime", end.getTimeInMillis() - 1);
        coupon.addProperty("status", "unused");
        couponsOf(phone).add(coupon);
        return coupon;
    }

    private JsonObject coupon(String phone, String id) {
        for (JsonObject coupon : couponsOf(phone)) {
            if (coupon.get("id").getAsString().equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    private static boolean expired(JsonObject coupon) {
        return "unused".equals(coupon.get("status").getAsString())
                && coupon.get("activeEndTime").getAsLong() < System.currentTimeMillis();
    }

    /** Unused, in its days, the order amount reaches its minimum, and the shop is one of its shops. */
    private static boolean usable(JsonObject coupon, double amount, String groupId) {
        long now = System.currentTimeMillis();
        if (!"unused".equals(coupon.get("status").getAsString()) || coupon.get("activeStartTime").getAsLong() > now
                || coupon.get("activeEndTime").getAsLong() < now || amount < coupon.get("minAmount").getAsInt()) {
            return false;
        }
        if (coupon.has("groupIds")) {
            for (JsonElement id : coupon.getAsJsonArray("groupIds")) {
                if (id.getAsString().equals(groupId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** The user's coupons of a tab: 1 unused, 2 used, 3 expired; newest first. */
    private List<JsonObject> tab(String phone, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject coupon : couponsOf(phone)) {
            boolean used = "used".equals(coupon.get("status").getAsString());
            boolean expired = expired(coupon);
            if ("1".equals(status) ? !used && !expired : "2".equals(status) ? used : expired) {
                list.add(0, coupon);
            }
        }
        return list;
    }

    private Object couponCount(StandInServer.Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("unusedCount", tab(call.phone, "1").size());
        result.addProperty("usedCount", tab(call.phone, "2").size());
        result.addProperty("invalidCount", tab(call.phone, "3").size());
        return result;
    }

    private static int page(String pageNum) {
        try {
            return Math.max(1, Integer.parseInt(pageNum.trim()));
        } catch (RuntimeException e) {
            throw new StandInServer.Fail("1001", "pageNum有误");
        }
    }

    /** A page of the user's unused, used or expired coupons (QuanModel.result). */
    private Object couponList(StandInServer.Call call) {
        String status = call.require("status");
        if (!status.matches("[123]")) {
            throw new StandInServer.Fail("1001", "status有误");
        }
        int pageNum = page(call.require("pageNum"));
        List<JsonObject> all = tab(call.phone, status);
        JsonArray data = new JsonArray();
        for (int i = (pageNum - 1) * PAGE; i < Math.min(all.size(), pageNum * PAGE); i++) {
            JsonObject coupon = all.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", coupon.get("id").getAsString());
            row.addProperty("title", coupon.get("title").getAsString());
            row.addProperty("couponBusinessStr", coupon.get("couponBusinessStr").getAsString());
            row.addProperty("description", coupon.get("description").getAsString());
            row.addProperty("amount", coupon.get("amount").getAsDouble());
            row.addProperty("activeStartTime", coupon.get("activeStartTime").getAsLong());
            row.addProperty("activeEndTime", coupon.get("activeEndTime").getAsLong());
            data.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pages", (all.size() + PAGE - 1) / PAGE);
        result.addProperty("pageNum", pageNum);
        result.addProperty("total", all.size());
        result.add("data", data);
        return result;
    }

    /** Redeems a code: the answer's state tells whether a coupon was added, message why not. */
    private Object redeem(StandInServer.Call call) {
        String code = call.require("code").trim();
        JsonObject template = template(code);
        String message;
        if (template == null) {
            message = "兑换码不存在";
        } else if (day(template.get("end").getAsString()).getTimeInMillis() + 86400000L <= System.currentTimeMillis()) {
            message = "兑换码已过期";
        } else {
            message = null;
            for (JsonObject coupon : couponsOf(call.phone)) {
                if (coupon.get("code").getAsString().equals(code)) {
                    message = "您已兑换过该优惠券";
                }
            }
        }
        JsonObject result = new JsonObject();
        if (message == null) {
            grant(call.phone, template);
            message = "兑换成功";
        }
        result.addProperty("state", "兑换成功".equals(message));
        result.addProperty("message", message);
        return result;
    }

    /** A page of the user's coupons usable (or not) for an order of this amount at this shop (CoupinsModel.result). */
    private Object couponsForOrder(StandInServer.Call call) {
        int pageNum = page(call.require("pageNum"));
        double amount = num(call.require("orderAmount"));
        String groupId = call.require("groupId");
        boolean wantUsable = !"false".equals(call.param("isUsable"));
        List<JsonObject> usable = new ArrayList<>();
        List<JsonObject> unusable = new ArrayList<>();
        for (JsonObject coupon : tab(call.phone, "1")) {
            (usable(coupon, amount, groupId) ? usable : unusable).add(coupon);
        }
        for (JsonObject coupon : tab(call.phone, "3")) {
            unusable.add(coupon);
        }
        List<JsonObject> all = wantUsable ? usable : unusable;
        JsonArray contents = new JsonArray();
        for (int i = (pageNum - 1) * PAGE; i < Math.min(all.size(), pageNum * PAGE); i++) {
            JsonObject coupon = all.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", coupon.get("id").getAsString());
            row.addProperty("title", coupon.get("title").getAsString());
            row.addProperty("amount", coupon.get("amount").getAsString());
            row.addProperty("couponBusinessStr", coupon.get("couponBusinessStr").getAsString());
            row.addProperty("description", coupon.get("description").getAsString());
            row.addProperty("activeStartTime", coupon.get("activeStartTime").getAsLong());
            row.addProperty("activeEndTime", coupon.get("activeEndTime").getAsLong());
            contents.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("usableCount", usable.size());
        data.addProperty("unusableCount", unusable.size());
        data.add("contents", contents);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static double num(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            throw new StandInServer.Fail("1001", "金额有误: " + value);
        }
    }

    /** Yuan without a needless fraction: 536.0 is "536", 12.5 is "12.5". */
    private static String money(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    /** A day "yyyy/MM/dd" or "yyyy-MM-dd" at 00:00 local time, or Fail. */
    private static Calendar day(String text) {
        for (String pattern : new String[]{"yyyy/MM/dd", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
                format.setLenient(false);
                return OrdersApi.day(format.parse(text.trim()).getTime());
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new StandInServer.Fail("1001", "日期有误: " + text);
    }

    /** "H:mm" as ms after midnight, or Fail. */
    private static long minutes(String time) {
        String[] hm = time.trim().split(":");
        try {
            int h = Integer.parseInt(hm[0]);
            int m = Integer.parseInt(hm[1]);
            if (h >= 0 && h < 24 && m >= 0 && m < 60) {
                return (h * 60L + m) * 60000L;
            }
        } catch (RuntimeException e) {
            // below
        }
        throw new StandInServer.Fail("1001", "时间有误: " + time);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
