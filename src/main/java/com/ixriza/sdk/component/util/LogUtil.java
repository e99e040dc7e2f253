/*
 * Lines are filtered by level in log and echoed to logcat on the caller's thread. They are then
 * handed, with their time and caller thread name, to a single daemon writer thread that appends
 * them through one lazily opened buffered writer, so file lines keep call order. init must run
 * first to set the file path; until then nothing reaches the file. The class lock guards the
 * writer and path, a separate lock guards the upload list, and compressToZip waits for pending
 * writes to flush before zipping.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * SDK log: lines at or above the log level go to the SDK log file, and to logcat once the console
 * is enabled. The log file and every file added with addUploadLogFiles are bundled by
 * compressToZip for the log upload.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "IxriZaSDK";
    private static final String LOG_DIR = "ixriza_log";
    private static final String LOG_FILE = "sdk.log";
    private static final String ZIP_FILE = "ixriza_log.zip";

    /**
     * Lines below this level are dropped, e.g. at the default DEBUG a VERBOSE line reaches neither
     * logcat nor the file; volatile makes a change from any thread visible at once.
     */
    private static volatile int logLevel = Log.DEBUG;
    private static volatile boolean consoleEnabled = false;
    private static File logFile;
    private static Writer writer;
    private static final List<File> uploadLogFiles = new ArrayList<>();
    /**
     * One thread runs every file task in submission order, so writes, flushes and closes never
     * interleave; being a daemon it does not keep the process alive.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "IxriZaLogWriter");
        thread.setDaemon(true);
        return thread;
    });

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Only the path is set here; the directory and file are created on the first write.
        File dir = new File(context.getFilesDir(), LOG_DIR);
        synchronized (LogUtil.class) {
            logFile = new File(dir, LOG_FILE);
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void enableConsole(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void d(String msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Registers a file or a directory to go into the next zip made by compressToZip.
     */
    public static void addUploadLogFiles(File file) {
        if (file == null) {
            return;
        }
        synchronized (uploadLogFiles) {
            // A file added twice is kept once, so repeated registration does not duplicate zip
            // entries.
            if (!uploadLogFiles.contains(file)) {
                uploadLogFiles.add(file);
            }
        }
    }

    /**
     * Zips the SDK log file and the registered upload files into the cache directory. Returns null
     * when the zip cannot be written.
     */
    public static File compressToZip(Context context) {
        // Because the writer thread runs tasks in order, waiting for this flush pushes every line
        // queued before this call into the file before it is zipped.
        flush();
        List<File> files = new ArrayList<>();
        synchronized (LogUtil.class) {
            if (logFile != null) {
                files.add(logFile);
            }
        }
        synchronized (uploadLogFiles) {
            files.addAll(uploadLogFiles);
        }
        // The zip has a fixed name, so each call overwrites the previous one.
        File zipFile = new File(context.getCacheDir(), ZIP_FILE);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                addToZip(zos, file, file.getName());
            }
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, Log.getStackTraceString(e));
            return null;
        }
        return zipFile;
    }

    /**
     * Flushes and closes the log file; the next line written opens it again.
     */
    public static void close() {
        // Closing runs on the writer thread so it queues behind pending lines; clearing writer
        // makes writeLine reopen the file in append mode.
        WRITER.execute(() -> {
            synchronized (LogUtil.class) {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                    writer = null;
                }
            }
        });
    }

    private static void flush() {
        try {
            // get() blocks the caller until the writer thread has run this task; interruption or
            // failure is swallowed so compressToZip still goes on.
            WRITER.submit(() -> {
                synchronized (LogUtil.class) {
                    if (writer != null) {
                        try {
                            writer.flush();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }).get();
        } catch (Exception ignored) {
        }
    }

    private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Directories recurse with the entry path extended, e.g. a registered folder
                    // "crash" holding "a.txt" becomes entry "crash/a.txt"; an empty folder adds no
                    // entry.
                    addToZip(zos, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        }
        zos.closeEntry();
    }

    private static void log(final int level, final String tag, final String msg) {
        if (level < logLevel) {
            return;
        }
        // Null message and tag are replaced before both the console call and the queued task.
        final String text = msg == null ? "null" : msg;
        final String realTag = tag == null ? DEFAULT_TAG : tag;
        if (consoleEnabled) {
            Log.println(level, realTag, text);
        }
        if (logFile == null) {
            return;
        }
        // Time and thread name are taken here on the calling thread; taken inside the task they
        // would show the writer thread and the moment of writing.
        final long time = System.currentTimeMillis();
        final String thread = Thread.currentThread().getName();
        WRITER.execute(() -> writeLine(time, level, thread, realTag, text));
    }

    private static void writeLine(long time, int level, String thread, String tag, String msg) {
        synchronized (LogUtil.class) {
            try {
                if (writer == null) {
                    File dir = logFile.getParentFile();
                    // If the directory cannot be made the line is dropped and writer stays null,
                    // so the next line tries again.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        return;
                    }
                    // Append mode keeps earlier lines when the file is reopened after close or a
                    // restart.
                    writer = new BufferedWriter(new FileWriter(logFile, true));
                }
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date(time));
                // Each line reads timestamp, level letter, tag, thread and message, e.g. the
                // timestamp followed by D/IxriZaSDK [main] hello.
                writer.write(date + " " + levelName(level) + "/" + tag + " [" + thread + "] " + msg + "\n");
            } catch (IOException e) {
                Log.e(DEFAULT_TAG, Log.getStackTraceString(e));
            }
        }
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            // Any other level, ERROR and ASSERT included, prints as E.
            default:
                return "E";
        }
    }
}
