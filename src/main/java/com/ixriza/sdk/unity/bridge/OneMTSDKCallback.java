/*
 * Holds the integer codes that identify each kind of message native code sends to Unity.
 * OneMTSDKUnityBridge.nativeCallbackUnity writes the chosen code as "method_name" in its JSON, so
 * the number alone identifies the event. Codes are grouped by feature into nested holder classes,
 * each drawing from its own block of hundreds, and every value across all groups is distinct.
 * Field names repeat across groups, so a code must always be qualified by its group:
 * RTVoice.onPermissonGranted is 1001, while MsgVoice.onPermissonGranted is 901.
 */
package com.ixriza.sdk.unity.bridge;

public class OneMTSDKCallback {

    public static class ONEMTSDK {
        /**
         * The only code in the 100 block.
         */
        public static final int UpdateRoleCallback = 100;
    }

    public static class Account {
        /**
         * Account runs 200 to 212, then resumes at 230 and 231. Values 213 to 229 are taken by no
         * group.
         */
        public static final int setAccountCallback              = 200;
        public static final int isLoginGameCenterCallback       = 201;
        public static final int unlockGameCenterAchievementCallback = 202;
        public static final int GoogleLoginCallback             = 203;
        public static final int GoogleBindCallback              = 204;
        public static final int LoginWithPlatform               = 205;
        public static final int BindWithPlatform                = 206;
        public static final int VisitorRegister                 = 207;
        public static final int VisitorLogin                    = 208;
        public static final int GetSafePasswordStatusCallback   = 209;
        public static final int CheckSafePasswordCallback       = 210;
        public static final int IdCardAuthCallback              = 211;
        public static final int SafePassSwitchCallback          = 212;
        public static final int ClosePersonalViewCallback       = 230;
        public static final int GetPersonalBirthDayInfoCallback = 231;
    }

    /**
     * Community and FAQ declare the same field names at the same offsets, 300 to 303 and 400 to
     * 403. Unread-message registration, for example, is 300 for Community and 400 for FAQ.
     */
    public static class Community {
        public static final int RegisterUnreadMessageCallback    = 300;
        public static final int GetUnreadMessageCallback         = 301;
        public static final int ShowCommunityViewClosedCallback  = 302;
        public static final int CommonRequestCallback            = 303;
    }

    public static class FAQ {
        public static final int RegisterUnreadMessageCallback = 400;
        public static final int GetUnreadMessageCallback      = 401;
        public static final int ShowFAQViewClosedCallback     = 402;
        public static final int CommonRequestCallback         = 403;
    }

    /**
     * General permission results use 500 to 504. The voice groups carry their own granted and
     * denied codes in the 900 and 1000 blocks.
     */
    public static class Permission {
        public static final int PermissionCallback             = 500;
        public static final int AccessForAudioCallback         = 501;
        public static final int AccessForAlbumCallback         = 502;
        public static final int AccessForVideoCallback         = 503;
        public static final int AccessForNotificationCallback  = 504;
    }

    public static class Share {
        public static final int ResultCallback = 600;
    }

    /**
     * Social uses 2200 and 2201 although it is declared before Support. Declaration order has no
     * effect; only the values reach Unity.
     */
    public static class Social {
        public static final int QueryBindStatusCallback = 2200;
        public static final int BindCallback            = 2201;
    }

    public static class Support {
        public static final int setEventNoticeUnreadMessageCallback           = 700;
        public static final int setGameSupportCallback                        = 701;
        public static final int registerReachabilityStatusChangeListener      = 702;
        public static final int registerQuestionnaireDataUpdateCallback       = 703;
        public static final int getQuestionnaireDataCallback                  = 704;
        public static final int getEventNoticeUnreadMessageCallback           = 705;
        public static final int showQuestionNaireAndClosedListener            = 706;
        public static final int commonRequestCallback                         = 707;
        public static final int commonUploadCallback                          = 708;
        public static final int ShowH5ViewClosedCallback                      = 709;

    }

    public static class Terms {
        public static final int actionCallback                              = 800;
        public static final int showTermsPrivacyAgreementPageCallback       = 801;
        public static final int strategyCallback                            = 802;
    }

    /**
     * MsgVoice (900s) and RTVoice (1000s) share the granted and denied names and offsets. In
     * RTVoice, 1000 carries every real-time voice event, with an action string inside the payload.
     */
    public static class MsgVoice {
        public static final int MSGVoiceCallback                    = 900;
        public static final int onPermissonGranted                  = 901;
        public static final int onPermissonDenied                   = 902;
    }

    public static class RTVoice {
        public static final int RTVoiceCallback                    = 1000;
        public static final int onPermissonGranted                  = 1001;
        public static final int onPermissonDenied                   = 1002;
    }

    public static class Push {
        public static final int PushCallback            = 1100;
        public static final int PushGetSwitch           = 1101;
        public static final int PushSetSwitch           = 1102;
        public static final int PushSwitchFailure       = 1103;
    }

    public static class Payment {
        public static final int OnInitCallback                  = 1200;
        public static final int OnGetProductListCompleteCallback = 1201;
        public static final int OnPurchaseCompleteCallback      = 1202;
        public static final int OnGetSubscribeStatusCallback    = 1203;
        public static final int OnRequestBizInfoCallback        = 1204;
    }

    public static class IM {
        public static final int OnParseMessageContentCallback       = 1300;
        public static final int OnDidSelectMessageItemCallback      = 1301;
        public static final int OnUnreadMessageCountCallback        = 1302;
        public static final int OnLatestMessagesCallback            = 1303;
        public static final int OnPortraitCallback                  = 1304;
        public static final int OnShareCompletedCallback            = 1305;
        public static final int OnUIChangedCallback                 = 1306;
        public static final int OnConnectionStatusChagnedCallback   = 1307;
        public static final int OnConversationChangedCallback       = 1308;
        public static final int OnConversationAddedCallback         = 1309;
        public static final int OnConversationRemovedCallback       = 1310;
        public static final int OnMessageUpdatedCallabck            = 1311;
        public static final int OnReceivedMessageCallback           = 1312;
        public static final int OnSendMessageSuccessCallback        = 1313;
        public static final int OnSendMessageFailCallback           = 1314;
    }

    /**
     * Avatar runs 1400 to 1412, then jumps to 1420 for the loading callback. Its capture and pick
     * field names appear again in Media with 1700-block values.
     */
    public static class Avatar {
        public static final int OnSubmitAvatarCompletedCallback        = 1400;
        public static final int OnReportAvatarCompletedCallback        = 1401;
        public static final int OnGetLatestAvatarInfoCallbacl          = 1402;
        public static final int uploadSuccessCallback                  = 1403;
        public static final int uploadErrorCallback                    = 1404;
        public static final int onSubmitSuccessCallback                = 1405;
        public static final int onSubmitErrorCallback                  = 1406;
        public static final int onCaptureSuccessCallback               = 1407;
        public static final int onCaptureErrorCallback                 = 1408;
        public static final int onPickSuccessCallback                  = 1409;
        public static final int onPickErrorCallback                    = 1410;
        public static final int onGetLastInfoSuccessCallback           = 1411;
        public static final int onGetLastInfoErrorCallback             = 1412;
        public static final int uploadLoadingCallback                  = 1420;
    }

    public static class Update {
        public static final int OnProgressCallback            =   1500;
        public static final int OnResultCallback              =   1501;
        public static final int OnUpdateInfoCallback          =   1502;
        public static final int OnReportCallback              =   1503;

    }

    /**
     * Declared out of order: the closed callback is 1600 and the reward callback is 1601. The
     * group covers 1600 to 1605 without gaps.
     */
    public static class Ad {
        public static final int OnUserEarnedRewardCallback                 =   1601;
        public static final int OnAdClosedCallback                         =   1600;
        public static final int OnInitializeCallback                       =   1602;
        public static final int OnAdShowedCallback                         =   1603;
        public static final int OnAdFailToShowCallback                     =   1604;
        public static final int OnPreloadCompletionHandler                 =   1605;
    }

    /**
     * Media repeats Avatar's capture and pick names at 1700 to 1703 and adds photo, video and save
     * codes up to 1709. No group uses the 1800 block.
     */
    public static class Media {
        public static final int onCaptureSuccessCallback        = 1700;
        public static final int onCaptureErrorCallback          = 1701;
        public static final int onPickSuccessCallback           = 1702;
        public static final int onPickErrorCallback             = 1703;
        public static final int onCapturePhotoCallback          = 1704;
        public static final int onPickPhotoCallback             = 1705;
        public static final int onPickPhotosCallback            = 1706;
        public static final int onPickVideoCallback             = 1707;
        public static final int onSaveImageCallback             = 1708;
        public static final int onSaveVideoCallback             = 1709;
    }

    /**
     * Tool codes run 1900 to 1906 without gaps.
     */
    public static class Tool {
        public static final int onNotchCompletedCallback        = 1900;
        public static final int onNotchErrorCallback            = 1901;
        public static final int onScreenShotedCallback          = 1902;
        public static final int onAppReviewCompletedSuccess     = 1903;
        public static final int onAppReviewCompletedFailure     = 1904;
        public static final int onOpenExternalAppCallback       = 1905;
        public static final int onGetAppUsedMemoryCallback      = 1906;
    }

    /**
     * Unlike the other groups, NetDiagnose and Daemon are inner classes, not static nested ones.
     * Their fields are compile-time constants, so the language still allows them and they are read
     * as OneMTSDKCallback.NetDiagnose.onStarted without any enclosing instance.
     */
    public class NetDiagnose {
        public static final int onStarted           = 2000;
        public static final int onUpdated           = 2001;
        public static final int onFinished          = 2002;
        public static final int onDownloadFinished  = 2003;
    }

    public class Daemon {
        public static final int onDaemonCallback    = 2100;
    }
}
