/*
 * Static helpers for the SDK's HTTP layer. They turn parameter maps into JSON with Gson, leaving
 * HTML escaping off, and URL-encode that JSON. They test a shared header to decide whether a
 * request or response body goes through packet transformation, and read a JSON request body back
 * as text under a 1 MiB cap. A signature comes from key-sorted JSON that is passed to
 * IxriZaDaemonUtil.httpSign and then hashed with MD5. Failures in encoding and signing are logged
 * and become empty strings, so callers such as SdkRequestBodyFactory never see an exception from
 * them.
 */
package com.ixriza.sdk.core.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.StringDecryptor;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHttpUtil {

    /**
     * 1024 * 1024 = 1,048,576 bytes. readJsonRequestBody applies this limit twice: once to the
     * declared content length and again to the bytes actually written.
     */
    private static final long MAX_REQUEST_BODY_SIZE_FOR_PARAM_BYTES = 1024 * 1024;
    /**
     * Header name read by both isRequestEncryptPacket and isResponseDecryptPacket. It is resolved
     * once, when the class loads.
     */
    private static final String ENCRYPT_HEADER = StringDecryptor.decrypt("","");


    /**
     * Serializes the map with mapToJsonStr and URL-encodes the result using the charset name from
     * StringDecryptor. Any exception is logged and yields "".
     */
    public static String encode(Map<String, Object> param) {
        try {
            return URLEncoder.encode(
                    mapToJsonStr(param),
                    StringDecryptor.decrypt("",""));
        } catch (Exception e) {
            IxriZaLogger.logError(StringDecryptor.decrypt("",""), e);
        }

        return "";
    }


    public static boolean isRequestEncryptPacket(Request request) {
        // Only the presence of a non-empty header value matters here, not the value itself. A null
        // request counts as not flagged.
        return !TextUtils.isEmpty(request == null ? null : request.header(ENCRYPT_HEADER));
    }

    public static boolean isResponseDecryptPacket(Response response) {
        // Unlike the request check, the header value must equal one fixed value, compared with
        // TextUtils.equals.
        return TextUtils.equals(response == null ? null : response.header(ENCRYPT_HEADER),StringDecryptor.decrypt("",""));
    }

    public static String mapToJsonStr(Map<String, Object> map) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(map);
    }


    static String readJsonRequestBody(RequestBody body) throws IOException {
        MediaType type = body.contentType();
        // The body is read only when both the media type and the subtype match fixed values,
        // ignoring case. Any other content type returns "" without the body being touched.
        if (type != null && StringDecryptor.decrypt("","").equalsIgnoreCase(type.type()) && StringDecryptor.decrypt("","").equalsIgnoreCase(type.subtype())) {
            long contentLength = body.contentLength();
            // An unknown length (-1) or a declared length above 1,048,576 skips reading and
            // returns "".
            if (contentLength >= 0 && contentLength <= MAX_REQUEST_BODY_SIZE_FOR_PARAM_BYTES) {
                Buffer buffer = new Buffer();

                // 对写入的字节进行计数，超过上限时抛出异常
                BufferedSink sink = Okio.buffer(new ForwardingSink(buffer) {
                    // Running total of bytes passed through this sink, kept across calls to write.
                    private long writtenByteCount;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // The check is written as a subtraction so the total can't overflow. After
                        // 1,000,000 bytes, for example, only 48,576 remain, so a 60,000-byte write
                        // throws before anything past the cap is stored.
                        if (byteCount > MAX_REQUEST_BODY_SIZE_FOR_PARAM_BYTES - writtenByteCount) {
                            throw new IOException(StringDecryptor.decrypt("",""));
                        }
                        super.write(source, byteCount);
                        writtenByteCount += byteCount;
                    }
                });

                body.writeTo(sink);
                // Okio.buffer holds bytes in its own buffer. Flushing pushes them through the
                // counting sink into buffer; without it the read below could miss the tail of the
                // body.
                sink.flush();

                // Uses the charset declared in the content type, or the fallback named by
                // StringDecryptor when none is declared.
                Charset charset = type.charset(Charset.forName(StringDecryptor.decrypt("","")));
                return buffer.readString(charset);
            }
        }
        return "";
    }



    public static String sign(Map<String, Object> paramMap, boolean isUc) {
        try{
            // A null or empty paramMap gives null here, and mapToJsonStr then serializes that
            // null.
            Map<String, Object> finalMap = sortMapByKey(paramMap);
            // httpSign receives the sorted JSON, the isUc flag and the original, unsorted map
            // itself rather than a copy.
            IxriZaDaemonUtil.httpSign(IxriZaCore.getApplicationContext(), SdkHttpUtil.mapToJsonStr(finalMap), isUc, paramMap);
            // The MD5 input is exactly the sorted JSON handed to httpSign. Key order is fixed by
            // sortMapByKey, so two maps holding the same entries produce the same hash.
            return EncryptUtil.md5(SdkHttpUtil.mapToJsonStr(finalMap));
        }catch (Throwable throwable){
            // The nested try keeps a failure inside logging from escaping sign. Any Throwable in
            // signing ends in "".
            try {
                Map<String, String> secureParam = new HashMap<>();
                secureParam.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
                secureParam.put(StringDecryptor.decrypt("",""), paramMap.toString());
                secureParam.put(StringDecryptor.decrypt("",""), Log.getStackTraceString(throwable));
                IxriZaLogger.logError(StringDecryptor.decrypt("",""), throwable, secureParam);
            }catch (Throwable tr){
                LogUtil.e(Log.getStackTraceString(tr));
            }
            return "";
        }
    }

    private static Map<String, Object> sortMapByKey(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // TreeMap orders the copy by key. A null key makes the comparator throw
        // NullPointerException, which the catch in sign absorbs.
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(params);
        return sortMap;


    }

    private static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            // Natural String order compares UTF-16 code units, so for example "Z" sorts before
            // "a".
            return str1.compareTo(str2);
        }
    }


    /**
     * 根据RequestBody获取json格式的参数
     */
    public static String getRequestParamByJson(Request request, String paramName){
        // For a null request, a request without a body, an unreadable body, or a paramName that is
        // absent, the result is "".
        if (request == null) {
            return "";
        }
        try {
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                String requestBodyStr = "";
                try {
                    requestBodyStr = SdkHttpUtil.readJsonRequestBody(requestBody);
                } catch (IOException e) {
                    // An IOException here, including the one thrown when the byte cap is passed,
                    // leaves requestBodyStr empty rather than failing the lookup.
                    LogUtil.d(StringDecryptor.decrypt("",""), e.getMessage());
                }

                if (!StringUtil.isEmpty(requestBodyStr)) {
                    JSONObject param = null;
                    try {
                        param = new JSONObject(requestBodyStr);
                        // getString throws JSONException when the key is missing, and the catch
                        // below turns that into "".
                        return param.getString(paramName);
                    } catch (JSONException e) {
                        //ignore error
                    }
                }
            }
        } catch (Exception e) {
            //ignore error
        }
        return "";
    }

    /**
     * 编码
     */
    public static String encode(String str) {
        String encodedStr;
        try {
            // Same charset name as the map overload. On failure the input string is logged with
            // the error and "" is returned.
            encodedStr = URLEncoder.encode(str, StringDecryptor.decrypt("",""));
        } catch (Exception e) {
            try {
                Map<String, String> secureParam = new HashMap<>();
                secureParam.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
                secureParam.put(StringDecryptor.decrypt("",""), str);
                IxriZaLogger.logError(StringDecryptor.decrypt("",""), e, secureParam);
            }catch (Throwable tr){
                LogUtil.e(Log.getStackTraceString(tr));
            }

            return "";
        }
        return encodedStr;
    }


}
