package com.ixriza.sdk.social.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

/**
 * Base of the objects a page's script reaches under getJsInterfaceName(). While bound it holds
 * the page's activity and web view, and answers the page by running a script function there.
 */
public abstract class JsInterface implements IJsInterface {

    /**
     * The page function that receives the reply to a request, as the reply's JSON.
     */
    public static final String RESPONSE_JS_FUNCTION = "onNativeResponse";

    /**
     * The page function that receives IM events.
     */
    public static final String RESPONSE_IM_FUNCTION = "onNativeIMResponse";

    /**
     * Prefix of a function the page names itself, e.g. the keyboard listener it registers.
     */
    public static final String RESPONSE_COMMON_FUNCTION = "window.";

    protected Activity mActivity;
    protected SocialWebView mWebView;

    public abstract String getJsInterfaceName();

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    public void bind(Activity activity, SocialWebView webView) {
        mActivity = activity;
        mWebView = webView;
        if (webView != null) {
            webView.addJavascriptInterface(this, getJsInterfaceName());
        }
    }

    @Override
    public void unbind() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(getJsInterfaceName());
        }
        mWebView = null;
        mActivity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean hasBind() {
        return mActivity != null && mWebView != null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Calls the page function with the given arguments; nothing happens once unbound.
     */
    public void runJs(String function, Object... args) {
        SocialWebView webView = mWebView;
        if (webView != null) {
            webView.runJs(function, args);
        }
    }
}
