/*
 * Holds video limits that Gson fills from the named JSON keys, keeping these string defaults when
 * keys are absent.
 */
package com.ixriza.sdk.core.serverconfig

import com.google.gson.annotations.SerializedName

class VideoConfig {
    @SerializedName("maxSize")
    var maxSize = "100"
    @SerializedName("maxDuration")
    var maxDuration = "30" // 视频的秒
    @SerializedName("maxUploadSize")
    var maxUploadSize = "20"
}
