/*
 * init stores the application context, which only saveToSdWithCheckBeforeAndroid10 needs, for its
 * permission check; the other methods work on paths alone. getDir resolves every path against the
 * external storage root. Content passes through the optional Encryptor on save and on read, so a
 * file must be read with the same encryptor it was written with. Failures are logged through
 * LogUtil and swallowed.
 */
package com.ixriza.sdk.component.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Small text files on the shared external storage, under a directory relative to its root, so
 * that they outlive the app's own data. A null encryptor stores the text as it is.
 */
public class SdCardUtil {

    /**
     * Holds the application context, so keeping it in a static field does not pin an activity; it
     * is null until init.
     */
    private static Context appContext;

    public interface Encryptor {
        String encrypt(String plain);

        String decrypt(String encrypted);
    }

    /**
     * Stores the text as Base64 so the file holds no plain text.
     */
    public static class DefaultEncryptor implements Encryptor {
        @Override
        public String encrypt(String plain) {
            // NO_WRAP keeps the output on one line; decrypt reads it back with the same flag.
            return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

        @Override
        public String decrypt(String encrypted) {
            return new String(Base64.decode(encrypted, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }
    }

    public static void init(Context context) {
        if (context != null) {
            // A null context leaves any earlier context in place.
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Saves only below Android 10 and with the storage write permission granted; scoped storage
     * from Android 10 on leaves no shared place to write.
     */
    public static void saveToSdWithCheckBeforeAndroid10(String dir, String fileName, String content, Encryptor encryptor) {
        // Before init appContext is null, and the save is skipped without a log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || appContext == null) {
            return;
        }
        if (appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        saveToSd(dir, fileName, content, encryptor);
    }

    public static void saveToSd(String dir, String fileName, String content, Encryptor encryptor) {
        if (content == null) {
            return;
        }
        File directory = getDir(dir);
        // isDirectory is tested first so an existing folder skips mkdirs, which returns false for
        // an existing folder and would otherwise log a failure.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            LogUtil.e("mkdir fail:" + directory.getAbsolutePath());
            return;
        }
        String text = encryptor == null ? content : encryptor.encrypt(content);
        // FileOutputStream truncates, so a save replaces the whole file.
        try (OutputStream out = new FileOutputStream(new File(directory, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * The stored text, or "" when the file is missing or unreadable.
     */
    public static String readFromSd(String dir, String fileName, Encryptor encryptor) {
        File file = new File(getDir(dir), fileName);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop reads until it is full or the
            // stream ends, because one read may return fewer bytes; offset keeps the count
            // actually read.
            byte[] buffer = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < buffer.length && (read = in.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += read;
            }
            String text = new String(buffer, 0, offset, StandardCharsets.UTF_8);
            // A decrypt failure, such as malformed Base64, is caught below and also yields "".
            return encryptor == null ? text : encryptor.decrypt(text);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            return "";
        }
    }

    public static void deleteFromSd(String dir, String fileName) {
        FileUtil.delete(new File(getDir(dir), fileName).getAbsolutePath());
    }

    public static Set<String> getAllFileNamesFromSd(String dir) {
        Set<String> names = new HashSet<>();
        File[] files = getDir(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    @SuppressWarnings("deprecation")
    private static File getDir(String dir) {
        File root = Environment.getExternalStorageDirectory();
        // A null or empty dir means the storage root itself, e.g. dir "app/data" resolves to the
        // root's app/data folder.
        return dir == null || dir.isEmpty() ? root : new File(root, dir);
    }
}
