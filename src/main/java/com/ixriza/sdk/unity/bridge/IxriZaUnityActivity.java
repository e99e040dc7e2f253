package com.ixriza.sdk.unity.bridge;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.mediakit.gallery.IxriZaGalleryManager;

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
     * The camera (34, 85) and crop (UCrop) results that the media flows started from this activity
     * go back to the media manager; the pickers' own results reach their fragments through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IxriZaGalleryManager.onMediaResult(this, requestCode, resultCode, data);
    }

    /**
     * Hook for the host: the account changed and the game reloads its user.
     */
    public void onUserReload() {
    }
}
