// Part of the backend stand-in: car diagnosis (brands for the model picker, technicians of data/technicians.json, the users' questions with their chat, rating, car model and urging); a technician's reply is added only by a test's own call (reply), which gives the push body the app receives.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A question: diagnosis_id, phone, mechanic_id, model_id, content, created (epoch ms), qa (the
 * technician's answers so far), rate_status (0 not rated, 1 good, 2 so-so, 3 bad), urged (times),
 * chat_msgs [{type 1 technician / 2 user, msg, images [{url}], show_time_flag, time
 * "yyyyMMddHHmmss"}]. It is finished (status "3") once rated, answered max_qa times or 24 hours
 * old; otherwise its status is "1" (waiting for the technician) or "2" (answered).
 */
public class DiagnosisApi {
    static final long WINDOW = 24 * 60 * 60 * 1000L;
    /** Messages closer than this to the one before show no time header. */
    static final long TIME_GAP = 5 * 60 * 1000L;

    private final StandInServer server;
    /** Every question by id, in the order they were asked. */
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    private int nextId = 1;

    public DiagnosisApi(StandInServer server) {
        this.server = server;
        server.onReset(() -> {
            questions.clear();
            nextId = 1;
        });

        // Brands for the model picker: all of them with their initial, and the hot ones.
        server.route("/v2/user/commonCarBrandV4", call -> {
            List<JsonObject> brands = new ArrayList<>();
            for (JsonElement e : server.data("cars").getAsJsonObject().getAsJsonArray("brands")) {
                brands.add(e.getAsJsonObject());
            }
            Collections.sort(brands, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return a.get("pinyin").getAsString().toLowerCase().compareTo(b.get("pinyin").getAsString().toLowerCase());
                }
            });
            JsonArray all = new JsonArray();
            JsonArray hot = new JsonArray();
            for (JsonObject brand : brands) {
                all.add(carBrand(brand));
                if (brand.has("hot") && brand.get("hot").getAsBoolean()) {
                    hot.add(carBrand(brand));
                }
            }
            call.extra.put("resultUrl", hot);
            return all;
        });

        // Technicians for a car model (all of them without one).
        server.route("/diagnosis/v2/mechanic_list", "0007", call -> {
            String brandId = null;
            String modelId = call.param("model_id");
            if (modelId != null && !modelId.isEmpty()) {
                brandId = brandOfModel(modelId);
            }
            JsonArray list = new JsonArray();
            for (JsonObject t : technicians()) {
                if (brandId == null || t.getAsJsonArray("brandIds").toString().contains("\"" + brandId + "\"")) {
                    list.add(technician(t));
                }
            }
            JsonObject result = new JsonObject();
            result.add("mechanic_list", list);
            return result;
        });

        server.route("/diagnosis/v2/submit", "0007", call -> {
            String content = call.require("content").trim();
            if (content.length() < 10 || content.length() > 100) {
                throw new StandInServer.Fail("1001", "问题描述应为10到100个字");
            }
            String mechanicId = call.require("mechanic_id");
            if (technicianById(mechanicId) == null) {
                throw new StandInServer.Fail("1003", "技师不存在");
            }
            String modelId = call.param("model_id");
            if (modelId != null && !modelId.isEmpty()) {
                brandOfModel(modelId);
            }
            JsonObject result = new JsonObject();
            result.addProperty("diagnosis_id", ask(call.phone, mechanicId, modelId, content, call.param("images")));
            return result;
        });

        // The user's questions, newest first.
        server.route("/diagnosis/v2/list", "0007", call -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject q : questions.values()) {
                if (q.get("phone").getAsString().equals(call.phone)) {
                    mine.add(q);
                }
            }
            Collections.sort(mine, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong());
                }
            });
            JsonArray result = new JsonArray();
            for (JsonObject q : mine) {
                JsonObject t = technicianById(q.get("mechanic_id").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("diagnosis_id", q.get("diagnosis_id").getAsString());
                item.addProperty("status", status(q));
                item.addProperty("head_img", server.address() + t.get("head_img").getAsString());
                item.addProperty("mechanic_id", q.get("mechanic_id").getAsString());
                item.addProperty("time_desc", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(q.get("created").getAsLong())));
                item.addProperty("time", time(q.get("created").getAsLong()));
                item.addProperty("msg", q.get("content").getAsString());
                result.add(item);
            }
            return result;
        });

        server.route("/diagnosis/v2/detail", "0007", call -> {
            JsonObject q = mine(call);
            JsonObject result = new JsonObject();
            result.addProperty("notice", catalogue().get("notice").getAsString());
            result.addProperty("max_qa", maxQa());
            result.addProperty("qa", q.get("qa").getAsInt());
            result.addProperty("rate_status", q.get("rate_status").getAsInt());
            result.add("mechanic", technician(technicianById(q.get("mechanic_id").getAsString())));
            result.add("chat_msgs", q.getAsJsonArray("chat_msgs").deepCopy());
            return result;
        });

        server.route("/diagnosis/v2/chat", "0007", call -> {
            JsonObject q = mine(call);
            if ("3".equals(status(q))) {
                throw new StandInServer.Fail("1004", "问题已结束");
            }
            String content = call.param("content");
            String images = call.param("images");
            if ((content == null || content.trim().isEmpty()) && (images == null || images.trim().isEmpty())) {
                throw new StandInServer.Fail("1001", "content不能为空");
            }
            JsonObject result = new JsonObject();
            result.add("chat_msg", addMessage(q, 2, content == null ? "" : content.trim(), images, System.currentTimeMillis()).deepCopy());
            return result;
        });

        server.route("/diagnosis/v2/rate", "0007", call -> {
            JsonObject q = mine(call);
            int rate;
            try {
                rate = Integer.parseInt(call.require("rate_type"));
            } catch (NumberFormatException e) {
                rate = 0;
            }
            if (rate < 1 || rate > 3) {
                throw new StandInServer.Fail("1001", "rate_type有误");
            }
            if (q.get("rate_status").getAsInt() != 0) {
                throw new StandInServer.Fail("1004", "已评价");
            }
            q.addProperty("rate_status", rate);
            return null;
        });

        server.route("/diagnosis/v2/add_model", "0007", call -> {
            JsonObject q = mine(call);
            String modelId = call.require("model_id");
            brandOfModel(modelId);
            q.addProperty("model_id", modelId);
            return null;
        });

        server.route("/diagnosis/v2/urge", "0007", call -> {
            JsonObject q = mine(call);
            if ("3".equals(status(q))) {
                throw new StandInServer.Fail("1004", "问题已结束");
            }
            q.addProperty("urged", q.get("urged").getAsInt() + 1);
            return null;
        });

        // The technicians' photos.
        int n = 0;
        for (JsonObject t : technicians()) {
            int colour = 0x6699CC + (n++ * 0x1A2B0F);
            server.route(t.get("head_img").getAsString(), call -> {
                call.extra.put("Content-Type", "image/png");
                return CarsApi.png(colour & 0xffffff, 48, 48);
            });
        }
    }

    /** A new question of the user (as /diagnosis/v2/submit makes it); returns its diagnosis_id. */
    public String ask(String phone, String mechanicId, String modelId, String content, String images) {
        synchronized (server) {
            JsonObject q = new JsonObject();
            String id = String.valueOf(nextId++);
            long now = System.currentTimeMillis();
            q.addProperty("diagnosis_id", id);
            q.addProperty("phone", phone);
            q.addProperty("mechanic_id", mechanicId);
            q.addProperty("model_id", modelId == null ? "" : modelId);
            q.addProperty("content", content);
            q.addProperty("created", now);
            q.addProperty("qa", 0);
            q.addProperty("rate_status", 0);
            q.addProperty("urged", 0);
            q.add("chat_msgs", new JsonArray());
            addMessage(q, 2, content, images, now);
            questions.put(id, q);
            return id;
        }
    }

    /** A copy of a question (see the class comment), or null. */
    public JsonObject question(String diagnosisId) {
        synchronized (server) {
            JsonObject q = questions.get(diagnosisId);
            return q == null ? null : q.deepCopy();
        }
    }

    /** The user's questions (copies), in the order they were asked. */
    public List<JsonObject> questionsOf(String phone) {
        synchronized (server) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : questions.values()) {
                if (q.get("phone").getAsString().equals(phone)) {
                    list.add(q.deepCopy());
                }
            }
            return list;
        }
    }

    /**
     * The technician answers a question (text and image URLs). Returns the push body that reaches
     * the app: {type 1, data {diagnosis_id, qa, chat_msg}}.
     */
    public JsonObject reply(String diagnosisId, String text, String... imageUrls) {
        synchronized (server) {
            JsonObject q = questions.get(diagnosisId);
            if (q == null) {
                throw new IllegalArgumentException("no question " + diagnosisId);
            }
            JsonObject message = addMessage(q, 1, text, String.join(",", imageUrls), System.currentTimeMillis());
            q.addProperty("qa", q.get("qa").getAsInt() + 1);
            JsonObject data = new JsonObject();
            data.addProperty("diagnosis_id", diagnosisId);
            data.addProperty("qa", q.get("qa").getAsInt());
            data.add("chat_msg", message.deepCopy());
            JsonObject push = new JsonObject();
            push.addProperty("type", 1);
            push.add("data", data);
            return push;
        }
    }

    /** The technician asks for the car model of a question: the push body {type 3, data {diagnosis_id}}. */
    public JsonObject askCarModel(String diagnosisId) {
        synchronized (server) {
            if (!questions.containsKey(diagnosisId)) {
                throw new IllegalArgumentException("no question " + diagnosisId);
            }
            JsonObject data = new JsonObject();
            data.addProperty("diagnosis_id", diagnosisId);
            JsonObject push = new JsonObject();
            push.addProperty("type", 3);
            push.add("data", data);
            return push;
        }
    }

    /** Moves a question's creation (and its messages) back in time by ms. */
    public void backdate(String diagnosisId, long ms) {
        synchronized (server) {
            JsonObject q = questions.get(diagnosisId);
            q.addProperty("created", q.get("created").getAsLong() - ms);
            for (JsonElement e : q.getAsJsonArray("chat_msgs")) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("at", m.get("at").getAsLong() - ms);
                m.addProperty("time", time(m.get("at").getAsLong()));
            }
        }
    }

    /** "3" finished (rated, fully answered or 24 hours old), "2" answered, "1" waiting. */
    String status(JsonObject q) {
        if (q.get("rate_status").getAsInt() != 0 || q.get("qa").getAsInt() >= maxQa()
                || System.currentTimeMillis() - q.get("created").getAsLong() > WINDOW) {
            return "3";
        }
        return q.get("qa").getAsInt() > 0 ? "2" : "1";
    }

    private JsonObject addMessage(JsonObject q, int type, String msg, String images, long at) {
        JsonArray chat = q.getAsJsonArray("chat_msgs");
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("msg", msg == null ? "" : msg);
        JsonArray list = new JsonArray();
        if (images != null) {
            for (String url : images.split(",")) {
                if (!url.trim().isEmpty()) {
                    JsonObject image = new JsonObject();
                    image.addProperty("url", url.trim());
                    list.add(image);
                }
            }
        }
        m.add("images", list);
        long previous = chat.size() == 0 ? 0 : chat.get(chat.size() - 1).getAsJsonObject().get("at").getAsLong();
        m.addProperty("show_time_flag", chat.size() == 0 || at - previous > TIME_GAP ? 1 : 0);
        m.addProperty("time", time(at));
        m.addProperty("at", at);
        chat.add(m);
        return m;
    }

    private JsonObject mine(StandInServer.Call call) {
        JsonObject q = questions.get(call.require("diagnosis_id"));
        if (q == null || !q.get("phone").getAsString().equals(call.phone)) {
            throw new StandInServer.Fail("1002", "问题不存在");
        }
        return q;
    }

    private JsonObject carBrand(JsonObject brand) {
        JsonObject b = new JsonObject();
        b.addProperty("brandHighestId", brand.get("id").getAsString());
        b.addProperty("brandNameHighest", brand.get("name").getAsString());
        b.addProperty("imgUrl", server.address() + brand.get("logo").getAsString());
        b.addProperty("brandPinyi", brand.get("pinyin").getAsString().substring(0, 1).toUpperCase());
        return b;
    }

    /** The brand id of a car model of data/cars.json; Fail when unknown. */
    private String brandOfModel(String modelId) {
        JsonObject cars = server.data("cars").getAsJsonObject();
        for (JsonElement m : cars.getAsJsonArray("models")) {
            if (m.getAsJsonObject().get("carModelId").getAsString().equals(modelId)) {
                String typeId = m.getAsJsonObject().get("typeId").getAsString();
                for (JsonElement s : cars.getAsJsonArray("series")) {
                    if (s.getAsJsonObject().get("typeId").getAsString().equals(typeId)) {
                        return s.getAsJsonObject().get("brandId").getAsString();
                    }
                }
            }
        }
        throw new StandInServer.Fail("1003", "车型不存在");
    }

    private JsonObject catalogue() {
        return server.data("technicians").getAsJsonObject();
    }

    private int maxQa() {
        return catalogue().get("max_qa").getAsInt();
    }

    private List<JsonObject> technicians() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue().getAsJsonArray("technicians")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject technicianById(String id) {
        for (JsonObject t : technicians()) {
            if (t.get("mechanic_id").getAsString().equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** A technician as the app reads it (Technician's fields). */
    private JsonObject technician(JsonObject t) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"mechanic_id", "name", "shop", "remark", "level", "des"}) {
            out.addProperty(field, t.get(field).getAsString());
        }
        out.addProperty("head_img", server.address() + t.get("head_img").getAsString());
        return out;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
    }
}
