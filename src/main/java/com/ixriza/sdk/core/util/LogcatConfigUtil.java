/*
 * Parses logcat setting strings (sampling divisors, maximum file size, upload timing) into numbers
 * with fallback defaults, decides whether a device falls into the logcat sample, and builds
 * archive file names. Android ids are trimmed and lower-cased for both sampling and naming, and a
 * null or blank id becomes "unknown".
 */
package com.ixriza.sdk.core.util;

import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public final class LogcatConfigUtil {
    public static final int UPLOAD_TIMING_DISABLED = 0;
    public static final int UPLOAD_TIMING_SDK_INITIALIZED = 1;
    public static final int UPLOAD_TIMING_FOREGROUND = 2;

    private static final int DEFAULT_MAX_FILE_SIZE_MB = 1;
    private static final int MAX_FILE_SIZE_MB = 2047;
    private static final int BYTES_PER_MB = 1024 * 1024;

    private static final String UNKNOWN_ANDROID_ID = "unknown";
    private static final int MAX_RULE_COUNT = 32;

    private LogcatConfigUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * For example, id " ABC " at timestamp 123 gives "logcat-abc-123.zip", and a null id with
     * encrypted true gives "logcat-unknown-123.zip.enc".
     */
    public static String buildArchiveName(String androidId, long timestamp, boolean encrypted) {
        String androidIdPart = normalizeAndroidId(androidId);
        return "logcat-" + androidIdPart + "-" + timestamp + (encrypted ? ".zip.enc" : ".zip");
    }

    /**
     * No valid divisors means never sampled, while an unknown id is always sampled once divisors
     * exist. Otherwise the device is sampled if any divisor divides the id hash. For example, a
     * hash of 10 with divisors [3, 5] matches on 5.
     */
    public static boolean isLogcatSampled(String androidId, String[] divisors) {
        int[] parsedDivisors = parseLogcatDivisors(divisors);
        if (parsedDivisors.length == 0) {
            return false;
        }

        String normalizedAndroidId = normalizeAndroidId(androidId);
        if (UNKNOWN_ANDROID_ID.equals(normalizedAndroidId)) {
            return true;
        }

        // Widening to an unsigned long keeps the hash non-negative, so a negative hashCode still
        // gives a usable remainder.
        long hash = Integer.toUnsignedLong(normalizedAndroidId.hashCode());
        for (int divisor : parsedDivisors) {
            if (hash % divisor == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * More than 32 entries rejects the whole input. Nulls, non-numbers and values of 0 or below
     * are dropped, and the TreeSet removes duplicates and sorts the rest. For example, ["5", " 3",
     * "5", "x", "-2"] gives [3, 5].
     */
    public static int[] parseLogcatDivisors(String[] rawDivisors) {
        if (rawDivisors == null
            || rawDivisors.length == 0
            || rawDivisors.length > MAX_RULE_COUNT) {
            return new int[0];
        }

        TreeSet<Integer> divisors = new TreeSet<>();
        for (String rawDivisor : rawDivisors) {
            if (rawDivisor == null) {
                continue;
            }
            try {
                int divisor = Integer.parseInt(rawDivisor.trim());
                if (divisor > 0) {
                    divisors.add(divisor);
                }
            } catch (NumberFormatException ignored) {
            }
        }

        int[] parsedDivisors = new int[divisors.size()];
        int index = 0;
        Iterator<Integer> iterator = divisors.iterator();
        while (iterator.hasNext()) {
            parsedDivisors[index++] = iterator.next();
        }
        return parsedDivisors;
    }

    /**
     * Valid values are 1 to 2047 MB; 2047 × 1048576 = 2146435072 still fits in an int, whereas
     * 2048 MB would overflow. For example, "3" gives 3145728, and null, "0" or "abc" give 1048576.
     */
    public static int parseMaxFileSizeBytes(String rawMaxFileSizeMb) {
        if (rawMaxFileSizeMb == null) {
            return DEFAULT_MAX_FILE_SIZE_MB * BYTES_PER_MB;
        }

        try {
            long maxFileSizeMb = Long.parseLong(rawMaxFileSizeMb.trim());
            if (maxFileSizeMb > 0 && maxFileSizeMb <= MAX_FILE_SIZE_MB) {
                return (int) (maxFileSizeMb * BYTES_PER_MB);
            }
        } catch (NumberFormatException ignored) {
        }
        return DEFAULT_MAX_FILE_SIZE_MB * BYTES_PER_MB;
    }

    /**
     * After trimming, only "1" and "2" select a timing; null and every other value mean disabled.
     */
    public static int parseUploadTiming(String rawUploadTiming) {
        if (rawUploadTiming == null) {
            return UPLOAD_TIMING_DISABLED;
        }
        String timing = rawUploadTiming.trim();
        if ("1".equals(timing)) {
            return UPLOAD_TIMING_SDK_INITIALIZED;
        }
        if ("2".equals(timing)) {
            return UPLOAD_TIMING_FOREGROUND;
        }
        return UPLOAD_TIMING_DISABLED;
    }

    private static String normalizeAndroidId(String androidId) {
        if (androidId == null) {
            return UNKNOWN_ANDROID_ID;
        }
        String normalized = androidId.trim().toLowerCase(Locale.ROOT);
        return normalized.isEmpty() ? UNKNOWN_ANDROID_ID : normalized;
    }
}
