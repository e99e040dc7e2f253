/*
 * Builds the request bodies for billing calls in two forms. buildBody encodes the caller's map,
 * wraps it in a metadata envelope with a timestamp and SDK, app, device, language and channel
 * fields, signs the envelope, then AES-encrypts the whole JSON as the body. buildSignedBody sends
 * plain JSON instead, holding the access token, a timestamp, an MD5 signature over token,
 * timestamp and secretKey, and a nested payment section. In that section any extra parameters are
 * AES-encrypted with the product id as key. secretKey is loaded from an app string resource on
 * first use and then cached.
 */
package com.ixriza.sdk.billing.internal.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.util.CryptUtil;
import com.ixriza.sdk.billing.internal.util.EnvUtils;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.SdkHttpUtil;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.util.DecryptUtil;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyFactory {

    /**
     * Filled lazily by buildSignedBody and reused. An empty result is reloaded on the next call,
     * since the check is isEmpty.
     */
    private static String secretKey = null;

    static RequestBody buildBody(Map<String, Object> map) {
        String textCipher;
        // A null map is encoded as an empty map, so the envelope always carries a payload.
        if (map == null) {
            textCipher = SdkHttpUtil.encode(new HashMap<String, Object>());
        } else {
            textCipher = SdkHttpUtil.encode(map);
        }
        return buildEncodedBody(textCipher);
    }

    private static RequestBody buildEncodedBody(String textCipher) {
        Map<String, Object> valuesMap = new HashMap<>();
        valuesMap.put(StringDecryptor.decryptString("", ""), IxriZaCore.getSdkVersion());
        valuesMap.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGameAppId());
        // Seconds as a String here, while buildSignedBody stores the timestamp as a long.
        valuesMap.put(StringDecryptor.decryptString("", ""), String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
        valuesMap.put(StringDecryptor.decryptString("", ""), IxriZaCore.getApplication().getPackageName());
        valuesMap.put(StringDecryptor.decryptString("", ""), textCipher);
        valuesMap.put(StringDecryptor.decryptString("", ""), StringDecryptor
                .decryptString("", ""));
        valuesMap.put(StringDecryptor.decryptString("", ""), StringDecryptor
                .decryptString("", ""));
        valuesMap.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGameLanguageStr());
        valuesMap.put(StringDecryptor.decryptString("", ""), IxriZaIdentifierV2.getInstance().getSdId());
        valuesMap.put(StringDecryptor.decryptString("", ""), SDKConfigManager.getChannel());
        String environment = StringDecryptor.decryptString(IxriZaCore.isGRvw() ? "" : "", "");
        valuesMap.put(StringDecryptor.decryptString("", ""), environment);
        // The signature covers every field added so far but not itself.
        String sign = SdkHttpUtil.sign(valuesMap, false);
        // If the signature's key is already in the map, its existing value is kept rather than
        // overwritten.
        if (!valuesMap.containsKey(StringDecryptor.decryptString("", ""))) {
            valuesMap.put(StringDecryptor.decryptString("", ""), sign);
        }

        // Logs the envelope in plain text before it is encrypted.
        LogUtil.d(StringDecryptor.decryptString("", "") + SdkHttpUtil.mapToJsonStr(valuesMap));

        String cipherText;
        // Test environments use the separate aesEncryptForTest path with the same key argument.
        if (!EnvUtils.isTest()) {
            cipherText = CryptUtil.aesEncrypt(SdkHttpUtil.mapToJsonStr(valuesMap), StringDecryptor
                    .decryptString("", ""));
        } else {
            cipherText = CryptUtil.aesEncryptForTest(SdkHttpUtil.mapToJsonStr(valuesMap), StringDecryptor
                    .decryptString("", ""));
        }

        return RequestBody.create(MediaType.parse(StringDecryptor.decryptString("", "")),
                cipherText);
    }

    public static RequestBody buildSignedBody(String accessToken, String productId, Map<String, Object> extraParams,
                                              PayInfo payInfo) {
        // isEmpty also catches the null initial value.
        if (TextUtils.isEmpty(secretKey)) {
            // The resource is found by name at runtime. If getIdentifier returns 0, getString
            // throws Resources.NotFoundException.
            secretKey = DecryptUtil.decrypt(IxriZaCore.getApplication().getString(
                    IxriZaCore.getApplication().getResources().getIdentifier(
                            StringDecryptor.decryptString("", ""),
                            StringDecryptor.decryptString("", ""),
                            IxriZaCore.getApplication().getPackageName())));
        }
        long timestamp = DateTimeUtil.getCurrentTimeBySecond();
        Map<String, Object> request = new HashMap<>();
        request.put(StringDecryptor.decryptString("", ""), accessToken);
        request.put(StringDecryptor.decryptString("", ""), timestamp);
        // The three values are joined with no separator. For example, token "abc", timestamp 100
        // and key "k" hash "abc100k".
        String signature = EncryptUtil.md5(accessToken + timestamp + secretKey);
        request.put(StringDecryptor.decryptString("", ""), signature);

        Map<String, Object> payStatic = new HashMap<>();
        payStatic.put(StringDecryptor.decryptString("", ""), timestamp);
        payStatic.put(StringDecryptor.decryptString("", ""), "");
        payStatic.put(StringDecryptor.decryptString("", ""), StringDecryptor
                .decryptString("", ""));
        String cipher;
        // A null or empty map sends an empty JSON object under the same key, not a cipher string.
        if (extraParams == null || extraParams.isEmpty()) {
            payStatic.put(StringDecryptor.decryptString("", ""), new HashMap<>());
        } else {
            if (!EnvUtils.isTest()) {
                // The product id doubles as the AES key for the extra parameters.
                cipher = CryptUtil.aesEncrypt(SdkHttpUtil.mapToJsonStr(extraParams), productId);
            } else {
                cipher = CryptUtil.aesEncryptForTest(SdkHttpUtil.mapToJsonStr(extraParams), productId);
            }
            payStatic.put(StringDecryptor.decryptString("", ""), cipher);
        }
        Map<String, Object> payPart = new HashMap<>();
        payPart.put(StringDecryptor.decryptString("", ""), productId);
        payPart.put(StringDecryptor.decryptString("", ""), timestamp);
        payPart.put(StringDecryptor.decryptString("", ""), StringDecryptor
                .decryptString("", ""));
        payPart.put(StringDecryptor.decryptString("", ""),
                IxriZaIdentifierV2.getInstance().getDeviceId());
        payPart.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGameAppId());
        payPart.put(StringDecryptor.decryptString("", ""), AccountProvider.getUserId());
        payPart.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGameServerId());
        payPart.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGamePlayerId());
        payPart.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGameLanguageStr());
        payPart.put(StringDecryptor.decryptString("", ""), IxriZaCore.getSdkVersion());
        payPart.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGameVersion());
        payPart.put(StringDecryptor.decryptString("", ""),
                AppUtil.getPackageName(IxriZaCore.getApplicationContext()));
        payPart.put(StringDecryptor.decryptString("", ""), IxriZaCore.getGameChannel());
        // Without payInfo, the zone and role keys are still sent, as empty strings.
        if (payInfo != null) {
            payPart.put(StringDecryptor.decryptString("", ""), payInfo.getZoneId());
            payPart.put(StringDecryptor.decryptString("", ""), payInfo.getRoleId());
        } else {
            payPart.put(StringDecryptor.decryptString("", ""), "");
            payPart.put(StringDecryptor.decryptString("", ""), "");
        }
        // The result nests as request, then payStatic, then payPart.
        payStatic.put(StringDecryptor.decryptString("", ""), payPart);
        request.put(StringDecryptor.decryptString("", ""), payStatic);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return RequestBody.create(MediaType.parse(StringDecryptor.decryptString("", "")),
                gson.toJson(request));
    }
}
