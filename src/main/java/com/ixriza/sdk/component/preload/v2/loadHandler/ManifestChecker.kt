/*
 * Decides whether a web template bundle, in APK assets or in a directory on disk, is usable. Both
 * entry points pass lambdas for checking and reading files to one shared validateManifest, so the
 * rules are the same for either source. A bundle needs index.html, and if it has mainfest.json,
 * every path in its "global" array must name an existing file inside the bundle. Any exception
 * during validation counts as invalid.
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

import android.content.res.AssetManager
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException

object ManifestChecker {
    fun isValidAssetBundle(assets: AssetManager, root: String): Boolean {
        // Only the root directory listing is checked here, and a null listing is treated as empty.
        val hasManifest = assets.list(root).orEmpty().contains("mainfest.json")
        return validateManifest(
            hasManifest = hasManifest,
            hasAsset = { relativePath -> assets.canOpenAsset(root, relativePath) },
            readAsset = { relativePath -> assets.readAssetText(root, relativePath) },
        )
    }

    fun isValidFileBundle(root: File): Boolean {
        val hasManifest = File(root, "mainfest.json").exists()
        return validateManifest(
            hasManifest = hasManifest,
            hasAsset = { relativePath -> root.isSafeFile(relativePath) },
            readAsset = { relativePath -> File(root, relativePath).readText() },
        )
    }

    private fun validateManifest(
        hasManifest: Boolean,
        hasAsset: (String) -> Boolean,
        readAsset: (String) -> String,
    ): Boolean {
        try {
            if (!hasAsset("index.html")) return false
            // Without a manifest, a bundle holding just index.html is accepted.
            if (!hasManifest) return true
            if (!hasAsset("mainfest.json")) return false
            val manifestJson = JsonParser().parse(readAsset("mainfest.json")).asJsonObject
            // If "global" is absent or is not an array, the lookup or the loop throws, and the
            // catch returns false.
            val globalAssets = manifestJson.getAsJsonArray("global")
            for (element in globalAssets) {
                if (!element.isJsonPrimitive || !element.asJsonPrimitive.isString) return false
                // A leading slash is dropped, so "/js/app.js" is checked as "js/app.js" under the
                // root.
                val relativePath = element.asString.removePrefix("/")
                if (!relativePath.isSafeRelativePath() || !hasAsset(relativePath)) return false
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun AssetManager.canOpenAsset(root: String, relativePath: String): Boolean = try {
        // The stream is opened only to prove the entry exists and is closed at once; only
        // IOException maps to false here, and other exceptions reach validateManifest's catch.
        open(root.assetPath(relativePath)).use { }
        true
    } catch (e: IOException) {
        false
    }

    private fun AssetManager.readAssetText(root: String, relativePath: String): String =
        open(root.assetPath(relativePath)).bufferedReader().use { it.readText() }

    private fun String.assetPath(relativePath: String): String = "$this/$relativePath"

    private fun File.isSafeFile(relativePath: String): Boolean {
        val target = File(this, relativePath)
        // The canonical target must lie under the root plus a separator, so a link or path that
        // resolves outside the root fails, and so does the root itself.
        return target.isFile && target.canonicalPath.startsWith(canonicalPath + File.separator)
    }

    // Rejects empty paths, backslashes, drive separators and empty, "." or ".." segments
    private fun String.isSafeRelativePath(): Boolean {
        return isNotEmpty() &&
            !contains('\\') &&
            !contains(':') &&
            split('/').none { segment -> segment == ".." || segment == "." || segment.isEmpty() }
    }
}
