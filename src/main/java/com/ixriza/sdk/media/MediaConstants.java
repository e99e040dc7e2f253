/*
 * Shared integer request codes and error codes for the media choose and capture flows, plus string
 * keys and messages.
 */
package com.ixriza.sdk.media;

public class MediaConstants {

    public static final String INTENT_EXTRA_MULTI_CHOOSE = "INTENT_EXTRA_MULTI_CHOOSE";

    /**
     * These request codes are all distinct, so an activity result can be matched to the action
     * that started it.
     */
    public static final int REQUEST_CODE_CHOOSE_PICTURE = 17;
    public static final int REQUEST_CODE_CAPTURE_PICTURE = 34;
    public static final int REQUEST_CODE_CHOOSE_VIDEO = 51;
    public static final int REQUEST_CODE_CAPTURE_PHOTO = 85;
    public static final int REQUEST_CODE_CHOOSE_MULTI_PICTURE = 68;

    /**
     * Error codes run from 1000 to 1008. This keeps them apart from request codes and from the
     * negative ERROR_CODE_REQUEST_FAILED.
     */
    public static final int ERROR_CODE_LACK_STORAGE_PERMISSION = 1000;
    public static final int ERROR_CODE_LACK_CAMERA_PERMISSION = 1001;
    public static final int ERROR_CODE_CROP = 1002;
    public static final int ERROR_MAX_SIZE = 1003;
    public static final int ERROR_MAX_TIME = 1004;
    public static final int ERROR_CODE_CAN_NOT_CAPTURE = 1005;
    public static final int ERROR_ABOUT_VIDEO = 1006;
    public static final int ERROR_CODE_NOT_SUPPORT_CAMERA = 1007;

    public static final int ERROR_CODE_CANCELED = 1008;

    public static final int ERROR_CODE_REQUEST_FAILED = -1;

    @Deprecated
    public static final String ERROR_READ_VIDEO_FAILED = "READ_VIDEO_FAILED";


    /**
     * 图片举报用业务码
     */
    public static final int ERROR_CODE_REPORT_CD_TIME = 1003;
    /**
     * These values equal ERROR_MAX_TIME, and ERROR_CODE_REPORT_CD_TIME equals ERROR_MAX_SIZE. A
     * single switch on these ints cannot list both of a pair as case labels.
     */
    public static final int ERROR_CODE_REPORT_PICTURE_NOPASS = 1004;
    public static final String BUSINESS_MESSAGE_PICTURE_NOPASS = "BUSINESS_PICTURE_NOPASS";

}
