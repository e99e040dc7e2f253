/*
 * Packages diagnostic logs and uploads them on background executors, reporting the outcome to an
 * optional FileUploaderCallback. upload zips the SDK log files, plus a per-player directory when a
 * player id exists, and sends them with the client-log business type. uploadLogcat stops the
 * logcat collector, exports its archive, and sends that with the resource type. The logcat path
 * checks the privacy gate before export, after export and again on the worker thread, so consent
 * withdrawn partway through stops the upload. Upload results and request failures are also logged
 * through IxriZaLogger.
 */
package com.ixriza.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.logger.LogcatCollector;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.api.FileTransmitter;
import com.ixriza.sdk.core.http.api.FileUploaderCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LogUploaderUtil {
    /**
     * Business-type values passed to FileTransmitter to tell client log zips apart from logcat
     * archives.
     */
    private static final String BIZ_TYPE_CLIENT_LOG = "clientLog";
    private static final String BIZ_TYPE_RESOURCE = "resource";

    /**
     * 上传日志
     * @param context
     */
    public static void upload(final Context context, final FileUploaderCallback callback){
        // This catch covers only creating the executor or submitting the task; exceptions thrown
        // inside run() are not reported here.
        try {
            ThreadPool
                    .newSingleThreadExecutor("LogUploader")
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            /*
                             * If player id is not null, add the log directory named after the player id
                             * in the files directory, then compress everything into one zip file
                             */

                            String gamePlayerId = IxriZaCore.getGamePlayerId();
                            // The player directory is registered before compressToZip so that its
                            // files end up in the same zip.
                            if(!TextUtils.isEmpty(gamePlayerId)){
                                String subDirName = gamePlayerId;
                                File subDir = new File(context.getFilesDir(),subDirName);
                                LogUtil.addUploadLogFiles(subDir);
                            }
                            File zipFile = LogUtil.compressToZip(context);
                            // The name is the player id, "-", the current date as yyyyMMdd and
                            // ".zip". For example, player "p42" gives "p42-<yyyyMMdd>.zip"; a null
                            // id concatenates as "null".
                            String fileName = IxriZaCore.getGamePlayerId() + "-" + DateTimeUtil.getDateStr(System.currentTimeMillis(), "yyyyMMdd", Locale.ENGLISH) + ".zip";
                            uploadFile(context, zipFile, fileName, BIZ_TYPE_CLIENT_LOG, callback);
                        }

                    });
        } catch (Throwable e) {
            if(callback != null) {
                callback.onFailure("unknown error");
            }
            Map<String, String> errorMsg = new HashMap<>(3, 1.0f);
            errorMsg.put("errorMsg", e.getMessage());
            IxriZaLogger.logInfo( "common", "LogUpload", errorMsg);
        }
    }

    /**
     * A failed Android id lookup is logged and leaves the id null, which buildArchiveName turns
     * into "unknown". The encrypted flag mirrors whether the exported file already ends in
     * ".zip.enc".
     */
    private static String buildLogcatArchiveName(Context context, File file) {
        String androidId = null;
        try {
            androidId = DeviceUtil.getAndroidId(context);
        } catch (Throwable t) {
            LogUtil.e(t.getClass().getSimpleName());
        }
        boolean encrypted = file != null && file.getName().endsWith(".zip.enc");
        return LogcatConfigUtil.buildArchiveName(androidId, System.currentTimeMillis(), encrypted);
    }

    /**
     * Blocks when either China flag is set and terms are not granted; any exception while checking
     * is treated as blocked.
     */
    private static boolean isLogcatUploadBlocked() {
        try {
            return (IxriZaCore.isChinaV2() || IxriZaCore.getChinaVersion()) && !IxriZaCore.isTermsGranted();
        } catch (Throwable t) {
            return true;
        }
    }

    private static void uploadFile(final Context context, final File file, final String fileName, String bizType, final FileUploaderCallback callback) {
        // A missing file is logged and reported to the callback, and no upload is attempted.
        if(file == null || !file.exists()){
            Map<String, String> errorMsg = new HashMap<>(3, 1.0f);
            errorMsg.put("errorMsg", "file not exist");
            IxriZaLogger.logInfo( "common", "LogUpload", errorMsg);
            if(callback != null) {
                callback.onFailure("file not exist");
            }
            return;
        }
        FileTransmitter.uploadFile(file.getAbsolutePath(), fileName, bizType, new FileUploaderCallback() {
            @Override
            public void onSuccess(String path, String httpPath) {
                if(callback != null) {
                    callback.onSuccess(path, httpPath);
                }
                Map<String, Object> uploadInfo= new HashMap<>(3, 1.0f);
                uploadInfo.put("url", path);
                uploadInfo.put("httpsUrl", httpPath);

                // When the logger is not initialized, the success record is written through
                // saveLogInfo with a LogSDKInfoProvider instead of logInfo.
                if(IxriZaLogger.checkInitial()) {
                    IxriZaLogger.logInfo("common", "LogUpload", null, uploadInfo);
                } else {
                    IxriZaLogger.saveLogInfo(context, new LogSDKInfoProvider(), "common", "LogUpload", null, uploadInfo);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(callback != null) {
                    callback.onFailure(errorMsg);
                }

                Map<String, String> failure= new HashMap<>(3, 1.0f);
                failure.put("errorMsg", errorMsg);
                IxriZaLogger.logInfo( "common", "LogUpload", failure);
            }
        });
    }

    /**
     * Reached only from uploadLogcat, which has already rejected a null callback. The privacy
     * check is repeated on the worker thread because consent can change between export and upload.
     */
    private static void uploadFileAsync(final Context context, final File file, final FileUploaderCallback callback) {
        try {
            ThreadPool.newInfrequentlyExecutor("LogcatUploader")
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isLogcatUploadBlocked()) {
                                callback.onFailure("privacy not granted");
                                return;
                            }
                            uploadFile(context, file, buildLogcatArchiveName(context, file), BIZ_TYPE_RESOURCE, callback);
                        }
                    });
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onFailure("logcat upload request failed");
            }
            Map<String, String> errorMsg = new HashMap<>(3, 1.0f);
            errorMsg.put("errorMsg", throwable.getMessage());
            IxriZaLogger.logInfo("common", "LogUpload", errorMsg);
        }
    }

    /**
     * 上传 logcat。
     */
    public static void uploadLogcat(final Context context, final FileUploaderCallback callback) {
        // With no callback the method does nothing at all, not even stopping or exporting the
        // collector.
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onFailure("context is null");
            return;
        }
        if (isLogcatUploadBlocked()) {
            callback.onFailure("privacy not granted");
            return;
        }
        // The application context is captured so that the asynchronous export and upload do not
        // hold on to the context that was passed in.
        final Context applicationContext = context.getApplicationContext() != null
            ? context.getApplicationContext()
            : context;
        try {
            // Collection is stopped before export and is not restarted by this class.
            LogcatCollector.stop();
            LogcatCollector.exportLogs(applicationContext, new LogcatCollector.ArchiveCallback() {
                @Override
                public void onSuccess(File archive) {
                    if (archive == null) {
                        callback.onFailure("logcat archive is null");
                        return;
                    }
                    if (isLogcatUploadBlocked()) {
                        callback.onFailure("privacy not granted");
                        return;
                    }
                    uploadFileAsync(applicationContext, archive, callback);
                }

                @Override
                public void onFailure(int code) {
                    // The collector's numeric error code is appended to the failure message.
                    callback.onFailure("logcat export failed: " + code);
                }
            });
        } catch (Throwable throwable) {
            callback.onFailure("logcat upload request failed");
            Map<String, String> errorMsg = new HashMap<>(3, 1.0f);
            errorMsg.put("errorMsg", throwable.getMessage());
            IxriZaLogger.logInfo("common", "LogUpload", errorMsg);
        }
    }
}
