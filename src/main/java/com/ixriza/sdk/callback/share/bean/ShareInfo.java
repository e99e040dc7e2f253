package com.ixriza.sdk.callback.share.bean;

/**
 * What to share: a link with its title, text and image.
 */
public class ShareInfo {

    private String url;

    private String title;

    private String content;

    private String imageUrl;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
