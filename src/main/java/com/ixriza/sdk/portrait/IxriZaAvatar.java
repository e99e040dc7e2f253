package com.ixriza.sdk.portrait;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.observer.BaseObserver;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.media.AvatarGlobal;
import com.ixriza.sdk.media.MediaConstants;
import com.ixriza.sdk.media.MediaManager;
import com.ixriza.sdk.media.callback.BaseCallback;
import com.ixriza.sdk.media.callback.OnPictureSelectCallback;
import com.ixriza.sdk.media.util.MediaUtils;
import com.ixriza.sdk.mediakit.manager.FileHttpManager;
import com.ixriza.sdk.portrait.callback.GetLatestAvatarInfoCallback;
import com.ixriza.sdk.portrait.callback.OnReportAvatarCallback;
import com.ixriza.sdk.portrait.callback.OnSubmitAvatarCallback;
import com.ixriza.sdk.portrait.entity.GetLatestAvatarInfoResp;
import com.ixriza.sdk.portrait.entity.SubmitAvatarResp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The player's avatar: take or pick a picture (cropped to the size set by init) or hand a file,
 * submit it to the avatar host, read back the latest one, report another player's one. Pictures
 * come through MediaManager, the requests go to the host registered as SdkHttpUrlManager.AVATAR,
 * and stored avatars are addressed under the avatar prefix.
 */
public class IxriZaAvatar {

    /**
     * Sets the crop size of captured and picked avatars (30 to 2000, else it throws).
     */
    public static void init(int cropSize) {
        MediaManager.init(cropSize);
    }

    public static void captureAvatar(Activity activity, OnSubmitAvatarCallback callback) {
        MediaManager.captureAvatar(activity, submitOnCrop(activity, callback));
    }

    public static void pickAvatar(Activity activity, OnSubmitAvatarCallback callback) {
        MediaManager.pickAvatar(activity, submitOnCrop(activity, callback));
    }

    /**
     * Submits the picture file at sandboxPath as it is.
     */
    public static void uploadAvatar(Activity activity, String sandboxPath, OnSubmitAvatarCallback callback) {
        submit(activity, Uri.fromFile(new File(sandboxPath)), callback);
    }

    public static void getLatestAvatarInfo(GetLatestAvatarInfoCallback callback) {
        subscribe(service().getLatestAvatarInfo(FileHttpManager.createRequestBody("")), callback,
                data -> callback.onSuccess(new Gson().fromJson(data, GetLatestAvatarInfoResp.class)));
    }

    public static void reportAvatar(String url, OnReportAvatarCallback callback) {
        subscribe(service().reportAvatar(FileHttpManager.createRequestBody(""),
                RequestBody.create(MediaType.parse("text/plain"), url)), callback, data -> callback.onSuccess());
    }

    /**
     * The full address of an avatar path that the avatar host gave.
     */
    public static String getAvatarUrl(String path) {
        return SdkHttpUrlManager.getAvatarPrefixUrl() + path;
    }

    private static OnPictureSelectCallback submitOnCrop(Activity activity, OnSubmitAvatarCallback callback) {
        return new OnPictureSelectCallback() {
            @Override
            public void OnCropSuccess(Uri uri) {
                submit(activity, uri, callback);
            }

            @Override
            public void onMultiSelected(List<String> list) {
            }

            @Override
            public void onError(int code) {
                callback.onError(code);
            }
        };
    }

    private static void submit(Activity activity, Uri uri, OnSubmitAvatarCallback callback) {
        callback.onUploading();
        Observable<SdkHttpResult> upload = Observable.fromCallable(() -> {
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new IllegalStateException("InputStream must not be null");
                }
                return MediaUtils.getBytes(in);
            }
        }).flatMap(bytes -> service().submitAvatar(FileHttpManager.createRequestBody(""),
                MultipartBody.Part.createFormData("avatar", System.currentTimeMillis() + AvatarGlobal.JPG_SUFFIX,
                        RequestBody.create(MediaType.parse("multipart/form-data"), bytes))));
        subscribe(upload, callback, data -> callback.onSuccess(new Gson().fromJson(data, SubmitAvatarResp.class)));
    }

    private static AvatarApiService service() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.AVATAR), AvatarApiService.class);
    }

    private interface OnData {
        void accept(String data) throws Exception;
    }

    /**
     * Runs the request off the main thread and answers on it. The reply's data is URL-encoded JSON
     * (as for the video upload); a picture that fails the host's review answers
     * BUSINESS_PICTURE_NOPASS (1004), any other failure -1.
     */
    private static void subscribe(Observable<SdkHttpResult> request, BaseCallback callback, OnData onData) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SdkHttpResult>() {
                    @Override
                    protected void doOnStart() {
                    }

                    @Override
                    protected void doOnNext(SdkHttpResult result) {
                        if (!result.isSuccess()) {
                            callback.onError(MediaConstants.BUSINESS_MESSAGE_PICTURE_NOPASS.equals(result.getRtnMsg())
                                    ? MediaConstants.ERROR_CODE_REPORT_PICTURE_NOPASS
                                    : MediaConstants.ERROR_CODE_REQUEST_FAILED);
                            return;
                        }
                        try {
                            Object data = result.getRspData();
                            onData.accept(data == null ? "" : URLDecoder.decode(data.toString(), "UTF-8"));
                        } catch (Throwable e) {
                            IxriZaLogger.logError("common", e);
                            callback.onError(MediaConstants.ERROR_CODE_REQUEST_FAILED);
                        }
                    }

                    @Override
                    protected void doOnError(Throwable e) {
                        IxriZaLogger.logError("common", e);
                        callback.onError(MediaConstants.ERROR_CODE_REQUEST_FAILED);
                    }

                    @Override
                    protected void doOnComplete() {
                    }
                });
    }
}
