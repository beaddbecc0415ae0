// Part of the backend stand-in: traffic-violation queries (provinces and cities with their rules, violations by plate of data/violations.json, the user's cars for checks) and violation agency (order data with fees, licence photo upload, agency orders in OrdersApi, WeChat / Alipay prepay, order detail and photos).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A car for violation checks (NewIllegalCarInfo): id, carPlate, provinceId, provinceName, cityId,
 * cityName, vin, engineNumber, carEngineLen, carCodeLen (all strings, "" when unknown). The
 * user's cars are those of CarsApi (ids "1", "2"...) and the plates the user queried that are not
 * among them (ids "W1", "W2"...). The region is the one last queried for the car, else the one
 * its plate prefix names.
 *
 * A violation of a plate is untreated (list), being handled ("processing": in a violation-agency
 * order of status 1-4, 9 or 10) or treated (complete: treated at the authority, or in an agency
 * order of status 5). Its businessId: "" = online only, "processing", else payable by agency.
 */
public class ViolationApi {
    private static final String NO_RECORD = "未查询到违章记录";

    private final StandInServer server;
    /** The plates each user (by phone) queried that are not among the user's cars of CarsApi. */
    public final Map<String, List<JsonObject>> queriedCars = new LinkedHashMap<>();
    /** What the user last gave for a car ("phone/carId"): provinceId, cityId, vin, engineNumber, licence photos. */
    public final Map<String, JsonObject> carData = new LinkedHashMap<>();
    /** Uploaded images by path on this server. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Prepay requests made for agency orders: {orderId, channel "WX"/"ZFB", prepayId}. */
    public final List<JsonObject> prepays = new ArrayList<>();
    private int nextCar = 1;

    public ViolationApi(StandInServer server) {
        this.server = server;
        server.onReset(() -> {
            queriedCars.clear();
            carData.clear();
            uploads.clear();
            prepays.clear();
            nextCar = 1;
        });

        server.route("/illegalV2/Province", call -> {
            JsonArray result = new JsonArray();
            for (JsonObject p : provinces()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", p.get("id").getAsString());
                row.addProperty("name", p.get("name").getAsString());
                result.add(row);
            }
            return result;
        });
        server.route("/illegalV2/city", call -> {
            for (JsonObject p : provinces()) {
                if (p.get("id").getAsString().equals(call.require("provinceId"))) {
                    return p.getAsJsonArray("cities");
                }
            }
            throw new StandInServer.Fail("1003", "省份不存在");
        });
        server.route("/illegalV2/cityRule", this::cityRule);
        server.route("/illegalV2/illegalCarList", "0007", call -> {
            JsonArray result = new JsonArray();
            for (JsonObject car : carsOf(call.phone)) {
                result.add(carInfo(call.phone, car));
            }
            return result;
        });
        server.route("/illegalV2/illegalCar", "0007", call -> {
            JsonObject car = car(call.phone, call.require("id"));
            return check(call.phone, car);
        });
        server.route("/illegalV2/homeIllegal", "0007", call -> {
            List<JsonObject> cars = carsOf(call.phone);
            if (cars.isEmpty()) {
                JsonObject info = new JsonObject();
                info.addProperty("illegalCode", "2");
                return info;
            }
            return check(call.phone, cars.get(0));
        });
        server.route("/illegalV2/illegalQuery", this::query);

        server.route("/illegalV2/orderData", "0007", call -> {
            JsonObject car = car(call.phone, call.require("carId"));
            JsonArray items = charges(car, call.require("illegalInfoId"));
            JsonObject data = data(call.phone, car);
            JsonObject vo = new JsonObject();
            vo.addProperty("id", car.get("id").getAsString());
            vo.addProperty("carPlate", car.get("carPlate").getAsString());
            vo.addProperty("mobile", call.phone);
            vo.addProperty("certificateIsImg", text(data, "certificateIsImg"));
            vo.addProperty("certificateTheImg", text(data, "certificateTheImg"));
            JsonObject result = new JsonObject();
            result.addProperty("price", price(items));
            result.add("list", items);
            result.add("carVO", vo);
            return result;
        });
        server.route("/common/imgUpload", "0007", call -> {
            byte[] img = call.files.get("img");
            if (img == null || img.length == 0) {
                throw new StandInServer.Fail("1001", "img不能为空");
            }
            String name = call.params.get("img.filename");
            String type = name != null && name.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg";
            String path = "/upload/" + (uploads.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8) + "." + type;
            uploads.put(path, img);
            server.route(path, get -> {
                byte[] bytes = uploads.get(path);
                if (bytes == null) {
                    throw new StandInServer.Fail("404", "no such image");
                }
                get.extra.put("Content-Type", "image/" + ("png".equals(type) ? "png" : "jpeg"));
                return bytes;
            });
            return server.address() + path;
        });
        server.route("/illegalV2/createOrder", "0007", this::createOrder);
        server.route("/illegalV2/illegalOrderZFBPay", "0007", call -> {
            JsonObject order = payable(call);
            String content = "app_id=\"STANDIN_APP\"&out_trade_no=\"" + order.get("orderNum").getAsString()
                    + "\"&subject=\"违章代缴\"&total_fee=\"" + order.get("orderPrice").getAsDouble() + "\"";
            prepay(order, "ZFB", null);
            // The sign here is the first 16 bytes of a SHA-256 digest written as hex, while
            // Alipay's sign_type "RSA" stands for an RSA signature made with the merchant's
            // private key over the order string; this stub makes no such signature.
            return content + "&sign=\"" + hash(content) + "\"&sign_type=\"RSA\"";
        });
        server.route("/illegalV2/illegalOrderWXPay", "0007", call -> {
            JsonObject order = payable(call);
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            prepay(order, "WX", prepayId);
            JsonObject req = new JsonObject();
            req.addProperty("appid", "WX_APP_ID_PLACEHOLDER");
            req.addProperty("partnerid", "1000000001");
            req.addProperty("prepayid", prepayId);
            req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("package", "Sign=WXPay");
            // The sign here is a shortened SHA-256 digest of the JSON text, upper-cased, whereas
            // WeChat Pay signs the sorted key=value parameters with the merchant key using MD5 or
            // HMAC-SHA256; this stub does not follow that scheme.
            req.addProperty("sign", hash(req.toString()).toUpperCase(Locale.ROOT));
            // The app reads result as a JSON text.
            return req.toString();
        });
        server.route("/illegalV2/illegalOrdersDetail", "0007", call -> agencyOrder(call).deepCopy());
        server.route("/illegalV2/illegalOrderImg", "0007", call -> {
            JsonObject order = agencyOrder(call);
            JsonObject result = new JsonObject();
            result.addProperty("certificateIsImg", text(order, "certificateIsImg"));
            result.addProperty("certificateTheImg", text(order, "certificateTheImg"));
            return result;
        });
    }

    // ---- catalogue ----

    private JsonObject catalogue() {
        return server.data("violations").getAsJsonObject();
    }

    private List<JsonObject> provinces() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue().getAsJsonArray("provinces")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** {province, city} of the city with this id, or null. */
    private JsonObject[] cityById(String cityId) {
        for (JsonObject p : provinces()) {
            for (JsonElement c : p.getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(cityId)) {
                    return new JsonObject[]{p, c.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** {province, city} that the plate's prefix names (the province's first city for an unknown letter), or null. */
    private JsonObject[] cityByPlate(String plate) {
        if (plate == null || plate.length() < 2) {
            return null;
        }
        String prefix = plate.substring(0, 2).toUpperCase(Locale.ROOT);
        JsonObject[] byProvince = null;
        for (JsonObject p : provinces()) {
            if (p.get("abbr").getAsString().equals(prefix.substring(0, 1))) {
                for (JsonElement c : p.getAsJsonArray("cities")) {
                    if (c.getAsJsonObject().get("prefix").getAsString().equals(prefix)) {
                        return new JsonObject[]{p, c.getAsJsonObject()};
                    }
                }
                byProvince = new JsonObject[]{p, p.getAsJsonArray("cities").get(0).getAsJsonObject()};
            }
        }
        return byProvince;
    }

    private JsonObject[] cityByName(String name) {
        for (JsonObject p : provinces()) {
            for (JsonElement c : p.getAsJsonArray("cities")) {
                String n = c.getAsJsonObject().get("name").getAsString();
                if (n.equals(name) || n.equals(name + "市")) {
                    return new JsonObject[]{p, c.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private Object cityRule(StandInServer.Call call) {
        String plate = call.param("carPlate");
        JsonObject[] pc = plate != null && !plate.trim().isEmpty() ? cityByPlate(plate.trim()) : cityByName(call.require("cityName"));
        if (pc == null) {
            throw new StandInServer.Fail("1003", "暂不支持该城市的违章查询");
        }
        JsonObject result = new JsonObject();
        result.addProperty("provinceName", pc[0].get("name").getAsString());
        result.addProperty("provinceId", pc[0].get("id").getAsString());
        result.addProperty("cityName", pc[1].get("name").getAsString());
        result.addProperty("cityId", pc[1].get("id").getAsString());
        result.addProperty("carEngineLen", pc[1].get("carEngineLen").getAsString());
        result.addProperty("carCodeLen", pc[1].get("carCodeLen").getAsString());
        result.addProperty("prefix", pc[1].get("prefix").getAsString().substring(0, 1));
        return result;
    }

    /** What the traffic authority holds for this plate, or null. */
    private JsonObject vehicle(String plate) {
        for (JsonElement e : catalogue().getAsJsonArray("vehicles")) {
            if (e.getAsJsonObject().get("carPlate").getAsString().equalsIgnoreCase(plate)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- the user's cars ----

    /** The user's cars for violation checks: those of CarsApi, then the queried plates. */
    public List<JsonObject> carsOf(String phone) {
        List<JsonObject> list = new ArrayList<>();
        CarsApi cars = server.module(CarsApi.class);
        if (cars != null) {
            list.addAll(cars.carsOf(phone));
        }
        List<JsonObject> queried = queriedCars.get(phone);
        if (queried != null) {
            list.addAll(queried);
        }
        return list;
    }

    private JsonObject car(String phone, String id) {
        for (JsonObject car : carsOf(phone)) {
            if (car.get("id").getAsString().equals(id)) {
                return car;
            }
        }
        throw new StandInServer.Fail("1003", "车辆不存在");
    }

    private JsonObject data(String phone, JsonObject car) {
        return carData.computeIfAbsent(phone + "/" + car.get("id").getAsString(), k -> new JsonObject());
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The car's value of key: what the user last gave, else the car's own. */
    private String value(String phone, JsonObject car, String key) {
        String given = text(data(phone, car), key);
        return given.isEmpty() ? text(car, key) : given;
    }

    private JsonObject[] region(String phone, JsonObject car) {
        JsonObject[] pc = cityById(text(data(phone, car), "cityId"));
        return pc != null ? pc : cityByPlate(text(car, "carPlate"));
    }

    /** The car as NewIllegalCarInfo. */
    public JsonObject carInfo(String phone, JsonObject car) {
        JsonObject[] pc = region(phone, car);
        JsonObject info = new JsonObject();
        info.addProperty("id", car.get("id").getAsString());
        info.addProperty("carPlate", text(car, "carPlate"));
        info.addProperty("provinceId", pc == null ? "" : pc[0].get("id").getAsString());
        info.addProperty("provinceName", pc == null ? "" : pc[0].get("name").getAsString());
        info.addProperty("cityId", pc == null ? "" : pc[1].get("id").getAsString());
        info.addProperty("cityName", pc == null ? "" : pc[1].get("name").getAsString());
        info.addProperty("vin", value(phone, car, "vin"));
        info.addProperty("engineNumber", value(phone, car, "engineNumber"));
        info.addProperty("carEngineLen", pc == null ? "" : pc[1].get("carEngineLen").getAsString());
        info.addProperty("carCodeLen", pc == null ? "" : pc[1].get("carCodeLen").getAsString());
        return info;
    }

    /** The violations of a car whose data is complete (illegalCode 0), or the car to complete (1). */
    private JsonObject check(String phone, JsonObject car) {
        JsonObject info = carInfo(phone, car);
        boolean complete = !info.get("cityId").getAsString().isEmpty()
                && ("0".equals(info.get("carEngineLen").getAsString()) || !info.get("engineNumber").getAsString().isEmpty())
                && ("0".equals(info.get("carCodeLen").getAsString()) || !info.get("vin").getAsString().isEmpty());
        if (!complete) {
            JsonObject result = new JsonObject();
            result.addProperty("illegalCode", "1");
            result.addProperty("carPlate", info.get("carPlate").getAsString());
            result.add("car", info);
            return result;
        }
        return violations(info);
    }

    // ---- violations ----

    /** The live agency orders holding each violation id, with the order's status. */
    private Map<String, Integer> held() {
        Map<String, Integer> held = new LinkedHashMap<>();
        OrdersApi orders = server.module(OrdersApi.class);
        if (orders == null) {
            return held;
        }
        for (JsonObject o : orders.orders.values()) {
            if (OrdersApi.ILLEGAL.equals(o.get("orderType").getAsString()) && o.has("illegalInfoId")) {
                int s = OrdersApi.status(o);
                if (s <= 5 || s == 9 || s == 10) {
                    for (String id : o.get("illegalInfoId").getAsString().split(",")) {
                        held.put(id.trim(), s);
                    }
                }
            }
        }
        return held;
    }

    private static JsonObject item(JsonObject v, String businessId) {
        JsonObject item = new JsonObject();
        item.addProperty("id", v.get("id").getAsString());
        item.addProperty("businessId", businessId);
        item.addProperty("time", v.get("time").getAsLong());
        item.addProperty("location", v.get("location").getAsString());
        item.addProperty("reason", v.get("reason").getAsString());
        item.addProperty("degree", v.get("degree").getAsString());
        item.addProperty("count", v.get("count").getAsString());
        return item;
    }

    /** The untreated violations of the plate that can be paid by agency now, by id. */
    private Map<String, JsonObject> payable(String plate) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        JsonObject vehicle = vehicle(plate);
        if (vehicle != null) {
            Map<String, Integer> held = held();
            for (JsonElement e : vehicle.getAsJsonArray("violations")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("agency").getAsBoolean() && !held.containsKey(v.get("id").getAsString())) {
                    map.put(v.get("id").getAsString(), v);
                }
            }
        }
        return map;
    }

    /** NewIllegalInfo with the plate's violations (the car as NewIllegalCarInfo). */
    private JsonObject violations(JsonObject car) {
        String plate = car.get("carPlate").getAsString();
        JsonObject vehicle = vehicle(plate);
        JsonArray list = new JsonArray();
        JsonArray complete = new JsonArray();
        int fines = 0, points = 0;
        if (vehicle != null) {
            Map<String, Integer> held = held();
            for (JsonElement e : vehicle.getAsJsonArray("complete")) {
                complete.add(item(e.getAsJsonObject(), ""));
            }
            for (JsonElement e : vehicle.getAsJsonArray("violations")) {
                JsonObject v = e.getAsJsonObject();
                Integer status = held.get(v.get("id").getAsString());
                if (status != null && status == 5) {
                    complete.add(item(v, ""));
                    continue;
                }
                String businessId = status != null ? "processing" : v.get("agency").getAsBoolean() ? "B" + v.get("id").getAsString() : "";
                list.add(item(v, businessId));
                fines += Integer.parseInt(v.get("count").getAsString());
                points += Integer.parseInt(v.get("degree").getAsString());
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("illegalCode", "0");
        info.addProperty("carPlate", plate);
        info.add("car", car);
        info.addProperty("notice", catalogue().get("notice").getAsString());
        info.addProperty("countS", String.valueOf(fines));
        info.addProperty("degreeS", String.valueOf(points));
        if (list.size() > 0) {
            info.add("list", list);
        } else {
            info.addProperty("ErrMessage", NO_RECORD);
        }
        if (complete.size() > 0) {
            info.add("complete", complete);
        }
        return info;
    }

    private static JsonObject refused(String plate, String message) {
        JsonObject info = new JsonObject();
        info.addProperty("illegalCode", "3");
        info.addProperty("carPlate", plate == null ? "" : plate);
        info.addProperty("illegalMsg", message);
        return info;
    }

    /** Whether the given number fits the rule ("0" none, "99" whole, N last N) and what the authority holds. */
    private static boolean fits(String rule, String given, String held) {
        if ("0".equals(rule)) {
            return true;
        }
        if (given == null || given.trim().isEmpty()) {
            return false;
        }
        given = given.trim().toUpperCase(Locale.ROOT);
        if (!"99".equals(rule) && given.length() != Integer.parseInt(rule)) {
            return false;
        }
        if (held == null) {
            return true;
        }
        held = held.toUpperCase(Locale.ROOT);
        return "99".equals(rule) ? held.equals(given) : held.endsWith(given);
    }

    /** Queries a plate (saving it and what was given among the user's cars when logged in). */
    private Object query(StandInServer.Call call) {
        String plate = call.require("carPlate").trim().toUpperCase(Locale.ROOT);
        String engine = call.param("engineNumber");
        String vin = call.param("VIN");
        if (plate.length() != 7) {
            return refused(plate, "车牌号有误");
        }
        JsonObject[] pc = cityById(call.param("cityId"));
        if (pc == null) {
            pc = cityByPlate(plate);
        }
        if (pc == null) {
            return refused(plate, "暂不支持该城市的违章查询");
        }
        JsonObject city = pc[1];
        JsonObject vehicle = vehicle(plate);
        if (!fits(city.get("carEngineLen").getAsString(), engine, vehicle == null ? null : vehicle.get("engineNumber").getAsString())) {
            return refused(plate, "发动机号与车管所登记的不符，请核对");
        }
        if (!fits(city.get("carCodeLen").getAsString(), vin, vehicle == null ? null : vehicle.get("vin").getAsString())) {
            return refused(plate, "车架号与车管所登记的不符，请核对");
        }
        JsonObject car = null;
        if (call.phone != null) {
            for (JsonObject c : carsOf(call.phone)) {
                if (text(c, "carPlate").equalsIgnoreCase(plate)) {
                    car = c;
                }
            }
            if (car == null) {
                car = new JsonObject();
                car.addProperty("id", "W" + nextCar++);
                car.addProperty("carPlate", plate);
                queriedCars.computeIfAbsent(call.phone, k -> new ArrayList<>()).add(car);
            }
            JsonObject data = data(call.phone, car);
            data.addProperty("provinceId", pc[0].get("id").getAsString());
            data.addProperty("cityId", city.get("id").getAsString());
            if (engine != null && !engine.trim().isEmpty()) {
                data.addProperty("engineNumber", engine.trim().toUpperCase(Locale.ROOT));
            }
            if (vin != null && !vin.trim().isEmpty()) {
                data.addProperty("vin", vin.trim().toUpperCase(Locale.ROOT));
            }
            return violations(carInfo(call.phone, car));
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", "");
        info.addProperty("carPlate", plate);
        info.addProperty("provinceId", pc[0].get("id").getAsString());
        info.addProperty("provinceName", pc[0].get("name").getAsString());
        info.addProperty("cityId", city.get("id").getAsString());
        info.addProperty("cityName", city.get("name").getAsString());
        info.addProperty("vin", vin == null ? "" : vin.trim());
        info.addProperty("engineNumber", engine == null ? "" : engine.trim());
        info.addProperty("carEngineLen", city.get("carEngineLen").getAsString());
        info.addProperty("carCodeLen", city.get("carCodeLen").getAsString());
        return violations(info);
    }

    // ---- agency ----

    /** The ChargeItems of the chosen violations ("id1, id2"), each payable by agency now. */
    private JsonArray charges(JsonObject car, String ids) {
        Map<String, JsonObject> payable = payable(car.get("carPlate").getAsString());
        JsonArray items = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            JsonObject v = payable.get(id);
            if (v == null || seen.contains(id)) {
                throw new StandInServer.Fail("1002", "违章" + id + "不能代缴");
            }
            seen.add(id);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("degree", v.get("degree").getAsString());
            item.addProperty("count", v.get("count").getAsString());
            item.addProperty("servicePrice", v.get("servicePrice").getAsDouble());
            item.addProperty("time", v.get("time").getAsString());
            item.addProperty("reason", v.get("reason").getAsString());
            item.addProperty("location", v.get("location").getAsString());
            items.add(item);
        }
        if (items.size() == 0) {
            throw new StandInServer.Fail("1001", "请选择代缴项目");
        }
        return items;
    }

    private static double price(JsonArray items) {
        double price = 0;
        for (JsonElement e : items) {
            price += Double.parseDouble(e.getAsJsonObject().get("count").getAsString())
                    + e.getAsJsonObject().get("servicePrice").getAsDouble();
        }
        return Math.round(price * 100) / 100.0;
    }

    private Object createOrder(StandInServer.Call call) {
        JsonObject car = car(call.phone, call.require("id"));
        String front = call.require("certificateIsImg");
        String back = call.require("certificateTheImg");
        JsonArray items = charges(car, call.require("illegalInfoId"));
        List<String> ids = new ArrayList<>();
        for (JsonElement e : items) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderType", OrdersApi.ILLEGAL);
        order.addProperty("carId", car.get("id").getAsString());
        order.addProperty("carPlate", car.get("carPlate").getAsString());
        order.addProperty("mobile", call.phone);
        order.addProperty("orderPrice", price(items));
        order.addProperty("reason", "");
        order.addProperty("illegalInfoId", String.join(",", ids));
        order.add("list", items);
        order.addProperty("certificateIsImg", front);
        order.addProperty("certificateTheImg", back);
        order = server.module(OrdersApi.class).addOrder(call.phone, order);
        JsonObject data = data(call.phone, car);
        data.addProperty("certificateIsImg", front);
        data.addProperty("certificateTheImg", back);
        JsonObject result = new JsonObject();
        result.addProperty("id", order.get("id").getAsString());
        result.addProperty("orderPrice", order.get("orderPrice").getAsDouble());
        return result;
    }

    /** The caller's violation-agency order named by the id parameter. */
    private JsonObject agencyOrder(StandInServer.Call call) {
        JsonObject order = server.module(OrdersApi.class).order(call.require("id"));
        if (order == null || !OrdersApi.ILLEGAL.equals(order.get("orderType").getAsString())
                || !order.get("owner").getAsString().equals(call.phone)) {
            throw new StandInServer.Fail("1003", "订单不存在");
        }
        return order;
    }

    /** The caller's unpaid agency order, paid with its own price. */
    private JsonObject payable(StandInServer.Call call) {
        JsonObject order = agencyOrder(call);
        if (OrdersApi.status(order) != 1) {
            throw new StandInServer.Fail("1002", "该订单不能支付");
        }
        double price;
        try {
            price = Double.parseDouble(call.require("orderPrice"));
        } catch (NumberFormatException e) {
            throw new StandInServer.Fail("1001", "orderPrice有误");
        }
        if (Math.abs(price - order.get("orderPrice").getAsDouble()) > 0.001) {
            throw new StandInServer.Fail("1002", "支付金额有误");
        }
        return order;
    }

    private void prepay(JsonObject order, String channel, String prepayId) {
        JsonObject p = new JsonObject();
        p.addProperty("orderId", order.get("id").getAsString());
        p.addProperty("channel", channel);
        if (prepayId != null) {
            p.addProperty("prepayId", prepayId);
        }
        prepays.add(p);
    }

    private static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("standin:" + text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : Arrays.copyOf(d, 16)) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
