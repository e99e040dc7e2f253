package com.ixriza.sdk.user.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One third-party platform bound to the account, as the game reads it: platform code
 * (IxriZaAccountPlatform), the platform's user id, name, avatar and extra fields.
 */
public class IxriZaBindPlatform {
    private int platformCode;
    private String userId;
    private String userName;
    private String userAvatar;
    private Map<String, Object> extension;

    public int getPlatformCode() { return platformCode; }
    public void setPlatformCode(int platformCode) { this.platformCode = platformCode; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
    public Map<String, Object> getExtension() { return extension; }

    public void setExtensionFromMap(Map<String, Object> map) {
        this.extension = map == null ? null : new HashMap<>(map);
    }
}
