package com.ixriza.sdk.social.web.model;

/**
 * The SDK meta fields a page declares in its header (ixriza-sdk-field / ixriza-sdk-value).
 */
public class OmtHtmlHeaderMetaModel {

    /**
     * Whether the native header bar stays shown above the page.
     */
    private boolean withHeader;

    public boolean isWithHeader() {
        return withHeader;
    }
}
