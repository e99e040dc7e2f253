package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.core.IxriZaCore

/**
 * Get screen height
 *
 * @receiver Activity
 * @return Dimension of height
 */
fun Activity.getScreenHeight(): Int {
    return ScreenUtil.getScreenHeight(this)
}

/**
 * Get screen width
 *
 * @receiver Activity
 * @return Dimension of width
 */
fun Activity.getScreenWidth(): Int {
    return ScreenUtil.getScreenWidth(this)
}

/**
 * Get widget id
 *
 * @receiver Context
 * @param name    Resource name of the widget id
 * @return        The widget id
 */
fun Context.getWidgetId(name: String): Int? {
    return resources.getIdentifier(name, "id", packageName)
}

/**
 * Is shown as landscape (horizontal screen)
 *
 * @receiver Activity
 * @return boolean: is landscape
 */
fun Activity.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Is shown as landscape (horizontal screen)
 *
 * @receiver Context
 * @return boolean: is landscape
 */
fun Context.isLandscape(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Is shown as landscape (horizontal screen)
 *
 * @receiver Fragment
 * @return boolean: is landscape
 */
fun Fragment.isLandscape(): Boolean {
    return (context?.resources?:IxriZaCore.getGameActivity().resources).configuration.orientation ==
        Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Get String for resources.getString(id) Try catch Exception
 *
 * @receiver Fragment
 * @param id String Id
 * @return return the String. return empty String if Exception happen.
 */
fun Fragment.getStringById(id: Int): String {
    return try {
        resources.getString(id)
    } catch (e: IllegalStateException) {
        IxriZaCore.getGameActivity().resources.getString(id)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Get String for resources.getString(id) Try catch Exception
 *
 * @receiver Context
 * @param id String Id
 * @return return the String. return empty String if Exception happen.
 */
fun Context.getStringById(id: Int): String {
    return try {
        resources.getString(id)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Get the important for auto fill value.
 *
 * @receiver Activity
 * @return the important for auto fill value of the content root view, or null if it is unavailable.
 */
fun Activity.getDefaultImportantForAutofill(): Int? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.let {
            it as? ViewGroup
        }?.importantForAutofill
    } else {
        null
    }
}

/**
 * Set the important for auto fill value.
 *
 * @receiver Activity
 * @param importantForAutofill The important for auto fill value, if it's null, this function does nothing.
 */
fun Activity.setImportantForAutofillNo(importantForAutofill: Int?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && importantForAutofill != null) {
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.let {
            it as? ViewGroup
        }?.importantForAutofill = importantForAutofill
    }
}

/*
 * The same helpers for the callers that pass the receiver as the first argument (Java style).
 */
@JvmName("getScreenWidthOf")
fun getScreenWidth(activity: Activity): Int = activity.getScreenWidth()

@JvmName("isLandscapeOfActivity")
fun isLandscape(activity: Activity): Boolean = activity.isLandscape()

@JvmName("isLandscapeOfContext")
fun isLandscape(context: Context): Boolean = context.isLandscape()

@JvmName("isLandscapeOfFragment")
fun isLandscape(fragment: Fragment): Boolean = fragment.isLandscape()

@JvmName("getStringByIdOfFragment")
fun getStringById(fragment: Fragment, id: Int): String = fragment.getStringById(id)

@JvmName("getStringByIdOfContext")
fun getStringById(context: Context, id: Int): String = context.getStringById(id)
