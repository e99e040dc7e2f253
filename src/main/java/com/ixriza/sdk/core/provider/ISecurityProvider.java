/*
 * ARouter provider contract with two operations: starting ban detection, and fetching its result
 * for an activity through a callback that takes a Boolean and a String.
 */
package com.ixriza.sdk.core.provider;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface ISecurityProvider extends IProvider {

    void startBanDetection();

    void fetchBanDetectionResult(FragmentActivity fragmentActivity, Function2<? super Boolean, ? super String, Unit> callback);


}
