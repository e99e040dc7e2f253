package com.ixriza.sdk.netdiagnostic;

/**
 * Download test result: whether it finished, the bytes read and the seconds it took.
 */
public interface IxriZaNetDiagnoDownloadListener {
    void OnFinishDownload(boolean isSuccess, int downloadSize, double time);
}
