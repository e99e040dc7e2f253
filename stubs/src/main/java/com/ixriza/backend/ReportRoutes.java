/*
 * The report backend's part of the backend stand-in: upload schedules (event_list), the ad
 * strategy, and the event uploads of the SDK (apiauth/sdk/1.0.0/report) and of CTK
 * (apiauth/ctk/2.0.0/<type>). Uploads are protobuf bodies (SDKRequestBody / CTKRequestBody, which
 * share their layout: params = 9, params.loglist = 2, event what = 1, cxt = 4, trace_id = 9); they
 * are read here from the wire format, and the reply counts the events that were read.
 */
package com.ixriza.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ReportRoutes {

    static final String SDK_REPORT = "apiauth/sdk/1.0.0/report";
    static final String CTK_REPORT = "apiauth/ctk/2.0.0/";
    private static final String[] CTK_TYPES = {"log", "client", "event", "channel", "performance"};

    /** One event of an upload, as read from its protobuf body. */
    public static final class Event {
        public final String what;
        public final String cxt;
        public final String traceId;
        /** The role the event was sent for (whom.roleid). */
        public final String roleid;

        Event(String what, String cxt, String traceId, String roleid) {
            this.what = what;
            this.cxt = cxt;
            this.traceId = traceId;
            this.roleid = roleid;
        }

        @Override
        public String toString() {
            return what + " " + cxt;
        }
    }

    /**
     * The upload schedule of each report channel ("sdk", "default" for CTK): trigger_way 2 stores
     * events for the timer (period seconds) and the count (max_size) schedules.
     */
    private static final String[][] SCHEDULES = {
            // name, trigger_way, max_size, period, db_max_remain
            {"sdk", "2", "20", "3", "3500"},
            {"default", "2", "20", "3", "3500"},
    };

    /** While set, event uploads are answered with a server error (as a backend that is down). */
    private static volatile boolean uploadsDown;

    static void register(Map<String, Function<BackendStub.Request, String>> routes) {
        routes.put("apiauth/client/2.0.0/event_list", request -> eventList());
        routes.put("apiauth/client/2.0.0/adstrategy", ReportRoutes::adStrategy);
        routes.put(SDK_REPORT, ReportRoutes::upload);
        for (String type : CTK_TYPES) {
            routes.put(CTK_REPORT + type, ReportRoutes::upload);
        }
    }

    /** Test use only: makes event uploads fail (true) or succeed again (false). */
    public static void setUploadsDown(boolean down) {
        uploadsDown = down;
    }

    /** The events of one upload request. */
    public static List<Event> events(BackendStub.Request request) {
        List<Event> events = new ArrayList<>();
        for (byte[] params : fields(request.body, 9)) {
            for (byte[] log : fields(params, 2)) {
                List<byte[]> whom = fields(log, 8);
                events.add(new Event(text(log, 1), text(log, 4), text(log, 9),
                        whom.isEmpty() ? "" : text(whom.get(whom.size() - 1), 13)));
            }
        }
        return events;
    }

    /** The events that reached the given upload path, in order. */
    public static List<Event> events(BackendStub backend, String pathSuffix) {
        List<Event> events = new ArrayList<>();
        for (BackendStub.Request request : backend.requests(pathSuffix)) {
            events.addAll(events(request));
        }
        return events;
    }

    private static String eventList() {
        JSONArray configs = new JSONArray();
        try {
            for (String[] s : SCHEDULES) {
                configs.put(new JSONObject().put("name", s[0]).put("trigger_way", Integer.parseInt(s[1]))
                        .put("max_size", Integer.parseInt(s[2])).put("period", Integer.parseInt(s[3]))
                        .put("db_max_remain", Integer.parseInt(s[4])));
            }
            return BackendStub.ok(new JSONObject().put("event_configs", configs).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The strategy for the plan asked: every item the request names (retention_type,
     * pltv_type) is answered, a retention as not yet reached (0) and a value as 0; the webpay plan
     * has no open orders. flag is 1 when the request names a plan and match_item.
     */
    private static String adStrategy(BackendStub.Request request) {
        try {
            JSONObject body = new JSONObject(request.text());
            JSONObject params = body.has("params") ? new JSONObject(body.getString("params")) : new JSONObject();
            String plan = params.optString("plan");
            JSONObject item = new JSONObject();
            JSONArray retention = params.optJSONArray("retention_type");
            for (int i = 0; retention != null && i < retention.length(); i++) {
                item.put(retention.getString(i), 0);
            }
            JSONArray pltv = params.optJSONArray("pltv_type");
            for (int i = 0; pltv != null && i < pltv.length(); i++) {
                item.put(pltv.getString(i), 0);
            }
            if ("webpay".equals(plan)) {
                item.put("order", new JSONArray());
            }
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!item.has(key) && !(params.get(key) instanceof JSONArray)) {
                    item.put(key, params.get(key));
                }
            }
            boolean matched = !plan.isEmpty() && !params.optString("match_item").isEmpty();
            return BackendStub.ok(new JSONObject().put("flag", matched ? 1 : 0).put("item", item).toString());
        } catch (Exception e) {
            return error(400, "bad request: " + e.getMessage());
        }
    }

    private static String upload(BackendStub.Request request) {
        if (uploadsDown) {
            return error(500, "service unavailable");
        }
        List<Event> events = events(request);
        if (events.isEmpty()) {
            return error(400, "no events");
        }
        for (Event event : events) {
            System.out.println("backend-stub event " + event);
        }
        return BackendStub.ok("{\"count\":" + events.size() + "}");
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg.replace("\"", "'") + "\",\"data\":null}";
    }

    /** The length-delimited values of the given field number in a protobuf message. */
    static List<byte[]> fields(byte[] message, int number) {
        List<byte[]> found = new ArrayList<>();
        int[] pos = {0};
        while (pos[0] < message.length) {
            long key = varint(message, pos);
            int wireType = (int) (key & 7);
            switch (wireType) {
                case 0:
                    varint(message, pos);
                    break;
                case 1:
                    pos[0] += 8;
                    break;
                case 2:
                    int length = (int) varint(message, pos);
                    if ((key >>> 3) == number) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        out.write(message, pos[0], length);
                        found.add(out.toByteArray());
                    }
                    pos[0] += length;
                    break;
                case 5:
                    pos[0] += 4;
                    break;
                default:
                    throw new IllegalArgumentException("wire type " + wireType);
            }
        }
        return found;
    }

    private static String text(byte[] message, int number) {
        List<byte[]> values = fields(message, number);
        return values.isEmpty() ? "" : new String(values.get(values.size() - 1), StandardCharsets.UTF_8);
    }

    private static long varint(byte[] bytes, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = bytes[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }
}
