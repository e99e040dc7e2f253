package com.ixriza.sdk.portrait.entity;

/**
 * Reply data of an avatar submission, parsed from its JSON: the stored picture's path (the game
 * turns it into an address with IxriZaAvatar.getAvatarUrl) and its full address.
 */
public class SubmitAvatarResp {

    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
