/*
 * Lets a host app pick or capture an avatar image, or pick a video, and upload it; it also runs
 * task-based video uploads with progress queries and cancellation. The picker flows store the
 * upload type and Uri in the MediaParamsManager singleton before calling uploadMedia, which reads
 * them back, so those setters must run first. uploadMedia reads the file bytes on an IO thread and
 * hands them to FileHttpManager. It reports on the main thread, and it deletes the file and clears
 * the stored Uri whether the upload succeeds or fails. The video-task methods look tasks up by id
 * in VideoTaskManager and delegate the transfer to VideoUploadManager.
 */
package com.ixriza.sdk.mediakit.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.media.AvatarGlobal;
import com.ixriza.sdk.media.MediaManager;
import com.ixriza.sdk.media.MediaParamsManager;
import com.ixriza.sdk.media.callback.OnPictureSelectCallback;
import com.ixriza.sdk.media.callback.OnVideoCompressCallback;
import com.ixriza.sdk.media.util.MediaUtils;
import com.ixriza.sdk.mediakit.gallery.ReportHelper;
import com.ixriza.sdk.mediakit.gallery.VideoTaskManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本模块暴露的功能接口
 * 头像、视频的选择与上传
 */
public class IxriZaMediaManager {
    /**
     * Holds only the most recently shown dialog: showLoading replaces it and hideLoading dismisses
     * that one.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Set by uploadMedia to the latest callback; the upload observers use the callback captured in
     * their closure, not this field.
     */
    private static OnSubmitMediaCallback onSubmitMediaCallback;

    /**
     * Opens the avatar picker and uploads the cropped result as an image; picker errors go
     * straight to callback. A null callback aborts before anything is shown.
     */
    public static void pickPicShow(Activity activity, String openId, OnSubmitMediaCallback callback) {
        if (callback == null) {
            return;
        }
        // Sets show=true on the params singleton before the picker opens; capturePicShow does the
        // same.
        MediaParamsManager.getInstance().setShow(true);
        MediaManager.pickAvatar(activity, new OnPictureSelectCallback() {
            @Override
            public void OnCropSuccess(Uri uri) {
                //选择头像成功
                MediaParamsManager.getInstance().setUploadType(0);
                // Type 0, set just above, makes uploadSubmit use the image suffix; the Uri must be
                // stored before uploadMedia, which reads it back from the singleton.
                MediaParamsManager.getInstance().setUriSource(uri);

                uploadMedia(activity, openId, callback);
            }

            // Multi-selection results are ignored; only the single cropped image is uploaded.
            @Override
            public void onMultiSelected(List<String> uris) {
                //多选，不使用
            }

            @Override
            public void onError(int errorCode) {
                //头像选择失败，回调给调用方
                callback.onError(errorCode);
            }
        });
    }

    /**
     * Same flow as pickPicShow, except the image comes from the camera through captureAvatar.
     */
    public static void capturePicShow(Activity activity, String openId, OnSubmitMediaCallback callback) {
        if (callback == null) {
            return;
        }
        MediaParamsManager.getInstance().setShow(true);
        MediaManager.captureAvatar(activity, new OnPictureSelectCallback() {
            @Override
            public void OnCropSuccess(Uri uri) {
                //拍照成功
                MediaParamsManager.getInstance().setUploadType(0);
                MediaParamsManager.getInstance().setUriSource(uri);
                uploadMedia(activity, openId, callback);
            }

            @Override
            public void onMultiSelected(List<String> uris) {

            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public static void pickVideo(Activity activity, String openId, OnSubmitMediaCallback callback) {

        // Returns without opening the picker or calling callback when checkActivity reports true
        // for this activity, or when callback is null.
        if (MediaManager.checkActivity(activity) || callback == null) {
            return;
        }

        MediaManager.pickVideo(activity, new OnVideoCompressCallback() {
            @Override
            public void onVideoCompressSuccess(Uri outputUri) {
                // Type 1 marks a video, so uploadSubmit will use the .mp4 suffix.
                MediaParamsManager.getInstance().setUploadType(1);
                MediaParamsManager.getInstance().setUriSource(outputUri);
                // Dismisses the compression dialog opened in onVideoCompressBefore; uploadMedia
                // then opens its own.
                hideLoading();
                String path = outputUri.getPath();
                uploadMedia(activity, openId, callback);
            }

            @Override
            public void onError(int errorCode) {
                //视频选择失败
                callback.onError(errorCode);
                hideLoading();
            }

            @Override
            public void onVideoCompressBefore() {
                //视频压缩之前调用的方法
                showLoading(activity);
            }

            // A compression failure only hides the dialog; callback is not invoked on this path.
            @Override
            public void onVideoCompressFail() {
                //视频压缩失败
                hideLoading();
            }
        });

    }

    /**
     * 上传图片/视频
     * @param activity
     * @param openId
     * @param callback
     */
    private static void uploadMedia(Activity activity, String openId, OnSubmitMediaCallback callback) {

        // With no stored Uri it returns silently: no dialog is shown and no callback is made.
        final Uri sourceUri = MediaParamsManager.getInstance().getUriSource();
        if (sourceUri == null) {
            return;
        }


        //先获取文件的大小
        long size = MediaUtils.getFileSize(activity, sourceUri);
        long sizeGbKb = (size / 1024) / 1024;

        onSubmitMediaCallback = callback;
        //显示loading
        showLoading(activity);

        // Emits the whole file as one byte array; an exception here, including the null-stream
        // case, errors the stream instead of reaching flatMap.
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                InputStream inputStream;
                inputStream = activity.getContentResolver().openInputStream(sourceUri);
                if (null == inputStream) {
                    throw new RuntimeException("InputStream must not be null！！");
                }
                byte[] fileData;
                try {
                    fileData = MediaUtils.getBytes(inputStream);
                } finally {
                    inputStream.close();
                }
                emitter.onNext(fileData);
            }
        }).flatMap(new Function<byte[], ObservableSource<SdkHttpResult>>() {
            @Override
            public ObservableSource<SdkHttpResult> apply(byte[] bytes) {
                return uploadSubmit(bytes, openId);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SdkHttpResultObserver() {
                    @Override
                    public void onFailed(Throwable throwable) {
                        hideLoading();
                        super.onFailed(throwable);
                        IxriZaLogger.logError("common", throwable);
                        // Every failure, whatever its cause, reaches the caller as code 1005.
                        callback.onError(1005);
                        String errorMessage = throwable.getMessage();
                        // The source file is deleted and the stored Uri cleared on failure as on
                        // success, so a retry needs a fresh pick.
                        MediaUtils.deleteFile(activity, sourceUri);
                        MediaParamsManager.getInstance().setUriSource(null);
                    }

                    @Override
                    public void onSuccess(String result) {
                        hideLoading();
                        Gson gson = new Gson();
                        // Parses the response body with Gson into UploadMediaResp and passes it to
                        // the caller.
                        UploadMediaResp resp = gson.fromJson(result, UploadMediaResp.class);
                        callback.onSuccess(resp);
                        MediaUtils.deleteFile(activity, sourceUri);
                        MediaParamsManager.getInstance().setUriSource(null);
                    }
                });

    }


    private static ObservableSource<SdkHttpResult> uploadSubmit(byte[] bytes,
                                                                String openId) {

        String fileName;
        // Names the file by the current time in milliseconds: at 1000 with type 1 it is 1000.mp4;
        // any other type gives 1000 followed by AvatarGlobal.JPG_SUFFIX.
        if (MediaParamsManager.getInstance().getUploadType() == 1) {
            fileName = System.currentTimeMillis() + ".mp4";
        } else {
            fileName = System.currentTimeMillis() + AvatarGlobal.JPG_SUFFIX;
        }
        return FileHttpManager.uploadSubmit(
                fileName, bytes, openId);
    }

    private static void showLoading(Activity activity) {
        mProgressDialog = ProgressDialog.show(activity, "", "loading..", true);
        // The user can dismiss a cancelable dialog, but nothing in this class ties that to the
        // running upload.
        mProgressDialog.setCancelable(true);
    }

    private static void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 构建上传错误结果
     * @param code 错误码
     * @param message 错误消息
     * @param source 来源
     * @return 错误结果
     */
    private static Map<String, Object> buildUploadErrorResult(String code, String message, String source) {
        // Puts in five keys: result false, the code, msg and source with null replaced by an empty
        // string, and an empty data map. Every error result therefore has the same shape.
        Map<String, Object> result = new HashMap<>(5);
        result.put("result", false);
        result.put("code", code);
        result.put("msg", message != null ? message : "");

	Map<String, Object> data = new HashMap<>();
	result.put("data", data);
	result.put("source", source != null ? source : "");

        return result;
    }

    /**
     * 上传视频
     * @param filePath 视频文件路径
     * @param taskId 任务ID
     * @param uploadPid 上传服务PID
     * @param bizCode 业务码
     * @param callback 上传进度回调
     */
    public static void uploadVideo(boolean isCallerHandlerProgress, String filePath, String taskId,
                                     String uploadPid, String bizCode, String source, IVideoUploadCallback callback) {
        // A null callback returns at once, since there is nowhere to report.
        if (callback == null) {
            return;
        }

        // 校验文件路径
        if (StringUtil.isEmpty(filePath)) {
            // An empty path, an empty taskId or an unknown task each end with code VIDEO_UNFOUND
            // and the upload-fail string, before any file is touched.
            callback.onComplete(buildUploadErrorResult("VIDEO_UNFOUND",
                    IxriZaCore.getApplicationContext().getString(com.ixriza.sdk.mediakit.gallery.R.string.sdk_media_message_uploadFail),source));
            return;
        }

        if (StringUtil.isEmpty(taskId)) {
            callback.onComplete(buildUploadErrorResult("VIDEO_UNFOUND",
                    IxriZaCore.getApplicationContext().getString(com.ixriza.sdk.mediakit.gallery.R.string.sdk_media_message_uploadFail),source));
            return;
        }

        VideoTaskManager.VideoTask task = VideoTaskManager.getInstance().getTask(taskId);
        if (task == null) {
            callback.onComplete(buildUploadErrorResult("VIDEO_UNFOUND",
                    IxriZaCore.getApplicationContext().getString(com.ixriza.sdk.mediakit.gallery.R.string.sdk_media_message_uploadFail),source));
            return;
        }

        try {
            // 检查用户原始文件是否存在
            File userFile = new File(filePath);
            boolean userFileExists = userFile.exists() && userFile.isFile();
            boolean transodeUriExists = task.videoUri != null;
            // Continues when either the caller's path is an existing regular file or the task
            // already holds a videoUri; userFile is passed on even when it does not exist.
            if (!userFileExists && !transodeUriExists) {
                String message = IxriZaCore.getApplicationContext().getString(com.ixriza.sdk.mediakit.gallery.R.string.sdk_media_message_uploadFail);
                callback.onComplete(buildUploadErrorResult("VIDEO_UNFOUND", message,source));
                return;
            }

            // 检查封面文件
            File coverFile = null;
            String coverFileName = null;
            // The cover is optional: coverFile and coverFileName stay null unless coverPath names
            // an existing regular file. Then taskId abc gives abc_cover.jpg, while the video is
            // named abc.mp4 and the source is saved on the task for cancelUploadVideo's report.
            if (!StringUtil.isEmpty(task.coverPath)) {
                File coverFileCandidate = new File(task.coverPath);
                if (coverFileCandidate.exists() && coverFileCandidate.isFile()) {
                    coverFile = coverFileCandidate;
                    coverFileName = taskId + "_cover.jpg";
                }
            }

            // 准备文件名
            String fileName = taskId + ".mp4";

            // 记录 source 到 VideoTask
            task.source = source != null ? source : "";

            // 调用 VideoUploadManager 执行上传
            VideoUploadManager.uploadVideo(isCallerHandlerProgress,taskId, uploadPid, bizCode, source, userFile, fileName,
                    coverFile, coverFileName, callback);

        } catch (Throwable e) {
            // Any Throwable from the checks or from starting VideoUploadManager marks the task
            // failed and reports NETWORK_ERROR with the network-fail string.
            VideoTaskManager.getInstance().markFailed(taskId);
            IxriZaLogger.logError("common", e);
            String message = IxriZaCore.getApplicationContext().getString(com.ixriza.sdk.mediakit.gallery.R.string.sdk_media_message_networkFail);
            callback.onComplete(buildUploadErrorResult("NETWORK_ERROR", message,source));

            // Cleanup runs after the callback, so the error result is delivered before the task's
            // files are removed.
            VideoTaskManager.getInstance().cleanupTaskFiles(taskId);

        }
    }

    /**
     * 获取视频上传进度信息
     * @param taskId 任务ID（必传）
     * @return 进度信息Map，包含 progress、status、totalSize 和 uploadSize
     */
    public static Map<String, Object> getUploadProgressInfo(String taskId) {
        // An empty id gets a placeholder map with status -1 and zero progress, totalSize and
        // uploadSize.
        if (StringUtil.isEmpty(taskId)) {
            Map<String, Object> errorInfo = new HashMap<>(4);
            errorInfo.put("progress", 0.0f);
            errorInfo.put("status", -1);
            errorInfo.put("totalSize", 0L);
            errorInfo.put("uploadSize", 0L);
            return errorInfo;
        }
        // Otherwise the map comes entirely from VideoTaskManager.
        return VideoTaskManager.getInstance().getProgressInfo(taskId);
    }

    /**
     * 取消视频上传
     * @param taskId 任务ID
     */
    public static void cancelUploadVideo(String taskId) {
        if (StringUtil.isEmpty(taskId)) {
            return;
        }
        // 从任务中获取source用于上报
        VideoTaskManager.VideoTask task = VideoTaskManager.getInstance().getTask(taskId);
        // source and uploadPid are read before cancelTask, so the report uses the task's values as
        // they stood before cancellation; an unknown task reports empty strings.
        String source = task != null ? task.source : "";
        String uploadPid = task != null ? task.uploadPid : "";

        // Cancels the task record and the running transfer, then reports the cancellation even
        // when no task was found.
        VideoTaskManager.getInstance().cancelTask(taskId);
        VideoUploadManager.cancelUpload(taskId);
        
        // 上报取消上传事件
        ReportHelper.reportCancelUpload(taskId, source, uploadPid);
    }
}
