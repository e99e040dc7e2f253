/*
 * Shrinks a picked video and saves the result to the device media store. compressVideo works out
 * on the calling thread whether the source exceeds the configured size limit, then on a reactive
 * stream reads the source's dimensions and bitrate, re-encodes it to a temporary cache file and
 * passes that file to getResultUri. The stream emits Uri.EMPTY for every failure instead of an
 * error, and the subscriber turns that into error 1006 or a success callback. getTempMovieDir
 * supplies the cache folder for the intermediate file.
 */
package com.ixriza.sdk.media.helper;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.VideoUtil;
import com.ixriza.sdk.component.http.util.RxUtil;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.media.MediaParamsManager;
import com.ixriza.sdk.media.callback.OnVideoCompressCallback;
import com.ixriza.sdk.media.util.MediaUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

public class CompressHelper {

    /**
     * volatile plus the double null check in getInstance keeps two threads from each building an
     * instance.
     */
    private volatile static CompressHelper mInstance;

    public static CompressHelper getInstance() {
        if (mInstance == null) {
            synchronized (CompressHelper.class) {
                if (mInstance == null) {
                    mInstance = new CompressHelper();
                }
            }
        }
        return mInstance;
    }

    private CompressHelper() {
    }

    public void compressVideo(final Activity activity, final Uri uri, final OnVideoCompressCallback callback) {
        File movieDir = getTempMovieDir(activity);
        String tempFileName = "" + System.currentTimeMillis();

        //1、获取压缩前的video
        new VideoProcessor.MediaSource(activity, uri);
        //2、指定压缩结果的地址
        final String tempFilePath = new File(movieDir, tempFileName + ".mp4").getAbsolutePath();
        //3、如果原始视频超过限制大小，按比例降低码率
        float scall = 0;
        // Integer megabytes, rounded down; a file under 1 MB gives 0 and is never scaled.
        long fileSize = MediaUtils.getFileSize(activity, uri) / ((int) 1024 * 1024);
        // Example: a 50 MB source with a 20 MB limit gives scall = (20 − 1) / 50 = 0.38, aiming
        // one megabyte below the limit. At or under the limit scall stays 0 and the original
        // bitrate is kept.
        if (fileSize > MediaParamsManager.getInstance().getVideoSize()) {
            scall = (float) (MediaParamsManager.getInstance().getVideoSize() - 1L) / fileSize;
            Log.e("media", "scall = " + scall);
        }
        final float finalScall = scall;
        Observable.create(new ObservableOnSubscribe<Uri>() {
            @Override
            public void subscribe(ObservableEmitter<Uri> emitter) throws Exception {
                try {
                    //获取视频的大小和码率
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
                    int videoWidth;
                    int videoHeight;
                    int bitrateValue;
                    try {
                        mmr.setDataSource(AppUtil.getContext(), uri);
                        // extractMetadata can return null for a missing key; parseInt then throws
                        // and the outer catch emits Uri.EMPTY.
                        videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));//获取视频的宽
                        videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));//获取视频的高
                        bitrateValue = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)); //获取视频码率
                    } finally {
                        // Released in finally so the retriever is freed even when a value cannot
                        // be parsed.
                        mmr.release();
                    }

                    // Both sides are always halved, for example 1920×1080 becomes 960×540,
                    // whatever the file size.
                    int outputWidth = videoWidth / 2;
                    int outputHeight = videoHeight / 2;
                    if (finalScall == 0) {
                        VideoProcessor.processor(activity)
                                .input(uri)
                                .output(tempFilePath)
                                .outWidth(outputWidth)
                                .outHeight(outputHeight)
                                .process();
                    } else {
                        VideoProcessor.processor(activity)
                                .input(uri)
                                .output(tempFilePath)
                                .outWidth(outputWidth)
                                .outHeight(outputHeight)
                                .bitrate((int) (bitrateValue * finalScall))
                                .process();
                    }

                    Log.d("media", "压缩成功");
                } catch (Exception e) {
                    IxriZaLogger.logError("common", e);
                    // Emitting EMPTY instead of calling onError keeps failures on the consumer
                    // path below, which maps them to error 1006.
                    emitter.onNext(Uri.EMPTY);
                    return;
                }

                //4、保存到媒体库并返回
                try {
                    Uri savedUri = getResultUri(activity, tempFilePath);
                    // A null from getResultUri is also reported as EMPTY so the subscriber checks
                    // a single failure value.
                    emitter.onNext(savedUri == null ? Uri.EMPTY : savedUri);
                    Log.d("media", "压缩后保存成功");
                } catch (Throwable e) {
                    IxriZaLogger.logError("common", e);
                    emitter.onNext(Uri.EMPTY);
                }
            }
        })
                .compose(RxUtil.<Uri>io_main())
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(Uri uri) throws Exception {
                        // Both null and EMPTY count as failure, matching what the emitter sends.
                        if (uri == null || Uri.EMPTY.equals(uri)) {
                            callback.onError(1006);
                        } else {
                            callback.onVideoCompressSuccess(uri);
                        }
                    }
                });
    }

    private Uri getResultUri(Activity activity, String videoPath) {
        File videoFile = new File(videoPath);

        String fileName = videoFile.getName();

        // Strips the extension for the display name, so 123.mp4 becomes 123; a name starting with
        // its only dot is kept whole because dotIndex must be above 0.
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            fileName = fileName.substring(0, dotIndex);
        }

        Uri videoUri = null;
        try {
            videoUri = VideoUtil.savaVideoToMediaStore(activity, videoPath, fileName,
                    "From VideoProcessor", "video/mp4");
        } catch (IOException e) {
            IxriZaLogger.logError("common", e);
            return null;
        }

        if (videoUri == null) {
            Log.e("media", "获取压缩结果的video = null");
        }

        return videoUri;
    }


    /**
     * mkdirs is ignored when the folder already exists, so repeated compressions reuse it.
     */
    private File getTempMovieDir(Context context) {
        File movieDir = new File(context.getCacheDir(), "movie");
        movieDir.mkdirs();
        return movieDir;
    }
}
