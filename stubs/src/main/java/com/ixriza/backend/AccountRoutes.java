/*
 * The user centre part of the backend stand-in: logins (auto, visitor, passport, third party,
 * channel), registers, binds, the passport checks and the user info. Each answers with the
 * account it computed for the request: the same request body gives the same user id, a new
 * session id is issued per call, visitor calls give visitor accounts and the others normal ones.
 * The SDK URL-decodes rspData, so the account goes out as a URL-encoded JSON string.
 */
package com.ixriza.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

final class AccountRoutes {

    private static final AtomicLong SESSIONS = new AtomicLong();

    private AccountRoutes() {
    }

    static void register(Map<String, Function<BackendStub.Request, String>> routes) {
        routes.put("/v5/visitor/loginOrReg", r -> account(r, "guest"));
        routes.put("/v5/visitor/regNew", r -> account(r, "guest"));
        routes.put("v5/core/login", r -> account(r, "normal"));
        routes.put("/v3/channel/login", r -> account(r, "normal"));
        routes.put("/v5/passport/login", r -> account(r, "normal"));
        routes.put("/v5/passport/reg", r -> account(r, "normal"));
        routes.put("/v5/thirdparty/login", r -> account(r, "normal"));
        routes.put("/v5/passport/bind", r -> account(r, "normal"));
        routes.put("/v5/thirdparty/bind", r -> account(r, "normal"));
        routes.put("/v5/user/getInfo", r -> account(r, "normal"));
        routes.put("/v5/passport/checkIdentifyid", r -> account(r, "normal"));
        routes.put("/v5/passport/check", r -> json("{\"passportCreated\":false,\"validFlag\":false,\"verifiedFlag\":false}"));
    }

    /** The account for this request: user id from the body's digest, a fresh session id. */
    private static String account(BackendStub.Request request, String userType) {
        String userId = "u" + Long.toUnsignedString(digest(request.path.replaceAll(".*/v\\d+/", "") + request.text()) % 1_000_000_000L);
        String sessionId = userId + "-s" + SESSIONS.incrementAndGet();
        return json("{\"userId\":\"" + userId + "\",\"sessionId\":\"" + sessionId + "\",\"userType\":\"" + userType + "\"}");
    }

    private static String json(String data) {
        return BackendStub.ok("\"" + URLEncoder.encode(data, StandardCharsets.UTF_8) + "\"");
    }

    private static long digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            long v = 0;
            for (int i = 0; i < 8; i++) {
                v = (v << 8) | (d[i] & 0xff);
            }
            return v;
        } catch (Exception e) {
            return text.hashCode();
        }
    }
}
