/*
 * Builds OkHttp JSON request bodies from parameter maps. Most variants fill a HashMap with common
 * fields, such as app id, the current time in seconds, package name, game language, SDK
 * identifiers, channel and a value that depends on IxriZaCore.isGRvw(). They then overlay the
 * caller's entries and add the URL-encoded query and one fixed entry. The complete map is signed
 * with SdkHttpUtil.sign, and the result is serialized with mapToJsonStr under a media type from
 * StringDecryptor. The variants differ in which common fields they add; createRequestBodyOriginal
 * serializes its map unchanged.
 */
package com.ixriza.sdk.core.http;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.StringDecryptor;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SdkRequestBodyFactory {


    /**
     * 创建通用请求类
     */
    public static RequestBody createCommonRequestBody(Map<String, Object> request,
                                                      Map<String, Object> queryBean,
                                                      boolean isUC) {
        String paramJsonEncode;
        if (queryBean == null) {
            // A null queryBean is encoded as an empty map, so the query field holds URL-encoded
            // "{}" rather than being left out.
            paramJsonEncode = SdkHttpUtil.encode(new HashMap<String, Object>());
        } else {
            paramJsonEncode = SdkHttpUtil.encode(queryBean);
        }

        Map<String, Object> final_param = new HashMap<>();
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
        final_param.put(StringDecryptor.decrypt("",""), IxriZaCore.getGameAppId());
        // Whole seconds as a decimal string. Because this field is signed, the signature changes
        // from one second to the next.
        final_param.put(StringDecryptor.decrypt("",""), String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));

        final_param.put(StringDecryptor.decrypt("",""), AppUtil.getPackageName(IxriZaCore.getApplicationContext()));
        final_param.put(StringDecryptor.decrypt("",""), IxriZaCore.getGameLanguageStr());
        final_param.put(StringDecryptor.decrypt("",""), IxriZaIdentifierV2.getInstance().getSdId());
        final_param.put(StringDecryptor.decrypt("",""), IxriZaIdentifierV2.getInstance().getDeviceId());
        final_param.put(StringDecryptor.decrypt("",""), IxriZaCore.getSdkVersion());
        final_param.put(StringDecryptor.decrypt("",""), SDKConfigManager.getChannel());
        // Which of two constants is passed to StringDecryptor depends on IxriZaCore.isGRvw().
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt(IxriZaCore.isGRvw() ? "": "", ""));

        if (request != null && !request.isEmpty()) {
            // putAll runs after the common fields, so a caller entry whose key matches a common
            // field replaces it. The two entries added next cannot be overridden by the caller.
            final_param.putAll(request);
        }

        final_param.put(StringDecryptor.decrypt("",""), paramJsonEncode);
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
        // The signature covers every entry present at this point, including the query and the
        // fixed entry, but not the signature field itself.
        String sign = SdkHttpUtil.sign(final_param, isUC);
        // The MD5 result is added only if the map still lacks that key after signing. If sign
        // failed, an empty string is stored.
        if (!final_param.containsKey(StringDecryptor.decrypt("",""))) {
            final_param.put(StringDecryptor.decrypt("", ""), sign);
        }

        // The body is the JSON of the full map, signature included, and mapToJsonStr is the same
        // serializer that sign hashed with.
        return RequestBody.create(MediaType.parse(StringDecryptor.decrypt("","")), SdkHttpUtil.mapToJsonStr(final_param));
    }

    /**
     * 创建不敏感的通用请求类
     */
    public static RequestBody createNonsensitiveRequestBody(Map<String, Object> request,
                                                            Map<String, Object> queryBean,
                                                            boolean isUC) {
        String paramJsonEncode;
        if (queryBean == null) {
            paramJsonEncode = SdkHttpUtil.encode(new HashMap<String, Object>());
        } else {
            paramJsonEncode = SdkHttpUtil.encode(queryBean);
        }
        // Identical to createNonsensitiveBaseRequestBody except that the query is built from
        // queryBean here.
        return createNonsensitiveBaseRequestBody(request, paramJsonEncode, isUC);
    }

    /**
     * 创建(不敏感)通用请求类，自定义查询参数
     */
    public static RequestBody createNonsensitiveBaseRequestBody(Map<String, Object> request, String query, boolean isUC) {

        // Compared with createBaseRequestBody, this map adds one more fixed entry, sets one field
        // to an empty string instead of an identifier lookup, and leaves out the channel.
        Map<String, Object> final_param = new HashMap<>();
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
        final_param.put(StringDecryptor.decrypt("",""), IxriZaCore.getGameAppId());
        final_param.put(StringDecryptor.decrypt("",""), String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));

        final_param.put(StringDecryptor.decrypt("",""), AppUtil.getPackageName(IxriZaCore.getApplicationContext()));
        final_param.put(StringDecryptor.decrypt("",""), IxriZaCore.getGameLanguageStr());
        final_param.put(StringDecryptor.decrypt("",""), "");
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt(IxriZaCore.isGRvw() ? "": "", ""));

        if (request != null && !request.isEmpty()) {
            final_param.putAll(request);
        }

        // The query string is stored exactly as passed. A null query becomes a JSON null after
        // serialization.
        final_param.put(StringDecryptor.decrypt("",""), query);
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
        String sign = SdkHttpUtil.sign(final_param, isUC);
        if (!final_param.containsKey(StringDecryptor.decrypt("",""))) {
            final_param.put(StringDecryptor.decrypt("", ""), sign);
        }
        return RequestBody.create(MediaType.parse(StringDecryptor.decrypt("","")), SdkHttpUtil.mapToJsonStr(final_param));
    }

    /**
     * 创建通用请求类，自定义查询参数
     */
    public static RequestBody createBaseRequestBody(Map<String, Object> request, String query, boolean isUC) {

        // Common fields here are app id, time, package name, language, one identifier, channel and
        // the isGRvw-dependent value. Device id and SDK version are added only when a caller
        // supplies them in request.
        Map<String, Object> final_param = new HashMap<>();
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
        final_param.put(StringDecryptor.decrypt("",""), IxriZaCore.getGameAppId());
        final_param.put(StringDecryptor.decrypt("",""), String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));

        final_param.put(StringDecryptor.decrypt("",""), AppUtil.getPackageName(IxriZaCore.getApplicationContext()));
        final_param.put(StringDecryptor.decrypt("",""), IxriZaCore.getGameLanguageStr());
        final_param.put(StringDecryptor.decrypt("",""), IxriZaIdentifierV2.getInstance().getSdId());
        final_param.put(StringDecryptor.decrypt("",""), SDKConfigManager.getChannel());
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt(IxriZaCore.isGRvw() ? "": "", ""));

        if (request != null && !request.isEmpty()) {
            final_param.putAll(request);
        }

        final_param.put(StringDecryptor.decrypt("",""), query);
        final_param.put(StringDecryptor.decrypt("",""), StringDecryptor.decrypt("",""));
        // Signing happens on the finished map, so adding a field after this line would leave it
        // outside the signature.
        String sign = SdkHttpUtil.sign(final_param, isUC);
        if (!final_param.containsKey(StringDecryptor.decrypt("",""))) {
            final_param.put(StringDecryptor.decrypt("", ""), sign);
        }

        return RequestBody.create(MediaType.parse(StringDecryptor.decrypt("","")), SdkHttpUtil.mapToJsonStr(final_param));
    }

    /**
     * 封装请求数据
     */
    public static RequestBody createRequestBody(Map<String, Object> request) {

        // The SDK version, session id and identifiers built here become the top-level request map,
        // whereas the caller's map becomes the URL-encoded query field.
        Map<String, Object> param = new HashMap<>();
        // add key value
        param.put(StringDecryptor.decrypt("",""), IxriZaCore.getSdkVersion());
        param.put(StringDecryptor.decrypt("",""), AccountProvider.getSessionId());
        param.put(StringDecryptor.decrypt("",""), IxriZaIdentifierV2.getInstance().getSdId());
        param.put(StringDecryptor.decrypt("",""), IxriZaIdentifierV2.getInstance().getDeviceId());

        // isUC is false here, and the only difference from createRequestBodyForUC is the flag
        // passed on to sign.
        return createRequestBody(param, request, false);
    }


    /**
     * 封装请求数据（UC）
     */
    public static RequestBody createRequestBodyForUC(Map<String, Object> request) {

        Map<String, Object> param = new HashMap<>();
        // add key value
        param.put(StringDecryptor.decrypt("",""), IxriZaCore.getSdkVersion());
        param.put(StringDecryptor.decrypt("",""), AccountProvider.getSessionId());
        param.put(StringDecryptor.decrypt("",""), IxriZaIdentifierV2.getInstance().getSdId());
        param.put(StringDecryptor.decrypt("",""), IxriZaIdentifierV2.getInstance().getDeviceId());

        // Same fields as createRequestBody(Map), with isUC set to true for
        // IxriZaDaemonUtil.httpSign.
        return createRequestBody(param, request, true);
    }

    public static RequestBody createRequestBodyOriginal(Map<String, Object> request) {
        // No common fields and no signature: the caller's map is serialized exactly as given.
        return RequestBody.create(MediaType.parse(StringDecryptor.decrypt("","")), SdkHttpUtil.mapToJsonStr(request));

    }

    /**
     * 封装请求数据，对查询参数进行编码
     */
    public static RequestBody createRequestBody(Map<String, Object> request,
                                                Map<String, Object> queryBean,
                                                boolean isUC) {
        String paramJsonEncode;
        if (queryBean == null) {
            paramJsonEncode = SdkHttpUtil.encode(new HashMap<String, Object>());
        } else {
            paramJsonEncode = SdkHttpUtil.encode(queryBean);
        }
        // This shares createBaseRequestBody with createRequestBody(Map), so the fields signed and
        // sent are the ones that method adds.
        return createBaseRequestBody(request, paramJsonEncode, isUC);
    }

}
