package com.ixriza.sdk.component.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmailValid(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The first argument is the document text; each "${n}" in it is replaced by the n-th argument
     * after it, e.g. ("Read ${1} and ${2}", "A", "B") gives "Read A and B".
     */
    public static String documentReplace(Object... args) {
        if (args == null || args.length == 0 || args[0] == null) {
            return "";
        }
        String text = String.valueOf(args[0]);
        for (int i = 1; i < args.length; i++) {
            text = text.replace("${" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
