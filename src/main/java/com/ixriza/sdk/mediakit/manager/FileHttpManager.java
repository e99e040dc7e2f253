/*
 * Builds image uploads: createRequestBody encodes the game app id, player id and ext into the
 * "request" part, and uploadSubmit wraps the bytes as a "media" file part before calling
 * uploadMedia.
 */
package com.ixriza.sdk.mediakit.manager;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUtil;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.ObservableSource;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileHttpManager {

    /**
     * The three fields are encoded with SdkHttpUtil before the body is built, and null is passed
     * as the factory's first argument.
     */
    public static RequestBody createRequestBody(String ext) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("appid", IxriZaCore.getGameAppId());
        map.put("gameUserId", IxriZaCore.getGamePlayerId());
        map.put("ext", ext);
        return SdkRequestBodyFactory.createBaseRequestBody(null, SdkHttpUtil.encode(map), false);
    }

    /**
     * The whole file is held in the byte array, and a new service is obtained on each call through
     * MediaServiceFactory.
     */
    public static ObservableSource<SdkHttpResult> uploadSubmit(String fileName, byte[] data, String ext) {
        MultipartBody.Part part = MultipartBody.Part.createFormData(
            "media",
            fileName,
            RequestBody.create(MediaType.parse("multipart/form-data"), data)
        );
        return MediaServiceFactory.getMediaApiService().uploadMedia(createRequestBody(ext), part);
    }
}
