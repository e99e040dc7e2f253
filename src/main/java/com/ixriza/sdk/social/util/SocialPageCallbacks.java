/*
 * Holds lifecycle-finish listeners in a concurrent map keyed by random UUID page ids, so
 * registration and retrieval may run on different threads. take removes the entry, so each
 * listener is handed out at most once.
 */
package com.ixriza.sdk.social.util;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialPageCallbacks {
    private static final ConcurrentHashMap<String, SocialLifecycleFinishListener> listeners =
            new ConcurrentHashMap<>();

    private SocialPageCallbacks() {
    }

    /**
     * Always returns a fresh id, even for a null listener; take on that id then returns null.
     */
    public static String register(SocialLifecycleFinishListener listener) {
        String pageId = UUID.randomUUID().toString();
        if (listener != null) {
            listeners.put(pageId, listener);
        }
        return pageId;
    }

    public static SocialLifecycleFinishListener take(String pageId) {
        if (pageId == null) {
            return null;
        }
        return listeners.remove(pageId);
    }
}
