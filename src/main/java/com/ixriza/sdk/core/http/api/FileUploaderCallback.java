package com.ixriza.sdk.core.http.api;

/**
 * Result of a FileTransmitter upload.
 */
public interface FileUploaderCallback {

    /**
     * Both values come from the server's answer: the file's address and the extra address it
     * gives with it.
     */
    void onSuccess(String fileUrl, String callbackInfo);

    void onFailure(String reason);
}
