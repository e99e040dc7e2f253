package com.ixriza.sdk.service.provider;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Network diagnosis module service. The config strings are the JSON list of diagnosis configs a
 * push message carries.
 */
public interface NetDiagProviderService extends IProvider {

    void startDetectByPush(String config);

    void startDetectBySilentPush(String config);

    void startNetworkDiagnose(AppCompatActivity activity);
}
