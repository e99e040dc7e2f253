/*
 * Contract for the ID-card authentication module, mixing plain calls with Kotlin suspend functions
 * as they appear from Java. getAuthenticationInfo and submitAuthenticationInfo each take a
 * trailing Continuation and return Object, which is the Kotlin convention for either a result or a
 * suspension marker, so Java callers must supply the continuation themselves.
 */
package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.account.IdCardAuthListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public interface IdCardProviderService extends IProvider {
    //展示身份证认证倒计时提示
    void showIdCardAuthCountDown();

    //注册身份证认证监听
    void registerIdCardAuthListener(IdCardAuthListener listener);

    //取消注册身份证认证监听
    void unRegisterIdCardAuthListener();

    //是否展示认证倒计时悬浮窗
    boolean needShowIdCardAuthCountDown();

    //获取身份证认证信息
    Object getAuthenticationInfo(String identify, Continuation<? super Unit> $completion);

    //提交用户信息
    Object submitAuthenticationInfo(String identify, String token, String adult, Continuation<? super Boolean> $completion);

    //是否需要认证
    int authenticationStatus(String identify);

    void setSuccessHandler(Function0<Unit> successHandler);

    void generateTraceId();
}
