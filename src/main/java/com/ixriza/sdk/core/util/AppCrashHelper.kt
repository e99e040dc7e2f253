/*
 * Keeps the app running after exceptions whose stack trace matches a stored, URL-decoded regular
 * expression, and reports every caught exception along with the time since this object loaded.
 * init reads the rule from shared preferences. patch installs a default uncaught-exception handler
 * and, when a rule exists, reruns the main Looper inside a loop so that UI-thread exceptions can
 * be filtered. updateRule saves a new rule and patches again. The patched flag is shared by the
 * handler and the loop, so clearing it stops filtering in both. Exceptions that do not match fall
 * through to the earlier default handler and then to app exit.
 */
package com.ixriza.sdk.core.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.AppUtil
import java.net.URLDecoder
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object AppCrashHelper {

    private const val SP_NAME = "app_crash"
    private const val KEY = "exclude_rule"

    /**
     * Captured once when the object initializes, before patch replaces it, so the new handler can
     * still delegate to the earlier one.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val mainHandler = Handler(Looper.getMainLooper())

    private var rule = ""
    /**
     * This pattern is consulted only when a rule is set. If a rule fails to compile, the previous
     * pattern stays in use, starting from this case-insensitive default.
     */
    private var pattern = Pattern.compile("Null", Pattern.CASE_INSENSITIVE)
    private val startTime = System.currentTimeMillis()
    private var patched = false

    @JvmStatic
    fun cancelPatch() {
        patched = false
    }

    @JvmStatic
    fun init(context: Context) {
        val sharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        try {
            // The stored value is URL-encoded. If decoding fails, rule stays unchanged.
            rule = URLDecoder.decode(sharedPreferences.getString(KEY, "") ?: "", "UTF-8")
        } catch (e: Exception) {
        }
        pattern = if (rule.isNotEmpty()) {
            try {
                Pattern.compile(rule, Pattern.CASE_INSENSITIVE)
            } catch (e: Exception) {
                pattern
            }
        } else {
            pattern
        }
    }

    private fun keepLoop() {
        mainHandler.post {
            // Looper.loop() blocks, so it only comes back here by throwing. Each caught exception
            // that matches re-enters the loop while patched stays true.
            while (true) {
                if (!patched) break
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    report(e)

                    val msg = Log.getStackTraceString(e)
                    if (rule.isNotEmpty()) {
                        // 正则匹配
                        val find = try {
                            pattern.matcher(msg)
                                .find()
                        } catch (e: Exception) {
                            false
                        }
                        if (find) {
                            val err = "exception in UI thread: $msg"

                        } else {
                            // Rethrowing escapes the posted runnable, so the exception reaches the
                            // installed uncaught-exception handler.
                            throw e
                        }
                    } else {
                        throw e
                    }
                }
            }
        }
    }

    @JvmStatic
    fun patch() {
        // Prevents installing the handler twice and posting a second nested loop.
        if (patched) return

        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            report(ex)

            val msg = Log.getStackTraceString(ex)
            // cancelPatch leaves this handler installed, so checking patched here sends every
            // exception down the crash path after cancellation.
            if (rule.isNotEmpty() && patched) {
                // 正则匹配
                val find = try {
                    pattern.matcher(msg)
                        .find()
                } catch (e: Exception) {
                    false
                }
                if (find) {
                    val err = "exception in sub thread: $msg"
                    // Returning without calling the earlier handler ends the failing background
                    // thread but keeps the process alive.
                    return@setDefaultUncaughtExceptionHandler
                }
            }
            // Activities are closed first, then the earlier handler runs, then the process exits.
            AppUtil.closeAllActivities()
            defaultHandler?.uncaughtException(thread, ex)
            AppUtil.exit()
        }
        patched = true

        //如果规则是空的，直接返回
        if (rule.isEmpty()) {
            return
        }

        // With an empty rule no main-thread loop is started, and the handler does no filtering
        // either.
        keepLoop()
    }

    private fun report(e: Throwable) {
        val params = HashMap<String, String>(4)
        // For example, an exception 5000 ms after the object loads is logged with duration "5000".
        val duration = System.currentTimeMillis() - startTime
        params["duration"] = duration.toString()
        IxriZaLogger.logError("common", e, params)
    }

    @JvmStatic
    fun updateRule(rule: String, context: Context) {
        try {
            // If decoding fails, the old rule is kept even though the raw string below is still
            // saved.
            this.rule = URLDecoder.decode(rule, "UTF-8")
        } catch (e: Exception) {
        }

        val err = "updateRule rule:${rule} -> ${this.rule}"

        val sharedPreferences =
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        // The raw string is stored, and init decodes it on the next start.
        edit.putString(KEY, rule)
        edit.commit()
        pattern = if (this.rule.isNotEmpty()) {
            try {
                Pattern.compile(this.rule, Pattern.CASE_INSENSITIVE)
            } catch (e: Exception) {
                pattern
            }
        } else {
            pattern
        }

        // 取消之前的包装
        cancelPatch()

        // 更新
        if (rule.isNotEmpty()) {
            // An empty rule leaves patched false, so the installed handler stops filtering.
            patch()
        }
    }
}
