/*
 * Checks two Volley request classes against a test route on StandInServer:
 * JsonObjectPostRequestDemo, given a cookie through setSendCookie, and GsonRequest, given a Cookie
 * header. The "/tools-test/whoami" route is registered once for the class. It answers with the
 * phone behind the cookie and the "name" parameter, and renews the cookie so the Set-Cookie header
 * can be checked. Requests go through VolleyUtil's queue, and answers come back on the main
 * looper, which waitFor drains.
 */
package cn.com.do1.freeride.Volley;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestCookieTest {
    private static StandInServer server;

    /** 请求类的测试用应答：登录用户的手机号和收到的参数，并重新下发 Set-Cookie */
    public static class Whoami {
        /**
         * Gson fills these from the answer's top-level fields of the same names.
         */
        public String resultCode;
        public JsonObject result;
    }

    @BeforeClass
    public static void s() {
        server = StandInServer.shared();
        server.reset();
        server.route("/tools-test/whoami", "0007", call -> {
            // Every call re-sends Set-Cookie, and the reply echoes the caller's phone as "mobile"
            // and the "name" parameter.
            call.renewCookie();
            JsonObject result = new JsonObject();
            result.addProperty("mobile", call.phone);
            result.addProperty("name", call.param("name"));
            return result;
        });
    }

    @Test
    public void theFormRequestSendsTheStoredCookieAndHandsBackSetCookie() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String cookie = server.loginCookie("13800000001");
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        // parseNetworkResponse runs on Volley's network thread, so the header is passed to the
        // test thread through an AtomicReference.
        final AtomicReference<String> setCookie = new AtomicReference<>();
        Map<String, Object> params = new LinkedHashMap<>();
        // The integer 7 comes back as the string "7", which shows that the parameters are sent as
        // text.
        params.put("name", 7);
        JsonObjectPostRequestDemo request = new JsonObjectPostRequestDemo(server.address() + "/tools-test/whoami",
                answer::set, error -> { }, params) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                setCookie.set(response.headers.get("Set-Cookie"));
                return super.parseNetworkResponse(response);
            }
        };
        // The cookie is trimmed before sending, while the returned Set-Cookie is compared with the
        // untrimmed original.
        request.setSendCookie(cookie.trim());
        VolleyUtil.getInstance(app).getmRequestQueue().add(request);

        waitFor(() -> answer.get() != null);
        // Whatever code the route was registered with, the client sees "0000" in the answer
        // envelope.
        assertEquals("0000", answer.get().getString("resultCode"));
        assertEquals("13800000001", answer.get().getJSONObject("result").getString("mobile"));
        assertEquals("7", answer.get().getJSONObject("result").getString("name"));
        assertEquals(cookie, setCookie.get());
    }

    @Test
    public void theGsonRequestSendsItsCookieHeaderAndParsesTheAnswer() {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> headers = new HashMap<>();
        // The full login cookie goes straight into the Cookie header; setSendCookie is not used on
        // this path.
        headers.put("Cookie", server.loginCookie("13800000002"));
        Map<String, String> params = new HashMap<>();
        params.put("name", "x");
        final AtomicReference<Whoami> answer = new AtomicReference<>();
        GsonRequest<Whoami> request = new GsonRequest<>(Request.Method.POST, server.address() + "/tools-test/whoami",
                Whoami.class, params, headers, answer::set, error -> { });
        VolleyUtil.getInstance(app).getmRequestQueue().add(request);

        waitFor(() -> answer.get() != null);
        // A different phone from the first test's, so the answer must come from this request's own
        // cookie.
        assertEquals("13800000002", answer.get().result.get("mobile").getAsString());
        assertEquals("x", answer.get().result.get("name").getAsString());
    }
}
