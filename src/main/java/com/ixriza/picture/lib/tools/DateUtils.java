package com.ixriza.picture.lib.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time based names for created files.
 */
public class DateUtils {

    /**
     * The current time as yyyyMMdd_HHmmssSSS, e.g. "20240102_030405678".
     */
    public static String getCreateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
    }
}
