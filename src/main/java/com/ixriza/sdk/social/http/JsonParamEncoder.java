/*
 * Turns a parameter map into URL-encoded JSON. Null entries stay as JSON null and HTML characters
 * are not escaped, so URLEncoder does the only escaping, e.g. {"a":null} becomes
 * %7B%22a%22%3Anull%7D.
 */
package com.ixriza.sdk.social.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

final class JsonParamEncoder {

    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    private JsonParamEncoder() {
    }

    static String encodeParams(Map<String, Object> args) {
        try {
            return URLEncoder.encode(gson.toJson(args), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset in Java, so this branch converts the checked exception
            // into an unchecked one and callers need no catch.
            throw new IllegalStateException("UTF-8 is unavailable", e);
        }
    }

}
