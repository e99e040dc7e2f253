/*
 * Keeps process-wide app state in one object: the Application, found by reflection on first use,
 * and a lock-guarded list of weak references to activities that callers register and unregister.
 * The other helpers read package facts, run work on the main thread, and open Google Play links.
 * They also change the locale of a context's resources, finish every registered activity, end the
 * process, and show or hide the soft keyboard.
 */
package com.ixriza.sdk.component.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * App-level helpers: the application context, package facts, the list of live activities and
 * the soft keyboard.
 */
object AppUtil {

    private const val GOOGLE_PLAY_PACKAGE = "com.android.vending"

    private var application: Application? = null

    /**
     * Weak references let a registered activity that is never removed still be garbage collected.
     * Every read and write of the list locks on the list itself.
     */
    private val activities = mutableListOf<WeakReference<Activity>>()

    /**
     * Kotlin callers read the context as a property; Java and Kotlin callers may also call
     * getContext().
     */
    @JvmStatic
    val context: Context
        @JvmName("context") get() = getContext()

    /**
     * The application of this process, read from the running ActivityThread on first use.
     */
    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getContext(): Context {
        if (application == null) {
            // Uses reflection on the framework class. If this yields null, the !! below throws,
            // nothing is cached, and the next call tries again.
            application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Application?
        }
        return application!!
    }

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    /**
     * The versionName of the app, or "" when it cannot be read.
     */
    @JvmStatic
    fun getAppVersion(context: Context): String {
        return try {
            // A null versionName also maps to "". A missing package or any other error is logged
            // and gives "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            ""
        }
    }

    @JvmStatic
    fun getSdkType(context: Context): Int = PrivacyUtil.getSdkType(context)

    @JvmStatic
    fun executeOnMainThread(activity: Activity?, runnable: Runnable) {
        when {
            // With an activity, runOnUiThread decides whether to run now or to post. Without one,
            // code already on the main looper runs inline, and other threads post to a new
            // main-looper handler.
            activity != null -> activity.runOnUiThread(runnable)
            Looper.myLooper() == Looper.getMainLooper() -> runnable.run()
            else -> Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    /**
     * True when the activity is the one the launcher starts for this package.
     */
    @JvmStatic
    fun isMainLauncherActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        // A null launch intent or component gives null, which never equals the class name, so the
        // result is false.
        return launchIntent?.component?.className == activity.javaClass.name
    }

    @JvmStatic
    fun addActivity(activity: Activity) {
        synchronized(activities) {
            activities.add(WeakReference(activity))
        }
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        synchronized(activities) {
            // Also prunes references whose activity was already collected. The identity comparison
            // removes only this instance.
            activities.removeAll { it.get() == null || it.get() === activity }
        }
    }

    @JvmStatic
    fun closeAllActivities() {
        // The live activities are copied and the list is cleared under the lock. They are then
        // finished outside it, so finish never runs while the lock is held.
        val toFinish = synchronized(activities) {
            val list = activities.mapNotNull { it.get() }
            activities.clear()
            list
        }
        toFinish.forEach {
            if (!it.isFinishing) {
                it.finish()
            }
        }
    }

    @JvmStatic
    fun exit() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    /**
     * Opens the link in the Google Play app, or in any app that takes it when Play is missing.
     */
    @JvmStatic
    fun goToGooglePlayByLink(activity: Activity, link: String?) {
        // A null link becomes an empty uri, which still goes through both start attempts.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link ?: ""))
        intent.setPackage(GOOGLE_PLAY_PACKAGE)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Clearing the package lets any app that handles the view intent take it. If none
            // does, the error is only logged.
            intent.setPackage(null)
            try {
                activity.startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                LogUtil.e(Log.getStackTraceString(ex))
            }
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun updateLanguage(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        // Changes the resources' own configuration object in place, then pushes it back with
        // updateConfiguration. The JVM default locale has already been set above.
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    @JvmStatic
    fun closeInputMethod(view: View?) {
        if (view == null) {
            return
        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun openInputMethod(view: View?) {
        if (view == null) {
            return
        }
        // Focus is requested first, since showSoftInput is asked to show the keyboard for this
        // view.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
