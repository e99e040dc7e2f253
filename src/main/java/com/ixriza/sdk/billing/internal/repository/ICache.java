/*
 * Storage backend contract used by BillingRepository: string keys to string values, with listing,
 * deletion and age-based clearing.
 */
package com.ixriza.sdk.billing.internal.repository;

import com.ixriza.sdk.billing.StringDecryptor;

import java.util.Set;

interface ICache {
    String TABLE = StringDecryptor.decryptString("", "");
    String PAY = StringDecryptor.decryptString("", "");

    void autoClear(int days);

    void delete(String key);

    String query(String key);

    Set<String> queryAllKeys();

    void save(String key, String value);
}
