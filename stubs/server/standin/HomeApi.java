// Part of the backend stand-in: the main screen's data (home banners and navigation, the default car with its status tiles and days driven, nearby shops, recommended and hot articles), the shop tab's brands and shop list, app share info and the version check, with the H5 pages and pictures these hand out.
package standin;

/*
 * Endpoints served here:
 *   /cache/home/getHomeDataV3        HomeThreeV3: banner[{banner_img, banner_type 1, banner_url}],
 *                                     topNavigation[9 {icon, title, url}]: 0 car management,
 *                                     1 inspection, 2 valuation, 3 rescue (H5 pages here), 4-8 the
 *                                     home's five service tabs (7: the insurance calculator page)
 *   /v3/user/userCarListOne          (login "0007") the default car (CarsApi.carsOf(phone), first
 *                                     one; "" when none) and top-level resultUrl = days since the
 *                                     car's buyTime (only when it has one)
 *   /v3/user/searchComon?userCarId=  (login "0007") the car's status tiles HomeThree {id,
 *                                     registerTimeEndV2 (inspection due), carValuation (万),
 *                                     companyName (the insurer of the user's policy for the plate,
 *                                     FoursApi.policiesOf)}; "" when the car has none of them
 *   /v3/user/mainShopListV3          cityName, longitude, latitude: the city's shops, nearest
 *                                     first, as NearbyTips (no city: every shop)
 *   /article/v2/recommend            {articles[Recommend.ArticlesBean]} every article of
 *                                     data/articles.json with its comments (ArticlesApi.comments)
 *   /article/v2/hot                  {articles[{article_id, title}]} the hot ones
 *   /v2/user/searchCarBrandV2        the brands the shops sell [{brandHighestId, brandNameHighest, imgUrl}]
 *   /v2/user/searchCarTypeGeoup      brandHighestId: the brand's makers [SecondListModel.ResultEntity]
 *   /shop/mainShopListV2             cityName, longitude, latitude, pageNum (1..), orderBy
 *                                     default (partners first, then score) | discount (lowest
 *                                     rate first, none last) | distance (nearest first),
 *                                     brandHighestId or brandId (a maker's id): the shops of the
 *                                     city selling that brand, pageSize a page
 *   /article/getAppShareInfo         (23) {appIconUrl, appSummary, appSlogan, appShareUrl}
 *   /app/version                     (114) {androidVersion, url}: androidVersion is the field
 *                                     below (a test may set it)
 * H5 pages: /h5/home/banner-N.html, /h5/car/{manage,inspection,valuation,rescue}.html (the
 * default car and its status for the caller's session; the inspection and valuation pages take
 * a POSTed date / value for the car, the way the tiles get their text), /h5/app/share.html.
 * Pictures: /images/home/... (solid PNGs).
 * Served elsewhere: /illegalV2/homeIllegal (ViolationApi), /v2/user/searchUserMaintain
 * (OrdersApi), /article/v2/labelList (ArticlesApi).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the home screen, shop tab and car status responses, and the H5 pages that go with them,
 * from the cars, shops and articles data. It draws on CarsApi, FoursApi, OrdersApi and ArticlesApi
 * when the server has them. Inspection dates and valuations posted on the car pages are kept by
 * car id and feed the status tiles. The server's reset restores these maps, pageSize and
 * androidVersion. The constructor derives the makers once from the series catalogue: one per
 * distinct brandId and maker pair, with ids m1, m2 and so on in catalogue order. Shop lists are
 * filtered by city and brand, then sorted by the chosen order before paging.
 */
public class HomeApi {
    /** The newest Android version the server offers (the app's versionCode is 1). */
    public volatile String androidVersion = "1";
    /** Shops in a page of /shop/mainShopListV2. */
    public volatile int pageSize = 10;
    /** The inspection due date of each car (by car id), as entered on the inspection page. */
    public final Map<String, String> inspections = new LinkedHashMap<>();
    /** The valuation (万) of each car (by car id), as entered on the valuation page. */
    public final Map<String, String> valuations = new LinkedHashMap<>();

    private final StandInServer server;
    /** The makers of the brands (the second level of the shop tab's brand filter), by id. */
    private final Map<String, JsonObject> makers = new LinkedHashMap<>();

    private static final String[][] BANNERS = {
            {"保养季 · 4S店保养享折扣", "预约4S店保养，到店即享工时折扣。"},
            {"违章查询 · 代办更省心", "添加爱车即可查询违章，足不出户代办缴费。"},
    };
    private static final String[][] NAVIGATION = {
            {"爱车管理", "/h5/car/manage.html"},
            {"年检", "/h5/car/inspection.html"},
            {"估值", "/h5/car/valuation.html"},
            {"救援", "/h5/car/rescue.html"},
            {"保养", ""},
            {"救援保险", ""},
            {"违章查询", ""},
            {"保险测算", "/h5/InsuranceCalculation/html/calculationHome.html"},
            {"更多服务", ""},
    };

    public HomeApi(StandInServer server) {
        this.server = server;
        server.onReset(() -> {
            synchronized (HomeApi.this) {
                androidVersion = "1";
                pageSize = 10;
                inspections.clear();
                valuations.clear();
            }
        });
        int n = 0;
        for (JsonElement e : catalogue("series")) {
            JsonObject s = e.getAsJsonObject();
            String brandId = s.get("brandId").getAsString();
            String maker = s.get("maker").getAsString();
            boolean known = false;
            for (JsonObject m : makers.values()) {
                known |= m.get("brandHighestId").getAsString().equals(brandId) && m.get("brandName").getAsString().equals(maker);
            }
            if (!known) {
                JsonObject m = new JsonObject();
                m.addProperty("id", "m" + (++n));
                m.addProperty("brandHighestId", brandId);
                m.addProperty("brandName", maker);
                makers.put("m" + n, m);
            }
        }

        server.route("/cache/home/getHomeDataV3", call -> homeData());
        server.route("/v3/user/userCarListOne", "0007", call -> {
            JsonObject car = defaultCar(call.phone);
            if (car == null) {
                return "";
            }
            long buyTime = car.get("buyTime").getAsLong();
            if (buyTime > 0) {
                call.extra.put("resultUrl", Math.max(0, (System.currentTimeMillis() - buyTime) / 86400000L));
            }
            return car;
        });
        server.route("/v3/user/searchComon", "0007", call -> {
            JsonObject car = ownCar(call.phone, call.require("userCarId"));
            JsonObject status = status(call.phone, car);
            return status == null ? "" : status;
        });
        server.route("/v3/user/mainShopListV3", call -> nearby(call.param("cityName"), call.param("latitude"), call.param("longitude")));
        server.route("/article/v2/recommend", call -> recommend());
        server.route("/article/v2/hot", call -> hot());
        server.route("/v2/user/searchCarBrandV2", call -> shopBrands());
        server.route("/v2/user/searchCarTypeGeoup", call -> makersOf(call.require("brandHighestId")));
        server.route("/shop/mainShopListV2", this::shopList);
        server.route("/article/getAppShareInfo", call -> {
            JsonObject share = new JsonObject();
            share.addProperty("appIconUrl", server.address() + "/images/home/app-icon.png");
            share.addProperty("appSummary", "4S店保养预约、违章查询代办、爱车管理，一个应用全搞定。");
            share.addProperty("appSlogan", "车主服务，让用车更省心");
            share.addProperty("appShareUrl", server.address() + "/h5/app/share.html");
            return share;
        });
        server.route("/app/version", call -> {
            JsonObject version = new JsonObject();
            version.addProperty("androidVersion", androidVersion);
            version.addProperty("url", server.address() + "/app/download/app-" + androidVersion + ".apk");
            return version;
        });

        // H5 pages
        for (int i = 0; i < BANNERS.length; i++) {
            final String[] banner = BANNERS[i];
            server.route("/h5/home/banner-" + (i + 1) + ".html", call -> html(call, page(banner[0], "<p>" + esc(banner[1]) + "</p>")));
        }
        server.route("/h5/car/manage.html", call -> carPage(call, "爱车管理", null));
        server.route("/h5/car/inspection.html", call -> carPage(call, "年检", inspections));
        server.route("/h5/car/valuation.html", call -> carPage(call, "估值", valuations));
        server.route("/h5/car/rescue.html", call -> carPage(call, "救援", null));
        server.route("/h5/app/share.html", call -> html(call, page("车主服务", "<p>4S店保养预约、违章查询代办、爱车管理。</p>")));

        // Pictures
        for (int i = 1; i <= BANNERS.length; i++) {
            image("/images/home/banner-" + i + ".png", 0x3B8CE8 + i * 0x202000, 160, 60);
        }
        for (int i = 0; i < NAVIGATION.length; i++) {
            image("/images/home/nav-" + i + ".png", 0x4CAF50 + i * 0x101010, 48, 48);
        }
        image("/images/home/app-icon.png", 0x3B8CE8, 48, 48);
    }

    // ---- home data ----

    private JsonObject homeData() {
        JsonArray banners = new JsonArray();
        for (int i = 1; i <= BANNERS.length; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("banner_img", server.address() + "/images/home/banner-" + i + ".png");
            b.addProperty("banner_type", 1);
            b.addProperty("banner_url", server.address() + "/h5/home/banner-" + i + ".html");
            banners.add(b);
        }
        JsonArray navigation = new JsonArray();
        for (int i = 0; i < NAVIGATION.length; i++) {
            JsonObject nav = new JsonObject();
            nav.addProperty("icon", server.address() + "/images/home/nav-" + i + ".png");
            nav.addProperty("title", NAVIGATION[i][0]);
            nav.addProperty("url", NAVIGATION[i][1].isEmpty() ? "" : server.address() + NAVIGATION[i][1]);
            navigation.add(nav);
        }
        JsonObject data = new JsonObject();
        data.add("banner", banners);
        data.add("topNavigation", navigation);
        return data;
    }

    // ---- the default car ----

    private JsonObject defaultCar(String phone) {
        CarsApi cars = server.module(CarsApi.class);
        List<JsonObject> list = cars == null ? new ArrayList<JsonObject>() : cars.carsOf(phone);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject ownCar(String phone, String id) {
        CarsApi cars = server.module(CarsApi.class);
        JsonObject car = cars == null ? null : cars.carOf(phone, id);
        if (car == null) {
            throw new StandInServer.Fail("1002", "车辆不存在");
        }
        return car;
    }

    /** The car's status tiles, or null when it has none of them. */
    private synchronized JsonObject status(String phone, JsonObject car) {
        String id = car.get("id").getAsString();
        String inspection = inspections.containsKey(id) ? inspections.get(id) : "";
        String valuation = valuations.containsKey(id) ? valuations.get(id) : "0.00";
        String insurer = insurerOf(phone, car.get("carPlate").getAsString());
        if (inspection.isEmpty() && "0.00".equals(valuation) && insurer.isEmpty()) {
            return null;
        }
        JsonObject three = new JsonObject();
        three.addProperty("id", id);
        three.addProperty("registerTimeEndV2", inspection);
        three.addProperty("carValuation", valuation);
        three.addProperty("companyName", insurer);
        return three;
    }

    /** The insurer of the user's policy for this plate, "" when none. */
    private String insurerOf(String phone, String plate) {
        FoursApi fours = server.module(FoursApi.class);
        if (fours != null) {
            for (JsonObject p : fours.policiesOf(phone)) {
                if (p.has("carNo") && p.get("carNo").getAsString().equalsIgnoreCase(plate)) {
                    return p.get("insuranceCompany").getAsString();
                }
            }
        }
        return "";
    }

    // ---- shops ----

    private List<JsonObject> shops() {
        FoursApi fours = server.module(FoursApi.class);
        if (fours != null) {
            return fours.shops();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("shops").getAsJsonObject().getAsJsonArray("shops")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static boolean inCity(JsonObject shop, String city) {
        return city == null || city.trim().isEmpty() || shop.get("city").getAsString().equals(city.trim());
    }

    /** The shop's orders: those before the server started and those of OrdersApi. */
    private int orderCount(JsonObject shop) {
        int count = shop.get("ordereNum").getAsInt();
        OrdersApi orders = server.module(OrdersApi.class);
        if (orders != null) {
            synchronized (orders) {
                for (JsonObject o : orders.orders.values()) {
                    if (o.has("groupId") && o.get("groupId").getAsString().equals(shop.get("id").getAsString())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private JsonArray nearby(String city, String latitude, String longitude) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shops()) {
            if (inCity(shop, city)) {
                list.add(shop);
            }
        }
        list.sort(Comparator.comparingDouble(s -> FoursApi.distance(s, latitude, longitude)));
        JsonArray result = new JsonArray();
        for (JsonObject shop : list) {
            double km = FoursApi.distance(shop, latitude, longitude);
            JsonObject tip = new JsonObject();
            tip.addProperty("id", shop.get("id").getAsString());
            tip.addProperty("indexPic", server.address() + shop.get("indexPic").getAsString());
            tip.addProperty("companyName", shop.get("companyName").getAsString());
            tip.addProperty("distance", km > 0 ? km + "km" : "");
            tip.addProperty("address", shop.get("address").getAsString());
            tip.addProperty("groupFlg", "1".equals(shop.get("groupFlg").getAsString()) ? "可预约保养" : "暂未开通");
            tip.addProperty("ordereNum", String.valueOf(orderCount(shop)));
            tip.addProperty("discount", String.valueOf(shop.get("discount").getAsInt()));
            result.add(tip);
        }
        return result;
    }

    /** The brands (data/cars.json) that at least one shop sells. */
    private JsonArray shopBrands() {
        JsonArray result = new JsonArray();
        List<JsonObject> shops = shops();
        for (JsonElement e : catalogue("brands")) {
            JsonObject brand = e.getAsJsonObject();
            boolean sold = false;
            for (JsonObject shop : shops) {
                sold |= shop.getAsJsonArray("brandIds").toString().contains("\"" + brand.get("id").getAsString() + "\"");
            }
            if (sold) {
                JsonObject b = new JsonObject();
                b.addProperty("brandHighestId", brand.get("id").getAsString());
                b.addProperty("brandNameHighest", brand.get("name").getAsString());
                b.addProperty("imgUrl", server.address() + brand.get("logo").getAsString());
                result.add(b);
            }
        }
        return result;
    }

    private JsonObject brand(String id) {
        for (JsonElement e : catalogue("brands")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Fail("1003", "品牌不存在");
    }

    private JsonArray makersOf(String brandId) {
        JsonObject brand = brand(brandId);
        JsonArray result = new JsonArray();
        for (JsonObject m : makers.values()) {
            if (m.get("brandHighestId").getAsString().equals(brandId)) {
                JsonObject entry = m.deepCopy();
                entry.addProperty("brandNameHighest", brand.get("name").getAsString());
                entry.addProperty("brandPinyi", brand.get("pinyin").getAsString());
                entry.addProperty("brandLogo", server.address() + brand.get("logo").getAsString());
                entry.addProperty("imgUrl", server.address() + brand.get("logo").getAsString());
                entry.addProperty("isHot", brand.has("hot") && brand.get("hot").getAsBoolean() ? "1" : "0");
                entry.addProperty("isOpen", 1);
                result.add(entry);
            }
        }
        return result;
    }

    private JsonArray shopList(StandInServer.Call call) {
        String latitude = call.param("latitude");
        String longitude = call.param("longitude");
        String brandId = call.param("brandHighestId");
        String makerId = call.param("brandId");
        if (makerId != null && !makerId.isEmpty()) {
            JsonObject maker = makers.get(makerId);
            if (maker == null) {
                throw new StandInServer.Fail("1003", "品牌不存在");
            }
            brandId = maker.get("brandHighestId").getAsString();
        }
        int page;
        try {
            page = Integer.parseInt(call.param("pageNum") == null ? "1" : call.param("pageNum").trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Fail("1001", "pageNum有误");
        }
        if (page < 1) {
            throw new StandInServer.Fail("1001", "pageNum有误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shops()) {
            if (inCity(shop, call.param("cityName")) && (brandId == null || brandId.isEmpty()
                    || shop.getAsJsonArray("brandIds").toString().contains("\"" + brandId + "\""))) {
                list.add(shop);
            }
        }
        String orderBy = call.param("orderBy") == null ? "default" : call.param("orderBy");
        switch (orderBy) {
            case "discount":
                list.sort(Comparator.comparingInt(s -> s.get("discount").getAsInt() > 0 ? s.get("discount").getAsInt() : 100));
                break;
            case "distance":
                list.sort(Comparator.comparingDouble(s -> FoursApi.distance(s, latitude, longitude)));
                break;
            default:
                list.sort((a, b) -> a.get("partner").getAsBoolean() != b.get("partner").getAsBoolean()
                        ? (a.get("partner").getAsBoolean() ? -1 : 1)
                        : Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
                break;
        }
        int size = pageSize;
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            JsonObject shop = list.get(i);
            JsonObject s = new JsonObject();
            s.addProperty("id", shop.get("id").getAsString());
            s.addProperty("companyName", shop.get("companyName").getAsString());
            s.addProperty("distance", FoursApi.distance(shop, latitude, longitude));
            s.addProperty("indexPic", server.address() + shop.get("indexPic").getAsString());
            s.addProperty("discount", String.valueOf(shop.get("discount").getAsInt()));
            s.addProperty("score", shop.get("score").getAsDouble());
            s.addProperty("partner", shop.get("partner").getAsBoolean());
            JsonArray logos = new JsonArray();
            for (JsonElement logo : shop.getAsJsonArray("brandLogos")) {
                logos.add(server.address() + logo.getAsString());
            }
            s.add("brandLogos", logos);
            s.add("carBrandNames", shop.get("brands"));
            s.addProperty("address", shop.get("address").getAsString());
            result.add(s);
        }
        return result;
    }

    // ---- articles ----

    private JsonArray articles() {
        return server.data("articles").getAsJsonObject().getAsJsonArray("articles");
    }

    private JsonObject recommend() {
        ArticlesApi articlesApi = server.module(ArticlesApi.class);
        JsonArray list = new JsonArray();
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            String id = a.get("article_id").getAsString();
            JsonArray comments = new JsonArray();
            if (articlesApi != null) {
                for (JsonObject c : articlesApi.comments(id)) {
                    JsonObject comment = new JsonObject();
                    comment.add("userName", c.get("userName"));
                    comment.add("content", c.get("content"));
                    comments.add(comment);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("article_id", id);
            r.addProperty("article_url", server.address() + a.get("article_url").getAsString() + "?id=" + id);
            r.addProperty("image", server.address() + a.get("image").getAsString());
            r.addProperty("title", a.get("title").getAsString());
            r.addProperty("cof_comment", String.valueOf(comments.size()));
            r.addProperty("pub_time_desc", a.get("pub_time_desc").getAsString());
            r.addProperty("author", a.get("author").getAsString());
            r.add("comments", comments);
            list.add(r);
        }
        JsonObject result = new JsonObject();
        result.add("articles", list);
        return result;
    }

    private JsonObject hot() {
        JsonArray list = new JsonArray();
        for (JsonElement e : articles()) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("hot").getAsBoolean()) {
                JsonObject h = new JsonObject();
                h.addProperty("article_id", a.get("article_id").getAsString());
                h.addProperty("title", a.get("title").getAsString());
                list.add(h);
            }
        }
        JsonObject result = new JsonObject();
        result.add("articles", list);
        return result;
    }

    // ---- pages and pictures ----

    private JsonArray catalogue(String name) {
        return server.data("cars").getAsJsonObject().getAsJsonArray(name);
    }

    private void image(String path, int rgb, int w, int h) {
        server.route(path, call -> {
            call.extra.put("Content-Type", "image/png");
            return CarsApi.png(rgb & 0xffffff, w, h);
        });
    }

    /**
     * A page about the caller's default car. With values, it also takes a POSTed value for the
     * car (its inspection due date or valuation).
     */
    private byte[] carPage(StandInServer.Call call, String title, Map<String, String> values) {
        JsonObject car = call.phone == null ? null : defaultCar(call.phone);
        if (car == null) {
            return html(call, page(title, "<p>请先登录并添加爱车。</p>" + back()));
        }
        String id = car.get("id").getAsString();
        if (values != null && "POST".equals(call.method) && call.param("value") != null) {
            String value = call.param("value").trim();
            synchronized (this) {
                if (value.isEmpty()) {
                    values.remove(id);
                } else {
                    values.put(id, value);
                }
            }
        }
        StringBuilder body = new StringBuilder();
        body.append("<h3>").append(esc(car.get("carPlate").getAsString())).append("</h3><p>")
                .append(esc(car.get("brandName").getAsString())).append(" ")
                .append(esc(car.get("typeName").getAsString())).append(" ")
                .append(esc(car.get("modelName").getAsString())).append("</p>");
        JsonObject status = status(call.phone, car);
        if (status != null) {
            body.append("<p>年检到期：").append(esc(status.get("registerTimeEndV2").getAsString()))
                    .append("</p><p>估值：").append(esc(status.get("carValuation").getAsString()))
                    .append("万</p><p>保险公司：").append(esc(status.get("companyName").getAsString())).append("</p>");
        }
        if (values != null) {
            String label = values == inspections ? "年检到期日（如 2018-06-30）" : "估值（万元，如 12.50）";
            String current;
            synchronized (this) {
                current = values.containsKey(id) ? values.get(id) : "";
            }
            body.append("<form method=\"post\"><p>").append(label).append("<input name=\"value\" value=\"")
                    .append(esc(current)).append("\"></p><button type=\"submit\">保存</button></form>");
        }
        return html(call, page(title, body + back()));
    }

    private static String back() {
        return "<button onclick=\"if (window.onbackpress) { onbackpress.onbackpressed(); }\">返回</button>";
    }

    private static byte[] html(StandInServer.Call call, String page) {
        call.extra.put("Content-Type", "text/html;charset=UTF-8");
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }
}
