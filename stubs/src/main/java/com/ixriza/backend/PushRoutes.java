/*
 * The backend stand-in's push and long-link calls (part of the SDK's own backend, which is not
 * rebuilt): device token registration, message opens, the player's push switches and the long
 * link's server list (the broker beside it, MqttBrokerStub).
 */
package com.ixriza.backend;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PushRoutes {

    /** Switches per game player: type to status (1 on, 0 off). */
    private static final Map<String, Map<String, Integer>> switches = new ConcurrentHashMap<>();

    private PushRoutes() {
    }

    /** Also starts the long link's MQTT broker beside the backend. */
    static void register(Map<String, Function<BackendStub.Request, String>> routes) throws IOException {
        MqttBrokerStub.start();
        routes.put("push/device/register", r -> BackendStub.ok("{\"devicetoken\":" + quoted(text(r.text(), "devicetoken")) + "}"));
        routes.put("push/message/open", r -> BackendStub.ok("null"));
        routes.put("push/switch/set", PushRoutes::setSwitch);
        routes.put("push/switch/get", PushRoutes::getSwitch);
        routes.put("longlink/ipList", r -> BackendStub.ok("[{\"ip\":\"127.0.0.1\",\"port\":" + MqttBrokerStub.PORT + ",\"status\":1}]"));
    }

    /** Stores the switch when the request names its type and status. */
    private static String setSwitch(BackendStub.Request request) {
        String body = request.text();
        String type = text(body, "type");
        long status = BackendStub.number(body, "status");
        if (type != null && status >= 0) {
            switches.computeIfAbsent(String.valueOf(text(body, "gameUid")), k -> new TreeMap<>()).put(type, (int) status);
        }
        return BackendStub.ok("null");
    }

    private static String getSwitch(BackendStub.Request request) {
        StringBuilder list = new StringBuilder();
        switches.getOrDefault(String.valueOf(text(request.text(), "gameUid")), new TreeMap<>()).forEach((type, status) ->
                list.append(list.length() == 0 ? "" : ",").append("{\"type\":").append(quoted(type)).append(",\"status\":").append(status).append('}'));
        return BackendStub.ok("{\"resultList\":[" + list + "]}");
    }

    /** String field of a JSON request body, or null. */
    private static String text(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String quoted(String value) {
        return value == null ? "null" : "\"" + value + "\"";
    }
}
