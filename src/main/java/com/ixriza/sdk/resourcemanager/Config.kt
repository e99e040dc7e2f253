/*
 * The plain (non-H5) resource fetch behind ResourceManager.fetchFile and fetchFiles: the given
 * resources run through the same task chain as the H5 update (compare with the server, download,
 * unzip, write, update version.json).
 */
package com.ixriza.sdk.resourcemanager

import com.ixriza.sdk.resourcemanager.net.Resource
import com.ixriza.sdk.resourcemanager.net.Version
import com.ixriza.sdk.resourcemanager.task.CompareTask
import com.ixriza.sdk.resourcemanager.task.DownloadTask
import com.ixriza.sdk.resourcemanager.task.UnZipTask
import com.ixriza.sdk.resourcemanager.task.UpdateVersionTask
import com.ixriza.sdk.resourcemanager.task.WriteTask

/**
 * One business's fetch: its resource is saved under savePath.
 */
internal class Config(private val businessId: String) {

    suspend fun fetchFileSuspend(businessId: String = this.businessId, savePath: String) {
        fetchFilesSuspend(listOf(Resource(business = businessId, savePath = savePath)))
    }
}

internal suspend fun fetchFilesSuspend(business: List<Resource>) {
    CompareTask(DownloadTask(UnZipTask(WriteTask(UpdateVersionTask())))).execute(
        hashMapOf(
            "version" to Version(res = business.toMutableList()),
            "startTime" to System.currentTimeMillis(),
        )
    )
}
