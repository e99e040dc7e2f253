/*
 * Gson fills the fields by reflection, and each JSON key matches a field name because none is
 * renamed. The same shared Gson writes the account back to JSON or to a Map. The has and is checks
 * derive the account's type and bindings from which fields are non-empty: email and mobile go to
 * the passport fields, and every other platform goes through getThirdPartyId. getThirdPartyName
 * maps the same constants to display names. clone copies field by field, and since the fields are
 * Strings and booleans the copy shares only immutable values.
 */
package com.ixriza.sdk.user.base.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The account the user centre server hands back on login, bind and sync: the user, the session,
 * the passport (email, mobile) and each bound third-party platform. Stored as JSON in the SDK's
 * preferences; the fields are the server's.
 */
public class AccountInfo implements Cloneable {

    /**
     * These are values the server puts in userType; isGuest and isNormalUser compare against the
     * first two.
     */
    public static final String USER_TYPE_GUEST = "guest";
    public static final String USER_TYPE_NORMAL = "normal";
    public static final String USER_TYPE_CHANNEL = "channel";

    /**
     * These are the platform keys that hasBoundTo and getThirdPartyName accept; email and mobile
     * are passport bindings, and the rest are third parties.
     */
    public static final String PLATFORM_EMAIL = "email";
    public static final String PLATFORM_MOBILE = "mobile";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_GOOGLE = "google";
    public static final String PLATFORM_TWITTER = "twitter";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_HUAWEI = "huawei";
    public static final String PLATFORM_VK = "vk";
    public static final String PLATFORM_INSTAGRAM = "instagram";

    /**
     * One Gson is reused by every parse and write in this class.
     */
    private static final Gson GSON = new Gson();

    private String userId;
    private String sessionId;
    private String userType;
    private String name;
    private String email;
    private boolean emailVerified;
    private String mobile;
    private String encryptMobile;
    private String areaCode;
    private String regionCode;
    private String passportid;
    private String channel;
    private boolean securityPwdChannel;
    private boolean showRedHot;
    /**
     * Gson builds the object through the implicit no-argument constructor, so these initializers
     * run first. A key absent from the JSON therefore leaves the value true, and only an explicit
     * false in the JSON clears it.
     */
    private boolean canAutoLogin = true;
    private boolean shouldSaveEmailOrMobileCache = true;
    private boolean passportcreated;
    private boolean projectExisted;
    private boolean validflag;
    private boolean bindflag;

    private String facebookId;
    private String facebookName;
    private String facebookAvatar;
    private String googleId;
    private String googleName;
    private String googleAvatar;
    private String twitterId;
    private String twitterName;
    private String twitterAvatar;
    private String qqOpenId;
    private String qqName;
    private String qqAvatar;
    private String wechatOpenId;
    private String wechatUnionId;
    private String wechatName;
    private String wechatAvatar;
    private String huaWeiPlayerId;
    private String huaWeiName;
    private String huaWeiAvatar;
    private String vkUserId;
    private String vkUserName;
    private String vkUserAvatar;
    private String instagramName;

    /** The account in the JSON given, or null when there is none or it does not parse. */
    public static AccountInfo parseAccountInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson's JsonSyntaxException extends JsonParseException, so malformed JSON is caught
            // below. The JSON text null yields null without an exception.
            return GSON.fromJson(json, AccountInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String parseAccountInfoToJsonStr(AccountInfo accountInfo) {
        // A null account becomes the empty string, which parseAccountInfo turns back into null, so
        // the pair round-trips null.
        return accountInfo == null ? "" : GSON.toJson(accountInfo);
    }

    public static Map<String, Object> parseAccountInfoToMap(AccountInfo accountInfo) throws JsonParseException {
        // Gson skips null fields by default, so unset Strings become absent keys; numbers would
        // come back as Double and booleans as Boolean. A null account gives the empty string, for
        // which Gson returns null.
        return GSON.fromJson(parseAccountInfoToJsonStr(accountInfo), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    @Override
    public AccountInfo clone() {
        try {
            // Object.clone throws only for classes that do not implement Cloneable; the JSON round
            // trip covers that case.
            return (AccountInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return parseAccountInfo(parseAccountInfoToJsonStr(this));
        }
    }

    public boolean isGuest() {
        // Calling equals on the constant makes a null userType give false instead of throwing.
        return USER_TYPE_GUEST.equals(userType);
    }

    public boolean isNormalUser() {
        return USER_TYPE_NORMAL.equals(userType);
    }

    public boolean hasBoundEmail() {
        return !TextUtils.isEmpty(email);
    }

    public boolean hasBoundMobile() {
        // An account whose mobile the server sends only as encryptMobile still counts as bound.
        return !TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(encryptMobile);
    }

    public boolean hasEmailVerified() {
        // The verified flag alone is not enough: an empty email gives false even when
        // emailVerified is true.
        return hasBoundEmail() && emailVerified;
    }

    /** Whether the account is bound to the platform named (email, mobile or a third party). */
    public boolean hasBoundTo(String platform) {
        if (PLATFORM_EMAIL.equals(platform)) {
            return hasBoundEmail();
        }
        if (PLATFORM_MOBILE.equals(platform)) {
            return hasBoundMobile();
        }
        // Any other name, including null or an unknown platform, goes to getThirdPartyId, whose
        // null result makes this false.
        return !TextUtils.isEmpty(getThirdPartyId(platform));
    }

    /** Bound to the passport (email or mobile). */
    public boolean hasBoundToChannel() {
        return hasBoundEmail() || hasBoundMobile();
    }

    public boolean hasBoundOtherThirdParty() {
        // Instagram is not in this list, so an account bound only to Instagram gives false here
        // while hasBoundTo with PLATFORM_INSTAGRAM gives true.
        for (String platform : new String[]{PLATFORM_FACEBOOK, PLATFORM_GOOGLE, PLATFORM_TWITTER, PLATFORM_QQ,
                PLATFORM_WECHAT, PLATFORM_HUAWEI, PLATFORM_VK}) {
            if (!TextUtils.isEmpty(getThirdPartyId(platform))) {
                return true;
            }
        }
        return false;
    }

    /** A channel the safe password can be verified through: a bound email or mobile. */
    public boolean hasBoundSecurityPwdChannel() {
        // This is true when the server set securityPwdChannel, or when a bound email or mobile
        // exists even if that flag is false.
        return securityPwdChannel || hasBoundToChannel();
    }

    private String getThirdPartyId(String platform) {
        // A switch on a null String throws NullPointerException, hence the guard.
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case PLATFORM_FACEBOOK:
                return facebookId;
            case PLATFORM_GOOGLE:
                return googleId;
            case PLATFORM_TWITTER:
                return twitterId;
            case PLATFORM_QQ:
                return qqOpenId;
            case PLATFORM_WECHAT:
                return wechatOpenId;
            case PLATFORM_HUAWEI:
                return huaWeiPlayerId;
            case PLATFORM_VK:
                return vkUserId;
            case PLATFORM_INSTAGRAM:
                // Instagram has no id field, so its name is returned as the id, and a non-empty
                // instagramName counts as bound.
                return instagramName;
            default:
                return null;
        }
    }

    public String getThirdPartyName(String platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case PLATFORM_EMAIL:
                return email;
            case PLATFORM_MOBILE:
                // Only the plain mobile is returned, so an account holding only encryptMobile is
                // bound to mobile yet has a null name here.
                return mobile;
            case PLATFORM_FACEBOOK:
                return facebookName;
            case PLATFORM_GOOGLE:
                return googleName;
            case PLATFORM_TWITTER:
                return twitterName;
            case PLATFORM_QQ:
                return qqName;
            case PLATFORM_WECHAT:
                return wechatName;
            case PLATFORM_HUAWEI:
                return huaWeiName;
            case PLATFORM_VK:
                return vkUserName;
            case PLATFORM_INSTAGRAM:
                return instagramName;
            default:
                return null;
        }
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public String getMobile() { return mobile; }
    public String getEncryptMobile() { return encryptMobile; }
    public String getAreaCode() { return areaCode; }
    public String getRegionCode() { return regionCode; }
    public String getPassportid() { return passportid; }
    public String getChannel() { return channel; }
    public boolean isShowRedHot() { return showRedHot; }
    /**
     * Both getters read canAutoLogin; UserLoginHelper.getLoginObservable sends the saved user id
     * and session only when it is true.
     */
    public boolean isCanAutoLogin() { return canAutoLogin; }
    public boolean getCanAutoLogin() { return canAutoLogin; }
    public void setCanAutoLogin(boolean canAutoLogin) { this.canAutoLogin = canAutoLogin; }
    public boolean isShouldSaveEmailOrMobileCache() { return shouldSaveEmailOrMobileCache; }
    public boolean getShouldSaveEmailOrMobileCache() { return shouldSaveEmailOrMobileCache; }
    /**
     * This defaults to true like canAutoLogin, so an account saved without the key keeps it.
     */
    public void setShouldSaveEmailOrMobileCache(boolean save) { this.shouldSaveEmailOrMobileCache = save; }
    public boolean isPassportcreated() { return passportcreated; }
    public boolean isProjectExisted() { return projectExisted; }
    public boolean isValidflag() { return validflag; }
    public boolean isBindflag() { return bindflag; }
    public String getFacebookId() { return facebookId; }
    public String getFacebookName() { return facebookName; }
    public String getFacebookAvatar() { return facebookAvatar; }
    public String getGoogleId() { return googleId; }
    public String getGoogleName() { return googleName; }
    public String getGoogleAvatar() { return googleAvatar; }
    public String getTwitterId() { return twitterId; }
    public String getTwitterName() { return twitterName; }
    public String getTwitterAvatar() { return twitterAvatar; }
    public String getQqOpenId() { return qqOpenId; }
    public String getQqName() { return qqName; }
    public String getQqAvatar() { return qqAvatar; }
    public String getWechatOpenId() { return wechatOpenId; }
    public String getWechatUnionId() { return wechatUnionId; }
    public String getWechatName() { return wechatName; }
    public String getWechatAvatar() { return wechatAvatar; }
    public String getHuaWeiPlayerId() { return huaWeiPlayerId; }
    public String getHuaWeiName() { return huaWeiName; }
    public String getHuaWeiAvatar() { return huaWeiAvatar; }
    public String getVkUserId() { return vkUserId; }
    public String getVkUserName() { return vkUserName; }
    public String getVkUserAvatar() { return vkUserAvatar; }
    public String getInstagramName() { return instagramName; }
}
