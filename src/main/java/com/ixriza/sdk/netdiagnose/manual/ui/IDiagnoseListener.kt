package com.ixriza.sdk.netdiagnose.manual.ui

/**
 * Progress of a manual diagnosis run, from its start to 100 or a cancel.
 */
interface IDiagnoseListener {
    fun onBegin()

    fun onCancel()

    fun onComplete()

    fun onProgress(progress: Int)
}
