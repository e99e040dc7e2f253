/*
 * Covers remote push, notification permission, local notifications, the long link and notices,
 * each test beginning with start(). start() waits for the base stage, sends u3d_initThirdParty and
 * waits for full init. Results are read from the NativeCallback messages recorded by UnityPlayer
 * (event), from the shadow NotificationManager (notifications, shown), or from listeners passed in
 * directly. NAME_ASCENDING ordering runs a_longLink... before every other test, because its name
 * sorts first.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixriza.backend.BackendStub;
import com.ixriza.host.ShadowGoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ixriza.backend.MqttBrokerStub;
import com.ixriza.notice.IxrizaNotice;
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

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Remote push, notification permission, local notifications, the long link and notices, each from
 * the program's start. The device has Google Play services, so push fetches its token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushJobsTest {

    /**
     * One backend serves every test in the class.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** Starts the app and the SDK's full start (the modules' init), as the game asks for it. */
    private static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // u3d_initThirdParty is sent only after the base stage has finished.
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\","
                + "\"session\":\"push\",\"registerType\":\"thirdParty\",\"cmpArguments\":{\"cmp\":false}}");
        // Full init has to finish before any push, notice or long-link call is made.
        assertTrue(await(IxriZaCore::isFullyInitialized));
        return app;
    }

    /**
     * A null params leaves method_params out of the JSON. The returned string is the bridge's
     * direct answer, which these tests ignore.
     */
    private static String call(String bridge, String method, String params) {
        return new OneMTSDKUnityBridge().UnityNativeMethod("{\"method_class\":\"" + bridge + "\",\"method_name\":\"" + method + "\""
                + (params == null ? "" : ",\"method_params\":" + params) + "}");
    }

    /** The last event the SDK sent to the game with this number (its method_params), or null. */
    private static JSONObject event(int number) {
        // Each matching message overwrites found, so the last one wins. The result is null when
        // nothing matches or when the match has no method_params object.
        JSONObject found = null;
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            try {
                JSONObject callback = new JSONObject(m.message);
                // Messages that are not JSON throw and are skipped by the catch below.
                if (m.method.equals("NativeCallback") && callback.optInt("method_name") == number) {
                    found = callback.optJSONObject("method_params");
                }
            } catch (Exception e) {
                // not a callback
            }
        }
        return found;
    }

    /**
     * Builds the RECEIVE broadcast the messaging service handles: a message id, a title, a fixed
     * body, and the payload JSON under "u".
     */
    private static Intent receive(String id, String title, String u) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", id)
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", "Starts in 5 minutes")
                .putExtra("u", u);
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the first notification whose EXTRA_TITLE equals title, or null. Calling equals on
     * title keeps a missing extra from throwing.
     */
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
        Intent message = receive("m-1", "Guild war",
                "{\"custom\":\"res://action=openGuild&data={\\\"guildId\\\":42}\",\"msginfo\":{\"taskid\":\"t9\"}}");
        // The notification is checked right after startCommand, with no wait.
        Robolectric.buildService(FireBasePushMessagingService.class, message).create().startCommand(0, 1);
        Notification notification = shown("Guild war");
        assertNotNull(notification);

        // Its tap opens the game's activity with the message's push info.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The content intent opens MainActivity and carries the payload under KEY_PUSH_INFO, which
        // includes the action openGuild.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra(PushNotificationManager.KEY_PUSH_INFO).contains("openGuild"));
    }

    @Test
    public void tappedPushIsHandedToTheGame() throws Exception {
        ActivityController<MainActivity> app = start();
        // The listener is registered before the push arrives, so the tap can reach the game as
        // event 1100.
        call("IxriZaPush", "u3d_registerDidReceiveMessageListener", null);
        // FCM hands the app its token (a tap is handled once push has one).
        Robolectric.buildService(FireBasePushMessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-1")).create().startCommand(0, 1);
        // The game goes online as player 10001 before the message arrives.
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_gameOnline\",\"playerName\":\"Aki\",\"playerId\":\"10001\",\"serverId\":\"7\"}");
        Robolectric.buildService(FireBasePushMessagingService.class,
                receive("m-2", "Mail", "{\"custom\":\"res://action=openMail&data={\\\"mailId\\\":12}\",\"msginfo\":{\"taskid\":\"t3\"}}"))
                .create().startCommand(0, 1);
        assertTrue(await(() -> shown("Mail") != null));

        // The player taps it while the game runs: the system hands its intent to the activity, and
        // the game, back in front, reconnects.
        app.newIntent(shadowOf(shown("Mail").contentIntent).getSavedIntent());
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_gameReline\"}");
        assertTrue(await(() -> event(1100) != null));
        assertEquals("openMail", event(1100).getString("action"));
        assertEquals(12, event(1100).getJSONObject("data").getInt("mailId"));
    }

    @Test
    public void notificationPermissionAnswerReachesTheGame() throws Exception {
        ActivityController<MainActivity> app = start();
        MainActivity activity = app.get();
        call("IxriZaPush", "u3d_registerForPushNotifications", null);
        assertTrue(await(() -> shadowOf(activity).getLastRequestedPermission() != null));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Exactly one permission is requested: POST_NOTIFICATIONS.
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(request.requestedPermissions));

        // The system's dialog covers the game while the player allows it.
        app.pause();
        // The grant is recorded on the application before the result callback, so a later
        // permission check agrees with the GRANTED answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The answer comes between pause and resume, as when the system dialog covers the game;
        // event 504 must then report granted true.
        app.resume();
        assertTrue(await(() -> event(504) != null));
        assertTrue(event(504).getBoolean("granted"));
    }

    @Test
    public void localNotificationIsScheduledFoundFiredAndRemoved() throws Exception {
        start();
        Map<String, Object> event = new HashMap<>();
        event.put("title", "Energy full");
        event.put("body", "Come back and play");
        List<Object> sent = new ArrayList<>();
        // Schedules id 7 with 60 and false. The listener's result is already in sent when the next
        // line checks it, and [true] is expected.
        IxriZaPush.addLocalPushDelay(7, event, 60, false, (success, msg) -> sent.add(success));
        assertEquals(Arrays.asList(true), sent);

        List<Map<String, Object>> found = new ArrayList<>();
        // A null id list asks for every scheduled notification; the first entry has notificationId
        // 7.
        IxriZaPush.findLocalNotification(null, found::addAll);
        assertEquals(7, found.get(0).get("notificationId"));

        // The alarm goes off: the system hands its intent to the schedule receiver, which shows it.
        Context app = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE returns only an existing PendingIntent, so a non-null result shows that a
        // broadcast with request code 7 was registered for the receiver.
        PendingIntent alarm = PendingIntent.getBroadcast(app, 7, new Intent(app, LocalNotificationScheduleReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(alarm);
        // The receiver is called directly with the alarm's saved intent, as the system would
        // deliver it.
        new LocalNotificationScheduleReceiver().onReceive(app, shadowOf(alarm).getSavedIntent());
        assertTrue(await(() -> shown("Energy full") != null));

        // A second one is removed before it fires.
        IxriZaPush.addLocalPushDelay(8, event, 600, false, null);
        IxriZaPush.removeLocalNotification(Arrays.asList(8), 0);
        found.clear();
        IxriZaPush.findLocalNotification(Arrays.asList(8), found::addAll);
        // Asking only for id 8 after its removal finds nothing.
        assertTrue(found.isEmpty());
    }

    /** First: the SDK starts the long link once per process, at the first test's start. */
    @Test
    public void a_longLinkConnectsAtStartAndHandsMessagesToTheirHandlers() throws Exception {
        start();
        // The broker starts after start(), and the subscription to the topic gameAppId +
        // "_notification_all" is awaited rather than assumed.
        MqttBrokerStub broker = MqttBrokerStub.start();
        String topic = IxriZaCore.getGameAppId() + "_notification_all";
        assertTrue(await(() -> broker.subscribers(topic) > 0));

        List<Map<String, ?>> received = new ArrayList<>();
        // The handler is a Kotlin function, so it returns Unit.INSTANCE.
        ARouterUtil.navigation(LongLinkProviderService.class).registerActionHandler("openMail", (t, data) -> {
            received.add(data);
            return Unit.INSTANCE;
        });
        broker.publish(topic, LongLink.Notice.newBuilder().setCustom("res://action=openMail&data={\"mailId\":12}").build().toByteArray());
        assertTrue(await(() -> !received.isEmpty()));
        assertEquals(12, ((Number) received.get(0).get("mailId")).intValue());

        // The game goes online as another player: the link reconnects under that player's id.
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_gameOnline\",\"playerName\":\"Aki\","
                + "\"playerId\":\"20002\",\"serverId\":\"7\"}");
        // After going online as 20002, the broker has exactly one client, gameAppId + "_20002",
        // and one subscriber to the topic, so the earlier connection has ended.
        assertTrue(await(() -> broker.clients().equals(Collections.singleton(IxriZaCore.getGameAppId() + "_20002"))
                && broker.subscribers(topic) == 1));
    }

    @Test
    public void noticesAnswerTheGameUnderTheirCodes() throws Exception {
        start();
        call("IxriZaNotice", "u3d_registerUnreadCountListener", null);
        // The unread count is read without waiting, right after registration.
        assertEquals(0, event(3000).getInt("count"));
        call("IxriZaNotice", "u3d_showNaviNotice", "{\"uid\":\"10001\",\"serverId\":\"7\",\"lang\":\"en\"}");
        // zoneId=0 appears even though the game passed no zone.
        assertTrue(IxrizaNotice.INSTANCE.shownViews().contains("naviNotice uid=10001 zoneId=0 serverId=7 lang=en isAuto=false"));

        // The game picks the code its maintenance notice's error comes back under.
        call("IxriZaNotice", "u3d_showMaintainNotice", "{\"callback\":3010}");
        // The game picks the callback code 3010, and the no-notice error comes back under that
        // code.
        assertEquals(IxrizaNotice.ERROR_NO_NOTICE, event(3010).getInt("code"));
    }
}
