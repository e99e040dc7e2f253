/*
 * Keeps finish listeners keyed by the MD5 of a page URL. finishPage for the same URL removes the
 * listener and fires it once, then always reports the finished URL to UnreadMessageManager.
 */
package com.ixriza.sdk.social.util;

import android.text.TextUtils;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.social.message.UnreadMessageManager;

import java.util.HashMap;
import java.util.Map;

/*
负责管理finishlistener的实例生命周期
 */

public class WebFinishCallbacks {

    /**
     * Keys are MD5 hashes of the URL, so only the exact same URL string finds its listener.
     */
    private static Map<String, SocialLifecycleFinishListener> listeners = new HashMap<>();

    public static void finishPage(String url) {
        String key = EncryptUtil.md5(url);
        SocialLifecycleFinishListener listener = listeners.remove(key);
        // The listener is removed before it fires, so a second finishPage for that URL fires
        // nothing. UnreadMessageManager is notified whether or not a listener existed.
        if (listener != null) {
            listener.onFinish();
        }
        /*处理私信次数*/
        UnreadMessageManager.getInstance().onWebFinished(url);

    }

    public static void registerFinishListener(String url, SocialLifecycleFinishListener listener) {
        // An empty URL or a null listener is ignored, and registering the same URL again replaces
        // the earlier listener.
        if (TextUtils.isEmpty(url) || listener == null) return;
        String key = EncryptUtil.md5(url);
        listeners.put(key, listener);
    }

}
