package com.ixriza.sdk.callback.jointop;

/**
 * Single result callback for joint-operation setup; port arrives as a string.
 */
public interface JointOperationCallback {
    /**
     * 初始化联合运营结果回调
     * @param status 是否成功，true 为成功
     * @param port 服务port
     * */
    void onInit(boolean status, String port);
}
