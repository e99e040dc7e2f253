/*
 * Routes the custom info of a tapped push by its action. The local-push action hands the raw data
 * string to the local push module found through ARouter. Any other action goes to the game's
 * PushCallback, with the data parsed into a map.
 */
package com.ixriza.sdk.push.base;

import android.text.TextUtils;

import com.ixriza.sdk.component.util.JsonUtil;
import com.ixriza.sdk.push.base.model.PushInfo;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.LocalPushProviderService;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理用户点击推送后携带的自定义信息：本地推送交给本地推送模块的监听者，远程推送回调给
 * registerDidReceiveMessageCallback 注册的 PushCallback。
 */
public class PushCustomInfoHandler {

    public static void handle(PushInfo.CustomInfo customInfo) {
        if (customInfo == null) {
            return;
        }
        String action = customInfo.getAction();
        String data = customInfo.getData();
        if (PushUtil.isLocalPushAction(action)) {
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            // If no local push service is found, the message is dropped; it is not passed on to
            // the game's callback.
            if (localPushProviderService != null) {
                localPushProviderService.onHandleMessage(data);
            }
            return;
        }
        // Without a registered PushCallback, a remote push's info is dropped.
        PushCallback pushCallback = PushManager.getInstance().getPushCallback();
        if (pushCallback != null) {
            // A null or empty data string becomes an empty map, so the game gets a map rather than
            // the result of parsing nothing.
            Map<String, Object> dataMap = TextUtils.isEmpty(data) ? new HashMap<String, Object>() : JsonUtil.jsonToMap(data);
            pushCallback.onHandlePush(action, dataMap);
        }
    }
}
