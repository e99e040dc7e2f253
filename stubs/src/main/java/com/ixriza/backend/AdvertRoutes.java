/*
 * The ad server's calls, for the backend stand-in: the union id that the rewarded ads' server-side
 * verification data carries. The id is the same for the same app and user (or device, before a
 * login), as the ad side's one id for a user is.
 */
package com.ixriza.backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AdvertRoutes {

    private AdvertRoutes() {
    }

    static void register(Map<String, Function<BackendStub.Request, String>> routes) {
        routes.put("ad/union/id", AdvertRoutes::unionId);
    }

    private static String unionId(BackendStub.Request request) {
        String json = request.text();
        String appId = text(json, "appId");
        String userId = text(json, "userId");
        String owner = userId.isEmpty() ? "device:" + text(json, "deviceId") : "user:" + userId;
        String unionId = UUID.nameUUIDFromBytes((appId + "/" + owner).getBytes(StandardCharsets.UTF_8)).toString();
        return BackendStub.ok("{\"unionId\":\"" + unionId + "\"}");
    }

    /** String field of a JSON request body, or "". */
    private static String text(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
