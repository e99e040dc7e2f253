package com.ixriza.sdk.unity.bridge;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the game's host activity. It is a FragmentActivity, so the SDK's consent, age and
 * account screens can be shown over the game. onCreate makes it the activity that the bridges
 * use and then calls initSdk, where the host builds its player and starts the SDK.
 */
public class IxriZaUnityActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneMTSDKUnityBridge.activity = this;
        initSdk(savedInstanceState);
    }

    /**
     * Hook for the host: builds the player view and starts the SDK.
     */
    protected void initSdk(Bundle savedInstanceState) {
    }

    /**
     * Hook for the host: the account changed and the game reloads its user.
     */
    public void onUserReload() {
    }
}
