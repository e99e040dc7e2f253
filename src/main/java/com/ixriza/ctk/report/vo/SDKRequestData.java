package com.ixriza.ctk.report.vo;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class SDKRequestData {
    private SDKRequestData() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface SDKWhomOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * SDK版本号
         * </pre>
         *
         * <code>string sdkVersion = 1;</code>
         * @return The sdkVersion.
         */
        java.lang.String getSdkVersion();
        /**
         * <pre>
         * SDK版本号
         * </pre>
         *
         * <code>string sdkVersion = 1;</code>
         * @return The bytes for sdkVersion.
         */
        com.google.protobuf.ByteString
        getSdkVersionBytes();

        /**
         * <pre>
         * 接入App的版本号
         * </pre>
         *
         * <code>string appVersion = 2;</code>
         * @return The appVersion.
         */
        java.lang.String getAppVersion();
        /**
         * <pre>
         * 接入App的版本号
         * </pre>
         *
         * <code>string appVersion = 2;</code>
         * @return The bytes for appVersion.
         */
        com.google.protobuf.ByteString
        getAppVersionBytes();

        /**
         * <pre>
         * 游戏名称及版本号
         * </pre>
         *
         * <code>string gameVersion = 3;</code>
         * @return The gameVersion.
         */
        java.lang.String getGameVersion();
        /**
         * <pre>
         * 游戏名称及版本号
         * </pre>
         *
         * <code>string gameVersion = 3;</code>
         * @return The bytes for gameVersion.
         */
        com.google.protobuf.ByteString
        getGameVersionBytes();

        /**
         * <pre>
         * 账号id
         * </pre>
         *
         * <code>string ltid = 4;</code>
         * @return The ltid.
         */
        java.lang.String getLtid();
        /**
         * <pre>
         * 账号id
         * </pre>
         *
         * <code>string ltid = 4;</code>
         * @return The bytes for ltid.
         */
        com.google.protobuf.ByteString
        getLtidBytes();

        /**
         * <pre>
         * 游戏区服id
         * </pre>
         *
         * <code>string regionId = 5;</code>
         * @return The regionId.
         */
        java.lang.String getRegionId();
        /**
         * <pre>
         * 游戏区服id
         * </pre>
         *
         * <code>string regionId = 5;</code>
         * @return The bytes for regionId.
         */
        com.google.protobuf.ByteString
        getRegionIdBytes();

        /**
         * <pre>
         * 硬件信息
         * </pre>
         *
         * <code>string kid = 6;</code>
         * @return The kid.
         */
        java.lang.String getKid();
        /**
         * <pre>
         * 硬件信息
         * </pre>
         *
         * <code>string kid = 6;</code>
         * @return The bytes for kid.
         */
        com.google.protobuf.ByteString
        getKidBytes();

        /**
         * <pre>
         * Whom的uid
         * </pre>
         *
         * <code>string uid = 7;</code>
         * @return The uid.
         */
        java.lang.String getUid();
        /**
         * <pre>
         * Whom的uid
         * </pre>
         *
         * <code>string uid = 7;</code>
         * @return The bytes for uid.
         */
        com.google.protobuf.ByteString
        getUidBytes();

        /**
         * <pre>
         * 手机语言
         * </pre>
         *
         * <code>string deviceLang = 8;</code>
         * @return The deviceLang.
         */
        java.lang.String getDeviceLang();
        /**
         * <pre>
         * 手机语言
         * </pre>
         *
         * <code>string deviceLang = 8;</code>
         * @return The bytes for deviceLang.
         */
        com.google.protobuf.ByteString
        getDeviceLangBytes();

        /**
         * <pre>
         * 游戏语言
         * </pre>
         *
         * <code>string gameLang = 9;</code>
         * @return The gameLang.
         */
        java.lang.String getGameLang();
        /**
         * <pre>
         * 游戏语言
         * </pre>
         *
         * <code>string gameLang = 9;</code>
         * @return The bytes for gameLang.
         */
        com.google.protobuf.ByteString
        getGameLangBytes();

        /**
         * <pre>
         * 手机型号
         * </pre>
         *
         * <code>string model = 10;</code>
         * @return The model.
         */
        java.lang.String getModel();
        /**
         * <pre>
         * 手机型号
         * </pre>
         *
         * <code>string model = 10;</code>
         * @return The bytes for model.
         */
        com.google.protobuf.ByteString
        getModelBytes();

        /**
         * <pre>
         * 手机系统版本
         * </pre>
         *
         * <code>string osversion = 11;</code>
         * @return The osversion.
         */
        java.lang.String getOsversion();
        /**
         * <pre>
         * 手机系统版本
         * </pre>
         *
         * <code>string osversion = 11;</code>
         * @return The bytes for osversion.
         */
        com.google.protobuf.ByteString
        getOsversionBytes();

        /**
         * <pre>
         * 时区
         * </pre>
         *
         * <code>string timeZone = 12;</code>
         * @return The timeZone.
         */
        java.lang.String getTimeZone();
        /**
         * <pre>
         * 时区
         * </pre>
         *
         * <code>string timeZone = 12;</code>
         * @return The bytes for timeZone.
         */
        com.google.protobuf.ByteString
        getTimeZoneBytes();

        /**
         * <pre>
         * 角色id
         * </pre>
         *
         * <code>string roleid = 13;</code>
         * @return The roleid.
         */
        java.lang.String getRoleid();
        /**
         * <pre>
         * 角色id
         * </pre>
         *
         * <code>string roleid = 13;</code>
         * @return The bytes for roleid.
         */
        com.google.protobuf.ByteString
        getRoleidBytes();

        /**
         * <pre>
         * midas sdk的版本号
         * </pre>
         *
         * <code>string mp_version = 14;</code>
         * @return The mpVersion.
         */
        java.lang.String getMpVersion();
        /**
         * <pre>
         * midas sdk的版本号
         * </pre>
         *
         * <code>string mp_version = 14;</code>
         * @return The bytes for mpVersion.
         */
        com.google.protobuf.ByteString
        getMpVersionBytes();

        /**
         * <pre>
         * midas的mp_id
         * </pre>
         *
         * <code>string mp_id = 15;</code>
         * @return The mpId.
         */
        java.lang.String getMpId();
        /**
         * <pre>
         * midas的mp_id
         * </pre>
         *
         * <code>string mp_id = 15;</code>
         * @return The bytes for mpId.
         */
        com.google.protobuf.ByteString
        getMpIdBytes();

        /**
         * <pre>
         * 宿主app包名
         * </pre>
         *
         * <code>string host_appname = 16;</code>
         * @return The hostAppname.
         */
        java.lang.String getHostAppname();
        /**
         * <pre>
         * 宿主app包名
         * </pre>
         *
         * <code>string host_appname = 16;</code>
         * @return The bytes for hostAppname.
         */
        com.google.protobuf.ByteString
        getHostAppnameBytes();
    }
    /**
     * Protobuf type {@code SDKWhom}
     */
    public  static final class SDKWhom extends
            com.google.protobuf.GeneratedMessageLite<
                    SDKWhom, SDKWhom.Builder> implements
                    SDKWhomOrBuilder {
        private SDKWhom() {
        }
        public static final int SDK_VERSION_FIELD_NUMBER = 1;
        private java.lang.String sdkVersion_ = "";
        /**
         * <pre>
         * SDK版本号
         * </pre>
         *
         * <code>string sdkVersion = 1;</code>
         * @return The sdkVersion.
         */
        @java.lang.Override
        public java.lang.String getSdkVersion() {
            return sdkVersion_;
        }
        /**
         * <pre>
         * SDK版本号
         * </pre>
         *
         * <code>string sdkVersion = 1;</code>
         * @return The bytes for sdkVersion.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSdkVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sdkVersion_);
        }
        /**
         * <pre>
         * SDK版本号
         * </pre>
         *
         * <code>string sdkVersion = 1;</code>
         * @param value The sdkVersion to set.
         */
        private void setSdkVersion(
                java.lang.String value) {
            value.getClass();
            sdkVersion_ = value;
        }
        /**
         * <pre>
         * SDK版本号
         * </pre>
         *
         * <code>string sdkVersion = 1;</code>
         */
        private void clearSdkVersion() {

            sdkVersion_ = getDefaultInstance().getSdkVersion();
        }
        /**
         * <pre>
         * SDK版本号
         * </pre>
         *
         * <code>string sdkVersion = 1;</code>
         * @param value The bytes for sdkVersion to set.
         */
        private void setSdkVersionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            sdkVersion_ = value.toStringUtf8();

        }

        public static final int APP_VERSION_FIELD_NUMBER = 2;
        private java.lang.String appVersion_ = "";
        /**
         * <pre>
         * 接入App的版本号
         * </pre>
         *
         * <code>string appVersion = 2;</code>
         * @return The appVersion.
         */
        @java.lang.Override
        public java.lang.String getAppVersion() {
            return appVersion_;
        }
        /**
         * <pre>
         * 接入App的版本号
         * </pre>
         *
         * <code>string appVersion = 2;</code>
         * @return The bytes for appVersion.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAppVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(appVersion_);
        }
        /**
         * <pre>
         * 接入App的版本号
         * </pre>
         *
         * <code>string appVersion = 2;</code>
         * @param value The appVersion to set.
         */
        private void setAppVersion(
                java.lang.String value) {
            value.getClass();
            appVersion_ = value;
        }
        /**
         * <pre>
         * 接入App的版本号
         * </pre>
         *
         * <code>string appVersion = 2;</code>
         */
        private void clearAppVersion() {

            appVersion_ = getDefaultInstance().getAppVersion();
        }
        /**
         * <pre>
         * 接入App的版本号
         * </pre>
         *
         * <code>string appVersion = 2;</code>
         * @param value The bytes for appVersion to set.
         */
        private void setAppVersionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            appVersion_ = value.toStringUtf8();

        }

        public static final int GAME_VERSION_FIELD_NUMBER = 3;
        private java.lang.String gameVersion_ = "";
        /**
         * <pre>
         * 游戏名称及版本号
         * </pre>
         *
         * <code>string gameVersion = 3;</code>
         * @return The gameVersion.
         */
        @java.lang.Override
        public java.lang.String getGameVersion() {
            return gameVersion_;
        }
        /**
         * <pre>
         * 游戏名称及版本号
         * </pre>
         *
         * <code>string gameVersion = 3;</code>
         * @return The bytes for gameVersion.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getGameVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(gameVersion_);
        }
        /**
         * <pre>
         * 游戏名称及版本号
         * </pre>
         *
         * <code>string gameVersion = 3;</code>
         * @param value The gameVersion to set.
         */
        private void setGameVersion(
                java.lang.String value) {
            value.getClass();
            gameVersion_ = value;
        }
        /**
         * <pre>
         * 游戏名称及版本号
         * </pre>
         *
         * <code>string gameVersion = 3;</code>
         */
        private void clearGameVersion() {

            gameVersion_ = getDefaultInstance().getGameVersion();
        }
        /**
         * <pre>
         * 游戏名称及版本号
         * </pre>
         *
         * <code>string gameVersion = 3;</code>
         * @param value The bytes for gameVersion to set.
         */
        private void setGameVersionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            gameVersion_ = value.toStringUtf8();

        }

        public static final int LTID_FIELD_NUMBER = 4;
        private java.lang.String ltid_ = "";
        /**
         * <pre>
         * 账号id
         * </pre>
         *
         * <code>string ltid = 4;</code>
         * @return The ltid.
         */
        @java.lang.Override
        public java.lang.String getLtid() {
            return ltid_;
        }
        /**
         * <pre>
         * 账号id
         * </pre>
         *
         * <code>string ltid = 4;</code>
         * @return The bytes for ltid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getLtidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(ltid_);
        }
        /**
         * <pre>
         * 账号id
         * </pre>
         *
         * <code>string ltid = 4;</code>
         * @param value The ltid to set.
         */
        private void setLtid(
                java.lang.String value) {
            value.getClass();
            ltid_ = value;
        }
        /**
         * <pre>
         * 账号id
         * </pre>
         *
         * <code>string ltid = 4;</code>
         */
        private void clearLtid() {

            ltid_ = getDefaultInstance().getLtid();
        }
        /**
         * <pre>
         * 账号id
         * </pre>
         *
         * <code>string ltid = 4;</code>
         * @param value The bytes for ltid to set.
         */
        private void setLtidBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            ltid_ = value.toStringUtf8();

        }

        public static final int REGION_ID_FIELD_NUMBER = 5;
        private java.lang.String regionId_ = "";
        /**
         * <pre>
         * 游戏区服id
         * </pre>
         *
         * <code>string regionId = 5;</code>
         * @return The regionId.
         */
        @java.lang.Override
        public java.lang.String getRegionId() {
            return regionId_;
        }
        /**
         * <pre>
         * 游戏区服id
         * </pre>
         *
         * <code>string regionId = 5;</code>
         * @return The bytes for regionId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getRegionIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(regionId_);
        }
        /**
         * <pre>
         * 游戏区服id
         * </pre>
         *
         * <code>string regionId = 5;</code>
         * @param value The regionId to set.
         */
        private void setRegionId(
                java.lang.String value) {
            value.getClass();
            regionId_ = value;
        }
        /**
         * <pre>
         * 游戏区服id
         * </pre>
         *
         * <code>string regionId = 5;</code>
         */
        private void clearRegionId() {

            regionId_ = getDefaultInstance().getRegionId();
        }
        /**
         * <pre>
         * 游戏区服id
         * </pre>
         *
         * <code>string regionId = 5;</code>
         * @param value The bytes for regionId to set.
         */
        private void setRegionIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            regionId_ = value.toStringUtf8();

        }

        public static final int KID_FIELD_NUMBER = 6;
        private java.lang.String kid_ = "";
        /**
         * <pre>
         * 硬件信息
         * </pre>
         *
         * <code>string kid = 6;</code>
         * @return The kid.
         */
        @java.lang.Override
        public java.lang.String getKid() {
            return kid_;
        }
        /**
         * <pre>
         * 硬件信息
         * </pre>
         *
         * <code>string kid = 6;</code>
         * @return The bytes for kid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getKidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(kid_);
        }
        /**
         * <pre>
         * 硬件信息
         * </pre>
         *
         * <code>string kid = 6;</code>
         * @param value The kid to set.
         */
        private void setKid(
                java.lang.String value) {
            value.getClass();
            kid_ = value;
        }
        /**
         * <pre>
         * 硬件信息
         * </pre>
         *
         * <code>string kid = 6;</code>
         */
        private void clearKid() {

            kid_ = getDefaultInstance().getKid();
        }
        /**
         * <pre>
         * 硬件信息
         * </pre>
         *
         * <code>string kid = 6;</code>
         * @param value The bytes for kid to set.
         */
        private void setKidBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            kid_ = value.toStringUtf8();

        }

        public static final int UID_FIELD_NUMBER = 7;
        private java.lang.String uid_ = "";
        /**
         * <pre>
         * Whom的uid
         * </pre>
         *
         * <code>string uid = 7;</code>
         * @return The uid.
         */
        @java.lang.Override
        public java.lang.String getUid() {
            return uid_;
        }
        /**
         * <pre>
         * Whom的uid
         * </pre>
         *
         * <code>string uid = 7;</code>
         * @return The bytes for uid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getUidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(uid_);
        }
        /**
         * <pre>
         * Whom的uid
         * </pre>
         *
         * <code>string uid = 7;</code>
         * @param value The uid to set.
         */
        private void setUid(
                java.lang.String value) {
            value.getClass();
            uid_ = value;
        }
        /**
         * <pre>
         * Whom的uid
         * </pre>
         *
         * <code>string uid = 7;</code>
         */
        private void clearUid() {

            uid_ = getDefaultInstance().getUid();
        }
        /**
         * <pre>
         * Whom的uid
         * </pre>
         *
         * <code>string uid = 7;</code>
         * @param value The bytes for uid to set.
         */
        private void setUidBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            uid_ = value.toStringUtf8();

        }

        public static final int DEVICE_LANG_FIELD_NUMBER = 8;
        private java.lang.String deviceLang_ = "";
        /**
         * <pre>
         * 手机语言
         * </pre>
         *
         * <code>string deviceLang = 8;</code>
         * @return The deviceLang.
         */
        @java.lang.Override
        public java.lang.String getDeviceLang() {
            return deviceLang_;
        }
        /**
         * <pre>
         * 手机语言
         * </pre>
         *
         * <code>string deviceLang = 8;</code>
         * @return The bytes for deviceLang.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDeviceLangBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(deviceLang_);
        }
        /**
         * <pre>
         * 手机语言
         * </pre>
         *
         * <code>string deviceLang = 8;</code>
         * @param value The deviceLang to set.
         */
        private void setDeviceLang(
                java.lang.String value) {
            value.getClass();
            deviceLang_ = value;
        }
        /**
         * <pre>
         * 手机语言
         * </pre>
         *
         * <code>string deviceLang = 8;</code>
         */
        private void clearDeviceLang() {

            deviceLang_ = getDefaultInstance().getDeviceLang();
        }
        /**
         * <pre>
         * 手机语言
         * </pre>
         *
         * <code>string deviceLang = 8;</code>
         * @param value The bytes for deviceLang to set.
         */
        private void setDeviceLangBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            deviceLang_ = value.toStringUtf8();

        }

        public static final int GAME_LANG_FIELD_NUMBER = 9;
        private java.lang.String gameLang_ = "";
        /**
         * <pre>
         * 游戏语言
         * </pre>
         *
         * <code>string gameLang = 9;</code>
         * @return The gameLang.
         */
        @java.lang.Override
        public java.lang.String getGameLang() {
            return gameLang_;
        }
        /**
         * <pre>
         * 游戏语言
         * </pre>
         *
         * <code>string gameLang = 9;</code>
         * @return The bytes for gameLang.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getGameLangBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(gameLang_);
        }
        /**
         * <pre>
         * 游戏语言
         * </pre>
         *
         * <code>string gameLang = 9;</code>
         * @param value The gameLang to set.
         */
        private void setGameLang(
                java.lang.String value) {
            value.getClass();
            gameLang_ = value;
        }
        /**
         * <pre>
         * 游戏语言
         * </pre>
         *
         * <code>string gameLang = 9;</code>
         */
        private void clearGameLang() {

            gameLang_ = getDefaultInstance().getGameLang();
        }
        /**
         * <pre>
         * 游戏语言
         * </pre>
         *
         * <code>string gameLang = 9;</code>
         * @param value The bytes for gameLang to set.
         */
        private void setGameLangBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            gameLang_ = value.toStringUtf8();

        }

        public static final int MODEL_FIELD_NUMBER = 10;
        private java.lang.String model_ = "";
        /**
         * <pre>
         * 手机型号
         * </pre>
         *
         * <code>string model = 10;</code>
         * @return The model.
         */
        @java.lang.Override
        public java.lang.String getModel() {
            return model_;
        }
        /**
         * <pre>
         * 手机型号
         * </pre>
         *
         * <code>string model = 10;</code>
         * @return The bytes for model.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getModelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(model_);
        }
        /**
         * <pre>
         * 手机型号
         * </pre>
         *
         * <code>string model = 10;</code>
         * @param value The model to set.
         */
        private void setModel(
                java.lang.String value) {
            value.getClass();
            model_ = value;
        }
        /**
         * <pre>
         * 手机型号
         * </pre>
         *
         * <code>string model = 10;</code>
         */
        private void clearModel() {

            model_ = getDefaultInstance().getModel();
        }
        /**
         * <pre>
         * 手机型号
         * </pre>
         *
         * <code>string model = 10;</code>
         * @param value The bytes for model to set.
         */
        private void setModelBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            model_ = value.toStringUtf8();

        }

        public static final int OSVERSION_FIELD_NUMBER = 11;
        private java.lang.String osversion_ = "";
        /**
         * <pre>
         * 手机系统版本
         * </pre>
         *
         * <code>string osversion = 11;</code>
         * @return The osversion.
         */
        @java.lang.Override
        public java.lang.String getOsversion() {
            return osversion_;
        }
        /**
         * <pre>
         * 手机系统版本
         * </pre>
         *
         * <code>string osversion = 11;</code>
         * @return The bytes for osversion.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getOsversionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(osversion_);
        }
        /**
         * <pre>
         * 手机系统版本
         * </pre>
         *
         * <code>string osversion = 11;</code>
         * @param value The osversion to set.
         */
        private void setOsversion(
                java.lang.String value) {
            value.getClass();
            osversion_ = value;
        }
        /**
         * <pre>
         * 手机系统版本
         * </pre>
         *
         * <code>string osversion = 11;</code>
         */
        private void clearOsversion() {

            osversion_ = getDefaultInstance().getOsversion();
        }
        /**
         * <pre>
         * 手机系统版本
         * </pre>
         *
         * <code>string osversion = 11;</code>
         * @param value The bytes for osversion to set.
         */
        private void setOsversionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            osversion_ = value.toStringUtf8();

        }

        public static final int TIME_ZONE_FIELD_NUMBER = 12;
        private java.lang.String timeZone_ = "";
        /**
         * <pre>
         * 时区
         * </pre>
         *
         * <code>string timeZone = 12;</code>
         * @return The timeZone.
         */
        @java.lang.Override
        public java.lang.String getTimeZone() {
            return timeZone_;
        }
        /**
         * <pre>
         * 时区
         * </pre>
         *
         * <code>string timeZone = 12;</code>
         * @return The bytes for timeZone.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getTimeZoneBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(timeZone_);
        }
        /**
         * <pre>
         * 时区
         * </pre>
         *
         * <code>string timeZone = 12;</code>
         * @param value The timeZone to set.
         */
        private void setTimeZone(
                java.lang.String value) {
            value.getClass();
            timeZone_ = value;
        }
        /**
         * <pre>
         * 时区
         * </pre>
         *
         * <code>string timeZone = 12;</code>
         */
        private void clearTimeZone() {

            timeZone_ = getDefaultInstance().getTimeZone();
        }
        /**
         * <pre>
         * 时区
         * </pre>
         *
         * <code>string timeZone = 12;</code>
         * @param value The bytes for timeZone to set.
         */
        private void setTimeZoneBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            timeZone_ = value.toStringUtf8();

        }

        public static final int ROLEID_FIELD_NUMBER = 13;
        private java.lang.String roleid_ = "";
        /**
         * <pre>
         * 角色id
         * </pre>
         *
         * <code>string roleid = 13;</code>
         * @return The roleid.
         */
        @java.lang.Override
        public java.lang.String getRoleid() {
            return roleid_;
        }
        /**
         * <pre>
         * 角色id
         * </pre>
         *
         * <code>string roleid = 13;</code>
         * @return The bytes for roleid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getRoleidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roleid_);
        }
        /**
         * <pre>
         * 角色id
         * </pre>
         *
         * <code>string roleid = 13;</code>
         * @param value The roleid to set.
         */
        private void setRoleid(
                java.lang.String value) {
            value.getClass();
            roleid_ = value;
        }
        /**
         * <pre>
         * 角色id
         * </pre>
         *
         * <code>string roleid = 13;</code>
         */
        private void clearRoleid() {

            roleid_ = getDefaultInstance().getRoleid();
        }
        /**
         * <pre>
         * 角色id
         * </pre>
         *
         * <code>string roleid = 13;</code>
         * @param value The bytes for roleid to set.
         */
        private void setRoleidBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            roleid_ = value.toStringUtf8();

        }

        public static final int MP_VERSION_FIELD_NUMBER = 14;
        private java.lang.String mpVersion_ = "";
        /**
         * <pre>
         * midas sdk的版本号
         * </pre>
         *
         * <code>string mp_version = 14;</code>
         * @return The mpVersion.
         */
        @java.lang.Override
        public java.lang.String getMpVersion() {
            return mpVersion_;
        }
        /**
         * <pre>
         * midas sdk的版本号
         * </pre>
         *
         * <code>string mp_version = 14;</code>
         * @return The bytes for mpVersion.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMpVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mpVersion_);
        }
        /**
         * <pre>
         * midas sdk的版本号
         * </pre>
         *
         * <code>string mp_version = 14;</code>
         * @param value The mpVersion to set.
         */
        private void setMpVersion(
                java.lang.String value) {
            value.getClass();
            mpVersion_ = value;
        }
        /**
         * <pre>
         * midas sdk的版本号
         * </pre>
         *
         * <code>string mp_version = 14;</code>
         */
        private void clearMpVersion() {

            mpVersion_ = getDefaultInstance().getMpVersion();
        }
        /**
         * <pre>
         * midas sdk的版本号
         * </pre>
         *
         * <code>string mp_version = 14;</code>
         * @param value The bytes for mpVersion to set.
         */
        private void setMpVersionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            mpVersion_ = value.toStringUtf8();

        }

        public static final int MP_ID_FIELD_NUMBER = 15;
        private java.lang.String mpId_ = "";
        /**
         * <pre>
         * midas的mp_id
         * </pre>
         *
         * <code>string mp_id = 15;</code>
         * @return The mpId.
         */
        @java.lang.Override
        public java.lang.String getMpId() {
            return mpId_;
        }
        /**
         * <pre>
         * midas的mp_id
         * </pre>
         *
         * <code>string mp_id = 15;</code>
         * @return The bytes for mpId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMpIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mpId_);
        }
        /**
         * <pre>
         * midas的mp_id
         * </pre>
         *
         * <code>string mp_id = 15;</code>
         * @param value The mpId to set.
         */
        private void setMpId(
                java.lang.String value) {
            value.getClass();
            mpId_ = value;
        }
        /**
         * <pre>
         * midas的mp_id
         * </pre>
         *
         * <code>string mp_id = 15;</code>
         */
        private void clearMpId() {

            mpId_ = getDefaultInstance().getMpId();
        }
        /**
         * <pre>
         * midas的mp_id
         * </pre>
         *
         * <code>string mp_id = 15;</code>
         * @param value The bytes for mpId to set.
         */
        private void setMpIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            mpId_ = value.toStringUtf8();

        }

        public static final int HOST_APPNAME_FIELD_NUMBER = 16;
        private java.lang.String hostAppname_ = "";
        /**
         * <pre>
         * 宿主app包名
         * </pre>
         *
         * <code>string host_appname = 16;</code>
         * @return The hostAppname.
         */
        @java.lang.Override
        public java.lang.String getHostAppname() {
            return hostAppname_;
        }
        /**
         * <pre>
         * 宿主app包名
         * </pre>
         *
         * <code>string host_appname = 16;</code>
         * @return The bytes for hostAppname.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getHostAppnameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(hostAppname_);
        }
        /**
         * <pre>
         * 宿主app包名
         * </pre>
         *
         * <code>string host_appname = 16;</code>
         * @param value The hostAppname to set.
         */
        private void setHostAppname(
                java.lang.String value) {
            value.getClass();
            hostAppname_ = value;
        }
        /**
         * <pre>
         * 宿主app包名
         * </pre>
         *
         * <code>string host_appname = 16;</code>
         */
        private void clearHostAppname() {

            hostAppname_ = getDefaultInstance().getHostAppname();
        }
        /**
         * <pre>
         * 宿主app包名
         * </pre>
         *
         * <code>string host_appname = 16;</code>
         * @param value The bytes for hostAppname to set.
         */
        private void setHostAppnameBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            hostAppname_ = value.toStringUtf8();

        }

        public static SDKWhom parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKWhom parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKWhom parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKWhom parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKWhom parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKWhom parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKWhom parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKWhom parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKWhom parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SDKWhom parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKWhom parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKWhom parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(SDKWhom prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code SDKWhom}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        SDKWhom, Builder> implements
                SDKWhomOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * SDK版本号
             * </pre>
             *
             * <code>string sdkVersion = 1;</code>
             * @return The sdkVersion.
             */
            @java.lang.Override
            public java.lang.String getSdkVersion() {
                return instance.getSdkVersion();
            }
            /**
             * <pre>
             * SDK版本号
             * </pre>
             *
             * <code>string sdkVersion = 1;</code>
             * @return The bytes for sdkVersion.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getSdkVersionBytes() {
                return instance.getSdkVersionBytes();
            }
            /**
             * <pre>
             * SDK版本号
             * </pre>
             *
             * <code>string sdkVersion = 1;</code>
             * @param value The sdkVersion to set.
             * @return This builder for chaining.
             */
            public Builder setSdkVersion(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSdkVersion(value);
                return this;
            }
            /**
             * <pre>
             * SDK版本号
             * </pre>
             *
             * <code>string sdkVersion = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearSdkVersion() {
                copyOnWrite();
                instance.clearSdkVersion();
                return this;
            }
            /**
             * <pre>
             * SDK版本号
             * </pre>
             *
             * <code>string sdkVersion = 1;</code>
             * @param value The bytes for sdkVersion to set.
             * @return This builder for chaining.
             */
            public Builder setSdkVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSdkVersionBytes(value);
                return this;
            }

            /**
             * <pre>
             * 接入App的版本号
             * </pre>
             *
             * <code>string appVersion = 2;</code>
             * @return The appVersion.
             */
            @java.lang.Override
            public java.lang.String getAppVersion() {
                return instance.getAppVersion();
            }
            /**
             * <pre>
             * 接入App的版本号
             * </pre>
             *
             * <code>string appVersion = 2;</code>
             * @return The bytes for appVersion.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getAppVersionBytes() {
                return instance.getAppVersionBytes();
            }
            /**
             * <pre>
             * 接入App的版本号
             * </pre>
             *
             * <code>string appVersion = 2;</code>
             * @param value The appVersion to set.
             * @return This builder for chaining.
             */
            public Builder setAppVersion(
                    java.lang.String value) {
                copyOnWrite();
                instance.setAppVersion(value);
                return this;
            }
            /**
             * <pre>
             * 接入App的版本号
             * </pre>
             *
             * <code>string appVersion = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearAppVersion() {
                copyOnWrite();
                instance.clearAppVersion();
                return this;
            }
            /**
             * <pre>
             * 接入App的版本号
             * </pre>
             *
             * <code>string appVersion = 2;</code>
             * @param value The bytes for appVersion to set.
             * @return This builder for chaining.
             */
            public Builder setAppVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAppVersionBytes(value);
                return this;
            }

            /**
             * <pre>
             * 游戏名称及版本号
             * </pre>
             *
             * <code>string gameVersion = 3;</code>
             * @return The gameVersion.
             */
            @java.lang.Override
            public java.lang.String getGameVersion() {
                return instance.getGameVersion();
            }
            /**
             * <pre>
             * 游戏名称及版本号
             * </pre>
             *
             * <code>string gameVersion = 3;</code>
             * @return The bytes for gameVersion.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getGameVersionBytes() {
                return instance.getGameVersionBytes();
            }
            /**
             * <pre>
             * 游戏名称及版本号
             * </pre>
             *
             * <code>string gameVersion = 3;</code>
             * @param value The gameVersion to set.
             * @return This builder for chaining.
             */
            public Builder setGameVersion(
                    java.lang.String value) {
                copyOnWrite();
                instance.setGameVersion(value);
                return this;
            }
            /**
             * <pre>
             * 游戏名称及版本号
             * </pre>
             *
             * <code>string gameVersion = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearGameVersion() {
                copyOnWrite();
                instance.clearGameVersion();
                return this;
            }
            /**
             * <pre>
             * 游戏名称及版本号
             * </pre>
             *
             * <code>string gameVersion = 3;</code>
             * @param value The bytes for gameVersion to set.
             * @return This builder for chaining.
             */
            public Builder setGameVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setGameVersionBytes(value);
                return this;
            }

            /**
             * <pre>
             * 账号id
             * </pre>
             *
             * <code>string ltid = 4;</code>
             * @return The ltid.
             */
            @java.lang.Override
            public java.lang.String getLtid() {
                return instance.getLtid();
            }
            /**
             * <pre>
             * 账号id
             * </pre>
             *
             * <code>string ltid = 4;</code>
             * @return The bytes for ltid.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getLtidBytes() {
                return instance.getLtidBytes();
            }
            /**
             * <pre>
             * 账号id
             * </pre>
             *
             * <code>string ltid = 4;</code>
             * @param value The ltid to set.
             * @return This builder for chaining.
             */
            public Builder setLtid(
                    java.lang.String value) {
                copyOnWrite();
                instance.setLtid(value);
                return this;
            }
            /**
             * <pre>
             * 账号id
             * </pre>
             *
             * <code>string ltid = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearLtid() {
                copyOnWrite();
                instance.clearLtid();
                return this;
            }
            /**
             * <pre>
             * 账号id
             * </pre>
             *
             * <code>string ltid = 4;</code>
             * @param value The bytes for ltid to set.
             * @return This builder for chaining.
             */
            public Builder setLtidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setLtidBytes(value);
                return this;
            }

            /**
             * <pre>
             * 游戏区服id
             * </pre>
             *
             * <code>string regionId = 5;</code>
             * @return The regionId.
             */
            @java.lang.Override
            public java.lang.String getRegionId() {
                return instance.getRegionId();
            }
            /**
             * <pre>
             * 游戏区服id
             * </pre>
             *
             * <code>string regionId = 5;</code>
             * @return The bytes for regionId.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getRegionIdBytes() {
                return instance.getRegionIdBytes();
            }
            /**
             * <pre>
             * 游戏区服id
             * </pre>
             *
             * <code>string regionId = 5;</code>
             * @param value The regionId to set.
             * @return This builder for chaining.
             */
            public Builder setRegionId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setRegionId(value);
                return this;
            }
            /**
             * <pre>
             * 游戏区服id
             * </pre>
             *
             * <code>string regionId = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearRegionId() {
                copyOnWrite();
                instance.clearRegionId();
                return this;
            }
            /**
             * <pre>
             * 游戏区服id
             * </pre>
             *
             * <code>string regionId = 5;</code>
             * @param value The bytes for regionId to set.
             * @return This builder for chaining.
             */
            public Builder setRegionIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setRegionIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 硬件信息
             * </pre>
             *
             * <code>string kid = 6;</code>
             * @return The kid.
             */
            @java.lang.Override
            public java.lang.String getKid() {
                return instance.getKid();
            }
            /**
             * <pre>
             * 硬件信息
             * </pre>
             *
             * <code>string kid = 6;</code>
             * @return The bytes for kid.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getKidBytes() {
                return instance.getKidBytes();
            }
            /**
             * <pre>
             * 硬件信息
             * </pre>
             *
             * <code>string kid = 6;</code>
             * @param value The kid to set.
             * @return This builder for chaining.
             */
            public Builder setKid(
                    java.lang.String value) {
                copyOnWrite();
                instance.setKid(value);
                return this;
            }
            /**
             * <pre>
             * 硬件信息
             * </pre>
             *
             * <code>string kid = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearKid() {
                copyOnWrite();
                instance.clearKid();
                return this;
            }
            /**
             * <pre>
             * 硬件信息
             * </pre>
             *
             * <code>string kid = 6;</code>
             * @param value The bytes for kid to set.
             * @return This builder for chaining.
             */
            public Builder setKidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setKidBytes(value);
                return this;
            }

            /**
             * <pre>
             * Whom的uid
             * </pre>
             *
             * <code>string uid = 7;</code>
             * @return The uid.
             */
            @java.lang.Override
            public java.lang.String getUid() {
                return instance.getUid();
            }
            /**
             * <pre>
             * Whom的uid
             * </pre>
             *
             * <code>string uid = 7;</code>
             * @return The bytes for uid.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getUidBytes() {
                return instance.getUidBytes();
            }
            /**
             * <pre>
             * Whom的uid
             * </pre>
             *
             * <code>string uid = 7;</code>
             * @param value The uid to set.
             * @return This builder for chaining.
             */
            public Builder setUid(
                    java.lang.String value) {
                copyOnWrite();
                instance.setUid(value);
                return this;
            }
            /**
             * <pre>
             * Whom的uid
             * </pre>
             *
             * <code>string uid = 7;</code>
             * @return This builder for chaining.
             */
            public Builder clearUid() {
                copyOnWrite();
                instance.clearUid();
                return this;
            }
            /**
             * <pre>
             * Whom的uid
             * </pre>
             *
             * <code>string uid = 7;</code>
             * @param value The bytes for uid to set.
             * @return This builder for chaining.
             */
            public Builder setUidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setUidBytes(value);
                return this;
            }

            /**
             * <pre>
             * 手机语言
             * </pre>
             *
             * <code>string deviceLang = 8;</code>
             * @return The deviceLang.
             */
            @java.lang.Override
            public java.lang.String getDeviceLang() {
                return instance.getDeviceLang();
            }
            /**
             * <pre>
             * 手机语言
             * </pre>
             *
             * <code>string deviceLang = 8;</code>
             * @return The bytes for deviceLang.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getDeviceLangBytes() {
                return instance.getDeviceLangBytes();
            }
            /**
             * <pre>
             * 手机语言
             * </pre>
             *
             * <code>string deviceLang = 8;</code>
             * @param value The deviceLang to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceLang(
                    java.lang.String value) {
                copyOnWrite();
                instance.setDeviceLang(value);
                return this;
            }
            /**
             * <pre>
             * 手机语言
             * </pre>
             *
             * <code>string deviceLang = 8;</code>
             * @return This builder for chaining.
             */
            public Builder clearDeviceLang() {
                copyOnWrite();
                instance.clearDeviceLang();
                return this;
            }
            /**
             * <pre>
             * 手机语言
             * </pre>
             *
             * <code>string deviceLang = 8;</code>
             * @param value The bytes for deviceLang to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceLangBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDeviceLangBytes(value);
                return this;
            }

            /**
             * <pre>
             * 游戏语言
             * </pre>
             *
             * <code>string gameLang = 9;</code>
             * @return The gameLang.
             */
            @java.lang.Override
            public java.lang.String getGameLang() {
                return instance.getGameLang();
            }
            /**
             * <pre>
             * 游戏语言
             * </pre>
             *
             * <code>string gameLang = 9;</code>
             * @return The bytes for gameLang.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getGameLangBytes() {
                return instance.getGameLangBytes();
            }
            /**
             * <pre>
             * 游戏语言
             * </pre>
             *
             * <code>string gameLang = 9;</code>
             * @param value The gameLang to set.
             * @return This builder for chaining.
             */
            public Builder setGameLang(
                    java.lang.String value) {
                copyOnWrite();
                instance.setGameLang(value);
                return this;
            }
            /**
             * <pre>
             * 游戏语言
             * </pre>
             *
             * <code>string gameLang = 9;</code>
             * @return This builder for chaining.
             */
            public Builder clearGameLang() {
                copyOnWrite();
                instance.clearGameLang();
                return this;
            }
            /**
             * <pre>
             * 游戏语言
             * </pre>
             *
             * <code>string gameLang = 9;</code>
             * @param value The bytes for gameLang to set.
             * @return This builder for chaining.
             */
            public Builder setGameLangBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setGameLangBytes(value);
                return this;
            }

            /**
             * <pre>
             * 手机型号
             * </pre>
             *
             * <code>string model = 10;</code>
             * @return The model.
             */
            @java.lang.Override
            public java.lang.String getModel() {
                return instance.getModel();
            }
            /**
             * <pre>
             * 手机型号
             * </pre>
             *
             * <code>string model = 10;</code>
             * @return The bytes for model.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getModelBytes() {
                return instance.getModelBytes();
            }
            /**
             * <pre>
             * 手机型号
             * </pre>
             *
             * <code>string model = 10;</code>
             * @param value The model to set.
             * @return This builder for chaining.
             */
            public Builder setModel(
                    java.lang.String value) {
                copyOnWrite();
                instance.setModel(value);
                return this;
            }
            /**
             * <pre>
             * 手机型号
             * </pre>
             *
             * <code>string model = 10;</code>
             * @return This builder for chaining.
             */
            public Builder clearModel() {
                copyOnWrite();
                instance.clearModel();
                return this;
            }
            /**
             * <pre>
             * 手机型号
             * </pre>
             *
             * <code>string model = 10;</code>
             * @param value The bytes for model to set.
             * @return This builder for chaining.
             */
            public Builder setModelBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setModelBytes(value);
                return this;
            }

            /**
             * <pre>
             * 手机系统版本
             * </pre>
             *
             * <code>string osversion = 11;</code>
             * @return The osversion.
             */
            @java.lang.Override
            public java.lang.String getOsversion() {
                return instance.getOsversion();
            }
            /**
             * <pre>
             * 手机系统版本
             * </pre>
             *
             * <code>string osversion = 11;</code>
             * @return The bytes for osversion.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getOsversionBytes() {
                return instance.getOsversionBytes();
            }
            /**
             * <pre>
             * 手机系统版本
             * </pre>
             *
             * <code>string osversion = 11;</code>
             * @param value The osversion to set.
             * @return This builder for chaining.
             */
            public Builder setOsversion(
                    java.lang.String value) {
                copyOnWrite();
                instance.setOsversion(value);
                return this;
            }
            /**
             * <pre>
             * 手机系统版本
             * </pre>
             *
             * <code>string osversion = 11;</code>
             * @return This builder for chaining.
             */
            public Builder clearOsversion() {
                copyOnWrite();
                instance.clearOsversion();
                return this;
            }
            /**
             * <pre>
             * 手机系统版本
             * </pre>
             *
             * <code>string osversion = 11;</code>
             * @param value The bytes for osversion to set.
             * @return This builder for chaining.
             */
            public Builder setOsversionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setOsversionBytes(value);
                return this;
            }

            /**
             * <pre>
             * 时区
             * </pre>
             *
             * <code>string timeZone = 12;</code>
             * @return The timeZone.
             */
            @java.lang.Override
            public java.lang.String getTimeZone() {
                return instance.getTimeZone();
            }
            /**
             * <pre>
             * 时区
             * </pre>
             *
             * <code>string timeZone = 12;</code>
             * @return The bytes for timeZone.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getTimeZoneBytes() {
                return instance.getTimeZoneBytes();
            }
            /**
             * <pre>
             * 时区
             * </pre>
             *
             * <code>string timeZone = 12;</code>
             * @param value The timeZone to set.
             * @return This builder for chaining.
             */
            public Builder setTimeZone(
                    java.lang.String value) {
                copyOnWrite();
                instance.setTimeZone(value);
                return this;
            }
            /**
             * <pre>
             * 时区
             * </pre>
             *
             * <code>string timeZone = 12;</code>
             * @return This builder for chaining.
             */
            public Builder clearTimeZone() {
                copyOnWrite();
                instance.clearTimeZone();
                return this;
            }
            /**
             * <pre>
             * 时区
             * </pre>
             *
             * <code>string timeZone = 12;</code>
             * @param value The bytes for timeZone to set.
             * @return This builder for chaining.
             */
            public Builder setTimeZoneBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTimeZoneBytes(value);
                return this;
            }

            /**
             * <pre>
             * 角色id
             * </pre>
             *
             * <code>string roleid = 13;</code>
             * @return The roleid.
             */
            @java.lang.Override
            public java.lang.String getRoleid() {
                return instance.getRoleid();
            }
            /**
             * <pre>
             * 角色id
             * </pre>
             *
             * <code>string roleid = 13;</code>
             * @return The bytes for roleid.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getRoleidBytes() {
                return instance.getRoleidBytes();
            }
            /**
             * <pre>
             * 角色id
             * </pre>
             *
             * <code>string roleid = 13;</code>
             * @param value The roleid to set.
             * @return This builder for chaining.
             */
            public Builder setRoleid(
                    java.lang.String value) {
                copyOnWrite();
                instance.setRoleid(value);
                return this;
            }
            /**
             * <pre>
             * 角色id
             * </pre>
             *
             * <code>string roleid = 13;</code>
             * @return This builder for chaining.
             */
            public Builder clearRoleid() {
                copyOnWrite();
                instance.clearRoleid();
                return this;
            }
            /**
             * <pre>
             * 角色id
             * </pre>
             *
             * <code>string roleid = 13;</code>
             * @param value The bytes for roleid to set.
             * @return This builder for chaining.
             */
            public Builder setRoleidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setRoleidBytes(value);
                return this;
            }

            /**
             * <pre>
             * midas sdk的版本号
             * </pre>
             *
             * <code>string mp_version = 14;</code>
             * @return The mpVersion.
             */
            @java.lang.Override
            public java.lang.String getMpVersion() {
                return instance.getMpVersion();
            }
            /**
             * <pre>
             * midas sdk的版本号
             * </pre>
             *
             * <code>string mp_version = 14;</code>
             * @return The bytes for mpVersion.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getMpVersionBytes() {
                return instance.getMpVersionBytes();
            }
            /**
             * <pre>
             * midas sdk的版本号
             * </pre>
             *
             * <code>string mp_version = 14;</code>
             * @param value The mpVersion to set.
             * @return This builder for chaining.
             */
            public Builder setMpVersion(
                    java.lang.String value) {
                copyOnWrite();
                instance.setMpVersion(value);
                return this;
            }
            /**
             * <pre>
             * midas sdk的版本号
             * </pre>
             *
             * <code>string mp_version = 14;</code>
             * @return This builder for chaining.
             */
            public Builder clearMpVersion() {
                copyOnWrite();
                instance.clearMpVersion();
                return this;
            }
            /**
             * <pre>
             * midas sdk的版本号
             * </pre>
             *
             * <code>string mp_version = 14;</code>
             * @param value The bytes for mpVersion to set.
             * @return This builder for chaining.
             */
            public Builder setMpVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setMpVersionBytes(value);
                return this;
            }

            /**
             * <pre>
             * midas的mp_id
             * </pre>
             *
             * <code>string mp_id = 15;</code>
             * @return The mpId.
             */
            @java.lang.Override
            public java.lang.String getMpId() {
                return instance.getMpId();
            }
            /**
             * <pre>
             * midas的mp_id
             * </pre>
             *
             * <code>string mp_id = 15;</code>
             * @return The bytes for mpId.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getMpIdBytes() {
                return instance.getMpIdBytes();
            }
            /**
             * <pre>
             * midas的mp_id
             * </pre>
             *
             * <code>string mp_id = 15;</code>
             * @param value The mpId to set.
             * @return This builder for chaining.
             */
            public Builder setMpId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setMpId(value);
                return this;
            }
            /**
             * <pre>
             * midas的mp_id
             * </pre>
             *
             * <code>string mp_id = 15;</code>
             * @return This builder for chaining.
             */
            public Builder clearMpId() {
                copyOnWrite();
                instance.clearMpId();
                return this;
            }
            /**
             * <pre>
             * midas的mp_id
             * </pre>
             *
             * <code>string mp_id = 15;</code>
             * @param value The bytes for mpId to set.
             * @return This builder for chaining.
             */
            public Builder setMpIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setMpIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 宿主app包名
             * </pre>
             *
             * <code>string host_appname = 16;</code>
             * @return The hostAppname.
             */
            @java.lang.Override
            public java.lang.String getHostAppname() {
                return instance.getHostAppname();
            }
            /**
             * <pre>
             * 宿主app包名
             * </pre>
             *
             * <code>string host_appname = 16;</code>
             * @return The bytes for hostAppname.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getHostAppnameBytes() {
                return instance.getHostAppnameBytes();
            }
            /**
             * <pre>
             * 宿主app包名
             * </pre>
             *
             * <code>string host_appname = 16;</code>
             * @param value The hostAppname to set.
             * @return This builder for chaining.
             */
            public Builder setHostAppname(
                    java.lang.String value) {
                copyOnWrite();
                instance.setHostAppname(value);
                return this;
            }
            /**
             * <pre>
             * 宿主app包名
             * </pre>
             *
             * <code>string host_appname = 16;</code>
             * @return This builder for chaining.
             */
            public Builder clearHostAppname() {
                copyOnWrite();
                instance.clearHostAppname();
                return this;
            }
            /**
             * <pre>
             * 宿主app包名
             * </pre>
             *
             * <code>string host_appname = 16;</code>
             * @param value The bytes for hostAppname to set.
             * @return This builder for chaining.
             */
            public Builder setHostAppnameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setHostAppnameBytes(value);
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SDKWhom();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "sdkVersion_",
                            "appVersion_",
                            "gameVersion_",
                            "ltid_",
                            "regionId_",
                            "kid_",
                            "uid_",
                            "deviceLang_",
                            "gameLang_",
                            "model_",
                            "osversion_",
                            "timeZone_",
                            "roleid_",
                            "mpVersion_",
                            "mpId_",
                            "hostAppname_",
                    };
                    java.lang.String info =
                            "\u0000\u0010\u0000\u0000\u0001\u0010\u0010\u0000\u0000\u0000\u0001\u0208" +
                                    "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b" +
                                    "\u0208\t\u0208\n\u0208\u000b\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0208" +
                                    "\u0010\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SDKWhom> parser = PARSER;
                    if (parser == null) {
                        synchronized (SDKWhom.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<SDKWhom>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final SDKWhom DEFAULT_INSTANCE;
        static {
            SDKWhom defaultInstance = new SDKWhom();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    SDKWhom.class, defaultInstance);
        }

        public static SDKWhom getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<SDKWhom> PARSER;

        public static com.google.protobuf.Parser<SDKWhom> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SDKRequestParamsOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 队列总容量
         * </pre>
         *
         * <code>int32 max_size = 1;</code>
         * @return The maxSize.
         */
        int getMaxSize();

        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        java.util.List<SDKEventBody>
        getLoglistList();
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        SDKEventBody getLoglist(int index);
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        int getLoglistCount();

        /**
         * <pre>
         * 执行上报操作之前，内存中剩余的日志量，单位条数
         * </pre>
         *
         * <code>int32 remain = 3;</code>
         * @return The remain.
         */
        int getRemain();
    }
    /**
     * Protobuf type {@code SDKRequestParams}
     */
    public  static final class SDKRequestParams extends
            com.google.protobuf.GeneratedMessageLite<
                    SDKRequestParams, SDKRequestParams.Builder> implements
                    SDKRequestParamsOrBuilder {
        private SDKRequestParams() {
            loglist_ = emptyProtobufList();
        }
        public static final int MAX_SIZE_FIELD_NUMBER = 1;
        private int maxSize_;
        /**
         * <pre>
         * 队列总容量
         * </pre>
         *
         * <code>int32 max_size = 1;</code>
         * @return The maxSize.
         */
        @java.lang.Override
        public int getMaxSize() {
            return maxSize_;
        }
        /**
         * <pre>
         * 队列总容量
         * </pre>
         *
         * <code>int32 max_size = 1;</code>
         * @param value The maxSize to set.
         */
        private void setMaxSize(int value) {

            maxSize_ = value;
        }
        /**
         * <pre>
         * 队列总容量
         * </pre>
         *
         * <code>int32 max_size = 1;</code>
         */
        private void clearMaxSize() {

            maxSize_ = 0;
        }

        public static final int LOGLIST_FIELD_NUMBER = 2;
        private com.google.protobuf.Internal.ProtobufList<SDKEventBody> loglist_;
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        @java.lang.Override
        public java.util.List<SDKEventBody> getLoglistList() {
            return loglist_;
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        public java.util.List<? extends SDKEventBodyOrBuilder>
        getLoglistOrBuilderList() {
            return loglist_;
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        @java.lang.Override
        public int getLoglistCount() {
            return loglist_.size();
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        @java.lang.Override
        public SDKEventBody getLoglist(int index) {
            return loglist_.get(index);
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        public SDKEventBodyOrBuilder getLoglistOrBuilder(
                int index) {
            return loglist_.get(index);
        }
        private void ensureLoglistIsMutable() {
            com.google.protobuf.Internal.ProtobufList<SDKEventBody> tmp = loglist_;
            if (!tmp.isModifiable()) {
                loglist_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        private void setLoglist(
                int index, SDKEventBody value) {
            value.getClass();
            ensureLoglistIsMutable();
            loglist_.set(index, value);
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        private void addLoglist(SDKEventBody value) {
            value.getClass();
            ensureLoglistIsMutable();
            loglist_.add(value);
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        private void addLoglist(
                int index, SDKEventBody value) {
            value.getClass();
            ensureLoglistIsMutable();
            loglist_.add(index, value);
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        private void addAllLoglist(
                Iterable<? extends SDKEventBody> values) {
            ensureLoglistIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, loglist_);
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        private void clearLoglist() {
            loglist_ = emptyProtobufList();
        }
        /**
         * <code>repeated .SDKEventBody loglist = 2;</code>
         */
        private void removeLoglist(int index) {
            ensureLoglistIsMutable();
            loglist_.remove(index);
        }

        public static final int REMAIN_FIELD_NUMBER = 3;
        private int remain_;
        /**
         * <pre>
         * 执行上报操作之前，内存中剩余的日志量，单位条数
         * </pre>
         *
         * <code>int32 remain = 3;</code>
         * @return The remain.
         */
        @java.lang.Override
        public int getRemain() {
            return remain_;
        }
        /**
         * <pre>
         * 执行上报操作之前，内存中剩余的日志量，单位条数
         * </pre>
         *
         * <code>int32 remain = 3;</code>
         * @param value The remain to set.
         */
        private void setRemain(int value) {

            remain_ = value;
        }
        /**
         * <pre>
         * 执行上报操作之前，内存中剩余的日志量，单位条数
         * </pre>
         *
         * <code>int32 remain = 3;</code>
         */
        private void clearRemain() {

            remain_ = 0;
        }

        public static SDKRequestParams parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKRequestParams parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKRequestParams parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKRequestParams parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKRequestParams parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKRequestParams parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKRequestParams parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKRequestParams parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKRequestParams parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SDKRequestParams parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKRequestParams parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKRequestParams parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(SDKRequestParams prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code SDKRequestParams}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        SDKRequestParams, Builder> implements
                SDKRequestParamsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 队列总容量
             * </pre>
             *
             * <code>int32 max_size = 1;</code>
             * @return The maxSize.
             */
            @java.lang.Override
            public int getMaxSize() {
                return instance.getMaxSize();
            }
            /**
             * <pre>
             * 队列总容量
             * </pre>
             *
             * <code>int32 max_size = 1;</code>
             * @param value The maxSize to set.
             * @return This builder for chaining.
             */
            public Builder setMaxSize(int value) {
                copyOnWrite();
                instance.setMaxSize(value);
                return this;
            }
            /**
             * <pre>
             * 队列总容量
             * </pre>
             *
             * <code>int32 max_size = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearMaxSize() {
                copyOnWrite();
                instance.clearMaxSize();
                return this;
            }

            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            @java.lang.Override
            public java.util.List<SDKEventBody> getLoglistList() {
                return java.util.Collections.unmodifiableList(
                        instance.getLoglistList());
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            @java.lang.Override
            public int getLoglistCount() {
                return instance.getLoglistCount();
            }/**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            @java.lang.Override
            public SDKEventBody getLoglist(int index) {
                return instance.getLoglist(index);
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder setLoglist(
                    int index, SDKEventBody value) {
                copyOnWrite();
                instance.setLoglist(index, value);
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder setLoglist(
                    int index, SDKEventBody.Builder builderForValue) {
                copyOnWrite();
                instance.setLoglist(index,
                        builderForValue.build());
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder addLoglist(SDKEventBody value) {
                copyOnWrite();
                instance.addLoglist(value);
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder addLoglist(
                    int index, SDKEventBody value) {
                copyOnWrite();
                instance.addLoglist(index, value);
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder addLoglist(
                    SDKEventBody.Builder builderForValue) {
                copyOnWrite();
                instance.addLoglist(builderForValue.build());
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder addLoglist(
                    int index, SDKEventBody.Builder builderForValue) {
                copyOnWrite();
                instance.addLoglist(index, builderForValue.build());
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder addAllLoglist(
                    Iterable<? extends SDKEventBody> values) {
                copyOnWrite();
                instance.addAllLoglist(values);
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder clearLoglist() {
                copyOnWrite();
                instance.clearLoglist();
                return this;
            }
            /**
             * <code>repeated .SDKEventBody loglist = 2;</code>
             */
            public Builder removeLoglist(int index) {
                copyOnWrite();
                instance.removeLoglist(index);
                return this;
            }

            /**
             * <pre>
             * 执行上报操作之前，内存中剩余的日志量，单位条数
             * </pre>
             *
             * <code>int32 remain = 3;</code>
             * @return The remain.
             */
            @java.lang.Override
            public int getRemain() {
                return instance.getRemain();
            }
            /**
             * <pre>
             * 执行上报操作之前，内存中剩余的日志量，单位条数
             * </pre>
             *
             * <code>int32 remain = 3;</code>
             * @param value The remain to set.
             * @return This builder for chaining.
             */
            public Builder setRemain(int value) {
                copyOnWrite();
                instance.setRemain(value);
                return this;
            }
            /**
             * <pre>
             * 执行上报操作之前，内存中剩余的日志量，单位条数
             * </pre>
             *
             * <code>int32 remain = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearRemain() {
                copyOnWrite();
                instance.clearRemain();
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SDKRequestParams();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "maxSize_",
                            "loglist_",
                            SDKEventBody.class,
                            "remain_",
                    };
                    java.lang.String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0004\u0002" +
                                    "\u001b\u0003\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SDKRequestParams> parser = PARSER;
                    if (parser == null) {
                        synchronized (SDKRequestParams.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<SDKRequestParams>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final SDKRequestParams DEFAULT_INSTANCE;
        static {
            SDKRequestParams defaultInstance = new SDKRequestParams();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    SDKRequestParams.class, defaultInstance);
        }

        public static SDKRequestParams getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<SDKRequestParams> PARSER;

        public static com.google.protobuf.Parser<SDKRequestParams> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SDKRequestBodyOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 后台生成的唯一id
         * </pre>
         *
         * <code>string appId = 1;</code>
         * @return The appId.
         */
        java.lang.String getAppId();
        /**
         * <pre>
         * 后台生成的唯一id
         * </pre>
         *
         * <code>string appId = 1;</code>
         * @return The bytes for appId.
         */
        com.google.protobuf.ByteString
        getAppIdBytes();

        /**
         * <pre>
         * 游戏包名
         * </pre>
         *
         * <code>string bundleid = 2;</code>
         * @return The bundleid.
         */
        java.lang.String getBundleid();
        /**
         * <pre>
         * 游戏包名
         * </pre>
         *
         * <code>string bundleid = 2;</code>
         * @return The bytes for bundleid.
         */
        com.google.protobuf.ByteString
        getBundleidBytes();

        /**
         * <pre>
         * 设备id
         * </pre>
         *
         * <code>string deviceid = 3;</code>
         * @return The deviceid.
         */
        java.lang.String getDeviceid();
        /**
         * <pre>
         * 设备id
         * </pre>
         *
         * <code>string deviceid = 3;</code>
         * @return The bytes for deviceid.
         */
        com.google.protobuf.ByteString
        getDeviceidBytes();

        /**
         * <pre>
         * 平台
         * </pre>
         *
         * <code>string platform = 4;</code>
         * @return The platform.
         */
        java.lang.String getPlatform();
        /**
         * <pre>
         * 平台
         * </pre>
         *
         * <code>string platform = 4;</code>
         * @return The bytes for platform.
         */
        com.google.protobuf.ByteString
        getPlatformBytes();

        /**
         * <pre>
         * 请求时间戳
         * </pre>
         *
         * <code>int64 ts = 5;</code>
         * @return The ts.
         */
        long getTs();

        /**
         * <pre>
         * 签名类型md5/sha1...
         * </pre>
         *
         * <code>string signType = 6;</code>
         * @return The signType.
         */
        java.lang.String getSignType();
        /**
         * <pre>
         * 签名类型md5/sha1...
         * </pre>
         *
         * <code>string signType = 6;</code>
         * @return The bytes for signType.
         */
        com.google.protobuf.ByteString
        getSignTypeBytes();

        /**
         * <pre>
         * sign的值
         * </pre>
         *
         * <code>string sign = 7;</code>
         * @return The sign.
         */
        java.lang.String getSign();
        /**
         * <pre>
         * sign的值
         * </pre>
         *
         * <code>string sign = 7;</code>
         * @return The bytes for sign.
         */
        com.google.protobuf.ByteString
        getSignBytes();

        /**
         * <pre>
         * 渠道号
         * </pre>
         *
         * <code>string channel = 8;</code>
         * @return The channel.
         */
        java.lang.String getChannel();
        /**
         * <pre>
         * 渠道号
         * </pre>
         *
         * <code>string channel = 8;</code>
         * @return The bytes for channel.
         */
        com.google.protobuf.ByteString
        getChannelBytes();

        /**
         * <code>.SDKRequestParams params = 9;</code>
         * @return Whether the params field is set.
         */
        boolean hasParams();
        /**
         * <code>.SDKRequestParams params = 9;</code>
         * @return The params.
         */
        SDKRequestParams getParams();

        /**
         * <pre>
         * 随机字符串
         * </pre>
         *
         * <code>string nonce = 10;</code>
         * @return The nonce.
         */
        java.lang.String getNonce();
        /**
         * <pre>
         * 随机字符串
         * </pre>
         *
         * <code>string nonce = 10;</code>
         * @return The bytes for nonce.
         */
        com.google.protobuf.ByteString
        getNonceBytes();
    }
    /**
     * Protobuf type {@code SDKRequestBody}
     */
    public  static final class SDKRequestBody extends
            com.google.protobuf.GeneratedMessageLite<
                    SDKRequestBody, SDKRequestBody.Builder> implements
                    SDKRequestBodyOrBuilder {
        private SDKRequestBody() {
        }
        public static final int APP_ID_FIELD_NUMBER = 1;
        private java.lang.String appId_ = "";
        /**
         * <pre>
         * 后台生成的唯一id
         * </pre>
         *
         * <code>string appId = 1;</code>
         * @return The appId.
         */
        @java.lang.Override
        public java.lang.String getAppId() {
            return appId_;
        }
        /**
         * <pre>
         * 后台生成的唯一id
         * </pre>
         *
         * <code>string appId = 1;</code>
         * @return The bytes for appId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAppIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(appId_);
        }
        /**
         * <pre>
         * 后台生成的唯一id
         * </pre>
         *
         * <code>string appId = 1;</code>
         * @param value The appId to set.
         */
        private void setAppId(
                java.lang.String value) {
            value.getClass();
            appId_ = value;
        }
        /**
         * <pre>
         * 后台生成的唯一id
         * </pre>
         *
         * <code>string appId = 1;</code>
         */
        private void clearAppId() {

            appId_ = getDefaultInstance().getAppId();
        }
        /**
         * <pre>
         * 后台生成的唯一id
         * </pre>
         *
         * <code>string appId = 1;</code>
         * @param value The bytes for appId to set.
         */
        private void setAppIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();

        }

        public static final int BUNDLEID_FIELD_NUMBER = 2;
        private java.lang.String bundleid_ = "";
        /**
         * <pre>
         * 游戏包名
         * </pre>
         *
         * <code>string bundleid = 2;</code>
         * @return The bundleid.
         */
        @java.lang.Override
        public java.lang.String getBundleid() {
            return bundleid_;
        }
        /**
         * <pre>
         * 游戏包名
         * </pre>
         *
         * <code>string bundleid = 2;</code>
         * @return The bytes for bundleid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getBundleidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(bundleid_);
        }
        /**
         * <pre>
         * 游戏包名
         * </pre>
         *
         * <code>string bundleid = 2;</code>
         * @param value The bundleid to set.
         */
        private void setBundleid(
                java.lang.String value) {
            value.getClass();
            bundleid_ = value;
        }
        /**
         * <pre>
         * 游戏包名
         * </pre>
         *
         * <code>string bundleid = 2;</code>
         */
        private void clearBundleid() {

            bundleid_ = getDefaultInstance().getBundleid();
        }
        /**
         * <pre>
         * 游戏包名
         * </pre>
         *
         * <code>string bundleid = 2;</code>
         * @param value The bytes for bundleid to set.
         */
        private void setBundleidBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            bundleid_ = value.toStringUtf8();

        }

        public static final int DEVICEID_FIELD_NUMBER = 3;
        private java.lang.String deviceid_ = "";
        /**
         * <pre>
         * 设备id
         * </pre>
         *
         * <code>string deviceid = 3;</code>
         * @return The deviceid.
         */
        @java.lang.Override
        public java.lang.String getDeviceid() {
            return deviceid_;
        }
        /**
         * <pre>
         * 设备id
         * </pre>
         *
         * <code>string deviceid = 3;</code>
         * @return The bytes for deviceid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDeviceidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(deviceid_);
        }
        /**
         * <pre>
         * 设备id
         * </pre>
         *
         * <code>string deviceid = 3;</code>
         * @param value The deviceid to set.
         */
        private void setDeviceid(
                java.lang.String value) {
            value.getClass();
            deviceid_ = value;
        }
        /**
         * <pre>
         * 设备id
         * </pre>
         *
         * <code>string deviceid = 3;</code>
         */
        private void clearDeviceid() {

            deviceid_ = getDefaultInstance().getDeviceid();
        }
        /**
         * <pre>
         * 设备id
         * </pre>
         *
         * <code>string deviceid = 3;</code>
         * @param value The bytes for deviceid to set.
         */
        private void setDeviceidBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            deviceid_ = value.toStringUtf8();

        }

        public static final int PLATFORM_FIELD_NUMBER = 4;
        private java.lang.String platform_ = "";
        /**
         * <pre>
         * 平台
         * </pre>
         *
         * <code>string platform = 4;</code>
         * @return The platform.
         */
        @java.lang.Override
        public java.lang.String getPlatform() {
            return platform_;
        }
        /**
         * <pre>
         * 平台
         * </pre>
         *
         * <code>string platform = 4;</code>
         * @return The bytes for platform.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getPlatformBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(platform_);
        }
        /**
         * <pre>
         * 平台
         * </pre>
         *
         * <code>string platform = 4;</code>
         * @param value The platform to set.
         */
        private void setPlatform(
                java.lang.String value) {
            value.getClass();
            platform_ = value;
        }
        /**
         * <pre>
         * 平台
         * </pre>
         *
         * <code>string platform = 4;</code>
         */
        private void clearPlatform() {

            platform_ = getDefaultInstance().getPlatform();
        }
        /**
         * <pre>
         * 平台
         * </pre>
         *
         * <code>string platform = 4;</code>
         * @param value The bytes for platform to set.
         */
        private void setPlatformBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            platform_ = value.toStringUtf8();

        }

        public static final int TS_FIELD_NUMBER = 5;
        private long ts_;
        /**
         * <pre>
         * 请求时间戳
         * </pre>
         *
         * <code>int64 ts = 5;</code>
         * @return The ts.
         */
        @java.lang.Override
        public long getTs() {
            return ts_;
        }
        /**
         * <pre>
         * 请求时间戳
         * </pre>
         *
         * <code>int64 ts = 5;</code>
         * @param value The ts to set.
         */
        private void setTs(long value) {

            ts_ = value;
        }
        /**
         * <pre>
         * 请求时间戳
         * </pre>
         *
         * <code>int64 ts = 5;</code>
         */
        private void clearTs() {

            ts_ = 0L;
        }

        public static final int SIGN_TYPE_FIELD_NUMBER = 6;
        private java.lang.String signType_ = "";
        /**
         * <pre>
         * 签名类型md5/sha1...
         * </pre>
         *
         * <code>string signType = 6;</code>
         * @return The signType.
         */
        @java.lang.Override
        public java.lang.String getSignType() {
            return signType_;
        }
        /**
         * <pre>
         * 签名类型md5/sha1...
         * </pre>
         *
         * <code>string signType = 6;</code>
         * @return The bytes for signType.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSignTypeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(signType_);
        }
        /**
         * <pre>
         * 签名类型md5/sha1...
         * </pre>
         *
         * <code>string signType = 6;</code>
         * @param value The signType to set.
         */
        private void setSignType(
                java.lang.String value) {
            value.getClass();
            signType_ = value;
        }
        /**
         * <pre>
         * 签名类型md5/sha1...
         * </pre>
         *
         * <code>string signType = 6;</code>
         */
        private void clearSignType() {

            signType_ = getDefaultInstance().getSignType();
        }
        /**
         * <pre>
         * 签名类型md5/sha1...
         * </pre>
         *
         * <code>string signType = 6;</code>
         * @param value The bytes for signType to set.
         */
        private void setSignTypeBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            signType_ = value.toStringUtf8();

        }

        public static final int SIGN_FIELD_NUMBER = 7;
        private java.lang.String sign_ = "";
        /**
         * <pre>
         * sign的值
         * </pre>
         *
         * <code>string sign = 7;</code>
         * @return The sign.
         */
        @java.lang.Override
        public java.lang.String getSign() {
            return sign_;
        }
        /**
         * <pre>
         * sign的值
         * </pre>
         *
         * <code>string sign = 7;</code>
         * @return The bytes for sign.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSignBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sign_);
        }
        /**
         * <pre>
         * sign的值
         * </pre>
         *
         * <code>string sign = 7;</code>
         * @param value The sign to set.
         */
        private void setSign(
                java.lang.String value) {
            value.getClass();
            sign_ = value;
        }
        /**
         * <pre>
         * sign的值
         * </pre>
         *
         * <code>string sign = 7;</code>
         */
        private void clearSign() {

            sign_ = getDefaultInstance().getSign();
        }
        /**
         * <pre>
         * sign的值
         * </pre>
         *
         * <code>string sign = 7;</code>
         * @param value The bytes for sign to set.
         */
        private void setSignBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            sign_ = value.toStringUtf8();

        }

        public static final int CHANNEL_FIELD_NUMBER = 8;
        private java.lang.String channel_ = "";
        /**
         * <pre>
         * 渠道号
         * </pre>
         *
         * <code>string channel = 8;</code>
         * @return The channel.
         */
        @java.lang.Override
        public java.lang.String getChannel() {
            return channel_;
        }
        /**
         * <pre>
         * 渠道号
         * </pre>
         *
         * <code>string channel = 8;</code>
         * @return The bytes for channel.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getChannelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(channel_);
        }
        /**
         * <pre>
         * 渠道号
         * </pre>
         *
         * <code>string channel = 8;</code>
         * @param value The channel to set.
         */
        private void setChannel(
                java.lang.String value) {
            value.getClass();
            channel_ = value;
        }
        /**
         * <pre>
         * 渠道号
         * </pre>
         *
         * <code>string channel = 8;</code>
         */
        private void clearChannel() {

            channel_ = getDefaultInstance().getChannel();
        }
        /**
         * <pre>
         * 渠道号
         * </pre>
         *
         * <code>string channel = 8;</code>
         * @param value The bytes for channel to set.
         */
        private void setChannelBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            channel_ = value.toStringUtf8();

        }

        public static final int PARAMS_FIELD_NUMBER = 9;
        private SDKRequestParams params_;
        /**
         * <code>.SDKRequestParams params = 9;</code>
         */
        @java.lang.Override
        public boolean hasParams() {
            return params_ != null;
        }
        /**
         * <code>.SDKRequestParams params = 9;</code>
         */
        @java.lang.Override
        public SDKRequestParams getParams() {
            return params_ == null ? SDKRequestParams.getDefaultInstance() : params_;
        }
        /**
         * <code>.SDKRequestParams params = 9;</code>
         */
        private void setParams(SDKRequestParams value) {
            value.getClass();
            params_ = value;

        }
        /**
         * <code>.SDKRequestParams params = 9;</code>
         */
        private void mergeParams(SDKRequestParams value) {
            value.getClass();
            if (params_ != null &&
                    params_ != SDKRequestParams.getDefaultInstance()) {
                params_ =
                        SDKRequestParams.newBuilder(params_).mergeFrom(value).buildPartial();
            } else {
                params_ = value;
            }

        }
        /**
         * <code>.SDKRequestParams params = 9;</code>
         */
        private void clearParams() {  params_ = null;

        }

        public static final int NONCE_FIELD_NUMBER = 10;
        private java.lang.String nonce_ = "";
        /**
         * <pre>
         * 随机字符串
         * </pre>
         *
         * <code>string nonce = 10;</code>
         * @return The nonce.
         */
        @java.lang.Override
        public java.lang.String getNonce() {
            return nonce_;
        }
        /**
         * <pre>
         * 随机字符串
         * </pre>
         *
         * <code>string nonce = 10;</code>
         * @return The bytes for nonce.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getNonceBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(nonce_);
        }
        /**
         * <pre>
         * 随机字符串
         * </pre>
         *
         * <code>string nonce = 10;</code>
         * @param value The nonce to set.
         */
        private void setNonce(
                java.lang.String value) {
            value.getClass();
            nonce_ = value;
        }
        /**
         * <pre>
         * 随机字符串
         * </pre>
         *
         * <code>string nonce = 10;</code>
         */
        private void clearNonce() {

            nonce_ = getDefaultInstance().getNonce();
        }
        /**
         * <pre>
         * 随机字符串
         * </pre>
         *
         * <code>string nonce = 10;</code>
         * @param value The bytes for nonce to set.
         */
        private void setNonceBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            nonce_ = value.toStringUtf8();

        }

        public static SDKRequestBody parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKRequestBody parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKRequestBody parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKRequestBody parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKRequestBody parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKRequestBody parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKRequestBody parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKRequestBody parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKRequestBody parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SDKRequestBody parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKRequestBody parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKRequestBody parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(SDKRequestBody prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code SDKRequestBody}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        SDKRequestBody, Builder> implements
                SDKRequestBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 后台生成的唯一id
             * </pre>
             *
             * <code>string appId = 1;</code>
             * @return The appId.
             */
            @java.lang.Override
            public java.lang.String getAppId() {
                return instance.getAppId();
            }
            /**
             * <pre>
             * 后台生成的唯一id
             * </pre>
             *
             * <code>string appId = 1;</code>
             * @return The bytes for appId.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getAppIdBytes() {
                return instance.getAppIdBytes();
            }
            /**
             * <pre>
             * 后台生成的唯一id
             * </pre>
             *
             * <code>string appId = 1;</code>
             * @param value The appId to set.
             * @return This builder for chaining.
             */
            public Builder setAppId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }
            /**
             * <pre>
             * 后台生成的唯一id
             * </pre>
             *
             * <code>string appId = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }
            /**
             * <pre>
             * 后台生成的唯一id
             * </pre>
             *
             * <code>string appId = 1;</code>
             * @param value The bytes for appId to set.
             * @return This builder for chaining.
             */
            public Builder setAppIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 游戏包名
             * </pre>
             *
             * <code>string bundleid = 2;</code>
             * @return The bundleid.
             */
            @java.lang.Override
            public java.lang.String getBundleid() {
                return instance.getBundleid();
            }
            /**
             * <pre>
             * 游戏包名
             * </pre>
             *
             * <code>string bundleid = 2;</code>
             * @return The bytes for bundleid.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getBundleidBytes() {
                return instance.getBundleidBytes();
            }
            /**
             * <pre>
             * 游戏包名
             * </pre>
             *
             * <code>string bundleid = 2;</code>
             * @param value The bundleid to set.
             * @return This builder for chaining.
             */
            public Builder setBundleid(
                    java.lang.String value) {
                copyOnWrite();
                instance.setBundleid(value);
                return this;
            }
            /**
             * <pre>
             * 游戏包名
             * </pre>
             *
             * <code>string bundleid = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearBundleid() {
                copyOnWrite();
                instance.clearBundleid();
                return this;
            }
            /**
             * <pre>
             * 游戏包名
             * </pre>
             *
             * <code>string bundleid = 2;</code>
             * @param value The bytes for bundleid to set.
             * @return This builder for chaining.
             */
            public Builder setBundleidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setBundleidBytes(value);
                return this;
            }

            /**
             * <pre>
             * 设备id
             * </pre>
             *
             * <code>string deviceid = 3;</code>
             * @return The deviceid.
             */
            @java.lang.Override
            public java.lang.String getDeviceid() {
                return instance.getDeviceid();
            }
            /**
             * <pre>
             * 设备id
             * </pre>
             *
             * <code>string deviceid = 3;</code>
             * @return The bytes for deviceid.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getDeviceidBytes() {
                return instance.getDeviceidBytes();
            }
            /**
             * <pre>
             * 设备id
             * </pre>
             *
             * <code>string deviceid = 3;</code>
             * @param value The deviceid to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceid(
                    java.lang.String value) {
                copyOnWrite();
                instance.setDeviceid(value);
                return this;
            }
            /**
             * <pre>
             * 设备id
             * </pre>
             *
             * <code>string deviceid = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearDeviceid() {
                copyOnWrite();
                instance.clearDeviceid();
                return this;
            }
            /**
             * <pre>
             * 设备id
             * </pre>
             *
             * <code>string deviceid = 3;</code>
             * @param value The bytes for deviceid to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDeviceidBytes(value);
                return this;
            }

            /**
             * <pre>
             * 平台
             * </pre>
             *
             * <code>string platform = 4;</code>
             * @return The platform.
             */
            @java.lang.Override
            public java.lang.String getPlatform() {
                return instance.getPlatform();
            }
            /**
             * <pre>
             * 平台
             * </pre>
             *
             * <code>string platform = 4;</code>
             * @return The bytes for platform.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getPlatformBytes() {
                return instance.getPlatformBytes();
            }
            /**
             * <pre>
             * 平台
             * </pre>
             *
             * <code>string platform = 4;</code>
             * @param value The platform to set.
             * @return This builder for chaining.
             */
            public Builder setPlatform(
                    java.lang.String value) {
                copyOnWrite();
                instance.setPlatform(value);
                return this;
            }
            /**
             * <pre>
             * 平台
             * </pre>
             *
             * <code>string platform = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearPlatform() {
                copyOnWrite();
                instance.clearPlatform();
                return this;
            }
            /**
             * <pre>
             * 平台
             * </pre>
             *
             * <code>string platform = 4;</code>
             * @param value The bytes for platform to set.
             * @return This builder for chaining.
             */
            public Builder setPlatformBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setPlatformBytes(value);
                return this;
            }

            /**
             * <pre>
             * 请求时间戳
             * </pre>
             *
             * <code>int64 ts = 5;</code>
             * @return The ts.
             */
            @java.lang.Override
            public long getTs() {
                return instance.getTs();
            }
            /**
             * <pre>
             * 请求时间戳
             * </pre>
             *
             * <code>int64 ts = 5;</code>
             * @param value The ts to set.
             * @return This builder for chaining.
             */
            public Builder setTs(long value) {
                copyOnWrite();
                instance.setTs(value);
                return this;
            }
            /**
             * <pre>
             * 请求时间戳
             * </pre>
             *
             * <code>int64 ts = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearTs() {
                copyOnWrite();
                instance.clearTs();
                return this;
            }

            /**
             * <pre>
             * 签名类型md5/sha1...
             * </pre>
             *
             * <code>string signType = 6;</code>
             * @return The signType.
             */
            @java.lang.Override
            public java.lang.String getSignType() {
                return instance.getSignType();
            }
            /**
             * <pre>
             * 签名类型md5/sha1...
             * </pre>
             *
             * <code>string signType = 6;</code>
             * @return The bytes for signType.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getSignTypeBytes() {
                return instance.getSignTypeBytes();
            }
            /**
             * <pre>
             * 签名类型md5/sha1...
             * </pre>
             *
             * <code>string signType = 6;</code>
             * @param value The signType to set.
             * @return This builder for chaining.
             */
            public Builder setSignType(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSignType(value);
                return this;
            }
            /**
             * <pre>
             * 签名类型md5/sha1...
             * </pre>
             *
             * <code>string signType = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearSignType() {
                copyOnWrite();
                instance.clearSignType();
                return this;
            }
            /**
             * <pre>
             * 签名类型md5/sha1...
             * </pre>
             *
             * <code>string signType = 6;</code>
             * @param value The bytes for signType to set.
             * @return This builder for chaining.
             */
            public Builder setSignTypeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSignTypeBytes(value);
                return this;
            }

            /**
             * <pre>
             * sign的值
             * </pre>
             *
             * <code>string sign = 7;</code>
             * @return The sign.
             */
            @java.lang.Override
            public java.lang.String getSign() {
                return instance.getSign();
            }
            /**
             * <pre>
             * sign的值
             * </pre>
             *
             * <code>string sign = 7;</code>
             * @return The bytes for sign.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getSignBytes() {
                return instance.getSignBytes();
            }
            /**
             * <pre>
             * sign的值
             * </pre>
             *
             * <code>string sign = 7;</code>
             * @param value The sign to set.
             * @return This builder for chaining.
             */
            public Builder setSign(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSign(value);
                return this;
            }
            /**
             * <pre>
             * sign的值
             * </pre>
             *
             * <code>string sign = 7;</code>
             * @return This builder for chaining.
             */
            public Builder clearSign() {
                copyOnWrite();
                instance.clearSign();
                return this;
            }
            /**
             * <pre>
             * sign的值
             * </pre>
             *
             * <code>string sign = 7;</code>
             * @param value The bytes for sign to set.
             * @return This builder for chaining.
             */
            public Builder setSignBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSignBytes(value);
                return this;
            }

            /**
             * <pre>
             * 渠道号
             * </pre>
             *
             * <code>string channel = 8;</code>
             * @return The channel.
             */
            @java.lang.Override
            public java.lang.String getChannel() {
                return instance.getChannel();
            }
            /**
             * <pre>
             * 渠道号
             * </pre>
             *
             * <code>string channel = 8;</code>
             * @return The bytes for channel.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getChannelBytes() {
                return instance.getChannelBytes();
            }
            /**
             * <pre>
             * 渠道号
             * </pre>
             *
             * <code>string channel = 8;</code>
             * @param value The channel to set.
             * @return This builder for chaining.
             */
            public Builder setChannel(
                    java.lang.String value) {
                copyOnWrite();
                instance.setChannel(value);
                return this;
            }
            /**
             * <pre>
             * 渠道号
             * </pre>
             *
             * <code>string channel = 8;</code>
             * @return This builder for chaining.
             */
            public Builder clearChannel() {
                copyOnWrite();
                instance.clearChannel();
                return this;
            }
            /**
             * <pre>
             * 渠道号
             * </pre>
             *
             * <code>string channel = 8;</code>
             * @param value The bytes for channel to set.
             * @return This builder for chaining.
             */
            public Builder setChannelBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setChannelBytes(value);
                return this;
            }

            /**
             * <code>.SDKRequestParams params = 9;</code>
             */
            @java.lang.Override
            public boolean hasParams() {
                return instance.hasParams();
            }
            /**
             * <code>.SDKRequestParams params = 9;</code>
             */
            @java.lang.Override
            public SDKRequestParams getParams() {
                return instance.getParams();
            }
            /**
             * <code>.SDKRequestParams params = 9;</code>
             */
            public Builder setParams(SDKRequestParams value) {
                copyOnWrite();
                instance.setParams(value);
                return this;
            }
            /**
             * <code>.SDKRequestParams params = 9;</code>
             */
            public Builder setParams(
                    SDKRequestParams.Builder builderForValue) {
                copyOnWrite();
                instance.setParams(builderForValue.build());
                return this;
            }
            /**
             * <code>.SDKRequestParams params = 9;</code>
             */
            public Builder mergeParams(SDKRequestParams value) {
                copyOnWrite();
                instance.mergeParams(value);
                return this;
            }
            /**
             * <code>.SDKRequestParams params = 9;</code>
             */
            public Builder clearParams() {  copyOnWrite();
                instance.clearParams();
                return this;
            }

            /**
             * <pre>
             * 随机字符串
             * </pre>
             *
             * <code>string nonce = 10;</code>
             * @return The nonce.
             */
            @java.lang.Override
            public java.lang.String getNonce() {
                return instance.getNonce();
            }
            /**
             * <pre>
             * 随机字符串
             * </pre>
             *
             * <code>string nonce = 10;</code>
             * @return The bytes for nonce.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getNonceBytes() {
                return instance.getNonceBytes();
            }
            /**
             * <pre>
             * 随机字符串
             * </pre>
             *
             * <code>string nonce = 10;</code>
             * @param value The nonce to set.
             * @return This builder for chaining.
             */
            public Builder setNonce(
                    java.lang.String value) {
                copyOnWrite();
                instance.setNonce(value);
                return this;
            }
            /**
             * <pre>
             * 随机字符串
             * </pre>
             *
             * <code>string nonce = 10;</code>
             * @return This builder for chaining.
             */
            public Builder clearNonce() {
                copyOnWrite();
                instance.clearNonce();
                return this;
            }
            /**
             * <pre>
             * 随机字符串
             * </pre>
             *
             * <code>string nonce = 10;</code>
             * @param value The bytes for nonce to set.
             * @return This builder for chaining.
             */
            public Builder setNonceBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNonceBytes(value);
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SDKRequestBody();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "appId_",
                            "bundleid_",
                            "deviceid_",
                            "platform_",
                            "ts_",
                            "signType_",
                            "sign_",
                            "channel_",
                            "params_",
                            "nonce_",
                    };
                    java.lang.String info =
                            "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
                                    "\u0004\u0208\u0005\u0002\u0006\u0208\u0007\u0208\b\u0208\t\t\n\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SDKRequestBody> parser = PARSER;
                    if (parser == null) {
                        synchronized (SDKRequestBody.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<SDKRequestBody>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final SDKRequestBody DEFAULT_INSTANCE;
        static {
            SDKRequestBody defaultInstance = new SDKRequestBody();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    SDKRequestBody.class, defaultInstance);
        }

        public static SDKRequestBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<SDKRequestBody> PARSER;

        public static com.google.protobuf.Parser<SDKRequestBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface SDKEventBodyOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 事件类型，称为「事件名称」
         * </pre>
         *
         * <code>string what = 1;</code>
         * @return The what.
         */
        java.lang.String getWhat();
        /**
         * <pre>
         * 事件类型，称为「事件名称」
         * </pre>
         *
         * <code>string what = 1;</code>
         * @return The bytes for what.
         */
        com.google.protobuf.ByteString
        getWhatBytes();

        /**
         * <pre>
         * 事件发生时间
         * </pre>
         *
         * <code>int64 when = 2;</code>
         * @return The when.
         */
        long getWhen();

        /**
         * <pre>
         * 时间戳
         * </pre>
         *
         * <code>int64 tt = 3;</code>
         * @return The tt.
         */
        long getTt();

        /**
         * <pre>
         * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
         * </pre>
         *
         * <code>string cxt = 4;</code>
         * @return The cxt.
         */
        java.lang.String getCxt();
        /**
         * <pre>
         * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
         * </pre>
         *
         * <code>string cxt = 4;</code>
         * @return The bytes for cxt.
         */
        com.google.protobuf.ByteString
        getCxtBytes();

        /**
         * <pre>
         * session_id
         * </pre>
         *
         * <code>string session_id = 5;</code>
         * @return The sessionId.
         */
        java.lang.String getSessionId();
        /**
         * <pre>
         * session_id
         * </pre>
         *
         * <code>string session_id = 5;</code>
         * @return The bytes for sessionId.
         */
        com.google.protobuf.ByteString
        getSessionIdBytes();

        /**
         * <pre>
         * 用户行为发生时的位置信息,称为「事件位置」
         * </pre>
         *
         * <code>string where = 6;</code>
         * @return The where.
         */
        java.lang.String getWhere();
        /**
         * <pre>
         * 用户行为发生时的位置信息,称为「事件位置」
         * </pre>
         *
         * <code>string where = 6;</code>
         * @return The bytes for where.
         */
        com.google.protobuf.ByteString
        getWhereBytes();

        /**
         * <pre>
         * 业务类型
         * </pre>
         *
         * <code>string biz_type = 7;</code>
         * @return The bizType.
         */
        java.lang.String getBizType();
        /**
         * <pre>
         * 业务类型
         * </pre>
         *
         * <code>string biz_type = 7;</code>
         * @return The bytes for bizType.
         */
        com.google.protobuf.ByteString
        getBizTypeBytes();

        /**
         * <pre>
         * 用户信息,称为「whom」
         * </pre>
         *
         * <code>.SDKWhom whom = 8;</code>
         * @return Whether the whom field is set.
         */
        boolean hasWhom();
        /**
         * <pre>
         * 用户信息,称为「whom」
         * </pre>
         *
         * <code>.SDKWhom whom = 8;</code>
         * @return The whom.
         */
        SDKWhom getWhom();

        /**
         * <pre>
         * 追踪标识id
         * </pre>
         *
         * <code>string trace_id = 9;</code>
         * @return The traceId.
         */
        java.lang.String getTraceId();
        /**
         * <pre>
         * 追踪标识id
         * </pre>
         *
         * <code>string trace_id = 9;</code>
         * @return The bytes for traceId.
         */
        com.google.protobuf.ByteString
        getTraceIdBytes();

        /**
         * <pre>
         * 上报类型
         * </pre>
         *
         * <code>string report_type = 10;</code>
         * @return The reportType.
         */
        java.lang.String getReportType();
        /**
         * <pre>
         * 上报类型
         * </pre>
         *
         * <code>string report_type = 10;</code>
         * @return The bytes for reportType.
         */
        com.google.protobuf.ByteString
        getReportTypeBytes();
    }
    /**
     * Protobuf type {@code SDKEventBody}
     */
    public  static final class SDKEventBody extends
            com.google.protobuf.GeneratedMessageLite<
                    SDKEventBody, SDKEventBody.Builder> implements
                    SDKEventBodyOrBuilder {
        private SDKEventBody() {
        }
        public static final int WHAT_FIELD_NUMBER = 1;
        private java.lang.String what_ = "";
        /**
         * <pre>
         * 事件类型，称为「事件名称」
         * </pre>
         *
         * <code>string what = 1;</code>
         * @return The what.
         */
        @java.lang.Override
        public java.lang.String getWhat() {
            return what_;
        }
        /**
         * <pre>
         * 事件类型，称为「事件名称」
         * </pre>
         *
         * <code>string what = 1;</code>
         * @return The bytes for what.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getWhatBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(what_);
        }
        /**
         * <pre>
         * 事件类型，称为「事件名称」
         * </pre>
         *
         * <code>string what = 1;</code>
         * @param value The what to set.
         */
        private void setWhat(
                java.lang.String value) {
            value.getClass();
            what_ = value;
        }
        /**
         * <pre>
         * 事件类型，称为「事件名称」
         * </pre>
         *
         * <code>string what = 1;</code>
         */
        private void clearWhat() {

            what_ = getDefaultInstance().getWhat();
        }
        /**
         * <pre>
         * 事件类型，称为「事件名称」
         * </pre>
         *
         * <code>string what = 1;</code>
         * @param value The bytes for what to set.
         */
        private void setWhatBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            what_ = value.toStringUtf8();

        }

        public static final int WHEN_FIELD_NUMBER = 2;
        private long when_;
        /**
         * <pre>
         * 事件发生时间
         * </pre>
         *
         * <code>int64 when = 2;</code>
         * @return The when.
         */
        @java.lang.Override
        public long getWhen() {
            return when_;
        }
        /**
         * <pre>
         * 事件发生时间
         * </pre>
         *
         * <code>int64 when = 2;</code>
         * @param value The when to set.
         */
        private void setWhen(long value) {

            when_ = value;
        }
        /**
         * <pre>
         * 事件发生时间
         * </pre>
         *
         * <code>int64 when = 2;</code>
         */
        private void clearWhen() {

            when_ = 0L;
        }

        public static final int TT_FIELD_NUMBER = 3;
        private long tt_;
        /**
         * <pre>
         * 时间戳
         * </pre>
         *
         * <code>int64 tt = 3;</code>
         * @return The tt.
         */
        @java.lang.Override
        public long getTt() {
            return tt_;
        }
        /**
         * <pre>
         * 时间戳
         * </pre>
         *
         * <code>int64 tt = 3;</code>
         * @param value The tt to set.
         */
        private void setTt(long value) {

            tt_ = value;
        }
        /**
         * <pre>
         * 时间戳
         * </pre>
         *
         * <code>int64 tt = 3;</code>
         */
        private void clearTt() {

            tt_ = 0L;
        }

        public static final int CXT_FIELD_NUMBER = 4;
        private java.lang.String cxt_ = "";
        /**
         * <pre>
         * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
         * </pre>
         *
         * <code>string cxt = 4;</code>
         * @return The cxt.
         */
        @java.lang.Override
        public java.lang.String getCxt() {
            return cxt_;
        }
        /**
         * <pre>
         * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
         * </pre>
         *
         * <code>string cxt = 4;</code>
         * @return The bytes for cxt.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getCxtBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(cxt_);
        }
        /**
         * <pre>
         * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
         * </pre>
         *
         * <code>string cxt = 4;</code>
         * @param value The cxt to set.
         */
        private void setCxt(
                java.lang.String value) {
            value.getClass();
            cxt_ = value;
        }
        /**
         * <pre>
         * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
         * </pre>
         *
         * <code>string cxt = 4;</code>
         */
        private void clearCxt() {

            cxt_ = getDefaultInstance().getCxt();
        }
        /**
         * <pre>
         * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
         * </pre>
         *
         * <code>string cxt = 4;</code>
         * @param value The bytes for cxt to set.
         */
        private void setCxtBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            cxt_ = value.toStringUtf8();

        }

        public static final int SESSION_ID_FIELD_NUMBER = 5;
        private java.lang.String sessionId_ = "";
        /**
         * <pre>
         * session_id
         * </pre>
         *
         * <code>string session_id = 5;</code>
         * @return The sessionId.
         */
        @java.lang.Override
        public java.lang.String getSessionId() {
            return sessionId_;
        }
        /**
         * <pre>
         * session_id
         * </pre>
         *
         * <code>string session_id = 5;</code>
         * @return The bytes for sessionId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSessionIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sessionId_);
        }
        /**
         * <pre>
         * session_id
         * </pre>
         *
         * <code>string session_id = 5;</code>
         * @param value The sessionId to set.
         */
        private void setSessionId(
                java.lang.String value) {
            value.getClass();
            sessionId_ = value;
        }
        /**
         * <pre>
         * session_id
         * </pre>
         *
         * <code>string session_id = 5;</code>
         */
        private void clearSessionId() {

            sessionId_ = getDefaultInstance().getSessionId();
        }
        /**
         * <pre>
         * session_id
         * </pre>
         *
         * <code>string session_id = 5;</code>
         * @param value The bytes for sessionId to set.
         */
        private void setSessionIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            sessionId_ = value.toStringUtf8();

        }

        public static final int WHERE_FIELD_NUMBER = 6;
        private java.lang.String where_ = "";
        /**
         * <pre>
         * 用户行为发生时的位置信息,称为「事件位置」
         * </pre>
         *
         * <code>string where = 6;</code>
         * @return The where.
         */
        @java.lang.Override
        public java.lang.String getWhere() {
            return where_;
        }
        /**
         * <pre>
         * 用户行为发生时的位置信息,称为「事件位置」
         * </pre>
         *
         * <code>string where = 6;</code>
         * @return The bytes for where.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getWhereBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(where_);
        }
        /**
         * <pre>
         * 用户行为发生时的位置信息,称为「事件位置」
         * </pre>
         *
         * <code>string where = 6;</code>
         * @param value The where to set.
         */
        private void setWhere(
                java.lang.String value) {
            value.getClass();
            where_ = value;
        }
        /**
         * <pre>
         * 用户行为发生时的位置信息,称为「事件位置」
         * </pre>
         *
         * <code>string where = 6;</code>
         */
        private void clearWhere() {

            where_ = getDefaultInstance().getWhere();
        }
        /**
         * <pre>
         * 用户行为发生时的位置信息,称为「事件位置」
         * </pre>
         *
         * <code>string where = 6;</code>
         * @param value The bytes for where to set.
         */
        private void setWhereBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            where_ = value.toStringUtf8();

        }

        public static final int BIZ_TYPE_FIELD_NUMBER = 7;
        private java.lang.String bizType_ = "";
        /**
         * <pre>
         * 业务类型
         * </pre>
         *
         * <code>string biz_type = 7;</code>
         * @return The bizType.
         */
        @java.lang.Override
        public java.lang.String getBizType() {
            return bizType_;
        }
        /**
         * <pre>
         * 业务类型
         * </pre>
         *
         * <code>string biz_type = 7;</code>
         * @return The bytes for bizType.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getBizTypeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(bizType_);
        }
        /**
         * <pre>
         * 业务类型
         * </pre>
         *
         * <code>string biz_type = 7;</code>
         * @param value The bizType to set.
         */
        private void setBizType(
                java.lang.String value) {
            value.getClass();
            bizType_ = value;
        }
        /**
         * <pre>
         * 业务类型
         * </pre>
         *
         * <code>string biz_type = 7;</code>
         */
        private void clearBizType() {

            bizType_ = getDefaultInstance().getBizType();
        }
        /**
         * <pre>
         * 业务类型
         * </pre>
         *
         * <code>string biz_type = 7;</code>
         * @param value The bytes for bizType to set.
         */
        private void setBizTypeBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            bizType_ = value.toStringUtf8();

        }

        public static final int WHOM_FIELD_NUMBER = 8;
        private SDKWhom whom_;
        /**
         * <pre>
         * 用户信息,称为「whom」
         * </pre>
         *
         * <code>.SDKWhom whom = 8;</code>
         */
        @java.lang.Override
        public boolean hasWhom() {
            return whom_ != null;
        }
        /**
         * <pre>
         * 用户信息,称为「whom」
         * </pre>
         *
         * <code>.SDKWhom whom = 8;</code>
         */
        @java.lang.Override
        public SDKWhom getWhom() {
            return whom_ == null ? SDKWhom.getDefaultInstance() : whom_;
        }
        /**
         * <pre>
         * 用户信息,称为「whom」
         * </pre>
         *
         * <code>.SDKWhom whom = 8;</code>
         */
        private void setWhom(SDKWhom value) {
            value.getClass();
            whom_ = value;

        }
        /**
         * <pre>
         * 用户信息,称为「whom」
         * </pre>
         *
         * <code>.SDKWhom whom = 8;</code>
         */
        private void mergeWhom(SDKWhom value) {
            value.getClass();
            if (whom_ != null &&
                    whom_ != SDKWhom.getDefaultInstance()) {
                whom_ =
                        SDKWhom.newBuilder(whom_).mergeFrom(value).buildPartial();
            } else {
                whom_ = value;
            }

        }
        /**
         * <pre>
         * 用户信息,称为「whom」
         * </pre>
         *
         * <code>.SDKWhom whom = 8;</code>
         */
        private void clearWhom() {  whom_ = null;

        }

        public static final int TRACE_ID_FIELD_NUMBER = 9;
        private java.lang.String traceId_ = "";
        /**
         * <pre>
         * 追踪标识id
         * </pre>
         *
         * <code>string trace_id = 9;</code>
         * @return The traceId.
         */
        @java.lang.Override
        public java.lang.String getTraceId() {
            return traceId_;
        }
        /**
         * <pre>
         * 追踪标识id
         * </pre>
         *
         * <code>string trace_id = 9;</code>
         * @return The bytes for traceId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getTraceIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(traceId_);
        }
        /**
         * <pre>
         * 追踪标识id
         * </pre>
         *
         * <code>string trace_id = 9;</code>
         * @param value The traceId to set.
         */
        private void setTraceId(
                java.lang.String value) {
            value.getClass();
            traceId_ = value;
        }
        /**
         * <pre>
         * 追踪标识id
         * </pre>
         *
         * <code>string trace_id = 9;</code>
         */
        private void clearTraceId() {

            traceId_ = getDefaultInstance().getTraceId();
        }
        /**
         * <pre>
         * 追踪标识id
         * </pre>
         *
         * <code>string trace_id = 9;</code>
         * @param value The bytes for traceId to set.
         */
        private void setTraceIdBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            traceId_ = value.toStringUtf8();

        }

        public static final int REPORT_TYPE_FIELD_NUMBER = 10;
        private java.lang.String reportType_ = "";
        /**
         * <pre>
         * 上报类型
         * </pre>
         *
         * <code>string report_type = 10;</code>
         * @return The reportType.
         */
        @java.lang.Override
        public java.lang.String getReportType() {
            return reportType_;
        }
        /**
         * <pre>
         * 上报类型
         * </pre>
         *
         * <code>string report_type = 10;</code>
         * @return The bytes for reportType.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getReportTypeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(reportType_);
        }
        /**
         * <pre>
         * 上报类型
         * </pre>
         *
         * <code>string report_type = 10;</code>
         * @param value The reportType to set.
         */
        private void setReportType(
                java.lang.String value) {
            value.getClass();
            reportType_ = value;
        }
        /**
         * <pre>
         * 上报类型
         * </pre>
         *
         * <code>string report_type = 10;</code>
         */
        private void clearReportType() {

            reportType_ = getDefaultInstance().getReportType();
        }
        /**
         * <pre>
         * 上报类型
         * </pre>
         *
         * <code>string report_type = 10;</code>
         * @param value The bytes for reportType to set.
         */
        private void setReportTypeBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            reportType_ = value.toStringUtf8();

        }

        public static SDKEventBody parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKEventBody parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKEventBody parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKEventBody parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKEventBody parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SDKEventBody parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SDKEventBody parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKEventBody parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKEventBody parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SDKEventBody parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SDKEventBody parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SDKEventBody parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(SDKEventBody prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code SDKEventBody}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        SDKEventBody, Builder> implements
                SDKEventBodyOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 事件类型，称为「事件名称」
             * </pre>
             *
             * <code>string what = 1;</code>
             * @return The what.
             */
            @java.lang.Override
            public java.lang.String getWhat() {
                return instance.getWhat();
            }
            /**
             * <pre>
             * 事件类型，称为「事件名称」
             * </pre>
             *
             * <code>string what = 1;</code>
             * @return The bytes for what.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getWhatBytes() {
                return instance.getWhatBytes();
            }
            /**
             * <pre>
             * 事件类型，称为「事件名称」
             * </pre>
             *
             * <code>string what = 1;</code>
             * @param value The what to set.
             * @return This builder for chaining.
             */
            public Builder setWhat(
                    java.lang.String value) {
                copyOnWrite();
                instance.setWhat(value);
                return this;
            }
            /**
             * <pre>
             * 事件类型，称为「事件名称」
             * </pre>
             *
             * <code>string what = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearWhat() {
                copyOnWrite();
                instance.clearWhat();
                return this;
            }
            /**
             * <pre>
             * 事件类型，称为「事件名称」
             * </pre>
             *
             * <code>string what = 1;</code>
             * @param value The bytes for what to set.
             * @return This builder for chaining.
             */
            public Builder setWhatBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setWhatBytes(value);
                return this;
            }

            /**
             * <pre>
             * 事件发生时间
             * </pre>
             *
             * <code>int64 when = 2;</code>
             * @return The when.
             */
            @java.lang.Override
            public long getWhen() {
                return instance.getWhen();
            }
            /**
             * <pre>
             * 事件发生时间
             * </pre>
             *
             * <code>int64 when = 2;</code>
             * @param value The when to set.
             * @return This builder for chaining.
             */
            public Builder setWhen(long value) {
                copyOnWrite();
                instance.setWhen(value);
                return this;
            }
            /**
             * <pre>
             * 事件发生时间
             * </pre>
             *
             * <code>int64 when = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearWhen() {
                copyOnWrite();
                instance.clearWhen();
                return this;
            }

            /**
             * <pre>
             * 时间戳
             * </pre>
             *
             * <code>int64 tt = 3;</code>
             * @return The tt.
             */
            @java.lang.Override
            public long getTt() {
                return instance.getTt();
            }
            /**
             * <pre>
             * 时间戳
             * </pre>
             *
             * <code>int64 tt = 3;</code>
             * @param value The tt to set.
             * @return This builder for chaining.
             */
            public Builder setTt(long value) {
                copyOnWrite();
                instance.setTt(value);
                return this;
            }
            /**
             * <pre>
             * 时间戳
             * </pre>
             *
             * <code>int64 tt = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearTt() {
                copyOnWrite();
                instance.clearTt();
                return this;
            }

            /**
             * <pre>
             * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
             * </pre>
             *
             * <code>string cxt = 4;</code>
             * @return The cxt.
             */
            @java.lang.Override
            public java.lang.String getCxt() {
                return instance.getCxt();
            }
            /**
             * <pre>
             * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
             * </pre>
             *
             * <code>string cxt = 4;</code>
             * @return The bytes for cxt.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getCxtBytes() {
                return instance.getCxtBytes();
            }
            /**
             * <pre>
             * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
             * </pre>
             *
             * <code>string cxt = 4;</code>
             * @param value The cxt to set.
             * @return This builder for chaining.
             */
            public Builder setCxt(
                    java.lang.String value) {
                copyOnWrite();
                instance.setCxt(value);
                return this;
            }
            /**
             * <pre>
             * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
             * </pre>
             *
             * <code>string cxt = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearCxt() {
                copyOnWrite();
                instance.clearCxt();
                return this;
            }
            /**
             * <pre>
             * 用户行为发生时的场景信息，称为「事件上下文」键值对json字符串
             * </pre>
             *
             * <code>string cxt = 4;</code>
             * @param value The bytes for cxt to set.
             * @return This builder for chaining.
             */
            public Builder setCxtBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCxtBytes(value);
                return this;
            }

            /**
             * <pre>
             * session_id
             * </pre>
             *
             * <code>string session_id = 5;</code>
             * @return The sessionId.
             */
            @java.lang.Override
            public java.lang.String getSessionId() {
                return instance.getSessionId();
            }
            /**
             * <pre>
             * session_id
             * </pre>
             *
             * <code>string session_id = 5;</code>
             * @return The bytes for sessionId.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getSessionIdBytes() {
                return instance.getSessionIdBytes();
            }
            /**
             * <pre>
             * session_id
             * </pre>
             *
             * <code>string session_id = 5;</code>
             * @param value The sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }
            /**
             * <pre>
             * session_id
             * </pre>
             *
             * <code>string session_id = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearSessionId() {
                copyOnWrite();
                instance.clearSessionId();
                return this;
            }
            /**
             * <pre>
             * session_id
             * </pre>
             *
             * <code>string session_id = 5;</code>
             * @param value The bytes for sessionId to set.
             * @return This builder for chaining.
             */
            public Builder setSessionIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSessionIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 用户行为发生时的位置信息,称为「事件位置」
             * </pre>
             *
             * <code>string where = 6;</code>
             * @return The where.
             */
            @java.lang.Override
            public java.lang.String getWhere() {
                return instance.getWhere();
            }
            /**
             * <pre>
             * 用户行为发生时的位置信息,称为「事件位置」
             * </pre>
             *
             * <code>string where = 6;</code>
             * @return The bytes for where.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getWhereBytes() {
                return instance.getWhereBytes();
            }
            /**
             * <pre>
             * 用户行为发生时的位置信息,称为「事件位置」
             * </pre>
             *
             * <code>string where = 6;</code>
             * @param value The where to set.
             * @return This builder for chaining.
             */
            public Builder setWhere(
                    java.lang.String value) {
                copyOnWrite();
                instance.setWhere(value);
                return this;
            }
            /**
             * <pre>
             * 用户行为发生时的位置信息,称为「事件位置」
             * </pre>
             *
             * <code>string where = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearWhere() {
                copyOnWrite();
                instance.clearWhere();
                return this;
            }
            /**
             * <pre>
             * 用户行为发生时的位置信息,称为「事件位置」
             * </pre>
             *
             * <code>string where = 6;</code>
             * @param value The bytes for where to set.
             * @return This builder for chaining.
             */
            public Builder setWhereBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setWhereBytes(value);
                return this;
            }

            /**
             * <pre>
             * 业务类型
             * </pre>
             *
             * <code>string biz_type = 7;</code>
             * @return The bizType.
             */
            @java.lang.Override
            public java.lang.String getBizType() {
                return instance.getBizType();
            }
            /**
             * <pre>
             * 业务类型
             * </pre>
             *
             * <code>string biz_type = 7;</code>
             * @return The bytes for bizType.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getBizTypeBytes() {
                return instance.getBizTypeBytes();
            }
            /**
             * <pre>
             * 业务类型
             * </pre>
             *
             * <code>string biz_type = 7;</code>
             * @param value The bizType to set.
             * @return This builder for chaining.
             */
            public Builder setBizType(
                    java.lang.String value) {
                copyOnWrite();
                instance.setBizType(value);
                return this;
            }
            /**
             * <pre>
             * 业务类型
             * </pre>
             *
             * <code>string biz_type = 7;</code>
             * @return This builder for chaining.
             */
            public Builder clearBizType() {
                copyOnWrite();
                instance.clearBizType();
                return this;
            }
            /**
             * <pre>
             * 业务类型
             * </pre>
             *
             * <code>string biz_type = 7;</code>
             * @param value The bytes for bizType to set.
             * @return This builder for chaining.
             */
            public Builder setBizTypeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setBizTypeBytes(value);
                return this;
            }

            /**
             * <pre>
             * 用户信息,称为「whom」
             * </pre>
             *
             * <code>.SDKWhom whom = 8;</code>
             */
            @java.lang.Override
            public boolean hasWhom() {
                return instance.hasWhom();
            }
            /**
             * <pre>
             * 用户信息,称为「whom」
             * </pre>
             *
             * <code>.SDKWhom whom = 8;</code>
             */
            @java.lang.Override
            public SDKWhom getWhom() {
                return instance.getWhom();
            }
            /**
             * <pre>
             * 用户信息,称为「whom」
             * </pre>
             *
             * <code>.SDKWhom whom = 8;</code>
             */
            public Builder setWhom(SDKWhom value) {
                copyOnWrite();
                instance.setWhom(value);
                return this;
            }
            /**
             * <pre>
             * 用户信息,称为「whom」
             * </pre>
             *
             * <code>.SDKWhom whom = 8;</code>
             */
            public Builder setWhom(
                    SDKWhom.Builder builderForValue) {
                copyOnWrite();
                instance.setWhom(builderForValue.build());
                return this;
            }
            /**
             * <pre>
             * 用户信息,称为「whom」
             * </pre>
             *
             * <code>.SDKWhom whom = 8;</code>
             */
            public Builder mergeWhom(SDKWhom value) {
                copyOnWrite();
                instance.mergeWhom(value);
                return this;
            }
            /**
             * <pre>
             * 用户信息,称为「whom」
             * </pre>
             *
             * <code>.SDKWhom whom = 8;</code>
             */
            public Builder clearWhom() {  copyOnWrite();
                instance.clearWhom();
                return this;
            }

            /**
             * <pre>
             * 追踪标识id
             * </pre>
             *
             * <code>string trace_id = 9;</code>
             * @return The traceId.
             */
            @java.lang.Override
            public java.lang.String getTraceId() {
                return instance.getTraceId();
            }
            /**
             * <pre>
             * 追踪标识id
             * </pre>
             *
             * <code>string trace_id = 9;</code>
             * @return The bytes for traceId.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getTraceIdBytes() {
                return instance.getTraceIdBytes();
            }
            /**
             * <pre>
             * 追踪标识id
             * </pre>
             *
             * <code>string trace_id = 9;</code>
             * @param value The traceId to set.
             * @return This builder for chaining.
             */
            public Builder setTraceId(
                    java.lang.String value) {
                copyOnWrite();
                instance.setTraceId(value);
                return this;
            }
            /**
             * <pre>
             * 追踪标识id
             * </pre>
             *
             * <code>string trace_id = 9;</code>
             * @return This builder for chaining.
             */
            public Builder clearTraceId() {
                copyOnWrite();
                instance.clearTraceId();
                return this;
            }
            /**
             * <pre>
             * 追踪标识id
             * </pre>
             *
             * <code>string trace_id = 9;</code>
             * @param value The bytes for traceId to set.
             * @return This builder for chaining.
             */
            public Builder setTraceIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTraceIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 上报类型
             * </pre>
             *
             * <code>string report_type = 10;</code>
             * @return The reportType.
             */
            @java.lang.Override
            public java.lang.String getReportType() {
                return instance.getReportType();
            }
            /**
             * <pre>
             * 上报类型
             * </pre>
             *
             * <code>string report_type = 10;</code>
             * @return The bytes for reportType.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getReportTypeBytes() {
                return instance.getReportTypeBytes();
            }
            /**
             * <pre>
             * 上报类型
             * </pre>
             *
             * <code>string report_type = 10;</code>
             * @param value The reportType to set.
             * @return This builder for chaining.
             */
            public Builder setReportType(
                    java.lang.String value) {
                copyOnWrite();
                instance.setReportType(value);
                return this;
            }
            /**
             * <pre>
             * 上报类型
             * </pre>
             *
             * <code>string report_type = 10;</code>
             * @return This builder for chaining.
             */
            public Builder clearReportType() {
                copyOnWrite();
                instance.clearReportType();
                return this;
            }
            /**
             * <pre>
             * 上报类型
             * </pre>
             *
             * <code>string report_type = 10;</code>
             * @param value The bytes for reportType to set.
             * @return This builder for chaining.
             */
            public Builder setReportTypeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setReportTypeBytes(value);
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SDKEventBody();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "what_",
                            "when_",
                            "tt_",
                            "cxt_",
                            "sessionId_",
                            "where_",
                            "bizType_",
                            "whom_",
                            "traceId_",
                            "reportType_",
                    };
                    java.lang.String info =
                            "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0208\u0002\u0002\u0003\u0002" +
                                    "\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\t\t\u0208\n\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SDKEventBody> parser = PARSER;
                    if (parser == null) {
                        synchronized (SDKEventBody.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<SDKEventBody>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final SDKEventBody DEFAULT_INSTANCE;
        static {
            SDKEventBody defaultInstance = new SDKEventBody();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    SDKEventBody.class, defaultInstance);
        }

        public static SDKEventBody getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<SDKEventBody> PARSER;

        public static com.google.protobuf.Parser<SDKEventBody> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


}
