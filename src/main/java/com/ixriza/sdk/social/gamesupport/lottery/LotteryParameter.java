/*
 * Holds the string fields of a lottery request and turns them into a signed URL query string. The
 * constructor presets appid from the core's game app id, callers fill the rest through setters,
 * and toPrames then builds the query. It signs appid, sid, guid and time with the app key, and
 * URL-encodes every value except name.
 */
package com.ixriza.sdk.social.gamesupport.lottery;

import android.text.TextUtils;

import java.net.URLEncoder;

import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.core.IxriZaCore;

public class LotteryParameter {
    private String lang;
    private String appid;
    private String uid;
    private String guid;
    private String name;
    private String deviceid;
    private String platform;
    private String time;
    private String sid;
    private String codes;

    public LotteryParameter() {
        // A later setAppid call replaces this value, and the replacement goes into both the query
        // and the signed text.
        appid = IxriZaCore.getGameAppId();
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String toPrames() throws Exception {
        // The four values are joined with no separator, and a null one adds the text "null", so
        // sid left unset signs appid + "null" + guid + time.
        String signSource = appid + sid + guid + time;
        String sign = IxriZaDaemonUtil.signWithAppKey(signSource);
        StringBuilder sb = new StringBuilder();
        sb.append("lang=").append(enc(lang));
        sb.append("&appid=").append(enc(appid));
        sb.append("&uid=").append(enc(uid));
        sb.append("&guid=").append(enc(guid));
        // Unlike the other fields, this value passes through unencoded, and a null name still
        // shows up as the text "null".
        sb.append("&name=").append(name); // showLottery hands it in URL-encoded
        sb.append("&deviceid=").append(enc(deviceid));
        sb.append("&platform=").append(enc(platform));
        sb.append("&time=").append(enc(time));
        sb.append("&sid=").append(enc(sid));
        sb.append("&sign=").append(enc(sign));
        // The codes parameter is left out entirely when it is null or empty, while every other key
        // is always present.
        if(!TextUtils.isEmpty(codes))
        sb.append("&codes=").append(enc(codes));
        return sb.toString();
    }

    private static String enc(String value) throws Exception {
        // Null becomes the literal "null" instead of an empty value, and URLEncoder turns a space
        // into "+", so "a b" becomes "a+b".
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }
}
