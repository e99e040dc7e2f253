/*
 * Reads typed settings from Android system properties through reflection on SystemProperties.get.
 * Reads happen only when the property log.tag.ixriza.pkg equals the running app's package name;
 * otherwise every getter returns its default. The typed getters parse the string value and fall
 * back to the default when it is absent or cannot be parsed.
 */
package com.ixriza.sdk.core.util

import android.annotation.SuppressLint
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import java.util.Locale

object EnvUtil {
    /**
     * Only the integer 1 turns the console on. An empty, non-numeric or other value leaves it as
     * it is; this method never turns it off.
     */
    @JvmStatic
    fun enableLogConsole() {
        if (getString("log.tag.ixriza.console", null)?.toIntOrNull() == 1) {
            LogUtil.enableConsole(true)
        }
    }

    /** The property accepts "1" or "true" in any letter case. */
    @JvmStatic
    fun isLogcatCollectorEnabledFromProp(): Boolean {
        val value = getString("log.tag.ixriza.logcat", null)
        return "1" == value || "true".equals(value, ignoreCase = true)
    }

    @JvmStatic
    fun getBoolean(key: String?, def: Boolean): Boolean {
        // Matching ignores case: "TRUE" or "1" gives true, while "yes" gives def.
        return when (getString(key, null)?.lowercase(Locale.ROOT)) {
            "true", "1" -> true
            "false", "0" -> false
            else -> def
        }
    }

    @JvmStatic
    fun getFloat(key: String?, def: Float): Float {
        return getString(key, null)?.toFloatOrNull() ?: def
    }

    @JvmStatic
    fun getInt(key: String?, def: Int): Int {
        return getString(key, null)?.toIntOrNull() ?: def
    }

    @JvmStatic
    fun getLong(key: String?, def: Long): Long {
        return getString(key, null)?.toLongOrNull() ?: def
    }

    @JvmStatic
    @Deprecated("Use getString instead")
    fun getProp(key: String?): String {
        // A null result is turned into "".
        return getString(key, "") ?: ""
    }

    @JvmStatic
    fun getString(key: String?, def: String?): String? {
        return readProperty(key, def)
    }

    private fun isEnvironmentAccessAllowed(): Boolean {
        return runCatching {
            val packageId = IxriZaCore.getApplication().packageName
            val allowedPackage = readSystemProperty("log.tag.ixriza.pkg", "")
            // An unset or empty gate property keeps access closed, as does any exception while
            // checking.
            !allowedPackage.isNullOrEmpty() && allowedPackage == packageId
        }.getOrDefault(false)
    }

    private fun readProperty(key: String?, def: String?): String? {
        // A null key returns def without consulting the gate.
        if (key == null || !isEnvironmentAccessAllowed()) {
            return def
        }

        val propertyValue = readSystemProperty(key, def)
        return propertyValue
    }

    @SuppressLint("PrivateApi")
    private fun readSystemProperty(key: String?, def: String?): String? {
        return runCatching {
            val getSystemPropertyMethod = Class
                .forName("android.os.SystemProperties")
                .getMethod(
                    "get",
                    String::class.java,
                    String::class.java,
                )

            // SystemProperties.get returns its second argument when the key is unset, so a null
            // def is passed as "".
            val value = getSystemPropertyMethod.invoke(null, key, def ?: "") as? String
            // When the caller gave no default, an unset or empty property returns null rather than
            // "", so the typed getters fall back to their own defaults.
            if (value.isNullOrEmpty() && def == null) {
                null
            } else {
                value
            }
        }.getOrDefault(def)
    }
}
