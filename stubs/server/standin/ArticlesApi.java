// Part of the backend stand-in: articles with comments and votes, the city list, insurers, activity
// share and invite data, and the H5 pages and pictures these hand out (data/articles.json).
package standin;

/*
 * Endpoints served here:
 *   /article/getArticleInfoAndComment?id=   (116) the article, its comments (newest first) and votes;
 *                                            articleUserStatus is the caller's vote ("1" praise,
 *                                            "2" bad, "0" none or logged out)
 *   /indexPage/addArticleComment            (118, login) commentContent, articleid -> {status:"success"}
 *   /article/v2/appraise                    (302, login) json=[{"articleId":..,"status":"1|2|3"}]
 *                                            1 praise, 2 bad, 3 cancel: one vote per user and article
 *   /article/v2/labelList                   (306) the content tab labels [{labelName}]
 *   /indexPage/searchcitylist               the cities [{name}]
 *   /user/searchuserGroup                   the insurers [{imgUrl, companyName, companyMobile,
 *                                            groupMobile}], biaoshi "3"
 *   /activity/shareInfo?id=                 (304) an activity's share data
 * H5 pages (HTML; they call the app through window.LocalNative.callNative(action, json, callback)):
 *   /h5/article2/html/home.html?index=N     the articles of tab N (0 = hot), links to detail.html
 *   /h5/article2/html/detail.html?id=       one article (also the article's share link)
 *   /h5/InsuranceCalculation/html/calculationHome.html   the insurance calculator
 *   /h5/invitationToBePolite/html/invite.html            the invite page (share through InviteIntime)
 * Pictures: every /images/articles/... path named in data/articles.json (solid PNGs).
 * Other modules: comments(id) gives an article's comments (data file's and posted ones) in
 * Recommend.Comments' keys; votes(id) the good/poor counts with every user's vote.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticlesApi {

    private final StandInServer server;
    /** Comments posted through the app, by article id, oldest first (Recommend.Comments' keys). */
    public final Map<String, List<JsonObject>> posted = new HashMap<>();
    /** Votes by article id, then by user phone: 1 praise, 2 bad. */
    public final Map<String, Map<String, Integer>> votes = new HashMap<>();

    public ArticlesApi(StandInServer server) {
        this.server = server;
        server.onReset(() -> {
            // Locks the same monitor as the synchronized methods below, so a reset cannot clear
            // posted or votes halfway through a read or a vote.
            synchronized (ArticlesApi.this) {
                posted.clear();
                votes.clear();
            }
        });

        // call.phone is null for a caller without a session, and then articleUserStatus comes back
        // as "0".
        server.route("/article/getArticleInfoAndComment", call -> article(call.require("id"), call.phone));
        server.route("/indexPage/addArticleComment", "0007", call -> {
            String content = call.require("commentContent");
            String id = call.require("articleid");
            // Only checks that the article exists. An unknown id fails with 1002 before anything
            // is stored, and the returned object is not used.
            article(id);
            addComment(id, call.user(), content);
            JsonObject result = new JsonObject();
            result.addProperty("status", "success");
            return result;
        });
        server.route("/article/v2/appraise", "0007", call -> {
            JsonArray list;
            try {
                // RuntimeException covers both text that is not JSON and JSON that is not an
                // array, so either gives 1001.
                list = new JsonParser().parse(call.require("json")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StandInServer.Fail("1001", "参数错误");
            }
            // Votes are applied one by one, in list order. If a later entry fails (unknown article
            // 1002, bad status 1001), the votes before it stay applied.
            for (JsonElement e : list) {
                JsonObject vote = e.getAsJsonObject();
                String id = vote.get("articleId").getAsString();
                article(id);
                vote(id, call.phone, vote.get("status").getAsString());
            }
            return null;
        });
        server.route("/article/v2/labelList", call -> {
            JsonArray labels = new JsonArray();
            // The data file holds the labels as plain names. Each one is wrapped as {labelName:
            // name} for the app.
            for (JsonElement name : data().getAsJsonArray("labels")) {
                JsonObject label = new JsonObject();
                label.add("labelName", name);
                labels.add(label);
            }
            return labels;
        });
        server.route("/indexPage/searchcitylist", call -> {
            JsonArray cities = new JsonArray();
            for (JsonElement name : data().getAsJsonArray("cities")) {
                JsonObject city = new JsonObject();
                city.add("name", name);
                cities.add(city);
            }
            return cities;
        });
        server.route("/user/searchuserGroup", call -> {
            JsonArray insurers = data().getAsJsonArray("insurers");
            for (JsonElement e : insurers) {
                // Turns each insurer's relative imgUrl into a full URL on this server. absolute
                // edits these objects in place.
                absolute(e.getAsJsonObject(), "imgUrl");
            }
            call.extra.put("biaoshi", "3");
            return insurers;
        });
        server.route("/activity/shareInfo", call -> {
            JsonObject activity = activity(call.require("id"));
            JsonObject result = new JsonObject();
            // A key missing from the activity is added as JSON null. absolute leaves that value
            // unchanged.
            for (String key : new String[]{"share_img", "share_desc", "share_title", "share_url"}) {
                result.add(key, activity.get(key));
                absolute(result, key);
            }
            return result;
        });

        // param may be null. listPage then falls back to tab 0, the hot articles.
        server.route("/h5/article2/html/home.html", call -> html(call, listPage(call.param("index"))));
        server.route("/h5/article2/html/detail.html", call -> html(call, detailPage(call.require("id"))));
        server.route("/h5/InsuranceCalculation/html/calculationHome.html", call -> html(call, calculationPage()));
        server.route("/h5/invitationToBePolite/html/invite.html", call -> html(call, invitePage()));

        // Registers an image route for every quoted /images/articles/ path found anywhere in the
        // data file. Each path ends at the next quote or '?', so any query string is dropped.
        Matcher m = Pattern.compile("\"(/images/articles/[^\"?]+)").matcher(data().toString());
        while (m.find()) {
            final String path = m.group(1);
            // Each colour byte gets at most 0x3f on top of its base, so no byte carries into the
            // next. For example, a masked hash of 0x010203 gives 0x416283, and the channels stay
            // within 0x40–0x7f, 0x60–0x9f and 0x80–0xbf.
            final int rgb = 0x406080 + (path.hashCode() & 0x3f3f3f);
            server.route(path, call -> {
                call.extra.put("Content-Type", "image/png");
                return CarsApi.png(rgb, 64, 48);
            });
        }
    }

    private JsonObject data() {
        return server.data("articles").getAsJsonObject();
    }

    /** The data file's article, or 1002. */
    private JsonObject article(String id) {
        for (JsonElement e : data().getAsJsonArray("articles")) {
            // Ids are compared as strings, so an id stored as a number in the file still matches
            // the request parameter.
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Fail("1002", "文章不存在");
    }

    private JsonObject activity(String id) {
        for (JsonElement e : data().getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Fail("1002", "活动不存在");
    }

    /** A path on this server made a full URL. */
    private void absolute(JsonObject o, String key) {
        JsonElement value = o.get(key);
        // Only string values that start with "/" are prefixed with the server address. A missing
        // key, a null, an object, an array or a full URL is left as it is.
        if (value != null && value.isJsonPrimitive() && value.getAsString().startsWith("/")) {
            o.addProperty(key, server.address() + value.getAsString());
        }
    }

    /** The article as NewArticalModel.result, for this user (phone may be null). */
    synchronized JsonObject article(String id, String phone) {
        JsonObject a = article(id);
        JsonObject r = new JsonObject();
        r.add("articleTitle", a.get("title"));
        r.add("articleCreateTime", a.get("time"));
        r.add("articleSummary", a.get("summary"));
        r.add("articleUrl", a.get("article_url"));
        absolute(r, "articleUrl");
        r.add("appIconUrl", a.get("image"));
        absolute(r, "appIconUrl");
        // Index 0 holds the praise count and index 1 the bad count. Each includes the data file's
        // base numbers.
        int[] counts = votes(id);
        r.addProperty("good", counts[0]);
        r.addProperty("poor", counts[1]);
        r.addProperty("goodStr", "赞");
        r.addProperty("poorStr", "踩");
        // votesOf is called only while this method holds the lock. A phone that never voted gives
        // null, which is sent as "0".
        Integer mine = phone == null ? null : votesOf(id).get(phone);
        r.addProperty("articleUserStatus", mine == null ? "0" : String.valueOf(mine));
        JsonArray info = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("info")) {
            JsonObject part = e.getAsJsonObject();
            // part is the data file's own object, not a copy, so the URL is rewritten in place
            // before it is added.
            absolute(part, "url");
            info.add(part);
        }
        r.add("info", info);
        JsonArray comment = new JsonArray();
        List<JsonObject> all = comments(id);
        // comments() returns oldest first. Walking it backwards puts the newest first, so file
        // comment A then posted comment B is sent as [B, A].
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i);
            JsonObject out = new JsonObject();
            out.add("user_pic", c.get("user_pic"));
            absolute(out, "user_pic");
            // Renames the stored keys to the ones the app reads: userName to ni_cheng and content
            // to comment_content.
            out.add("ni_cheng", c.get("userName"));
            out.add("comment_content", c.get("content"));
            out.add("create_date", c.get("create_date"));
            comment.add(out);
        }
        r.add("comment", comment);
        return r;
    }

    /** All comments of an article, oldest first, in Recommend.Comments' keys (+ user_pic, create_date). */
    public synchronized List<JsonObject> comments(String id) {
        List<JsonObject> all = new ArrayList<>();
        // The file's comment objects are added as they are. Only the posted ones below are
        // deep-copied, so a caller changing the list cannot alter what posted holds.
        for (JsonElement e : article(id).getAsJsonArray("comments")) {
            all.add(e.getAsJsonObject());
        }
        List<JsonObject> mine = posted.get(id);
        if (mine != null) {
            for (JsonObject c : mine) {
                all.add(c.deepCopy());
            }
        }
        return all;
    }

    private synchronized void addComment(String id, JsonObject user, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("userName", nameOf(user));
        c.addProperty("content", content);
        // A null user gives an empty picture and the name from nameOf's fallback.
        c.addProperty("user_pic", user != null && user.has("userPic") ? user.get("userPic").getAsString() : "");
        // The stored time is kept to the minute, as yyyy-MM-dd HH:mm.
        c.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        posted.computeIfAbsent(id, k -> new ArrayList<>()).add(c);
    }

    private static String nameOf(JsonObject user) {
        if (user == null) {
            return "车主";
        }
        // petName is tried first, then nickname. An empty value is skipped as if it were missing.
        for (String key : new String[]{"petName", "nickname"}) {
            if (user.has(key) && !user.get(key).getAsString().isEmpty()) {
                return user.get(key).getAsString();
            }
        }
        // mobile must be present. An 11-character phone keeps its first three and last four
        // characters, so 13900001111 is shown as 139****1111. Any other length is shown whole.
        String phone = user.get("mobile").getAsString();
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private Map<String, Integer> votesOf(String id) {
        // A read also creates an empty vote map for the article. All callers hold this object's
        // lock, because LinkedHashMap is not thread-safe.
        return votes.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    private synchronized void vote(String id, String phone, String status) {
        switch (status) {
            case "1":
            case "2":
                // put replaces the user's earlier vote, so each user keeps at most one vote per
                // article. Voting 2 after 1 moves the vote from praise to bad.
                votesOf(id).put(phone, Integer.parseInt(status));
                break;
            case "3":
                // Removing a vote that does not exist does nothing, so cancelling twice is
                // harmless.
                votesOf(id).remove(phone);
                break;
            default:
                throw new StandInServer.Fail("1001", "status 错误");
        }
    }

    /** {good, poor}: the data file's counts plus the users' votes. */
    public synchronized int[] votes(String id) {
        JsonObject a = article(id);
        int good = a.get("good").getAsInt();
        int poor = a.get("poor").getAsInt();
        // Only 1 and 2 are ever stored, so anything other than 1 counts as bad. With a base of 10
        // and 2, and votes {a:1, b:2, c:1}, the result is {12, 3}.
        for (int v : votesOf(id).values()) {
            if (v == 1) {
                good++;
            } else {
                poor++;
            }
        }
        return new int[]{good, poor};
    }

    // ---- H5 pages ----

    private static byte[] html(StandInServer.Call call, String page) {
        call.extra.put("Content-Type", "text/html;charset=UTF-8");
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        // & is replaced first. Otherwise the & inside the entities added later would be escaped
        // again, and "<" would become "&amp;lt;" instead of "&lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JS string literal (Gson escapes quotes, <, > and &). */
    private String js(String s) {
        return server.gson.toJson(s);
    }

    /**
     * Only the title is escaped here. The body is inserted as it is, so each caller escapes its
     * own text.
     */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private String listPage(String index) {
        int tab;
        try {
            // parseInt throws NumberFormatException for null as well as for non-numeric text, so
            // both fall back to tab 0.
            tab = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            tab = 0;
        }
        StringBuilder items = new StringBuilder("<ul>");
        for (JsonElement e : data().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            // Tab 0 lists the articles marked hot. Any other tab lists the articles whose label
            // equals the tab number, so index=2 shows the label-2 articles.
            boolean shown = tab == 0 ? a.get("hot").getAsBoolean() : a.get("label").getAsInt() == tab;
            if (shown) {
                items.append("<li><a href=\"detail.html?id=").append(esc(a.get("id").getAsString())).append("\">")
                        .append(esc(a.get("title").getAsString())).append("</a><br><small>")
                        .append(esc(a.get("pub_time_desc").getAsString())).append(" · ")
                        .append(esc(a.get("author").getAsString())).append("</small></li>");
            }
        }
        items.append("</ul>");
        // js() makes a quoted literal whose <, > and & are escaped, so the value cannot close the
        // script block. For tab 2 the page sends SendArticleIndex with "index=2".
        return page("资讯", items
                + "<script>if (window.LocalNative) { LocalNative.callNative('SendArticleIndex', "
                + js("index=" + tab) + ", ''); }</script>");
    }

    private String detailPage(String id) {
        JsonObject a = article(id);
        StringBuilder body = new StringBuilder();
        body.append("<h2>").append(esc(a.get("title").getAsString())).append("</h2><p><small>")
                .append(esc(a.get("time").getAsString())).append("</small></p>");
        for (JsonElement e : a.getAsJsonArray("info")) {
            JsonObject part = e.getAsJsonObject();
            String url = part.get("url").getAsString();
            // A part with an empty url adds no image, and one with empty text adds no paragraph. A
            // part can therefore be a picture, a paragraph or both.
            if (!url.isEmpty()) {
                body.append("<img style=\"width:100%\" src=\"").append(esc(url)).append("\">");
            }
            String text = part.get("text").getAsString();
            if (!text.isEmpty()) {
                body.append("<p>").append(esc(text)).append("</p>");
            }
        }
        return page(a.get("title").getAsString(), body.toString());
    }

    private String calculationPage() {
        // In the page script, RISE is indexed by the chosen number of claims. With a premium of
        // 4000 and one earlier claim, rise = 4000 × 0.5 = 2000, so a claim of 3000 is judged worth
        // making. The option "3 次及以上" uses the last factor, 1.0.
        return page("保险测算", "<h3>理赔划算吗？</h3>"
                + "<p>本年度保费（元）<input id=\"fee\" type=\"number\"></p>"
                + "<p>本次理赔金额（元）<input id=\"claim\" type=\"number\"></p>"
                + "<p>本年度已出险次数 <select id=\"times\"><option value=\"0\">0</option><option value=\"1\">1</option>"
                + "<option value=\"2\">2</option><option value=\"3\">3 次及以上</option></select></p>"
                + "<button onclick=\"calc()\">开始计算</button><p id=\"answer\"></p>"
                + "<button onclick=\"LocalNative.callNative('Finish', '{}', '')\">返回首页</button>"
                + "<script>"
                + "var RISE = [0.25, 0.5, 0.75, 1.0];"
                + "function calc() {"
                + " var fee = parseFloat(document.getElementById('fee').value);"
                + " var claim = parseFloat(document.getElementById('claim').value);"
                + " if (isNaN(fee) || isNaN(claim)) { document.getElementById('answer').innerText = '请填写保费和理赔金额'; return; }"
                + " var rise = fee * RISE[parseInt(document.getElementById('times').value)];"
                + " document.getElementById('answer').innerText = claim > rise"
                + "  ? '理赔划算：来年保费约多 ' + rise.toFixed(0) + ' 元' : '不建议理赔：来年保费约多 ' + rise.toFixed(0) + ' 元';"
                + "}"
                + "if (window.LocalNative) { LocalNative.setContentTitle(document.title); }"
                + "</script>");
    }

    private String invitePage() {
        // The invite page always uses the first activity in the data file.
        JsonObject act = data().getAsJsonArray("activities").get(0).getAsJsonObject();
        JsonObject invite = new JsonObject();
        // The address is added to these values unconditionally rather than through absolute, so
        // share_img and share_url must be server paths here.
        invite.addProperty("AppIconUrl", server.address() + act.get("share_img").getAsString());
        invite.addProperty("AppSummary", act.get("share_desc").getAsString());
        invite.addProperty("AppSlogan", act.get("share_title").getAsString());
        invite.addProperty("AppShareUrl", server.address() + act.get("share_url").getAsString());
        // The JSON is first made a JS string literal and then HTML-escaped, because it sits inside
        // an onclick attribute. The browser turns &quot; back into a quote before the script runs.
        return page("邀请有礼", "<h3>" + esc(act.get("share_title").getAsString()) + "</h3>"
                + "<p>" + esc(act.get("share_desc").getAsString()) + "</p>"
                + "<button onclick=\"LocalNative.callNative('InviteIntime', " + esc(js(invite.toString()))
                + ", '')\">邀请好友</button>"
                + "<script>if (window.LocalNative) { LocalNative.callNative('PoliteTitleSetting', "
                + js("邀请有礼") + ", ''); }</script>");
    }
}
