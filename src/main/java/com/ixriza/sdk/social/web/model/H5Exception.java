package com.ixriza.sdk.social.web.model;

/**
 * Stands for an error a web page reports through reportError; the page's details travel in the
 * log entry's extra map.
 */
public class H5Exception extends Exception {

    public H5Exception() {
        super("h5 error");
    }
}
