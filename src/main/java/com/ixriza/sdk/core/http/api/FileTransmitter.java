/*
 * Uploads a local file as a multipart request and reports the outcome to a FileUploaderCallback.
 * uploadFile builds a small parameter map, wraps the file in a form-data part, and sends both
 * through the base API service's upload method, whose host tag routes it through
 * SdkUrlInterceptor's normal retry path. The observer turns the response into two string values
 * for onSuccess. Every failure ends in one onFailure call when a callback is given: a missing
 * file, an exception while building the request, a network error or an unreadable response.
 */
package com.ixriza.sdk.core.http.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.StringDecryptor;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.util.GsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileTransmitter {

    /**
     * Used by the three-argument overload, and whenever the given business type is null or empty.
     */
    private static final String DEFAULT_BIZ_TYPE = StringDecryptor.decrypt("", "");
    /**
     * Only this business type adds the unique id as an extra request parameter.
     */
    private static final String BIZ_TYPE_RESOURCE = StringDecryptor.decrypt("","");

    public static void uploadFile(String filePath,
                                  String uniqueId,
                                  FileUploaderCallback callback) {
        // Delegates with the default business type.
        uploadFile(filePath, uniqueId, DEFAULT_BIZ_TYPE, callback);
    }

    public static void uploadFile(String filePath,
                                  String uniqueId,
                                  String bizType,
                                  FileUploaderCallback callback) {
        try {
            // Holds at most four entries: the app id, a fixed value, the business type and, for
            // the resource type only, the unique id.
            Map<String, Object> params = new HashMap<>(4);
            params.put(StringDecryptor.decrypt("", ""),
                    IxriZaCore.getGameAppId());
            params.put(StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("",
                            ""));
            params.put(StringDecryptor.decrypt("",
                    ""), TextUtils.isEmpty(bizType) ? DEFAULT_BIZ_TYPE : bizType);
            // Compares the raw argument, so a null bizType is sent as the default but never adds
            // the unique id.
            if (BIZ_TYPE_RESOURCE.equals(bizType)) {
                params.put(StringDecryptor.decrypt("",
                        ""), uniqueId);
            }
            // A null path makes the File constructor throw NullPointerException, which the outer
            // catch turns into onFailure.
            File file = new File(filePath);
            // A missing file fails through the callback without any request being sent.
            if (file.exists()) {
                RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecryptor.decrypt(
                        "",
                        "")), file);
                // The part's file name is the unique id when one is given, otherwise the local
                // file name.
                MultipartBody.Part part = MultipartBody.Part.createFormData(StringDecryptor.decrypt(
                        "",
                        ""), TextUtils.isEmpty(uniqueId) ? file.getName() : uniqueId,
                        requestBody);
                IxriZaHttp.execute(SdkBaseApiServiceFactory.getSdkBaseApiService().upload(SdkRequestBodyFactory
                                .createRequestBody(params),
                        part), new SdkHttpResultObserver() {
                    @Override
                    protected void doOnNext(SdkHttpResult result) {
                        // Replaces rspData with its JSON string form before the base observer
                        // processes the result.
                        result.setRspData(GsonUtil.toJsonStr(result.getRspData()));
                        super.doOnNext(result);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Malformed text or a non-object top level throws here and ends in
                            // onFailure. getAsString on a non-primitive value does the same.
                            JsonObject resultJson = new JsonParser().parse(response).getAsJsonObject();
                            // A key missing from the response leaves its value as an empty string.
                            String resultValue = "";
                            String extraValue = "";
                            if (resultJson != null) {
                                if (resultJson.has(StringDecryptor.decrypt("", ""))) {
                                    resultValue = resultJson.get(StringDecryptor.decrypt("", "")).getAsString();
                                }
                                if (resultJson.has(StringDecryptor.decrypt(
                                        "",
                                        ""))) {
                                    extraValue = resultJson.get(StringDecryptor.decrypt(
                                            "",
                                            "")).getAsString();
                                }
                            }
                            if (callback != null) {
                                // An exception thrown by the callback's own onSuccess is caught by
                                // the same block and followed by onFailure.
                                callback.onSuccess(resultValue, extraValue);
                            }
                        } catch (Throwable throwable) {
                            if (callback != null) {
                                callback.onFailure(StringDecryptor.decrypt("",
                                        ""));
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // The base failure handling runs first, then the caller is notified.
                        super.onFailed(e);
                        if (callback != null) {
                            callback.onFailure(StringDecryptor.decrypt("",
                                    ""));
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFailure(StringDecryptor.decrypt("",
                            ""));
                }
            }
        } catch (Throwable ex) {
            // Any exception while building or submitting the request is logged and then reported
            // through the callback.
            IxriZaLogger.logError(StringDecryptor.decrypt("",
                    ""), ex);
            if (callback != null) {
                callback.onFailure(StringDecryptor.decrypt("",
                        ""));
            }
        }
    }
}
