/*
 * ARouter-provided contract for a joint-operation SDK: initialization reports back through a
 * JointOperationCallback, and quitGame exits the game.
 */
package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.jointop.JointOperationCallback;

public interface JointOperationProvider extends IProvider {

    /**
     * SDK初始化
     */
    void initJointOpSdk(JointOperationCallback operationCallback);

    /**
     * 退出游戏
     */
    void quitGame();

}
