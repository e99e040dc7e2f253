package com.ixriza.sdk.user.hikitsugi;

/**
 * Keys of the hikitsugi (account transfer) manage screen: its route tag and the argument telling
 * from which scene it was opened.
 */
public class Constants {
    public static final String TAG_MANAGE = "hikitsugiManage";
    public static final String KEY_OPEN_SCENES = "openScenes";
}
