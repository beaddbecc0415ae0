// Part of the backend stand-in: the user's cars (list, add or edit, delete) and the car catalogue (brands, series, models of data/cars.json) with the brands' logos.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A car (one element of carsOf) has MyCarBean's fields: id, carPlate, vin, engineNumber,
 * carModelId, brandId, brandName, brandLogo, typeName (the series), modelName, buyTime (epoch ms),
 * mileage. The first car of a user is the default one.
 */
public class CarsApi {
    private final StandInServer server;
    /** The cars of each user, by phone. */
    private final Map<String, List<JsonObject>> cars = new LinkedHashMap<>();
    private int nextId = 1;

    public CarsApi(StandInServer server) {
        this.server = server;
        server.onReset(() -> {
            cars.clear();
            nextId = 1;
        });

        server.route("/v2/user/userCarList", "0007", call -> {
            call.renewCookie();
            return carsOf(call.phone);
        });
        server.route("/v2/user/userCarSubmit", "0007", call -> submit(call.phone, call.params));
        server.route("/v2/user/userCarDel", "0007", call -> {
            String id = call.require("id");
            List<JsonObject> list = mine(call.phone);
            for (JsonObject car : list) {
                if (car.get("id").getAsString().equals(id)) {
                    list.remove(car);
                    return null;
                }
            }
            throw new StandInServer.Fail("1002", "车辆不存在");
        });

        // Brands of a city (SortedActivity).
        server.route("/v2/user/searchCarBrandV3", call -> {
            JsonArray result = new JsonArray();
            for (JsonObject brand : brands(call.param("cityName"))) {
                result.add(newBrand(brand));
            }
            return result;
        });
        // Series of a brand, grouped by maker (SortedActivity's drawer; the diagnosis flow's V2).
        StandInServer.Handler seriesOfBrand = call -> seriesGroups(call.require("brandHighestId"));
        server.route("/v2/user/searchCarTypeV3", seriesOfBrand);
        server.route("/v2/user/searchCarTypeV2", seriesOfBrand);
        // Series of the brands a shop sells (groupId: the shop's id); the first brand's name and
        // logo go in resultMsg and resultUrl.
        server.route("/v2/user/searchCarTypeV4", call -> {
            JsonObject shop = shop(call.require("groupId"));
            List<String> ids = new ArrayList<>();
            for (JsonElement id : shop.getAsJsonArray("brandIds")) {
                ids.add(id.getAsString());
            }
            JsonObject first = brand(ids.get(0));
            call.extra.put("resultMsg", first.get("name").getAsString());
            call.extra.put("resultUrl", server.address() + first.get("logo").getAsString());
            return seriesGroups(ids.toArray(new String[0]));
        });
        // Series of a brand, flat (SeriesChooseActivity).
        server.route("/user/searchCarType", call -> {
            String brandId = call.require("brandId");
            JsonArray result = new JsonArray();
            for (JsonElement e : catalogue("series")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("brandId").getAsString().equals(brandId)) {
                    result.add(series(s));
                }
            }
            return result;
        });
        // Models of a series.
        StandInServer.Handler modelsOfSeries = call -> {
            String typeId = call.require("typeId");
            JsonArray result = new JsonArray();
            for (JsonElement e : catalogue("models")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("typeId").getAsString().equals(typeId)) {
                    JsonObject type = new JsonObject();
                    type.addProperty("carModelId", m.get("carModelId").getAsString());
                    type.addProperty("carModelName", m.get("carModelName").getAsString());
                    result.add(type);
                }
            }
            return result;
        };
        server.route("/v2/user/searchCarModelV3", modelsOfSeries);
        server.route("/v2/user/searchCarModelV2", modelsOfSeries);

        // The brands' logos.
        for (JsonElement e : catalogue("brands")) {
            JsonObject brand = e.getAsJsonObject();
            int colour = 0x336699 + Integer.parseInt(brand.get("id").getAsString()) * 0x151515;
            server.route(brand.get("logo").getAsString(), call -> {
                call.extra.put("Content-Type", "image/png");
                return png(colour & 0xffffff, 48, 48);
            });
        }
    }

    /** The user's cars (copies), the default one first; empty for an unknown user. */
    public List<JsonObject> carsOf(String phone) {
        synchronized (server) {
            List<JsonObject> copy = new ArrayList<>();
            List<JsonObject> list = cars.get(phone);
            if (list != null) {
                for (JsonObject car : list) {
                    copy.add(car.deepCopy());
                }
            }
            return copy;
        }
    }

    /** The car with this id of this user, or null. */
    public JsonObject carOf(String phone, String id) {
        synchronized (server) {
            for (JsonObject car : carsOf(phone)) {
                if (car.get("id").getAsString().equals(id)) {
                    return car;
                }
            }
            return null;
        }
    }

    /** Adds (no id) or edits (id) a car of the user, as /v2/user/userCarSubmit does. */
    public JsonObject submit(String phone, Map<String, String> params) {
        synchronized (server) {
            String modelId = required(params, "carModelId");
            String plate = required(params, "carPlate").toUpperCase();
            String id = params.get("id");
            JsonObject model = byField("models", "carModelId", modelId);
            if (model == null) {
                throw new StandInServer.Fail("1003", "车型不存在");
            }
            List<JsonObject> list = mine(phone);
            JsonObject car = null;
            for (JsonObject c : list) {
                if (id != null && c.get("id").getAsString().equals(id)) {
                    car = c;
                } else if (c.get("carPlate").getAsString().equals(plate)) {
                    throw new StandInServer.Fail("1234", "车辆信息已存在");
                }
            }
            if (id != null && car == null) {
                throw new StandInServer.Fail("1002", "车辆不存在");
            }
            if (car == null) {
                car = new JsonObject();
                car.addProperty("id", String.valueOf(nextId++));
                list.add(car);
            }
            JsonObject series = byField("series", "typeId", model.get("typeId").getAsString());
            JsonObject brand = brand(series.get("brandId").getAsString());
            car.addProperty("carPlate", plate);
            car.addProperty("vin", value(params, "vin"));
            car.addProperty("engineNumber", value(params, "engineNumber"));
            car.addProperty("carModelId", modelId);
            car.addProperty("brandId", brand.get("id").getAsString());
            car.addProperty("brandName", brand.get("name").getAsString());
            car.addProperty("brandLogo", server.address() + brand.get("logo").getAsString());
            car.addProperty("typeName", series.get("carName").getAsString());
            car.addProperty("modelName", model.get("carModelName").getAsString());
            car.addProperty("buyTime", buyTime(value(params, "buyTime")));
            String mileage = value(params, "mileage");
            try {
                car.addProperty("mileage", mileage.isEmpty() ? 0 : Long.parseLong(mileage));
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail("1001", "行驶里程有误");
            }
            return car.deepCopy();
        }
    }

    /** The brands sold in this city (all of them without a city). */
    public List<JsonObject> brands(String city) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue("brands")) {
            JsonObject brand = e.getAsJsonObject();
            if (city == null || !brand.has("cities") || brand.getAsJsonArray("cities").toString().contains("\"" + city + "\"")) {
                list.add(brand);
            }
        }
        return list;
    }

    /** A brand of data/cars.json by id; Fail when unknown. */
    public JsonObject brand(String id) {
        JsonObject brand = byField("brands", "id", id);
        if (brand == null) {
            throw new StandInServer.Fail("1003", "品牌不存在");
        }
        return brand;
    }

    /** A brand's logo URL on this server. */
    public String logoUrl(JsonObject brand) {
        return server.address() + brand.get("logo").getAsString();
    }

    /** A small solid PNG (for placeholder pictures the server hands out). */
    public static byte[] png(int rgb, int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private List<JsonObject> mine(String phone) {
        List<JsonObject> list = cars.get(phone);
        if (list == null) {
            list = new ArrayList<>();
            cars.put(phone, list);
        }
        return list;
    }

    private JsonObject newBrand(JsonObject brand) {
        JsonObject b = new JsonObject();
        b.addProperty("brandHighestId", brand.get("id").getAsString());
        b.addProperty("brandNameHighest", brand.get("name").getAsString());
        b.addProperty("imgUrl", logoUrl(brand));
        return b;
    }

    private static JsonObject series(JsonObject s) {
        JsonObject series = new JsonObject();
        series.addProperty("carName", s.get("carName").getAsString());
        series.addProperty("typeId", s.get("typeId").getAsString());
        return series;
    }

    /** The series of these brands, grouped by maker: [{brandName, tbcartypevoList[{carName, typeId}]}]. */
    private JsonArray seriesGroups(String... brandIds) {
        Map<String, JsonArray> byMaker = new LinkedHashMap<>();
        for (String brandId : brandIds) {
            brand(brandId);
            for (JsonElement e : catalogue("series")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("brandId").getAsString().equals(brandId)) {
                    String maker = s.get("maker").getAsString();
                    if (!byMaker.containsKey(maker)) {
                        byMaker.put(maker, new JsonArray());
                    }
                    byMaker.get(maker).add(series(s));
                }
            }
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> group : byMaker.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("brandName", group.getKey());
            g.add("tbcartypevoList", group.getValue());
            result.add(g);
        }
        return result;
    }

    private JsonObject shop(String id) {
        for (JsonElement e : server.data("shops").getAsJsonObject().getAsJsonArray("shops")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Fail("1003", "门店不存在");
    }

    private JsonArray catalogue(String name) {
        return server.data("cars").getAsJsonObject().getAsJsonArray(name);
    }

    private JsonObject byField(String list, String field, String value) {
        for (JsonElement e : catalogue(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StandInServer.Fail("1001", name + "不能为空");
        }
        return value.trim();
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** "yyyy-M-d" or "yyyy-MM-dd" as epoch ms; 0 when empty. */
    private static long buyTime(String text) {
        if (text.isEmpty()) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
            format.setLenient(false);
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new StandInServer.Fail("1001", "购车时间有误");
        }
    }
}
