package com.ixriza.sdk.push.base;

import java.util.Map;

/**
 * 推送消息回调：用户点击推送打开游戏后，回调推送携带的 action 与 data
 */
public interface PushCallback {

    void onHandlePush(String action, Map<String, Object> data);
}
