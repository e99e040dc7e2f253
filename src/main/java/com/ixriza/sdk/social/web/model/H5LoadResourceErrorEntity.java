package com.ixriza.sdk.social.web.model;

/**
 * One resource of a page that failed to load: the HTTP status or WebView error code, its URL and
 * the reason given.
 */
public class H5LoadResourceErrorEntity {

    private int code;
    private String url;
    private String message;

    public H5LoadResourceErrorEntity(int code, String url, String message) {
        this.code = code;
        this.url = url;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
