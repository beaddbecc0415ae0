// Part of the backend stand-in: the 4S shops (detail, pictures, reviews, the user's car for a shop, urging a shop to open) and the user's car-insurance policies (list, bind, detail), over data/shops.json and data/policies.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves shop detail, reviews, urge-to-open and car-insurance policy routes from the shops and
 * policies data. Two maps hold per-session state, and the server's reset clears them: the phones
 * that urged each shop, and the policy ids each phone bound. Order counts and reviews also draw on
 * OrdersApi orders whose groupId is the shop id, when that module is present. Binding a policy
 * needs the SMS code stored for the given phone and a policy matching that phone, insuranceSysId,
 * plate and engine number; the code is removed only after a successful bind. The constructor also
 * registers a solid PNG route for every picture path of every shop, with the colour stepping per
 * picture.
 */
public class FoursApi {
    private final StandInServer server;
    /** The phones that urged each shop (by shop id) to open. */
    public final Map<String, Set<String>> urges = new LinkedHashMap<>();
    /** The policy ids (insurId) each user (by phone) bound. */
    public final Map<String, Set<String>> bound = new LinkedHashMap<>();

    public FoursApi(StandInServer server) {
        this.server = server;
        server.onReset(() -> {
            urges.clear();
            bound.clear();
        });

        server.route("/shop/mainShopDetailV2", this::detail);
        server.route("/shop/shopEvaluteList", this::evaluates);
        server.route("/v2/user/userStoreCarV5", "0007", this::carForShop);
        server.route("/openshop/getopenshopSum", call -> {
            JsonObject shop = shop(call.require("group_id"));
            JsonObject result = new JsonObject();
            result.addProperty("allcounts", urgeCount(shop));
            return result;
        });
        server.route("/openshop/addopenshoplog", "0007", this::urge);

        server.route("/user/searchListByMobiel", "0007", this::policies);
        server.route("/user/BindingInsurance", "0007", this::bind);
        server.route("/user/getDetailAll", "0007", call -> ownPolicy(call.phone, call.require("insurId")));

        // The shops' pictures.
        int n = 0;
        for (JsonObject shop : shops()) {
            List<String> paths = new ArrayList<>();
            paths.add(shop.get("indexPic").getAsString());
            for (JsonElement e : shop.getAsJsonArray("pictures")) {
                paths.add(e.getAsJsonObject().get("picUrl").getAsString());
                paths.add(e.getAsJsonObject().get("shortPicUrl").getAsString());
            }
            for (String path : paths) {
                int colour = 0x88AACC + (n++ * 0x0F1F2F);
                server.route(path, call -> {
                    call.extra.put("Content-Type", "image/png");
                    return CarsApi.png(colour & 0xffffff, 64, 48);
                });
            }
        }
    }

    // ---- the shops ----

    /** Every shop of data/shops.json. */
    public List<JsonObject> shops() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("shops").getAsJsonObject().getAsJsonArray("shops")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The shop with this id; Fail when unknown. */
    public JsonObject shop(String id) {
        for (JsonObject shop : shops()) {
            if (shop.get("id").getAsString().equals(id)) {
                return shop;
            }
        }
        throw new StandInServer.Fail("1003", "门店不存在");
    }

    /** km between the shop and the given position, 0 when the position is unknown. */
    public static double distance(JsonObject shop, String latitude, String longitude) {
        double la = number(latitude), lo = number(longitude);
        double sla = number(shop.get("latitude").getAsString()), slo = number(shop.get("longitude").getAsString());
        if (la == 0 || lo == 0) {
            return 0;
        }
        double r = Math.PI / 180;
        double d = Math.acos(Math.min(1, Math.sin(la * r) * Math.sin(sla * r)
                + Math.cos(la * r) * Math.cos(sla * r) * Math.cos((lo - slo) * r))) * 6371;
        return Math.round(d * 10) / 10.0;
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String url(String path) {
        return server.address() + path;
    }

    /** The finished orders of this shop (OrdersApi), counted with the shop's earlier ones. */
    private List<JsonObject> ordersOf(String shopId) {
        List<JsonObject> list = new ArrayList<>();
        OrdersApi orders = server.module(OrdersApi.class);
        if (orders != null) {
            for (JsonObject o : orders.orders.values()) {
                if (o.has("groupId") && shopId.equals(o.get("groupId").getAsString())) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private Object detail(StandInServer.Call call) {
        JsonObject shop = shop(call.require("id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", shop.get("id").getAsString());
        d.addProperty("companyName", shop.get("companyName").getAsString());
        d.addProperty("address", shop.get("address").getAsString());
        d.addProperty("distance", distance(shop, call.param("latitude"), call.param("longitude")));
        d.addProperty("discount", shop.get("discount").getAsInt());
        d.addProperty("mobile", shop.get("phone").getAsString());
        d.addProperty("orderCount", shop.get("ordereNum").getAsInt() + ordersOf(shop.get("id").getAsString()).size());
        d.addProperty("partner", shop.get("partner").getAsBoolean());
        d.addProperty("score", shop.get("score").getAsDouble());
        d.addProperty("alatitude", shop.get("latitude").getAsString());
        d.addProperty("alongitude", shop.get("longitude").getAsString());
        d.addProperty("blatitude", shop.get("blatitude").getAsString());
        d.addProperty("blongitude", shop.get("blongitude").getAsString());
        d.add("carBrands", shop.get("brands"));
        JsonArray logos = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("brandLogos")) {
            logos.add(url(e.getAsString()));
        }
        d.add("carLogos", logos);
        JsonArray pics = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("pictures")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject pic = new JsonObject();
            pic.addProperty("type", p.get("type").getAsString());
            pic.addProperty("picUrl", url(p.get("picUrl").getAsString()));
            pic.addProperty("shortPicUrl", url(p.get("shortPicUrl").getAsString()));
            pics.add(pic);
        }
        d.add("shopDetailPics", pics);
        return d;
    }

    /** The shop's reviews, newest first: those of the catalogue and the ratings of its orders. */
    public List<JsonObject> evaluatesOf(String shopId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("shops").getAsJsonObject().getAsJsonArray("evaluates")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("shopId").getAsString().equals(shopId)) {
                ev.remove("shopId");
                list.add(ev);
            }
        }
        for (JsonObject o : ordersOf(shopId)) {
            if (o.has("evaluateNumber")) {
                String phone = o.get("owner").getAsString();
                JsonObject ev = new JsonObject();
                ev.addProperty("mobile", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                ev.addProperty("carPlate", o.has("carPlate") ? o.get("carPlate").getAsString() : "");
                ev.addProperty("evaluateNumber", o.get("evaluateNumber").getAsInt());
                ev.addProperty("evaluateInfo", o.has("evaluateInfo") && !o.get("evaluateInfo").isJsonNull() ? o.get("evaluateInfo").getAsString() : "");
                ev.addProperty("evaluateTime", o.has("evaluateTime") ? o.get("evaluateTime").getAsLong() : o.get("createTime").getAsLong());
                list.add(ev);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("evaluateTime").getAsLong(), a.get("evaluateTime").getAsLong()));
        return list;
    }

    private static int positive(String value, String name) {
        try {
            int n = Integer.parseInt(value.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new StandInServer.Fail("1001", name + "有误");
    }

    private Object evaluates(StandInServer.Call call) {
        JsonObject shop = shop(call.require("id"));
        int page = positive(call.require("pageNum"), "pageNum");
        int size = positive(call.require("pageSize"), "pageSize");
        List<JsonObject> all = evaluatesOf(shop.get("id").getAsString());
        int good = 0;
        for (JsonObject ev : all) {
            good += ev.get("evaluateNumber").getAsInt() >= 4 ? 1 : 0;
        }
        JsonArray pageList = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            pageList.add(all.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("totalEval", all.size());
        info.addProperty("percentHeighEval", all.isEmpty() ? "0" : String.valueOf(Math.round(good * 100.0 / all.size())));
        info.addProperty("totalPage", (all.size() + size - 1) / size);
        info.add("evaluates", pageList);
        return info;
    }

    /** The user's first car of a brand the shop serves; {} when none. */
    private Object carForShop(StandInServer.Call call) {
        JsonObject shop = shop(call.require("id"));
        CarsApi cars = server.module(CarsApi.class);
        if (cars != null) {
            for (JsonObject car : cars.carsOf(call.phone)) {
                for (JsonElement brand : shop.getAsJsonArray("brandIds")) {
                    if (car.has("brandId") && brand.getAsString().equals(car.get("brandId").getAsString())) {
                        return car;
                    }
                }
            }
        }
        return null;
    }

    public int urgeCount(JsonObject shop) {
        Set<String> phones = urges.get(shop.get("id").getAsString());
        return shop.get("urgeCount").getAsInt() + (phones == null ? 0 : phones.size());
    }

    private Object urge(StandInServer.Call call) {
        JsonObject shop = shop(call.require("group_id"));
        JsonObject result = new JsonObject();
        Set<String> phones = urges.computeIfAbsent(shop.get("id").getAsString(), k -> new LinkedHashSet<>());
        if (shop.get("partner").getAsBoolean()) {
            result.addProperty("status", 1);
            result.addProperty("msg", "该店已开通，可直接预约");
        } else if (!phones.add(call.phone)) {
            result.addProperty("status", 1);
            result.addProperty("msg", "您已经催过了，我们会尽快开通此店");
        } else {
            result.addProperty("status", 0);
            result.addProperty("msg", "催开成功");
        }
        result.addProperty("allcounts", urgeCount(shop));
        return result;
    }

    // ---- the policies ----

    private List<JsonObject> allPolicies() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("policies").getAsJsonObject().getAsJsonArray("policies")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The user's policies: those held under the user's phone and those the user bound. */
    public List<JsonObject> policiesOf(String phone) {
        Set<String> mine = bound.get(phone);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : allPolicies()) {
            if (p.get("mobile").getAsString().equals(phone)
                    || (mine != null && mine.contains(p.get("insurId").getAsString()))) {
                list.add(p);
            }
        }
        return list;
    }

    private JsonObject ownPolicy(String phone, String insurId) {
        for (JsonObject p : policiesOf(phone)) {
            if (p.get("insurId").getAsString().equals(insurId)) {
                return p;
            }
        }
        throw new StandInServer.Fail("1003", "保单不存在");
    }

    private Object policies(StandInServer.Call call) {
        JsonArray result = new JsonArray();
        for (JsonObject p : policiesOf(call.phone)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"insurId", "ownerName", "insuranceKindDesc", "buyTime", "endTime", "createTime"}) {
                row.addProperty(key, p.get(key).getAsString());
            }
            row.addProperty("status", p.get("status").getAsInt());
            result.add(row);
        }
        return result;
    }

    private Object bind(StandInServer.Call call) {
        String phone = call.require("phone").trim();
        String captcha = call.require("captcha").trim();
        String carNo = call.require("carNo").trim();
        String sysId = call.require("insuranceSysId").trim();
        String engine = call.require("engineNumber").trim();
        if (!captcha.equals(server.smsCodes.get(phone))) {
            throw new StandInServer.Fail("1004", "验证码错误");
        }
        JsonObject policy = null;
        for (JsonObject p : allPolicies()) {
            if (p.get("insuranceSysId").getAsString().equalsIgnoreCase(sysId)) {
                policy = p;
            }
        }
        if (policy == null || !policy.get("mobile").getAsString().equals(phone)) {
            throw new StandInServer.Fail("1003", "未找到该手机号下的保单");
        }
        if (!policy.get("carNo").getAsString().equalsIgnoreCase(carNo)
                || !policy.get("engineNumber").getAsString().equalsIgnoreCase(engine)) {
            throw new StandInServer.Fail("1005", "车牌号或发动机号与保单不符");
        }
        String insurId = policy.get("insurId").getAsString();
        for (JsonObject p : policiesOf(call.phone)) {
            if (p.get("insurId").getAsString().equals(insurId)) {
                throw new StandInServer.Fail("1006", "该保单已绑定");
            }
        }
        server.smsCodes.remove(phone);
        bound.computeIfAbsent(call.phone, k -> new LinkedHashSet<>()).add(insurId);
        call.extra.put("resultMsg", "绑定成功");
        return null;
    }
}
