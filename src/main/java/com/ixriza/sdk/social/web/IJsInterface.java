package com.ixriza.sdk.social.web;

import android.app.Activity;
import android.content.Intent;

/**
 * A JavaScript interface that SocialWebViewActivity binds to its web view while the page lives.
 */
public interface IJsInterface {

    void bind(Activity activity, SocialWebView webView);

    void unbind();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
