package com.ixriza.sdk.voice.msgvoice;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.http.observer.BaseObserver;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.mediakit.manager.FileHttpManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Voice messages: record one with the microphone (at most MAX_CAPTURE_MS, reporting its level
 * while it runs), play it back, upload it to the voice host and download others' by their remote
 * id, and keep them in the records cache (the app's cache folder "msgvoice", one file a record,
 * named by its local id). Listeners are answered on the main thread.
 */
public class IxriZaMsgVoice {

    /** The recorder could not start, or a capture is already running. */
    public static final int ERROR_CAPTURE_START = 1;
    /** The recording could not be finished at its longest length. */
    public static final int ERROR_CAPTURE_STOP = 2;

    private static final long MAX_CAPTURE_MS = 60_000;
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final String SUFFIX = ".m4a";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Durations in seconds of the records made or fetched in this run. */
    private static final Map<String, Integer> durations = new HashMap<>();

    private static MediaRecorder recorder;
    private static FileOutputStream recordOut;
    private static String recordId;
    private static long recordStart;
    private static Runnable captureTick;

    private static MediaPlayer player;
    private static String playingId;
    private static Runnable playTick;

    private static File cacheDir() {
        File dir = new File(IxriZaCore.getApplicationContext().getCacheDir(), "msgvoice");
        dir.mkdirs();
        return dir;
    }

    private static File recordFile(String localRecId) {
        return new File(cacheDir(), localRecId + SUFFIX);
    }

    public static void requestPermission(OnPermissionResultListener listener) {
        IxriZaPermission.requestRecordAudioPermission(IxriZaCore.getGameActivity(), listener);
    }

    /**
     * Starts recording into a new record. The level (from the recorder's peak amplitude) and the
     * time since the start go to the listener every PROGRESS_INTERVAL_MS; at MAX_CAPTURE_MS the
     * record is finished and handed over through onCaptureAutoStop.
     */
    public static synchronized void capture(MsgVoiceCallback.OnCaptureListener listener) {
        if (recorder != null) {
            listener.onFailed(ERROR_CAPTURE_START);
            return;
        }
        String id = UUID.randomUUID().toString();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            recordOut = new FileOutputStream(recordFile(id));
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordOut.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            IxriZaLogger.logError("voice", e);
            mediaRecorder.release();
            closeOut();
            recordFile(id).delete();
            listener.onFailed(ERROR_CAPTURE_START);
            return;
        }
        recorder = mediaRecorder;
        recordId = id;
        recordStart = SystemClock.uptimeMillis();
        captureTick = new Runnable() {
            @Override
            public void run() {
                synchronized (IxriZaMsgVoice.class) {
                    if (captureTick != this) {
                        return;
                    }
                    long elapsed = SystemClock.uptimeMillis() - recordStart;
                    if (elapsed >= MAX_CAPTURE_MS) {
                        String id = stopCapture();
                        if (id == null) {
                            listener.onFailed(ERROR_CAPTURE_STOP);
                        } else {
                            listener.onCaptureAutoStop(id, durations.get(id));
                        }
                        return;
                    }
                    int amplitude = recorder.getMaxAmplitude();
                    listener.onProgress(amplitude > 1 ? (float) (20 * Math.log10(amplitude)) : 0f, (int) elapsed);
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        };
        handler.postDelayed(captureTick, PROGRESS_INTERVAL_MS);
    }

    /**
     * Finishes the running capture and returns its record id, or null when none runs or the
     * recorder could not finish it (its file is then dropped).
     */
    public static synchronized String stopCapture() {
        if (recorder == null) {
            return null;
        }
        String id = recordId;
        boolean finished = endRecorder(true);
        if (!finished) {
            recordFile(id).delete();
            return null;
        }
        long ms = SystemClock.uptimeMillis() - recordStart;
        durations.put(id, (int) Math.ceil(ms / 1000.0));
        return id;
    }

    /** Ends the running capture and drops what it recorded. */
    public static synchronized void cancelCapture() {
        if (recorder == null) {
            return;
        }
        String id = recordId;
        endRecorder(false);
        recordFile(id).delete();
    }

    private static boolean endRecorder(boolean keep) {
        boolean finished = true;
        captureTick = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written.
            finished = false;
        }
        recorder.release();
        recorder = null;
        recordId = null;
        closeOut();
        return finished && keep;
    }

    private static void closeOut() {
        try {
            if (recordOut != null) {
                recordOut.close();
            }
        } catch (Exception ignored) {
        }
        recordOut = null;
    }

    /**
     * Seconds of a record: as measured when it was recorded, else as read from its file. Throws
     * when the record is unknown.
     */
    public static int getDuration(String localRecId) {
        Integer seconds = durations.get(localRecId);
        if (seconds != null) {
            return seconds;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(recordFile(localRecId).getAbsolutePath());
            long ms = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return (int) Math.ceil(ms / 1000.0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Plays a record, or stops it when it is the one playing. Another record playing is stopped
     * first. The position goes to the listener every PROGRESS_INTERVAL_MS (the player gives no
     * level, so decibel is 0), and once more at the end with the whole length.
     */
    public static synchronized void playOrStop(String localRecId, MsgVoiceCallback.OnProgressListener listener) throws Exception {
        boolean wasPlaying = localRecId.equals(playingId);
        stopPlay();
        if (wasPlaying) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(recordFile(localRecId).getAbsolutePath());
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.release();
            throw e;
        }
        mediaPlayer.setOnCompletionListener(mp -> {
            synchronized (IxriZaMsgVoice.class) {
                if (player == mp) {
                    int length = mp.getDuration();
                    stopPlay();
                    listener.onProgress(0f, length);
                }
            }
        });
        player = mediaPlayer;
        playingId = localRecId;
        playTick = new Runnable() {
            @Override
            public void run() {
                synchronized (IxriZaMsgVoice.class) {
                    if (playTick != this) {
                        return;
                    }
                    listener.onProgress(0f, player.getCurrentPosition());
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS);
                }
            }
        };
        mediaPlayer.start();
        handler.postDelayed(playTick, PROGRESS_INTERVAL_MS);
    }

    public static synchronized void stopPlay() {
        if (player == null) {
            return;
        }
        playTick = null;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
        player = null;
        playingId = null;
    }

    /**
     * Sends the record's file to the voice host; the reply's data is its remote id. Throws when
     * the record has no file.
     */
    public static void upload(String localRecId, MsgVoiceCallback.OnCompleteListener listener) {
        File file = recordFile(localRecId);
        if (!file.exists()) {
            throw new IllegalArgumentException("No voice record " + localRecId);
        }
        Observable<SdkHttpResult> request = Observable.fromCallable(() -> Files.readAllBytes(file.toPath()))
                .flatMap(bytes -> service().upload(FileHttpManager.createRequestBody(""),
                        MultipartBody.Part.createFormData("voice", file.getName(),
                                RequestBody.create(MediaType.parse("multipart/form-data"), bytes))));
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SdkHttpResult>() {
                    @Override
                    protected void doOnStart() {
                    }

                    @Override
                    protected void doOnNext(SdkHttpResult result) {
                        String remoteRecId = null;
                        try {
                            if (result.isSuccess() && result.getRspData() != null) {
                                remoteRecId = URLDecoder.decode(result.getRspData().toString(), "UTF-8");
                            }
                        } catch (Exception e) {
                            IxriZaLogger.logError("voice", e);
                        }
                        listener.onComplete(remoteRecId != null, localRecId, remoteRecId);
                    }

                    @Override
                    protected void doOnError(Throwable e) {
                        IxriZaLogger.logError("voice", e);
                        listener.onComplete(false, localRecId, null);
                    }

                    @Override
                    protected void doOnComplete() {
                    }
                });
    }

    /** Fetches a record by its remote id into a new local record. */
    public static void download(String remoteRecId, MsgVoiceCallback.OnCompleteListener listener) {
        String localRecId = UUID.randomUUID().toString();
        service().download(FileHttpManager.createRequestBody(""), RequestBody.create(MediaType.parse("text/plain"), remoteRecId))
                .map(body -> {
                    try (ResponseBody b = body; InputStream in = b.byteStream();
                         OutputStream out = new FileOutputStream(recordFile(localRecId))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return localRecId;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void doOnStart() {
                    }

                    @Override
                    protected void doOnNext(String id) {
                        listener.onComplete(true, id, remoteRecId);
                    }

                    @Override
                    protected void doOnError(Throwable e) {
                        IxriZaLogger.logError("voice", e);
                        recordFile(localRecId).delete();
                        listener.onComplete(false, null, remoteRecId);
                    }

                    @Override
                    protected void doOnComplete() {
                    }
                });
    }

    private static VoiceApiService service() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.VOICE), VoiceApiService.class);
    }

    /** Drops the given records; fails when one of their files could not be deleted. */
    public static synchronized void cleanRecordsCache(List<String> localRecIds, MsgVoiceCallback.OnCleanCacheListener listener) {
        boolean success = true;
        for (String id : localRecIds) {
            if (id.equals(playingId)) {
                stopPlay();
            }
            durations.remove(id);
            File file = recordFile(id);
            success &= !file.exists() || file.delete();
        }
        listener.onComplete(success);
    }

    /** Drops every record but the one being captured. */
    public static synchronized void cleanAllRecords(MsgVoiceCallback.OnCleanCacheListener listener) {
        stopPlay();
        boolean success = true;
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                String id = file.getName().replace(SUFFIX, "");
                if (!id.equals(recordId)) {
                    durations.remove(id);
                    success &= file.delete();
                }
            }
        }
        listener.onComplete(success);
    }

    /** Bytes held by the records cache. */
    public static void getRecordsCacheSize(MsgVoiceCallback.OnGetCacheSizeListener listener) {
        long size = 0;
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        listener.onComplete(size);
    }
}
