package com.ixriza.sdk.push.base;

/**
 * 推送服务实例（如 Firebase），由 PushManager 持有，负责提供推送 token。
 */
public interface IPushInstance {

    /**
     * 推送服务是否可用
     */
    boolean isAvailable();

    /**
     * 当前推送 token，未获取到时为空
     */
    String getToken();

    /**
     * 刷新推送 token，新的 token 通过 listener 回调
     *
     * @param initialToken 已知的 token，为空时由推送服务获取
     * @param listener     token 刷新回调
     */
    void refreshToken(String initialToken, OnTokenRefreshedListener listener);

    /**
     * 推送渠道，向 SDK 服务端注册设备时上传
     */
    String getPushChannel();

    interface OnTokenRefreshedListener {
        void onTokenRefreshed(String token);
    }
}
