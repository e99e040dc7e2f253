/*
 * Rewrites the part of a file path from its last dot: rename inserts an underscore and a
 * DateUtils-generated name before the extension, and renameSuffix replaces the extension.
 */
package com.ixriza.picture.lib.tools;

public class StringUtils {
    public static String rename(String path) {
        int index = path.lastIndexOf(".");
        int last = path.lastIndexOf(".");
        return new StringBuffer().append(path.substring(0, index)).append("_").append(DateUtils.getCreateFileName()).append(path.substring(last)).toString();
    }


    public static String renameSuffix(String path, String suffix) {
        StringBuffer sb = new StringBuffer();
        // With no dot, index is -1 and substring throws; with a.jpg and .png it returns a.png.
        int index = path.lastIndexOf(".");
        return sb.append(path.substring(0, index)).append(suffix).toString();
    }
}
