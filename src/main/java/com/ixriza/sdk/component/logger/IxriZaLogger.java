/*
 * Builds records on the caller's thread and hands every later step to one single-threaded daemon
 * executor: enqueueing, the timed and threshold pushes, and the pending-file reads and writes all
 * run there in order. The shared LinkedList queue is guarded by its own lock and capped at
 * MAX_QUEUE_SIZE. Until init sets the flag, each enqueued record is appended to the pending file,
 * which init's first task reads back into the queue. Config and environment are read when used, so
 * changes reach the next record or push.
 */
package com.ixriza.sdk.component.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's remote log. Each record (info, error or fatal) is a JSON object made of the caller's
 * module and event, its maps, the provider's common fields and the time; records are queued and
 * posted as a JSON array {"logs": [...]} to the log-report URL of the current environment, once
 * pushThresholdCount records wait or every pushIntervalMs. Fatal records are pushed at once.
 * Records logged before init, or saved with saveLogInfo, wait in a file until the next init.
 */
public class IxriZaLogger {

    private static final String TAG = "IxriZaLogger";
    /**
     * Upper bound on queued records; each trim removes from the head, so the oldest go first, e.g.
     * 501 after an add becomes 500 by dropping the first.
     */
    private static final int MAX_QUEUE_SIZE = 500;
    private static final String PENDING_DIR = "ixriza_logger";
    private static final String PENDING_FILE = "pending.log";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final int ENV_RELEASE = 0;
    private static final int ENV_BETA = 1;
    private static final int ENV_DEBUG = 2;

    /**
     * Application context from init or saveLogInfo; while null, pending-file writes are skipped
     * and the network type reads as unknown.
     */
    private static volatile Context context;
    private static volatile InfoProvider infoProvider;
    private static volatile LogConfig logConfig = new LogConfig.Builder().create();
    /**
     * Checked inside each enqueue task when it runs, not when it is submitted; it is never set
     * back to false.
     */
    private static volatile boolean initialized = false;
    private static volatile int environment = ENV_RELEASE;

    private static final LinkedList<JSONObject> queue = new LinkedList<>();
    /**
     * One daemon thread runs every submitted task and timed push in order, so init's loadPending
     * runs before any record submitted after it, and the thread does not keep the process alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private static ScheduledFuture<?> timer;
    private static OkHttpClient httpClient;

    /**
     * Context and provider are stored before the flag, so a task that sees initialized true also
     * finds them; calling init again loads the pending file once more and restarts the timer.
     */
    public static void init(Context ctx, InfoProvider provider) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        infoProvider = provider;
        initialized = true;
        executor.execute(IxriZaLogger::loadPending);
        scheduleTimer();
    }

    public static boolean checkInitial() {
        return initialized;
    }

    static Context getContext() {
        return context;
    }

    public static void setSDKInfoProvider(InfoProvider provider) {
        infoProvider = provider;
    }

    public static void setDebugEnvironment() {
        environment = ENV_DEBUG;
    }

    public static void setBetaEnvironment() {
        environment = ENV_BETA;
    }

    /**
     * A null config is ignored. Switches and threshold apply from the next call; the interval
     * needs a new timer, so before init it waits for init's scheduleTimer.
     */
    public static void updateLogConfig(LogConfig config) {
        if (config == null) {
            return;
        }
        logConfig = config;
        if (initialized) {
            scheduleTimer();
        }
    }

    public static void immediatelyPushLog() {
        executor.execute(IxriZaLogger::push);
    }

    public static void logInfo(String module, String event, Map<String, ?> extra) {
        logInfo(module, event, extra, null);
    }

    public static void logInfo(String module, String event, Map<String, ?> extra, Map<String, ?> value) {
        if (!logConfig.isInfoEnable()) {
            return;
        }
        enqueue(buildRecord(infoProvider, "info", module, event, extra, value), false);
    }

    /**
     * Like logInfo, but sent even while info logs are switched off.
     */
    public static void logInfoWithoutSwitch(String module, String event, Map<String, ?> extra) {
        enqueue(buildRecord(infoProvider, "info", module, event, extra, null), false);
    }

    public static void logError(String module, Throwable throwable) {
        logError(module, throwable, null);
    }

    public static void logError(String module, Throwable throwable, Map<String, ?> extra) {
        if (!logConfig.isErrorEnable()) {
            return;
        }
        // The event is the throwable's class name, or empty for a null throwable, so errors of one
        // type share an event.
        JSONObject record = buildRecord(infoProvider, "error", module, eventOf(throwable), extra, null);
        put(record, "stack", throwable == null ? "" : Log.getStackTraceString(throwable));
        enqueue(record, false);
    }

    /**
     * An error known by its type alone: the record names the throwable's class and message and
     * carries no stack trace.
     */
    public static void logErrorWithoutStack(String module, Throwable throwable, Map<String, ?> extra) {
        if (!logConfig.isErrorEnable()) {
            return;
        }
        JSONObject record = buildRecord(infoProvider, "error", module, eventOf(throwable), extra, null);
        put(record, "message", throwable == null ? "" : String.valueOf(throwable.getMessage()));
        enqueue(record, false);
    }

    public static void logFatal(String module, Throwable throwable, Map<String, ?> extra, String code, String msg) {
        logFatal(module, throwable, extra, null, code, msg);
    }

    /**
     * Fatal records are sent whatever the switches say, and pushed at once.
     */
    public static void logFatal(String module, Throwable throwable, Map<String, ?> extra, Map<String, ?> value,
                                String code, String msg) {
        JSONObject record = buildRecord(infoProvider, "fatal", module, code, extra, value);
        put(record, "code", code);
        put(record, "msg", msg);
        if (throwable != null) {
            put(record, "stack", Log.getStackTraceString(throwable));
        }
        // pushNow makes the logger thread post the whole queue right after adding this record,
        // even below the threshold.
        enqueue(record, true);
    }

    /**
     * Keeps an info record for a logger that is not initialised yet: it is written to the pending
     * file and sent after the next init.
     */
    public static void saveLogInfo(Context ctx, InfoProvider provider, String module, String event,
                                   Map<String, ?> extra, Map<String, ?> value) {
        // Only fills a missing context, so getPendingFile has a directory; the flag is untouched,
        // and the record goes straight to the file even after init.
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        final JSONObject record = buildRecord(provider, "info", module, event, extra, value);
        // Writing on the logger thread keeps these appends in order with enqueue's writes and
        // loadPending's read.
        executor.execute(() -> savePending(record));
    }

    private static String eventOf(Throwable throwable) {
        return throwable == null ? "" : throwable.getClass().getName();
    }

    /**
     * Common fields go in first, so level, module, event, time and network overwrite a common
     * field of the same name. If the provider throws, the error is logged and the record keeps
     * whatever common fields were already added.
     */
    private static JSONObject buildRecord(InfoProvider provider, String level, String module, String event,
                                          Map<String, ?> extra, Map<String, ?> value) {
        JSONObject record = new JSONObject();
        if (provider != null) {
            try {
                Map<String, Object> common = provider.getCommonInfo();
                if (common != null) {
                    for (Map.Entry<String, Object> entry : common.entrySet()) {
                        put(record, entry.getKey(), entry.getValue());
                    }
                }
            } catch (Throwable t) {
                LogUtil.e(TAG, Log.getStackTraceString(t));
            }
        }
        put(record, "level", level);
        put(record, "module", module);
        put(record, "event", event);
        put(record, "time", System.currentTimeMillis());
        put(record, "network", InfoProvider.getNetworkType());
        if (extra != null) {
            put(record, "extra", new JSONObject(extra));
        }
        if (value != null) {
            put(record, "value", new JSONObject(value));
        }
        return record;
    }

    /**
     * Skips null keys; a null value is stored as JSONObject.NULL so the key still appears, and
     * JSONObject.wrap turns maps, collections and arrays into JSON values.
     */
    private static void put(JSONObject object, String key, Object value) {
        if (key == null) {
            return;
        }
        try {
            object.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
        } catch (Exception e) {
            LogUtil.e(TAG, Log.getStackTraceString(e));
        }
    }

    private static void enqueue(final JSONObject record, final boolean pushNow) {
        LogUtil.d(TAG, record.toString());
        executor.execute(() -> {
            if (!initialized) {
                savePending(record);
                return;
            }
            int size;
            synchronized (queue) {
                queue.add(record);
                while (queue.size() > MAX_QUEUE_SIZE) {
                    queue.removeFirst();
                }
                size = queue.size();
            }
            // With the default threshold of 20, the task that adds the twentieth record posts all
            // twenty.
            if (pushNow || size >= logConfig.getPushThresholdCount()) {
                push();
            }
        });
    }

    /**
     * cancel(false) lets a push already running finish. The first timed push comes one interval
     * after scheduling, each later one an interval after the previous ended.
     */
    private static synchronized void scheduleTimer() {
        if (timer != null) {
            timer.cancel(false);
        }
        long interval = logConfig.getPushIntervalMs();
        timer = executor.scheduleWithFixedDelay(IxriZaLogger::push, interval, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * The static URLs are read at each push, so one set after init is used from the next push;
     * ENV_RELEASE takes the default branch.
     */
    private static String getPushUrl() {
        switch (environment) {
            case ENV_DEBUG:
                return LogConfig.URL_DEBUG;
            case ENV_BETA:
                return LogConfig.URL_BETA;
            default:
                return LogConfig.URL_RELEASE;
        }
    }

    /**
     * Runs on the logger thread. Without a URL the records stay queued; a failed post puts them
     * back at the head of the queue.
     */
    private static void push() {
        String url = getPushUrl();
        // The records stay until a later push finds a URL; meanwhile the cap drops the oldest as
        // new ones arrive.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // The whole queue is copied and cleared under the lock, so one post carries every
            // waiting record.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        JSONObject body = new JSONObject();
        put(body, "logs", new JSONArray(batch));
        boolean sent = false;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(body.toString(), JSON))
                    .build();
            // The response is closed here; only a 2xx status counts as sent, and any other status
            // or an exception leaves sent false.
            try (Response response = getHttpClient().newCall(request).execute()) {
                sent = response.isSuccessful();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, Log.getStackTraceString(e));
        }
        if (!sent) {
            synchronized (queue) {
                // The batch goes back at index 0, ahead of anything queued since, keeping the
                // order, and the cap trims from that head.
                queue.addAll(0, batch);
                while (queue.size() > MAX_QUEUE_SIZE) {
                    queue.removeFirst();
                }
            }
        }
    }

    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private static File getPendingFile() {
        Context ctx = context;
        return ctx == null ? null : new File(new File(ctx.getFilesDir(), PENDING_DIR), PENDING_FILE);
    }

    /**
     * Appends the record as one line of JSON; with no context or a directory that cannot be made,
     * the record is dropped without a log.
     */
    private static void savePending(JSONObject record) {
        File file = getPendingFile();
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(record.toString());
            writer.write('\n');
        } catch (IOException e) {
            LogUtil.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Reads one JSON record per non-empty line; a line that fails to parse ends the read, keeping
     * the records before it. The file is deleted in any case, and the records go to the head of
     * the queue.
     */
    private static void loadPending() {
        File file = getPendingFile();
        if (file == null || !file.isFile()) {
            return;
        }
        List<JSONObject> records = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    records.add(new JSONObject(line));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, Log.getStackTraceString(e));
        }
        if (!file.delete()) {
            LogUtil.e(TAG, "delete fail:" + file.getAbsolutePath());
        }
        synchronized (queue) {
            queue.addAll(0, records);
            while (queue.size() > MAX_QUEUE_SIZE) {
                queue.removeFirst();
            }
        }
    }
}
