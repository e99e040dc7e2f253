package com.ixriza.sdk.social.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;

/**
 * The web view of the social pages: scripts and DOM storage on, and runJs to call a page function
 * from any thread.
 */
public class SocialWebView extends WebView {

    private static final Gson GSON = new Gson();

    public SocialWebView(Context context) {
        super(context);
        init();
    }

    public SocialWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Runs function(args...) in the page on the main thread. A String argument is passed as a
     * quoted JS string, a number or boolean as itself and anything else as JSON, e.g.
     * runJs("cb", 1, "a") runs cb(1,"a").
     */
    public void runJs(String function, Object... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                Object arg = args[i];
                if (arg instanceof Number || arg instanceof Boolean) {
                    script.append(arg);
                } else {
                    script.append(GSON.toJson(arg));
                }
            }
        }
        script.append(')');
        final String js = script.toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(() -> evaluateJavascript(js, null));
        }
    }
}
