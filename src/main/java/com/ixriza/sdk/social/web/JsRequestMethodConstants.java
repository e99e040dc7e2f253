/*
 * Lists, as string constants, the method names a web page's script can ask the native side to run.
 * They are grouped by area, from page control and user or game data through pictures, sharing,
 * video upload, storage, permissions, IM and network diagnosis. The class holds no state or logic.
 * Only the string values matter outside Java, and several of them differ from their constant
 * names.
 */
package com.ixriza.sdk.social.web;

/**
 * Fields with no modifier are package-private, visible only inside com.ixriza.sdk.social.web, while
 * the public ones can be read from any package.
 */
public class JsRequestMethodConstants {

    // common
    static final String GET_CONFIG = "getConfig";
    static final String LOG = "log";
    static final String CLOSE_PAGE = "closePage";
    static final String OPEN_EXT_LINK = "openExternalLink";
    static final String OPEN_LINK = "openLink";

    // user info
    static final String GET_USER = "getUser";

    // game
    static final String GET_SYS_SETTINGS = "getSysSettings";
    static final String GET_SERVER_CONFIG = "getServerConfig";
    static final String GET_GAME_PLAYER = "getGamePlayer";
    static final String GET_DEVICE = "getDevice";
    static final String GET_GAME_SETTINGS = "getGameSettings";
    static final String GET_GAME_INFOS = "getGameInfos";

    // picture
    static final String CHOOSE_IMAGE = "chooseImage";
    /**
     * This one is public, unlike CHOOSE_IMAGE, and so is UPLOAD_MULTI_IMAGES below.
     */
    public static final String CHOOSE_MULTI_IMAGES = "chooseMultiImages";
    static final String UPLOAD_IMAGE = "uploadImage";
    public static final String UPLOAD_MULTI_IMAGES = "uploadMultiImages";
    static final String SAVE_IMAGE = "saveImage";
    static final String IS_SHOW_AID = "isShowAid";

    // share
    static final String SHARE = "share";
    static final String MORE_SHARE = "moreShare";

    // platform
    public static final String IS_NETWORK_DIAGNOSE_SUPPORT = "isNetDiagSupported";
    static final String OPEN_GOOGLE_PLAY_LINK = "openGooglePlayLink";
    static final String OPEN_GAME_MALL = "openGameMall";
    static final String OPEN_GAME_EVENT_CENTER = "openEventCenter";

    // 视频
    public static final String CHOOSE_VIDEO = "chooseVideo";
    public static final String GET_CHOOSE_VIDEO_CONFIG = "getChooseVideoConfig";
    /**
     * Each value must stay unique, since two constants with one value, such as the get and set
     * pair here, could no longer be told apart by name.
     */
    public static final String SET_CHOOSE_VIDEO_CONFIG = "setChooseVideoConfig";
    public static final String GET_SERVER_BASE_URLS = "getServerBaseUrls";
    public static final String UPLOAD_VIDEO = "uploadVideo";
    public static final String CANCEL_UPLOAD_VIDEO = "cancelUploadVideo";
    public static final String GET_UPLOAD_PROGRESS_INFO = "getUploadProgressInfo";
    public static final String REPORT_ERROR = "reportError";
    public static final String REPORT_INFO = "reportInfo";
    /**
     * The value is "reportKafkaEvent", which is longer than the constant name.
     */
    public static final String REPORT_KAFKA = "reportKafkaEvent";

    static final String AES_ENCRYPT = "aesEncrypt";
    static final String AES_DECRYPT = "aesDecrypt";
    static final String GET_NATIVE_INFO = "getNativeInfo";
    static final String IS_PACKAGE_INSTALLED = "isPackageInstalled";
    public static final String CHECK_USER_DELETION = "checkUserDeletion";


    // local storage
    static final String LOCAL_STORAGE_GET_ITEM = "localStorageGetItem";
    static final String LOCAL_STORAGE_SET_ITEM = "localStorageSetItem";
    static final String LOCAL_STORAGE_REMOVE_ITEM = "localStorageRemoveItem";

    // android permission
    static final String REQUEST_SEND_PHOTO_PERMISSION = "requestSendPhotoPermission";
    static final String REQUEST_SHARE_PHOTO_PERMISSION = "requestSharePhotoPermission";
    static final String REQUEST_PERMISSION = "requestPermission";
    static final String REQUEST_SD_CARD_PERMISSION = "requestSDCardPermission";

    // H5 页面控制软键盘的显示暂隐
    public static final String PERMISSION_KEYBOARD = "keyboard";
    // H5 设置各类权限
    public static final String SET_PERMISSION = "setPermission";

    //im
    public static final String START_IM = "setUpIMConnectServer";

    /**
     * START_IM's value is "setUpIMConnectServer", so the two IM values share a suffix that their
     * constant names hide.
     */
    public static final String CLOSE_IM = "closeIMConnectServer";

    public static final String OPEN_ALL_CONVERSATIONS = "openIMAllConversations";

    /**
     * The value is singular, "Conversation", though the constant name reads SINGLECONVERSATIONS.
     */
    public static final String OPEN_SINGLECONVERSATIONS = "openIMSingleConversation";

    // js 主动获取当前用户的认证类型
    public static final String GET_USER_VERIFY_TYPE = "getUserVerifyType";

    /**
     * This pairs with IS_NETWORK_DIAGNOSE_SUPPORT, whose value "isNetDiagSupported" is shortened,
     * so trace these requests by value rather than by name.
     */
    public static final String START_NETWORK_DIAGNOSE = "startNetworkDiagnose";

}
