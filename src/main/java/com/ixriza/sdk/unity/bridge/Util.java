/*
 * Helpers for the bridge: shallow JSON-to-map conversion, map-to-JSON text, and the Unity callback
 * envelope for social requests. ResponseJson is a small recursive-descent checker. It confirms
 * that a response body is exactly one JSON object with only whitespace around it, and it returns
 * that object's text unchanged without building objects. The envelope builder can then splice that
 * text in verbatim.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.EnvManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Shallow: nested JSONObject, JSONArray and NULL values are stored as they are. A null input
     * gives an empty map.
     */
    static Map<String, Object> convertToMap(JSONObject jsonObject) {
        final Map<String, Object> map = new HashMap<>(5);
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keysIterator = jsonObject.keys();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    static void enableLogConsole() {
        if (EnvManager.isConsoleLogEnabled()) {
            LogUtil.enableConsole(true);
        }
    }

    /**
     * The map is a HashMap, so key order in the output is not fixed.
     */
    static String convertToJson(Map<String, Object> paramMap) {
        return new JSONObject(paramMap).toString();
    }

    static String socialResponseObject(String response) throws JSONException {
        return ResponseJson.object(response);
    }

    /**
     * methodName is the callback type. The result has the form
     * {"method_name":N,"method_params":{"isSuccess":...,"callbackId":...,"data":DATA}}.
     */
    static String encodeSocialRequestCallback(int methodName, boolean isSuccess, String dataJson, String callbackId) {
        Map<String, Object> callback = new HashMap<>();
        callback.put("isSuccess", isSuccess);
        if (!callbackId.isEmpty()) {
            callback.put("callbackId", callbackId);
        }
        String callbackJson = convertToJson(callback);
        // Drops the closing brace of the map's JSON and appends the data as raw text. The map
        // always holds isSuccess, so the comma is valid: {"isSuccess":true} with data {} gives
        // {"isSuccess":true,"data":{}}. dataJson must already be valid JSON.
        callbackJson = callbackJson.substring(0, callbackJson.length() - 1) + ",\"data\":" + dataJson + "}";
        return "{" + JSONObject.quote("method_name") + ":" + methodName + ","
                + JSONObject.quote("method_params") + ":" + callbackJson + "}";
    }

    private static final class ResponseJson {
        /**
         * Bounds recursion: a bracket met at depth 256 throws instead of nesting further.
         */
        private static final int MAX_DEPTH = 256;

        private final String source;
        /**
         * Index of the next unread character; every helper advances it.
         */
        private int position;

        private ResponseJson(String source) {
            this.source = source;
        }

        /**
         * Null, empty or whitespace-only input gives "{}". For example, "  {\"a\":1}\n" returns
         * {"a":1} without the surrounding whitespace, while "[1]" throws at position 0.
         */
        static String object(String response) throws JSONException {
            if (response == null || response.isEmpty()) {
                return "{}";
            }
            ResponseJson parser = new ResponseJson(response);
            parser.whitespace();
            int start = parser.position;
            if (start == response.length()) {
                return "{}";
            }
            if (parser.peek() != '{') {
                throw parser.invalid();
            }
            // Consumes the whole object, leaving position just past its closing brace.
            parser.value(0);
            int end = parser.position;
            parser.whitespace();
            // Trailing content such as "{} x" throws.
            if (parser.position != response.length()) {
                throw parser.invalid();
            }
            return response.substring(start, end);
        }

        private void value(int depth) throws JSONException {
            whitespace();
            char value = peek();
            if (value == '{' || value == '[') {
                if (depth >= MAX_DEPTH) {
                    throw invalid();
                }
                // depth counts open containers, so the top-level object runs at depth 1.
                container(value == '{', depth + 1);
            } else if (value == '"') {
                string();
            } else if (value == 't') {
                literal("true");
            } else if (value == 'f') {
                literal("false");
            } else if (value == 'n') {
                literal("null");
            } else {
                number();
            }
        }

        /**
         * Entered with position on the opening bracket. An empty container is accepted, but a
         * trailing comma is not, because a comma must be followed by a key or value.
         */
        private void container(boolean object, int depth) throws JSONException {
            position++;
            whitespace();
            char close = object ? '}' : ']';
            if (take(close)) {
                return;
            }
            for (; ; ) {
                whitespace();
                if (object) {
                    // Object keys must be strings.
                    string();
                    whitespace();
                    if (!take(':')) {
                        throw invalid();
                    }
                }
                value(depth);
                whitespace();
                if (take(close)) {
                    return;
                }
                if (!take(',')) {
                    throw invalid();
                }
            }
        }

        private void string() throws JSONException {
            if (!take('"')) {
                throw invalid();
            }
            while (position < source.length()) {
                char character = source.charAt(position++);
                if (character == '"') {
                    return;
                }
                if (character < 0x20) {
                    throw invalid();
                }
                if (character == '\\') {
                    if (position == source.length()) {
                        throw invalid();
                    }
                    char escaped = source.charAt(position++);
                    if (escaped == 'u') {
                        for (int index = 0; index < 4; index++) {
                            // Past the end, peek returns 0, which fails the hex test.
                            char hex = peek();
                            if (!((hex >= '0' && hex <= '9')
                                    || (hex >= 'a' && hex <= 'f')
                                    || (hex >= 'A' && hex <= 'F'))) {
                                throw invalid();
                            }
                            position++;
                        }
                    } else if ("\"\\/bfnrt".indexOf(escaped) < 0) {
                        throw invalid();
                    }
                }
            }
            throw invalid();
        }

        /**
         * Follows JSON number syntax. "01" reads only the 0, so the container then sees '1' where
         * it expects a comma or close and throws. "1." fails in requireDigits, and any unexpected
         * character routed here, such as 'x', fails the first-digit test.
         */
        private void number() throws JSONException {
            take('-');
            if (!take('0')) {
                if (peek() < '1' || peek() > '9') {
                    throw invalid();
                }
                digits();
            }
            if (take('.')) {
                requireDigits();
            }
            if (take('e') || take('E')) {
                // The exponent sign is optional and may be either + or -.
                if (!take('+')) {
                    take('-');
                }
                requireDigits();
            }
        }

        private void requireDigits() throws JSONException {
            int start = position;
            digits();
            if (position == start) {
                throw invalid();
            }
        }

        private void digits() {
            while (peek() >= '0' && peek() <= '9') {
                position++;
            }
        }

        /**
         * Only checks the prefix, so "trueX" passes here and the X is rejected by the enclosing
         * container.
         */
        private void literal(String value) throws JSONException {
            if (!source.startsWith(value, position)) {
                throw invalid();
            }
            position += value.length();
        }

        private void whitespace() {
            // Skips only the four JSON whitespace characters.
            while (peek() == ' ' || peek() == '\t' || peek() == '\r' || peek() == '\n') {
                position++;
            }
        }

        /**
         * Returns 0 at the end of input so callers' character tests fail without index errors.
         */
        private char peek() {
            return position < source.length() ? source.charAt(position) : 0;
        }

        private boolean take(char expected) {
            if (peek() != expected) {
                return false;
            }
            position++;
            return true;
        }

        private JSONException invalid() {
            // The message reports the position where scanning stopped.
            return new JSONException("Invalid social response JSON object at " + position);
        }
    }

}
