/*
 * Builds and signs H5 page URLs. buildUrl appends a version, the game id, an optional action and
 * "param_"-prefixed parameters to a host. signUrl appends app id, entry, language, timestamp and
 * user id, plus a signature that IxriZaDaemonUtil computes over those values and the link's own id
 * parameter.
 */
package com.ixriza.sdk.social.util;

import android.net.Uri;
import android.text.TextUtils;

import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.provider.AccountProvider;

import java.util.Iterator;
import java.util.Map;

public class SocialUrlUtil {

    public static String buildUrl(String h5Host, String v, String action, Map<String, Object> params) {
        String url = "";
        try {
            // Replacing a null host keeps Uri.parse from receiving null.
            if (TextUtils.isEmpty(h5Host)) {
                h5Host = "";
            }
            Uri uri = Uri.parse(h5Host);
            Uri.Builder builder = uri.buildUpon();
            if (TextUtils.isEmpty(v)) {
                v = "1.0.0";
            }
            builder.appendQueryParameter("version", v);
            builder.appendQueryParameter("gameid", IxriZaCore.getGameAppId());
            if (!TextUtils.isEmpty(action)) {
                builder.appendQueryParameter("action", action);
            }
            if (params != null && params.size() > 0) {
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object param = params.get(key);
                    if (!TextUtils.isEmpty(key) && param != null) {
                        builder.appendQueryParameter("param_" + key, param.toString());
                    }
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return url;
        }
    }

    // 进入web页的时候签名（活动页）
    public static String signUrl(String link, String entryWay) {
        // On any exception the link is returned unchanged.
        String url = link;
        try {
            String entry = entryWay;
            Uri uri = Uri.parse(link);
            // The id is only signed, not appended again, since it already sits in the link; a
            // missing id is signed as an empty value.
            String id = uri.getQueryParameter("id");

            /** 取game id */
            String appid = IxriZaCore.getGameAppId();

            /** 活动中用到的语言参数 */
            String lang = IxriZaCore.getGameLanguageStr();

            if (id == null) {
                id = "";
            }

            String timestamp = String.valueOf(System.currentTimeMillis());

            String userId = AccountProvider.getUserId();

            // Keys appear in alphabetical order as raw key=value pairs joined by '&', for example
            // "appid=A&entry=E&id=&lang=L&timestamp=T&userid=U" for a link without an id. The
            // query string carries the same values encoded by Uri.Builder.
            String str = "appid=" + appid
                    + "&entry="
                    + entry
                    + "&id="
                    + id
                    + "&lang="
                    + lang
                    + "&timestamp="
                    + timestamp
                    + "&userid="
                    + userId;
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("appid", appid);
            uriBuilder.appendQueryParameter("entry", entry);
            uriBuilder.appendQueryParameter("lang", lang);
            uriBuilder.appendQueryParameter("timestamp", timestamp);
            uriBuilder.appendQueryParameter("userid", userId);
            // Appended last, after every value it covers.
            String sign = IxriZaDaemonUtil.signWithAppKey(str);
            uriBuilder.appendQueryParameter("sign", sign);
            url = uriBuilder.toString();
        } catch (Exception e) {
        }
        return url;
    }
}
