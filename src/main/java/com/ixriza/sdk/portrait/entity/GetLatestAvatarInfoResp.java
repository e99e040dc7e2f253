package com.ixriza.sdk.portrait.entity;

/**
 * Reply data of the latest-avatar query, parsed from its JSON: the last submitted picture's path
 * and address, and its review status.
 */
public class GetLatestAvatarInfoResp {

    private String path;
    private String url;
    private int status;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
