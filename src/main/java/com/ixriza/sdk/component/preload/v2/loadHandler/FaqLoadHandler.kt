/*
 * Supplies the FAQ page's template details to WebTemplateLoader, falling back to files bundled
 * under preload/faq in the APK assets when the base loader has nothing. Both the background colour
 * and the version are read from the bundled version.json, and any read or parse failure yields an
 * empty string.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.tryCatchFinallyWithReturn
import org.json.JSONObject
import java.io.InputStream

class FaqLoadHandler(cachePath: String, appID: String, releaseBuild: Boolean) :
    WebTemplateLoader(cachePath, appID, releaseBuild) {
    override fun getBgColor(str: String?): String {
        // A non-empty colour from the base loader wins; only otherwise is "bgColor" read from the
        // bundled version.json.
        return if (super.getBgColor(str).isNotEmpty()) super.getBgColor(str) else {
            var openStream: InputStream? = null
            tryCatchFinallyWithReturn({
                openStream = AppUtil.getContext().assets.open("preload/faq/version.json")
                JSONObject(
                    openStream?.bufferedReader()?.readText() ?: ""
                ).optString("bgColor")
            }, {
                //ignore
                null
            }, {
                // The finally step closes the stream whether parsing succeeded or threw.
                openStream?.close()
            }) ?: ""
        }
    }

    override fun getAssetTemplateUrl(): String? {
        // A null listing or one without index.html falls through to the base loader's URL.
        return if (AppUtil.getContext().assets.list("preload/faq/Template")
                ?.contains("index.html") == true
        ) {
            "file:///android_asset/preload/faq/Template/index.html"
        } else {
            super.getAssetTemplateUrl()
        }
    }

    override fun getAssetVersion(): String {
        var openStream: InputStream? = null
        // A missing file or malformed JSON makes the catch step return null, which becomes ""; a
        // missing "version" key also gives "" through optString.
        return tryCatchFinallyWithReturn({
            openStream = AppUtil.getContext().assets.open("preload/faq/version.json")
            JSONObject(
                openStream?.bufferedReader()?.readText() ?: ""
            ).optString("version")
        }, {
            //ignore
            null
        }, {
            openStream?.close()
        }) ?: ""
    }
}
