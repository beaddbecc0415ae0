// Part of the backend stand-in: the app-wide endpoints (push device tokens).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class CoreApi {
    /** Push device tokens received, with their os_type. */
    public final Map<String, String> deviceTokens = new LinkedHashMap<>();

    public CoreApi(StandInServer server) {
        server.onReset(deviceTokens::clear);
        server.route("/user/v1/umeng", call -> {
            deviceTokens.put(call.require("device_token"), call.require("os_type"));
            return null;
        });
    }
}
