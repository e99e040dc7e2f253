/*
 * A plain holder of one history entry, set and read field by field. Nothing is checked or derived,
 * so any String may be null and logintime is 0 until set.
 */
package com.ixriza.sdk.user.base.model;

/**
 * One account that logged in on this device, kept in the login history the login screens offer.
 */
public class UserListInfo {
    private String name;
    private String userid;
    private String mobile;
    /**
     * Kept apart from mobile. Setting one never changes the other, so whoever fills an entry sets
     * both as needed.
     */
    private String encryptMobile;
    private String regionCode;
    private long logintime;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEncryptMobile() { return encryptMobile; }
    public void setEncryptMobile(String encryptMobile) { this.encryptMobile = encryptMobile; }
    public String getRegionCode() { return regionCode; }
    public void setRegionCode(String regionCode) { this.regionCode = regionCode; }
    public long getLogintime() { return logintime; }
    public void setLogintime(long logintime) { this.logintime = logintime; }
}
