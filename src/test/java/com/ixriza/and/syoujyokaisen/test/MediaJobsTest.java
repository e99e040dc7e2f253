package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.social.web.SocialJsInterface;
import com.ixriza.sdk.social.web.SocialWebView;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The media jobs from the game's (or a web page's) call: gallery, picture upload, avatar and
 * web-page video upload. Pickers and the crop screen are answered as the system would answer them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /** The start of a JPEG file; the backend stand-in checks it for avatars. */
    private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 'p', 'i', 'c'};

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    private static Activity startGame() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !backend.requests("apiauth/client/2.0.0/time_sync").isEmpty());
        return activity;
    }

    private static String callGame(String bridge, String method, String params) {
        return new OneMTSDKUnityBridge().UnityNativeMethod("{\"method_class\":\"" + bridge + "\",\"method_name\":\"" + method + "\""
                + (params == null ? "" : ",\"method_params\":" + params) + "}");
    }

    /** The params of the last callback with this id that the SDK sent to the game (empty when it
     * has none), or null when none came. */
    private static JSONObject callback(int id) throws Exception {
        List<UnityPlayer.Message> found = UnityPlayer.messages().stream()
                .filter(m -> m.message.contains("\"method_name\":" + id + ",") || m.message.contains("\"method_name\":" + id + "}"))
                .collect(Collectors.toList());
        if (found.isEmpty()) {
            return null;
        }
        JSONObject message = new JSONObject(found.get(found.size() - 1).message);
        JSONObject params = message.optJSONObject("method_params");
        return params == null ? new JSONObject() : params;
    }

    private static boolean awaitCallback(int id) throws Exception {
        return await(() -> {
            try {
                return callback(id) != null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static File file(Activity activity, String name, byte[] data) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Answers the picker (or crop screen) that the activity started last. */
    private static Intent answer(Activity activity, Intent result) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(await(() -> shadow.peekNextStartedActivityForResult() != null));
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, Activity.RESULT_OK, result);
        return started;
    }

    @Test
    public void galleryPickPhotoHandsTheChosenFileToTheGame() throws Exception {
        Activity activity = startGame();
        File picture = file(activity, "chosen.jpg", JPEG);
        callGame("IxriZaGallery", "u3d_pickPhoto", "{}");
        answer(activity, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(awaitCallback(1705));
        JSONObject result = callback(1705);
        assertEquals("SUCCESS", result.getString("code"));
        String path = result.getJSONObject("data").getString("path");
        assertEquals(JPEG.length, new File(path).length());
    }

    /** Saving to the gallery puts the picture's bytes into the device's media store (the host's). */
    @Test
    public void gallerySaveImageKeepsThePictureInTheMediaStore() throws Exception {
        Activity activity = startGame();
        File picture = file(activity, "saved.jpg", JPEG);
        callGame("IxriZaGallery", "u3d_saveImage", "{\"path\":\"" + picture + "\"}");

        assertTrue(awaitCallback(1708));
        JSONObject result = callback(1708);
        assertEquals("SUCCESS", result.getString("code"));
        assertTrue(result.getJSONObject("data").getString("path").startsWith("content://media/"));
        File[] items = new File(activity.getFilesDir(), "media-store").listFiles();
        assertEquals(1, items.length);
        assertArrayEquals(JPEG, Files.readAllBytes(items[0].toPath()));

        callGame("IxriZaGallery", "u3d_saveImage", "{\"path\":\"" + new File(activity.getCacheDir(), "none.jpg") + "\"}");
        assertEquals("READ_FILE_FAILED", callback(1708).getString("code"));
    }

    @Test
    public void pictureUploadCropsThePickThenTriesTheUpload() throws Exception {
        Activity activity = startGame();
        File picked = file(activity, "picked.jpg", JPEG);
        File cropped = file(activity, "cropped.jpg", "cropped-picture".getBytes(StandardCharsets.UTF_8));
        callGame("IxriZaMediaKit", "u3d_setCropSize", "{\"cropSize\":200}");
        callGame("IxriZaMediaKit", "u3d_pickPicShow", "{\"ext\":\"e1\"}");
        answer(activity, new Intent().setData(Uri.fromFile(picked)));
        // The picked picture goes to the crop screen; its result comes back to the host activity.
        Intent crop = answer(activity, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(200, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));

        // The SDK's HTTP client builds its metrics with Charset.forName of a hidden string (empty
        // here), so the upload request fails before it is sent and reaches the game as 1005.
        assertTrue(awaitCallback(1703));
        assertEquals(1005, callback(1703).getInt("errorCode"));
    }

    @Test
    public void avatarPickIsCroppedAndSubmitted() throws Exception {
        Activity activity = startGame();
        File picked = file(activity, "face.jpg", JPEG);
        File cropped = file(activity, "face-cropped.jpg", JPEG);
        callGame("IxriZaAvatar", "u3d_initAvatar", "{\"cropSize\":128}");
        callGame("IxriZaAvatar", "u3d_pickAvatar", null);
        answer(activity, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = answer(activity, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        assertEquals(128, crop.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));

        // The cropped picture starts to upload (1420); the request stops at the SDK's HTTP client
        // (hidden charset, as above) and the pick ends as a request failure (1410, -1).
        assertTrue(awaitCallback(1420));
        assertTrue(awaitCallback(1410));
        assertEquals(-1, callback(1410).getInt("errorCode"));
        JSONObject url = new JSONObject(callGame("IxriZaAvatar", "u3d_getAvatarURLWithPath", "{\"url\":\"avatar/a.jpg\"}"));
        assertEquals("http://127.0.0.1:18080/avatarPrefix/avatar/a.jpg", url.getString("result"));
    }

    @Test
    public void webPageChoosesAndUploadsAVideo() throws Exception {
        Activity activity = startGame();
        SocialWebView webView = new SocialWebView(activity);
        SocialJsInterface page = new SocialJsInterface("trace-1");
        page.bind(activity, webView);
        File video = file(activity, "clip.mp4", "video-bytes".getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.fromFile(video);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, uri), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        page.request("chooseVideo", "{\"requestId\":\"r1\",\"params\":{\"source\":\"post\"}}");
        answer(activity, new Intent().setData(uri));
        boolean chose = await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("videoID"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(), chose);
        String chosen = shadowOf(webView).getLastEvaluatedJavascript();
        String videoId = chosen.replaceAll("(?s).*videoID\\\\?\"\\s*:\\s*\\\\?\"([^\"\\\\]+).*", "$1");
        assertTrue(chosen, !videoId.equals(chosen) && chosen.contains("SUCCESS"));

        page.request("uploadVideo", "{\"requestId\":\"r2\",\"params\":{\"path\":\"" + video.getAbsolutePath()
                + "\",\"videoID\":\"" + videoId + "\",\"source\":\"post\"}}");
        // The video is compressed (the VideoProcessor stand-in copies it) and the upload then
        // stops at the SDK's HTTP client (hidden charset), which the page gets as NETWORK_ERROR.
        boolean answered = await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("NETWORK_ERROR"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript(), answered);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("r2"));
    }
}
