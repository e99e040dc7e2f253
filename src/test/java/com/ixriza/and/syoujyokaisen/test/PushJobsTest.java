package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixriza.backend.BackendStub;
import com.ixriza.backend.MqttBrokerStub;
import com.ixriza.notification.common.LongLink;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.IxriZaPush;
import com.ixriza.sdk.push.base.PushNotificationManager;
import com.ixriza.sdk.push.firebase.FireBasePushMessagingService;
import com.ixriza.sdk.push.local.LocalNotificationScheduleReceiver;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.LongLinkProviderService;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** Remote push, local notifications and the long link, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** Starts the app and the SDK's full start (the modules' init), as the game asks for it. */
    private static void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\","
                + "\"session\":\"push\",\"registerType\":\"thirdParty\",\"cmpArguments\":{\"cmp\":false}}");
        assertTrue(await(IxriZaCore::isFullyInitialized));
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Notification shown(String title) {
        for (Notification n : notifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void remotePushIsShownAsANotificationThatOpensTheGame() throws Exception {
        start();
        // Play services hand FCM's message to the app's messaging service.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m-1")
                .putExtra("gcm.notification.title", "Guild war")
                .putExtra("gcm.notification.body", "Starts in 5 minutes")
                .putExtra("u", "{\"custom\":\"res://action=openGuild&data={\\\"guildId\\\":42}\",\"msginfo\":{\"taskid\":\"t9\"}}");
        Robolectric.buildService(FireBasePushMessagingService.class, message).create().startCommand(0, 1);
        Notification notification = shown("Guild war");
        assertNotNull(notification);

        // Its tap opens the game's activity with the message's push info.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra(PushNotificationManager.KEY_PUSH_INFO).contains("openGuild"));
    }

    @Test
    public void localNotificationIsScheduledFoundFiredAndRemoved() throws Exception {
        start();
        Map<String, Object> event = new HashMap<>();
        event.put("title", "Energy full");
        event.put("body", "Come back and play");
        List<Object> sent = new ArrayList<>();
        IxriZaPush.addLocalPushDelay(7, event, 60, false, (success, msg) -> sent.add(success));
        assertEquals(Arrays.asList((Object) true), sent);

        List<Map<String, Object>> found = new ArrayList<>();
        IxriZaPush.findLocalNotification(null, found::addAll);
        assertEquals(7, found.get(0).get("notificationId"));

        // The alarm goes off: the system hands its intent to the schedule receiver, which shows it.
        Context app = RuntimeEnvironment.getApplication();
        PendingIntent alarm = PendingIntent.getBroadcast(app, 7, new Intent(app, LocalNotificationScheduleReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(alarm);
        new LocalNotificationScheduleReceiver().onReceive(app, shadowOf(alarm).getSavedIntent());
        assertTrue(await(() -> shown("Energy full") != null));

        // A second one is removed before it fires.
        IxriZaPush.addLocalPushDelay(8, event, 600, false, null);
        IxriZaPush.removeLocalNotification(Arrays.asList(8), 0);
        found.clear();
        IxriZaPush.findLocalNotification(Arrays.asList(8), found::addAll);
        assertTrue(found.isEmpty());
    }

    @Test
    public void longLinkConnectsAtStartAndHandsMessagesToTheirHandlers() throws Exception {
        start();
        MqttBrokerStub broker = MqttBrokerStub.start();
        String topic = IxriZaCore.getGameAppId() + "_notification_all";
        assertTrue(await(() -> broker.subscribers(topic) > 0));

        List<Map<String, ?>> received = new ArrayList<>();
        ARouterUtil.navigation(LongLinkProviderService.class).registerActionHandler("openMail", (t, data) -> {
            received.add(data);
            return Unit.INSTANCE;
        });
        broker.publish(topic, LongLink.Notice.newBuilder().setCustom("res://action=openMail&data={\"mailId\":12}").build().toByteArray());
        assertTrue(await(() -> !received.isEmpty()));
        assertEquals(12, ((Number) received.get(0).get("mailId")).intValue());
    }
}
