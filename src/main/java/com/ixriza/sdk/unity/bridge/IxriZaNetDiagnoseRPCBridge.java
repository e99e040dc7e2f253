/*
 * Lets Unity open the manual network diagnosis screen; the JSON argument is ignored.
 */
package com.ixriza.sdk.unity.bridge;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.netdiagnose.IxriZaNetDiagnose;

import org.json.JSONObject;

public class IxriZaNetDiagnoseRPCBridge {

    /**
     * 网络诊断入口
     *
     * @param object 接收的参数
     */
    Object u3d_showNetDignosisEntry(JSONObject object) {
        // The cast throws ClassCastException unless the shared activity is a FragmentActivity.
        IxriZaNetDiagnose.startManualDetection((FragmentActivity) OneMTSDKUnityBridge.activity);
        return null;
    }
}
