package com.ixriza.sdk.mediakit.manager;

/**
 * Reply data of common/uploadFile, parsed from its JSON: the address of the uploaded file, plain
 * and secure (https), as the video upload reply gives videoUrl and secureVideoUrl.
 */
public class UploadMediaResp {

    private String url;
    private String secureUrl;

    public String getUrl() {
        return url;
    }

    public String getSecureUrl() {
        return secureUrl;
    }
}
