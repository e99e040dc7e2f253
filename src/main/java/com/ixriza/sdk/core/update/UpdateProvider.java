package com.ixriza.sdk.core.update;

import android.app.Activity;

/**
 * The result of an update is delivered only through the callback; the method returns nothing.
 */
public interface UpdateProvider {
    /**
     * 触发游戏资源更新
     *
     * @param activity 当前 Activity
     * @param callback 更新回调
     */
    void updateGame(Activity activity, UpdateCallback callback);
}
