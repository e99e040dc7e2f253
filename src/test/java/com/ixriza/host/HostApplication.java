package com.ixriza.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import com.ixriza.sdk.entry.IxriZaApplication;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The app's Application as the host runs it. A device starts the service that the app binds to
 * and hands over its binder; Robolectric leaves that to the test, so the host does it here for
 * the app's one bound service, Paho's MqttService (the long link's MQTT client). Robolectric
 * makes a new Application for each test but keeps the SDK's singletons, so the service, like
 * them, lives once per process: the long link's client keeps the handles it holds. The device's
 * media store is {@link HostMediaStore}, registered here as the system registers its provider.
 * Set as the application in robolectric.properties.
 */
public class HostApplication extends IxriZaApplication {

    private static MqttService service;

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent().setClassName(this, MqttService.class.getName());
        if (service == null) {
            service = Robolectric.buildService(MqttService.class, intent).create().get();
        }
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, MqttService.class), service.onBind(intent));

        ProviderInfo mediaStoreInfo = new ProviderInfo();
        mediaStoreInfo.authority = MediaStore.AUTHORITY;
        HostMediaStore mediaStore = new HostMediaStore();
        mediaStore.attachInfo(this, mediaStoreInfo);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }
}
