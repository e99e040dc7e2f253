/*
 * Keeps payment records keyed by order id in several storage backends at once, and resends records
 * not yet marked as reported. init registers the SQLite backend, then the SD-card backend. Until
 * init runs, cacheList is empty, so saves do nothing and querySync returns an empty string. Keys
 * are Base64-encoded and values encrypted before they reach a backend, and reads reverse both
 * steps.
 */
package com.ixriza.sdk.billing.internal.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.util.CryptUtil;
import com.ixriza.sdk.billing.internal.util.EnvUtils;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingRepository {
    private List<ICache> cacheList;

    private BillingRepository() {
        cacheList = new ArrayList<>(2);
    }

    /**
     * Singleton held by InstanceHolder, which the JVM initialises once, on the first call.
     */
    public static BillingRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String base64Decoded(String key) {
        return new String(Base64.decode(key, Base64.NO_WRAP));
    }

    /**
     * Uses the platform default charset with NO_WRAP, so the key has no line breaks and
     * base64Decoded turns it back into the same order id.
     */
    private String base64Encoded(String key) {
        return Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
    }

    private String decrypt(String str) {
        // Empty input short-circuits to an empty string, so a missing record never reaches
        // CryptUtil. The test variant is used when EnvUtils.isTest() is true.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return !EnvUtils.isTest() ? CryptUtil.aesDecrypt(str)
                : CryptUtil.aesDecryptForTest(str);
    }

    private String encrypt(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return !EnvUtils.isTest()
                ? CryptUtil.aesEncrypt(str, StringDecryptor.decryptString("", ""))
                : CryptUtil.aesEncryptForTest(str, StringDecryptor.decryptString("", ""));
    }

    public void autoClear() {
        for (ICache cache : cacheList) {
            cache.autoClear(3);
        }
    }

    public void delete(String key) {
        for (ICache cache : cacheList) {
            cache.delete(base64Encoded(key));
        }
    }

    public void init(Context context) {
        cacheList.add(new SqliteCache(context));
        cacheList.add(new SdCardCache(context));
    }

    public void reportCache() {
        // A set, so a key stored in both backends is handled once. A backend returning null keys
        // is logged as 0.
        Set<String> unReportedKeys = new HashSet<>();
        for (ICache cache : cacheList) {
            Set<String> keys = cache.queryAllKeys();
            LogUtil.e(cache.getClass().getName()+ StringDecryptor.decryptString("", "")+(keys == null ? 0 : keys.size()));
            if (keys != null) {
                for (String key : keys) {
                    LogUtil.e(StringDecryptor.decryptString("", "") + key);
                    unReportedKeys.add(key);
                }
            }
        }
        // There is some data to be reported
        if (unReportedKeys.size() > 0) {
            Iterator<String> iterator = unReportedKeys.iterator();
            // Parsing data
            Map<String/*orderId*/, PayInfo> payInfoMap = new HashMap<>(unReportedKeys.size() * 2);
            while (iterator.hasNext()) {
                // Decoding the stored key gives the order id. querySync re-encodes it and reads
                // the record from the first backend that has one.
                String orderId = base64Decoded(iterator.next());
                PayInfo payInfo = GsonUtil.fromJsonStr(querySync(orderId), PayInfo.class);
                // Records that fail to parse stay in unReportedKeys but are not reported, so they
                // still count in the size sent with each report. Example: one already reported,
                // one unparseable and one pending key give one report carrying a count of 2.
                if (payInfo != null) {
                    if (payInfo.isReported()) { // Already reported, nothing to do
                        iterator.remove();
                    } else {
                        // Re-report for not having been successfully reported
                        payInfoMap.put(orderId, payInfo);
                    }
                }
            }
            // On success the record is marked as reported and saved again
            for (Map.Entry<String/*orderId*/, PayInfo> entry : payInfoMap.entrySet()) {
                Map<String, Object> trackParams = new HashMap<>(15);
                String orderId = entry.getKey();
                trackParams.put(StringDecryptor.decryptString("", ""), orderId);
                PayInfo payInfo = entry.getValue();
                trackParams.put(StringDecryptor.decryptString("", ""), payInfo.getPayChannel());
                trackParams.put(StringDecryptor.decryptString("", ""), payInfo.getGameOrderSn());
                trackParams.put(StringDecryptor.decryptString("", ""), payInfo.getGoodsId());
                trackParams.put(StringDecryptor.decryptString("", ""), payInfo.getGoodsAmount());
                trackParams.put(StringDecryptor.decryptString("", ""), payInfo.getProductId());
                trackParams.put(StringDecryptor.decryptString("", ""), payInfo.getPaidAmount());
                trackParams.put(StringDecryptor.decryptString("", ""), unReportedKeys.size());
                BillingReporter.reportKafka(StringDecryptor.decryptString("", ""), trackParams, payInfo, new BillingReporter.Callback() {
                    @Override
                    public void onSuccess() {
                        payInfo.report();
                        // save rewrites the record in every backend, so the next reportCache finds
                        // it marked as reported and drops it.
                        BillingRepository.this.save(orderId, GsonUtil.toJsonStr(payInfo));
                    }
                });
            }
        }
    }

    public void save(String key, String info) {
        String[] keyInfo = new String[]{key, info};
        for (ICache cache : cacheList) {
            cache.save(base64Encoded(keyInfo[0]), encrypt(keyInfo[1]));
        }
    }

    public void saveToDb(String key, String info) {
        String[] keyInfo = new String[]{key, info};
        for (ICache cache : cacheList) {
            // Stops at the first SqliteCache, so the SD-card backend is never written here.
            if (cache instanceof SqliteCache) {
                cache.save(base64Encoded(keyInfo[0]), encrypt(keyInfo[1]));
                break;
            }
        }
    }

    public String querySync(String key) {
        String result = "";
        // Backends are tried in registration order, so the SQLite copy wins over the SD-card copy
        // when both are non-empty.
        for (ICache cache : cacheList) {
            String value = cache.query(base64Encoded(key));
            if (!TextUtils.isEmpty(value)) {
                result = value;
                break;
            }
        }
        return decrypt(result);
    }

    private static class InstanceHolder {
        private static final BillingRepository INSTANCE = new BillingRepository();
    }
}
