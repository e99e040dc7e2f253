package com.ixriza.sdk.core.util

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ixriza.sdk.core.IxriZaCore
import org.json.JSONObject

/**
 * Opens a link the game hands over (a "custom" external link) outside the SDK: the entries of
 * info go on as query parameters, and the result tells whether a viewer took the link.
 */
object ExternalLinkUtil {

    @JvmStatic
    fun openExternalLink(link: String?, info: JSONObject?, callback: Function1<Boolean, Unit>) {
        val opened = runCatching {
            val uri = Uri.parse(link ?: "")
            if (TextUtils.isEmpty(link) || TextUtils.isEmpty(uri.scheme)) {
                return@runCatching false
            }
            val builder = uri.buildUpon()
            info?.keys()?.forEach { key -> builder.appendQueryParameter(key, info.optString(key)) }
            val activity = IxriZaCore.getGameActivity() ?: return@runCatching false
            activity.startActivity(Intent(Intent.ACTION_VIEW, builder.build()))
            true
        }.getOrDefault(false)
        callback.invoke(opened)
    }
}
