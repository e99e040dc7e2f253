/*
 * Stores A/B test values in one private SharedPreferences file and keeps two kinds of entry apart
 * by key prefix: cached remote configs saved as JSON with a save time, and forced overrides saved
 * as plain strings. saveConfig stamps the current time, and loadConfig compares that time against
 * a max age given by the caller. Stale entries are removed and reported as missing. clearAll wipes
 * both kinds of entry, while the forced-value methods touch only prefixed override keys.
 */
package com.ixriza.sdk.component.abtest

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONObject

class ABTestCache(private val context: Context) {

    companion object {
        private const val CACHE_PREFIX = "config_"
        private const val FORCE_PREFIX = "force_"
    }

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("abtest_cache", Context.MODE_PRIVATE)
    }

    fun clearAll() {
        sharedPreferences.edit {
            clear()
        }
    }

    fun clearAllForcedValues() {
        sharedPreferences.edit {
            // Keys are read from the committed preferences, so removals queued in this edit do not
            // change the list being filtered.
            val allKeys = sharedPreferences.all.keys
            allKeys.filter { it.startsWith(FORCE_PREFIX) }
                .forEach { remove(it) }
        }
    }

    fun clearForcedValue(key: String) {
        sharedPreferences.edit {
            remove(getForceKey(key))
        }
    }

    fun getAllForcedValues(): Map<String, String> {
        // Entries without the force prefix or with non-string values are skipped, and the prefix
        // is stripped, so "force_x" comes back as "x".
        return sharedPreferences.all
            .mapNotNull { (k, v) ->
                if (!k.startsWith(FORCE_PREFIX) || v !is String) null
                else k.removePrefix(FORCE_PREFIX) to v
            }
            .toMap()
    }

    fun getForcedValue(key: String): String? =
        sharedPreferences.getString(getForceKey(key), null)

    fun loadConfig(key: String, maxAgeMillis: Long): ABTestRemoteConfigValue? =
        runCatching {
            // Malformed JSON or any other read failure ends as null through runCatching.
            sharedPreferences.getString(getCacheKey(key), null)
                ?.let { JSONObject(it) }
                ?.let { jsonObject ->
                    val timestamp = jsonObject.optLong("timestamp", 0)
                    // Expired entries are dropped from the cache
                    if (System.currentTimeMillis() - timestamp > maxAgeMillis) {
                        removeConfig(key)
                        // runCatching and let are inline, so this returns null from loadConfig
                        // itself, not just from the lambda.
                        return null
                    }

                    ABTestRemoteConfigValue(
                        key = jsonObject.optString("key", key),
                        value = jsonObject.optString("value", "control"),
                        source = jsonObject.optString("source", ABTestValueSource.STATIC.name)
                            .toABTestValueSource()
                    )
                }
        }.getOrNull()

    fun removeConfig(key: String) {
        sharedPreferences.edit {
            remove(getCacheKey(key))
        }
    }

    fun saveConfig(config: ABTestRemoteConfigValue) {
        // Failures while building or writing the entry are swallowed, so nothing is saved and the
        // caller is not told.
        runCatching {
            JSONObject().apply {
                put("key", config.key)
                put("value", config.value)
                put("source", config.source.name)
                put("timestamp", System.currentTimeMillis())
            }.let {
                sharedPreferences.edit {
                    putString(getCacheKey(config.key), it.toString())
                }
            }
        }
    }

    fun saveForcedValue(key: String, value: String) {
        sharedPreferences.edit {
            putString(getForceKey(key), value)
        }
    }

    private fun getCacheKey(key: String) = "${CACHE_PREFIX}$key"

    private fun getForceKey(key: String) = "${FORCE_PREFIX}$key"

    private fun String.toABTestValueSource(): ABTestValueSource =
        runCatching { ABTestValueSource.valueOf(this) }.getOrDefault(ABTestValueSource.STATIC)

}
