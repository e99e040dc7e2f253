/*
 * Drives the SDK's support bridge the way the game does and checks what comes back on three sides:
 * the bridge's synchronous JSON reply, the web page activity the SDK starts, and the
 * NativeCallback messages recorded by UnityPlayer. The backend is started once per class and
 * serves the pages and requests. Each test starts from a freshly set-up MainActivity. A started
 * page is taken from the application's started-activity queue by nextPage, and its JavaScript
 * interface is called directly. Answers arrive either as evaluated script or as callbacks, and
 * both are polled with await.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.social.web.SocialJsInterface;
import com.ixriza.sdk.social.web.SocialWebViewActivity;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

/** The social and support jobs, from the game's call through the SDK to the page, the backend and back. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /**
     * Set once in startBackend before any test runs and shared by every test in the class.
     */
    private static BackendStub backend;
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @Before
    public void startGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // nextPage reads started intents from this application's shadow.
        app = RuntimeEnvironment.getApplication();
    }

    /** A call of a support or social bridge as the game makes it. */
    private static JSONObject call(String bridge, String method, String params) throws Exception {
        // Example: call("IxriZaSupport", "u3d_getDeviceId", null) builds
        // {"method_class":"IxriZaSupport","method_name":"u3d_getDeviceId"}. params is spliced in
        // raw, so it must already be a valid JSON value, and bridge and method are not escaped.
        String json = "{\"method_class\":\"" + bridge + "\",\"method_name\":\"" + method + "\""
                + (params == null ? "" : ",\"method_params\":" + params) + "}";
        return new JSONObject(new OneMTSDKUnityBridge().UnityNativeMethod(json));
    }

    /** The arguments of the callbacks with this code that reached the game. */
    private static List<JSONObject> callbacks(int code) {
        // Scans every message UnityPlayer has recorded, keeps the NativeCallback ones, parses each
        // as JSON, keeps those whose method_name equals code and returns their method_params. A
        // missing or non-numeric method_name reads as 0, and a missing method_params gives a null
        // entry.
        return UnityPlayer.messages().stream()
                .filter(m -> m.method.equals("NativeCallback"))
                .map(m -> {
                    try {
                        return new JSONObject(m.message);
                    } catch (Exception e) {
                        // The lambda cannot throw the checked parse exception, so it is rethrown
                        // unchecked.
                        throw new IllegalStateException(e);
                    }
                })
                .filter(m -> m.optInt("method_name") == code)
                .map(m -> m.optJSONObject("method_params"))
                .collect(Collectors.toList());
    }

    /** Opens the web page the SDK started last. */
    private ActivityController<SocialWebViewActivity> nextPage() {
        // Takes the next started intent not yet taken, or null when there is none, in which case
        // the assertion fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SocialWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Building with the same intent lets the page read the KEY_URL extra the SDK set. setup
        // drives the page through create, start and resume.
        return Robolectric.buildActivity(SocialWebViewActivity.class, intent).setup();
    }

    private static void close(ActivityController<SocialWebViewActivity> page) {
        page.get().finish();
        // The lifecycle is driven to destroy after finish, so the page's close handling runs. The
        // questionnaire test relies on this to receive its 706 callback.
        page.pause().stop().destroy();
    }

    @Test
    public void supportPageOpensAndItsScriptRequestsAreAnswered() throws Exception {
        call("IxriZaSupport", "u3d_setGameSupportCallback", null);
        // The port is the backend's, so the page and its requests reach it.
        String url = "http://127.0.0.1:" + BackendStub.PORT + "/gameSupport/event/?id=5";
        // A code of 1 in the reply is what this test accepts as the page having been opened.
        assertEquals(1, call("IxriZaSupport", "u3d_showH5Page", "{\"url\":\"" + url + "\"}").getInt("code"));

        ActivityController<SocialWebViewActivity> page = nextPage();
        assertEquals(url, page.get().getIntent().getStringExtra(SocialWebViewActivity.KEY_URL));
        WebView webView = page.get().findViewById(com.ixriza.sdk.social.R.id.web_view);
        // Fetches the object registered under JS_INTERFACE_NAME so the test can call it as page
        // script would.
        SocialJsInterface js = (SocialJsInterface) shadowOf(webView).getJavascriptInterface(SocialJsInterface.JS_INTERFACE_NAME);
        assertNotNull(js);

        // The answer is evaluated as onNativeResponse(...) and must carry the same requestId, r1.
        // For getConfig it must also carry 100000001, the gameid that appears in the notice URL.
        js.request("getConfig", "{\"requestId\":\"r1\",\"params\":{}}");
        assertTrue(await(() -> {
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            return script != null && script.startsWith("onNativeResponse(") && script.contains("r1") && script.contains("100000001");
        }));

        // An "apiLog" report is answered like any other.
        js.request("reportInfo", "{\"requestId\":\"r3\",\"params\":{\"eventName\":\"apiLog\",\"extraMap\":{\"url\":\"u\"}}}");
        // Only the last evaluated script is checked, so each request is awaited before the next is
        // sent; otherwise a later answer could hide an earlier one.
        assertTrue(await(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("r3")));
        // So is a Kafka event report.
        js.request("reportKafkaEvent", "{\"requestId\":\"r4\",\"params\":{\"what\":\"h5_open\"}}");
        assertTrue(await(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("r4")));

        // The page asks the game to open its mall: the game hears action 0 (OpenGameMall), the page closes.
        js.request("openGameMall", "{\"requestId\":\"r2\"}");
        // optInt defaults to -1, so 701 callbacks without an action never match action 0.
        assertTrue(await(() -> callbacks(701).stream().anyMatch(a -> a.optInt("action", -1) == 0)));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void questionnairePageOpensSignedAndItsCloseReachesTheGame() throws Exception {
        call("IxriZaSupport", "u3d_showQuestionNaireView", "{\"url\":\"http://127.0.0.1:18080/gameSupport/q/?id=q-1001\"}");
        ActivityController<SocialWebViewActivity> page = nextPage();
        String url = page.get().getIntent().getStringExtra(SocialWebViewActivity.KEY_URL);
        // The page URL keeps the given id query and gains entry=GameMail.
        assertTrue(url.contains("id=q-1001") && url.contains("entry=GameMail"));
        close(page);
        // Exactly one 706 callback is expected, so a repeated close report would also fail.
        assertTrue(await(() -> callbacks(706).size() == 1));
    }

    @Test
    public void eventNoticePageAndStatusCallsAnswerTheGame() throws Exception {
        call("IxriZaSupport", "u3d_showEventNoticeView", null);
        ActivityController<SocialWebViewActivity> page = nextPage();
        // With no params, the SDK builds the notice URL itself.
        assertTrue(page.get().getIntent().getStringExtra(SocialWebViewActivity.KEY_URL)
                .startsWith("http://127.0.0.1:18080/gameSupport/notice/?gameid=100000001"));
        close(page);

        // Only the presence of result is checked, not its value.
        assertTrue(call("IxriZaSupport", "u3d_getCurrentReachabilityStatus", null).has("result"));
        // optString gives "" for a missing key, so an absent and an empty id both fail.
        assertFalse(call("IxriZaSupport", "u3d_getDeviceId", null).optString("result").isEmpty());
    }

    @Test
    public void commonRequestAndUploadAnswerTheGameWhenTheyCannotRun() throws Exception {
        // No player is signed in (the account module is out of the build): the request is refused.
        call("IxriZaSupport", "u3d_commonRequest", "{\"url\":\"faq/list\",\"business\":\"faq\",\"args\":{\"page\":1}}");
        assertTrue(await(() -> callbacks(707).size() == 1));
        JSONObject request = callbacks(707).get(0);
        // The refusal arrives as a 707 callback with isSuccess false, not as an exception.
        assertFalse(request.getBoolean("isSuccess"));
        assertEquals("Player is not logged in", request.getJSONObject("data").getString("result"));

        // The path does not exist, and the 708 callback must still arrive once with isSuccess
        // false.
        call("IxriZaSupport", "u3d_commonUpload", "{\"mimeType\":\"image/png\",\"filePath\":\"/no/such/file.png\"}");
        assertTrue(await(() -> callbacks(708).size() == 1));
        assertFalse(callbacks(708).get(0).getBoolean("isSuccess"));
    }
}
