/*
 * Builds the SDK's public user record from an AccountInfo. parse copies the type and id and picks
 * a display name. It reads the original id, and the auth id when the account has no session, from
 * IxriZaIdentifierV2.getInstance(). It then runs one helper per third-party platform, and each
 * helper appends an IxriZaBindPlatform entry only when that platform's id is non-empty. A null
 * input, or any exception along the way, yields an empty record instead of an error. The rest is
 * getters, setters and a toString that prints every field.
 */
package com.ixriza.sdk.user.base.model;

import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.util.StringUtilsKt;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;
import com.ixriza.sdk.user.base.StringFog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable with no synchronization. parse fills a fresh instance, so callers that share one across
 * threads must guard their own setter calls.
 */
public class IxriZaUserInfo {

    /**
     * 游客
     */
    public static final String USER_TYPE_GUEST = StringFog.decrypt("", "");
    /**
     * 普通用户
     */
    public static final String USER_TYPE_NORMAL = StringFog.decrypt("", "");
    /**
     * 渠道用户
     */
    public static final String USER_TYPE_CHANNEL = StringFog.decrypt("", "");

    /**
     * Copied as-is from AccountInfo.getUserType; parse does not check it against the USER_TYPE_
     * constants.
     */
    private String userType;
    private String userId;
    /**
     * Holds the account name, or the mobile number when the name is null or empty.
     */
    private String userName;
    /**
     * Not taken from AccountInfo: parse reads it from the identifier instance at parse time, so
     * two parses can differ if that value changes.
     */
    private String originalId;
    /**
     * Holds the account session id, or the identifier instance's auth id when the session id is
     * null or empty.
     */
    private String authId;
    /**
     * Starts empty rather than null, unlike the other fields, so even a default-constructed record
     * never returns null here unless a setter passes null.
     */
    private String facebookUserid = "";
    /**
     * Starts null on a new instance, but parse stores an empty string instead of null when the
     * account has no name.
     */
    private String facebookUsername;
    /**
     * 绑定的三方登录平台信息
     */
    private List<IxriZaBindPlatform> bindPlatforms;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    /**
     * Kept for existing callers. When this id is non-empty, the same id also appears as an entry
     * in bindPlatforms.
     */
    @Deprecated
    public String getFacebookUserid() {
        return facebookUserid;
    }

    public void setFacebookUserid(String facebookUserid) {
        this.facebookUserid = facebookUserid;
    }

    @Deprecated
    public String getFacebookUsername() {
        return facebookUsername;
    }

    public void setFacebookUsername(String facebookUsername) {
        this.facebookUsername = facebookUsername;
    }

    /**
     * Null on a new instance or after a null or failed parse. A successful parse always sets a
     * list, which is empty when no platform id is present.
     */
    public List<IxriZaBindPlatform> getBindPlatforms() {
        return bindPlatforms;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show through
     * this record.
     */
    public void setBindPlatforms(List<IxriZaBindPlatform> bindPlatforms) {
        this.bindPlatforms = bindPlatforms;
    }

    /**
     * Never returns null. A null account or any exception gives a new record whose fields are all
     * null except facebookUserid.
     */
    public static IxriZaUserInfo parse(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return new IxriZaUserInfo();
        }
        // The try covers the identifier lookups and every getter, so a failure anywhere discards
        // the partly filled record instead of returning it.
        try {
            IxriZaUserInfo userInfo = new IxriZaUserInfo();
            userInfo.setUserType(accountInfo.getUserType());
            userInfo.setUserId(accountInfo.getUserId());
            // Example: with an empty name and a set mobile, userName is the mobile; with the name
            // set, the name wins even when the mobile is also set.
            if (TextUtils.isEmpty(accountInfo.getName())) {
                userInfo.setUserName(accountInfo.getMobile());
            } else {
                userInfo.setUserName(accountInfo.getName());
            }
            userInfo.setOriginalId(IxriZaIdentifierV2.getInstance().getSdIdSync());
            if (TextUtils.isEmpty(accountInfo.getSessionId())) {
                userInfo.setAuthId(IxriZaIdentifierV2.getInstance().getAuthIdSync());
            } else {
                userInfo.setAuthId(accountInfo.getSessionId());
            }
            // Null-safe copies of the older fields: a missing id or name becomes empty, matching
            // the field defaults.
            userInfo.setFacebookUserid(accountInfo.getFacebookId() == null ? "" : accountInfo.getFacebookId());
            userInfo.setFacebookUsername(accountInfo.getFacebookName() != null ? accountInfo.getFacebookName() : "");

            // Helpers append in call order, so entries follow that order for whichever ids are
            // present. For example, an account with only the Google and QQ ids set gives two
            // entries, with the addGoogleBindPlatform one first.
            List<IxriZaBindPlatform> bindPlatforms = new ArrayList<>();
            addFacebookBindPlatform(accountInfo, bindPlatforms);
            addGoogleBindPlatform(accountInfo, bindPlatforms);
            addHuaWeiBindPlatform(accountInfo, bindPlatforms);
            addTwitterBindPlatform(accountInfo, bindPlatforms);
            addWechatBindPlatform(accountInfo, bindPlatforms);
            addQQBindPlatform(accountInfo, bindPlatforms);
            addVKBindPlatform(accountInfo, bindPlatforms);
            userInfo.setBindPlatforms(bindPlatforms);
            return userInfo;
        } catch (Exception e) {
            IxriZaLogger.logError(StringFog.decrypt("", ""), e);
            return new IxriZaUserInfo();
        }
    }

    /**
     * Each helper follows one pattern: skip when the platform id is null or empty, otherwise copy
     * the id plus name and avatar under a fixed platform code. Only the id check decides whether
     * an entry exists.
     */
    private static void addFacebookBindPlatform(AccountInfo accountInfo, List<IxriZaBindPlatform> bindPlatforms) {
        if (!TextUtils.isEmpty(accountInfo.getFacebookId())) {
            IxriZaBindPlatform bindPlatform = new IxriZaBindPlatform();
            bindPlatform.setPlatformCode(2);
            bindPlatform.setUserId(accountInfo.getFacebookId());
            bindPlatform.setUserName(StringUtilsKt.convertNullToEmpty(accountInfo.getFacebookName()));
            bindPlatform.setUserAvatar(StringUtilsKt.convertNullToEmpty(accountInfo.getFacebookAvatar()));
            bindPlatforms.add(bindPlatform);
        }
    }

    private static void addGoogleBindPlatform(AccountInfo accountInfo, List<IxriZaBindPlatform> bindPlatforms) {
        if (!TextUtils.isEmpty(accountInfo.getGoogleId())) {
            IxriZaBindPlatform bindPlatform = new IxriZaBindPlatform();
            bindPlatform.setPlatformCode(10);
            bindPlatform.setUserId(accountInfo.getGoogleId());
            bindPlatform.setUserName(StringUtilsKt.convertNullToEmpty(accountInfo.getGoogleName()));
            bindPlatform.setUserAvatar(StringUtilsKt.convertNullToEmpty(accountInfo.getGoogleAvatar()));
            bindPlatforms.add(bindPlatform);
        }
    }

    private static void addHuaWeiBindPlatform(AccountInfo accountInfo, List<IxriZaBindPlatform> bindPlatforms) {
        if (!TextUtils.isEmpty(accountInfo.getHuaWeiPlayerId())) {
            IxriZaBindPlatform bindPlatform = new IxriZaBindPlatform();
            bindPlatform.setPlatformCode(11);
            bindPlatform.setUserId(accountInfo.getHuaWeiPlayerId());
            bindPlatform.setUserName(StringUtilsKt.convertNullToEmpty(accountInfo.getHuaWeiName()));
            bindPlatform.setUserAvatar(StringUtilsKt.convertNullToEmpty(accountInfo.getHuaWeiAvatar()));
            bindPlatforms.add(bindPlatform);
        }
    }

    private static void addTwitterBindPlatform(AccountInfo accountInfo, List<IxriZaBindPlatform> bindPlatforms) {
        if (!TextUtils.isEmpty(accountInfo.getTwitterId())) {
            IxriZaBindPlatform bindPlatform = new IxriZaBindPlatform();
            bindPlatform.setPlatformCode(5);
            bindPlatform.setUserId(accountInfo.getTwitterId());
            bindPlatform.setUserName(StringUtilsKt.convertNullToEmpty(accountInfo.getTwitterName()));
            bindPlatform.setUserAvatar(StringUtilsKt.convertNullToEmpty(accountInfo.getTwitterAvatar()));
            bindPlatforms.add(bindPlatform);
        }
    }

    /**
     * Besides the common fields, this helper puts the union id into the entry's extension map only
     * when it is non-empty. An entry without a union id never has setExtensionFromMap called.
     */
    private static void addWechatBindPlatform(AccountInfo accountInfo, List<IxriZaBindPlatform> bindPlatforms) {
        if (!TextUtils.isEmpty(accountInfo.getWechatOpenId())) {
            IxriZaBindPlatform bindPlatform = new IxriZaBindPlatform();
            bindPlatform.setPlatformCode(3);
            bindPlatform.setUserId(accountInfo.getWechatOpenId());
            bindPlatform.setUserName(StringUtilsKt.convertNullToEmpty(accountInfo.getWechatName()));
            bindPlatform.setUserAvatar(StringUtilsKt.convertNullToEmpty(accountInfo.getWechatAvatar()));
            if (!TextUtils.isEmpty(accountInfo.getWechatUnionId())) {
                Map<String, Object> extension = new HashMap<>();
                extension.put(StringFog.decrypt("", ""), accountInfo.getWechatUnionId());
                bindPlatform.setExtensionFromMap(extension);
            }
            bindPlatforms.add(bindPlatform);
        }
    }

    private static void addQQBindPlatform(AccountInfo accountInfo, List<IxriZaBindPlatform> bindPlatforms) {
        if (!TextUtils.isEmpty(accountInfo.getQqOpenId())) {
            IxriZaBindPlatform bindPlatform = new IxriZaBindPlatform();
            bindPlatform.setPlatformCode(4);
            bindPlatform.setUserId(accountInfo.getQqOpenId());
            bindPlatform.setUserName(StringUtilsKt.convertNullToEmpty(accountInfo.getQqName()));
            bindPlatform.setUserAvatar(StringUtilsKt.convertNullToEmpty(accountInfo.getQqAvatar()));
            bindPlatforms.add(bindPlatform);
        }
    }

    private static void addVKBindPlatform(AccountInfo accountInfo, List<IxriZaBindPlatform> bindPlatforms) {
        if (!TextUtils.isEmpty(accountInfo.getVkUserId())) {
            IxriZaBindPlatform bindPlatform = new IxriZaBindPlatform();
            bindPlatform.setPlatformCode(7);
            bindPlatform.setUserId(accountInfo.getVkUserId());
            bindPlatform.setUserAvatar(accountInfo.getVkUserAvatar());
            bindPlatform.setUserName(StringUtilsKt.convertNullToEmpty(accountInfo.getVkUserName()));
            bindPlatforms.add(bindPlatform);
        }
    }

    /**
     * Concatenates each field after a label string. bindPlatforms prints through List.toString,
     * which calls each entry's toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return StringFog.decrypt("", "") + userType + '\'' +
                StringFog.decrypt("", "") + userId + '\'' +
                StringFog.decrypt("", "") + userName + '\'' +
                StringFog.decrypt("", "") + originalId + '\'' +
                StringFog.decrypt("", "") + authId + '\'' +
                StringFog.decrypt("", "") + facebookUserid + '\'' +
                StringFog.decrypt("", "") + facebookUsername + '\'' +
                StringFog.decrypt("", "") + bindPlatforms + '\'' +
                '}';
    }
}
