// Part of the backend stand-in: SMS codes, login (phone + code, WeChat unionid), logout, the user's
// profile (read, update, avatar upload, change phone), WeChat binding and the user agreement.
package standin;

/*
 * THE USER (server.users, by phone; server.userFor(phone) creates one with id and mobile).
 * Fields kept here:
 *   id        String  "1", "2", ... (set by userFor)
 *   mobile    String  the phone, also the key in server.users
 *   petName   String  nickname            (v2/user/updateUserInfo petName)
 *   userName  String  full name           (v2/user/updateUserInfo userName)
 *   sex       String  "1" male, "0" female (v2/user/updateUserInfo sex)
 *   userPic   String  avatar URL on this server (v2/user/imgUploadUser)
 *   unionid   String  the WeChat account bound to this user (loginMobileV2 with unionid, bindWeixin)
 * Logins answer with Set-Cookie and the top-level fields mobile and WxBs ("1" when a WeChat
 * account is bound, else "0").
 *
 * SMS codes: app/sendCaptcha and app/sendChangePhoneCaptcha keep the last code of each phone in
 * server.smsCodes and print it to the log; a code is used up by the login or change it confirms.
 * A refused code or phone answers 1008 with the reason in resultMsg.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {
    /** Uploaded avatars by id, served by v2/user/img?id=. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();

    private final StandInServer server;
    private final Random random = new Random();

    public AccountApi(StandInServer server) {
        this.server = server;
        server.onReset(images::clear);

        // 验证码 (the main version's id 216 and the old table's id 16 share this path)
        server.route("/app/sendCaptcha", call -> {
            sendCode(checkPhone(call.require("phone")));
            return null;
        });
        // 手机号 + 验证码登录 (old table id 117)
        server.route("/user/loginMobile", call -> {
            String mobile = checkPhone(call.require("mobile"));
            useCode(mobile, call.require("captcha"));
            return login(call, server.userFor(mobile));
        });
        // 微信登录: the unionid of a bound WeChat account (old table id 11)
        server.route("/user/login", call -> {
            JsonObject user = userOfUnionid(call.require("unionid"));
            if (user == null) {
                throw new StandInServer.Fail("1004", "该微信尚未绑定手机号，请先用手机号登录后绑定微信");
            }
            return login(call, user);
        });
        // 手机号 + 验证码登录，带 unionid 时同时绑定微信 (id 11, BingdingPhoneActivity)
        server.route("/V2/login/loginMobileV2", call -> {
            String mobile = checkPhone(call.require("mobile"));
            useCode(mobile, call.require("captcha"));
            String unionid = call.param("unionid");
            if (unionid != null && !unionid.isEmpty()) {
                JsonObject other = userOfUnionid(unionid);
                if (other != null && !mobile.equals(str(other, "mobile"))) {
                    throw new StandInServer.Fail("1008", "该微信已绑定其他手机号");
                }
                server.userFor(mobile).addProperty("unionid", unionid);
            }
            return login(call, server.userFor(mobile));
        });
        // 退出登录 (id 12): ends the caller's session, if it has one
        server.route("/V2/login/delcookie", call -> {
            if (call.phone != null) {
                call.logout();
            }
            return null;
        });
        // 个人信息 (id 301): the fields at the top level of the answer, and in result
        server.route("/v2/user/userInfo", "0007", call -> {
            JsonObject info = profile(call.user());
            for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                call.extra.put(e.getKey(), e.getValue());
            }
            return info;
        });
        // 修改个人信息 (id 300): one of petName, sex, userName; or mobile with its captcha
        server.route("/v2/user/updateUserInfo", "0007", call -> {
            JsonObject user = call.user();
            if (call.param("mobile") != null) {
                changePhone(call, user, checkPhone(call.param("mobile")), call.require("captcha"));
            } else if (call.param("sex") != null) {
                String sex = call.param("sex");
                if (!sex.equals("0") && !sex.equals("1")) {
                    throw new StandInServer.Fail("1002", "性别有误");
                }
                user.addProperty("sex", sex);
            } else if (call.param("petName") != null) {
                user.addProperty("petName", call.param("petName"));
            } else if (call.param("userName") != null) {
                user.addProperty("userName", call.param("userName"));
            } else {
                throw new StandInServer.Fail("1001", "没有要修改的信息");
            }
            call.extra.put("resultMsg", "修改成功");
            return null;
        });
        // 更换手机号验证码 (id 217): for a phone that no other user has
        server.route("/app/sendChangePhoneCaptcha", "0007", call -> {
            String phone = checkPhone(call.require("phone"));
            if (phone.equals(call.phone)) {
                throw new StandInServer.Fail("1008", "新手机号与当前手机号相同");
            }
            if (server.users.containsKey(phone)) {
                throw new StandInServer.Fail("1008", "该手机号已被其他账号使用");
            }
            sendCode(phone);
            return null;
        });
        // 绑定微信 (id 305)
        server.route("/v2/user/bindWeixin", "0007", call -> {
            String unionid = call.require("unionid");
            JsonObject other = userOfUnionid(unionid);
            if (other != null && other != call.user()) {
                throw new StandInServer.Fail("1008", "该微信已绑定其他账号");
            }
            call.user().addProperty("unionid", unionid);
            call.extra.put("resultMsg", "绑定成功");
            return null;
        });
        // 上传头像: multipart part "img"; the answer's result is the new avatar's URL
        server.route("/v2/user/imgUploadUser", "0007", call -> {
            byte[] img = call.files.get("img");
            if (img == null || img.length == 0) {
                throw new StandInServer.Fail("1001", "请选择图片");
            }
            String id = String.valueOf(images.size() + 1);
            images.put(id, img);
            String url = server.address() + "/v2/user/img?id=" + id;
            call.user().addProperty("userPic", url);
            return url;
        });
        server.route("/v2/user/img", call -> {
            byte[] img = images.get(call.require("id"));
            if (img == null) {
                throw new StandInServer.Fail("404", "没有这张图片");
            }
            call.extra.put("Content-Type", "image/png");
            return img;
        });
        // 用户协议: the agreement's name and the address of its page
        server.route("/indexPage/userAgreement", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("agreementName", "用户协议");
            result.addProperty("agreementH5URL", server.address() + "/indexPage/agreement.html");
            return result;
        });
        server.route("/indexPage/agreement.html", call -> page(call, "用户协议",
                "<p>欢迎使用本应用。用户以手机号和短信验证码注册、登录，也可以绑定微信后用微信登录。</p>"
                        + "<p>用户的手机号、昵称、姓名、性别和头像仅用于提供本应用的服务。</p>"));
        // 关于我们 (old table id 118, AboutActivity)
        server.route("/img/about/about.html", call -> page(call, "关于我们",
                "<p>车主服务：保养预约、4S店、违章查询与代办、我的车辆、车辆诊断和资讯。</p>"
                        + "<p>版本 2.5.2</p>"));
    }

    /** The user whose WeChat unionid this is, or null. */
    public synchronized JsonObject userOfUnionid(String unionid) {
        for (JsonObject user : server.users.values()) {
            if (unionid.equals(str(user, "unionid"))) {
                return user;
            }
        }
        return null;
    }

    /** Whether the session of this cookie (as the app stores it) is still open. */
    public boolean sessionOpen(String cookie) {
        synchronized (server) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    return server.sessions.containsKey(kv[1]);
                }
            }
            return false;
        }
    }

    private static String checkPhone(String phone) {
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new StandInServer.Fail("1008", "手机号码格式有误");
        }
        return phone;
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        server.smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
    }

    private void useCode(String phone, String captcha) {
        if (!captcha.equals(server.smsCodes.get(phone))) {
            throw new StandInServer.Fail("1008", "验证码错误");
        }
        server.smsCodes.remove(phone);
    }

    private Object login(StandInServer.Call call, JsonObject user) {
        call.login(str(user, "mobile"));
        call.extra.put("mobile", str(user, "mobile"));
        call.extra.put("WxBs", str(user, "unionid").isEmpty() ? "0" : "1");
        call.extra.put("resultMsg", "登录成功");
        return null;
    }

    /** Moves the user to the new phone: its sessions follow it. */
    private void changePhone(StandInServer.Call call, JsonObject user, String mobile, String captcha) {
        if (server.users.containsKey(mobile)) {
            throw new StandInServer.Fail("1008", "该手机号已被其他账号使用");
        }
        useCode(mobile, captcha);
        String old = str(user, "mobile");
        server.users.remove(old);
        user.addProperty("mobile", mobile);
        server.users.put(mobile, user);
        for (Map.Entry<String, String> session : new ArrayList<>(server.sessions.entrySet())) {
            if (old.equals(session.getValue())) {
                server.sessions.put(session.getKey(), mobile);
            }
        }
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"petName", "userName", "sex", "mobile", "userPic"}) {
            info.addProperty(field, str(user, field));
        }
        return info;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] page(StandInServer.Call call, String title, String body) {
        call.extra.put("Content-Type", "text/html;charset=UTF-8");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
