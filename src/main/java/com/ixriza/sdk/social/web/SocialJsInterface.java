/*
 * Takes page requests on the script's thread, moves them onto the activity's main thread and
 * dispatches them by method name. Many are answered at once from SDK state, such as config, user,
 * device, game info and server URLs. Gallery, upload, image save, share and account checks answer
 * later from their callbacks, which fill the same request wrapper. Names the switch does not know
 * go to the media and report handlers, and then get an unsupported-method failure. The activity
 * and web view come from bind in JsInterface, so requests that arrive while unbound are dropped.
 */
package com.ixriza.sdk.social.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.callback.share.InnerShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.UploadUtil;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.provider.ShareProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;
import com.ixriza.sdk.mediakit.gallery.IxriZaGalleryManager;
import com.ixriza.sdk.mediakit.gallery.MediaCallback;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.faq.FAQManager;
import com.ixriza.sdk.social.game.GameCallbackManager;
import com.ixriza.sdk.social.gamesupport.lottery.LotteryJsInterface;
import com.ixriza.sdk.social.handler.BaseHandler;
import com.ixriza.sdk.social.handler.MediaHandler;
import com.ixriza.sdk.social.handler.PermissionHandler;
import com.ixriza.sdk.social.handler.ReportHandler;
import com.ixriza.sdk.social.util.SDKLinkUtil;
import com.ixriza.sdk.social.util.SocialImageSaver;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native side of the FAQ, community and support pages. A page calls
 * request(method, json) with a method name from JsRequestMethodConstants and a JSON text
 * {requestId, params, encode}; the reply goes back through JsResponseHandler with the same
 * requestId. Video, report and keyboard requests go to their handlers; the rest are served here.
 */
public class SocialJsInterface extends JsInterface {

    /**
     * The name the page's script uses to reach this object; bind passes it to
     * addJavascriptInterface through getJsInterfaceName.
     */
    public static final String JS_INTERFACE_NAME = "Social";

    /**
     * The store name SharedPrefUtil opens for the page's localStorage get, set and remove
     * requests; all three use this one name.
     */
    private static final String LOCAL_STORAGE_NAME = "SocialLocalStorage";

    /**
     * Trace id of this page load. getConfig sends it to the page, and ReportHandler also receives
     * it.
     */
    private final String mTraceId;
    private final JsResponseHandler mResponseHandler;
    /**
     * Kept apart from mHandlers because dispatch routes the permission and keyboard methods to it
     * by name; it is never offered any other method.
     */
    private final PermissionHandler mPermissionHandler;
    /**
     * Fallback chain for methods the switch does not match, tried in order; the first doRequest
     * that returns true ends the search.
     */
    private final List<BaseHandler> mHandlers = new ArrayList<>();

    public SocialJsInterface(String traceId) {
        mTraceId = traceId;
        // Built before the handlers because each of them is constructed with it and answers
        // through it.
        mResponseHandler = new JsResponseHandler(this);
        mPermissionHandler = new PermissionHandler(mResponseHandler);
        // MediaHandler is added first, so a method that both handlers accept goes to it.
        mHandlers.add(new MediaHandler(mResponseHandler));
        mHandlers.add(new ReportHandler(mResponseHandler, traceId));
    }

    @Override
    public String getJsInterfaceName() {
        return JS_INTERFACE_NAME;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照/选图和分享平台的页面返回结果
        IxriZaGalleryManager.onMediaResult(mActivity, requestCode, resultCode, data);
        // The share module gets the result too, so a share started by share() below hears back
        // from its platform's screen.
        ShareProvider.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The page's single entry; the request is served on the main thread.
     */
    @JavascriptInterface
    public void request(final String method, final String json) {
        // Read once into a local because unbind can clear the field while this call runs on the
        // script's thread.
        final Activity activity = mActivity;
        // Requests that arrive before bind, after unbind or without a method name are dropped
        // without any reply, so that requestId is never answered.
        if (activity == null || TextUtils.isEmpty(method)) {
            return;
        }
        // Parsed on the calling thread, so the main-thread task only dispatches; this wrapper is
        // the object later filled with the reply and sent back.
        final JsRequestDataWrapper data = JsRequestDataWrapper.fromJson(json);
        // Moved to the UI thread because many cases start activities, finish the page or touch the
        // activity, which Android expects on the main thread.
        activity.runOnUiThread(() -> {
            try {
                dispatch(method, data);
            } catch (Exception e) {
                // Any exception thrown during dispatch is logged with the method name and answered
                // as a failed result that carries the exception's message.
                Map<String, String> extra = new HashMap<>();
                extra.put("method", method);
                IxriZaLogger.logError("common", e, extra);
                mResponseHandler.responseBooleanResult(data, false, e.getMessage());
            }
        });
    }

    private void dispatch(String method, JsRequestDataWrapper data) {
        // The params JSON text inside the request is parsed once into a map, which the getString
        // and getInt helpers below read from.
        Map<String, Object> params = GsonUtil.parseToMap(data.getParams());
        switch (method) {
            // Both permission methods are answered by PermissionHandler itself; its doRequest
            // result is not checked.
            case JsRequestMethodConstants.SET_PERMISSION:
            case JsRequestMethodConstants.PERMISSION_KEYBOARD:
                mPermissionHandler.doRequest(method, data);
                return;
            case JsRequestMethodConstants.GET_CONFIG:
                mResponseHandler.response(data, "config", getConfig());
                return;
            case JsRequestMethodConstants.LOG:
                LogUtil.d(data.getParams());
                mResponseHandler.responseBooleanResult(data, true);
                return;
            case JsRequestMethodConstants.CLOSE_PAGE:
                // Replies first, while the web view still exists, and only then closes the page.
                mResponseHandler.responseBooleanResult(data, true);
                mActivity.finish();
                return;
            case JsRequestMethodConstants.OPEN_EXT_LINK:
                // A missing url key becomes an empty string through getString, and
                // openExternalLink rejects it.
                openExternalLink(data, getString(params, "url"));
                return;
            case JsRequestMethodConstants.OPEN_LINK:
                // SDK links are handled in-app by SDKLinkUtil, and the reply is success whatever
                // the link leads to.
                SDKLinkUtil.handleSDKLink(getString(params, "url"));
                mResponseHandler.responseBooleanResult(data, true);
                return;
            case JsRequestMethodConstants.GET_USER:
                replyUser(data);
                return;
            // Three method names share one reply: the device map built by getDeviceInfo.
            case JsRequestMethodConstants.GET_SYS_SETTINGS:
            case JsRequestMethodConstants.GET_DEVICE:
            case JsRequestMethodConstants.GET_NATIVE_INFO:
                data.setRspData(getDeviceInfo());
                mResponseHandler.response(data);
                return;
            case JsRequestMethodConstants.GET_SERVER_CONFIG:
                // The stored server config and game player info are turned into maps by GsonUtil,
                // so the reply nests them as objects.
                data.setRspData(GsonUtil.parseToMap(ServerConfigManager.getInstance().getServerConfig()));
                mResponseHandler.response(data);
                return;
            case JsRequestMethodConstants.GET_GAME_PLAYER:
                data.setRspData(GsonUtil.parseToMap(GamePlayerInfoManager.getInstance().getGamePlayerInfo()));
                mResponseHandler.response(data);
                return;
            case JsRequestMethodConstants.GET_GAME_SETTINGS:
            case JsRequestMethodConstants.GET_GAME_INFOS:
                data.setRspData(getGameInfo());
                mResponseHandler.response(data);
                return;
            case JsRequestMethodConstants.GET_SERVER_BASE_URLS:
                data.setRspData(getServerBaseUrls());
                mResponseHandler.response(data);
                return;
            case JsRequestMethodConstants.CHOOSE_IMAGE:
                // No reply is sent here. mediaCallback answers later with whatever result map the
                // gallery returns.
                IxriZaGalleryManager.pickPhoto(mActivity, mediaCallback(data));
                return;
            case JsRequestMethodConstants.CHOOSE_MULTI_IMAGES:
                // count defaults to 9 when missing or not a Number. A parsed 3.0 gives 3, and a
                // fractional 2.7 truncates to 2.
                IxriZaGalleryManager.pickPhotos(mActivity, getInt(params, "count", 9), mediaCallback(data));
                return;
            case JsRequestMethodConstants.UPLOAD_IMAGE:
                // The nested params object carries optional extra upload fields; a missing or
                // non-object value becomes an empty map in toUploadParams.
                uploadImage(data, getString(params, "path"), params.get("params"));
                return;
            case JsRequestMethodConstants.UPLOAD_MULTI_IMAGES:
                uploadImages(data, params.get("paths"), params.get("params"));
                return;
            case JsRequestMethodConstants.SAVE_IMAGE:
                saveImage(data, getString(params, "url"));
                return;
            case JsRequestMethodConstants.IS_SHOW_AID:
                mResponseHandler.response(data, "isShowAid", FAQManager.getInstance().IsShowAid());
                return;
            case JsRequestMethodConstants.SHARE:
                // platform may be a type number or a name; share converts numbers through
                // LotteryJsInterface.
                share(data, getString(params, "platform"), params);
                return;
            case JsRequestMethodConstants.MORE_SHARE:
                // This method always shares to the platform name more and ignores any platform
                // param.
                share(data, "more", params);
                return;
            case JsRequestMethodConstants.OPEN_GOOGLE_PLAY_LINK:
                AppUtil.goToGooglePlayByLink(mActivity, getString(params, "url"));
                mResponseHandler.responseBooleanResult(data, true);
                return;
            case JsRequestMethodConstants.OPEN_GAME_MALL:
                // Both game actions reply success at once, then hand the action to the game and
                // close the page in doGameAction.
                doGameAction(data, GameSupportAction.OpenGameMall);
                return;
            case JsRequestMethodConstants.OPEN_GAME_EVENT_CENTER:
                doGameAction(data, GameSupportAction.OpenEventCenter);
                return;
            case JsRequestMethodConstants.IS_PACKAGE_INSTALLED:
                mResponseHandler.responseBooleanResult(data, isPackageInstalled(getString(params, "packageName")));
                return;
            case JsRequestMethodConstants.LOCAL_STORAGE_GET_ITEM:
                // A missing item reads as an empty string, the same as an item stored empty.
                mResponseHandler.response(data, "value", localStorage().getString(getString(params, "key"), ""));
                return;
            case JsRequestMethodConstants.LOCAL_STORAGE_SET_ITEM:
                // A missing value param stores an empty string rather than removing the key.
                localStorage().putString(getString(params, "key"), getString(params, "value"));
                mResponseHandler.responseBooleanResult(data, true);
                return;
            case JsRequestMethodConstants.LOCAL_STORAGE_REMOVE_ITEM:
                localStorage().remove(getString(params, "key"));
                mResponseHandler.responseBooleanResult(data, true);
                return;
            case JsRequestMethodConstants.CHECK_USER_DELETION:
                // Account checks answer later through replyResult, once AccountProvider calls
                // back.
                checkUserDeletion(data, params);
                return;
            case JsRequestMethodConstants.GET_USER_VERIFY_TYPE:
                getUserVerifyType(data, params);
                return;
            default:
                break;
        }
        // Reached only from the default branch, since every matched case returns above.
        for (BaseHandler handler : mHandlers) {
            if (handler.doRequest(method, data)) {
                return;
            }
        }
        // No handler took the method, so the page still gets a failed reply naming it, for example
        // "unsupported method: foo".
        mResponseHandler.responseBooleanResult(data, false, "unsupported method: " + method);
    }

    /**
     * A missing or null value becomes an empty string; any other value, numbers included, becomes
     * its toString text.
     */
    private static String getString(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Only Number values count; a numeric string such as "5" falls back to defaultValue.
     */
    private static int getInt(Map<String, Object> params, String key, int defaultValue) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    /**
     * Startup config for the page; traceId lets the page's own logs be matched to this load.
     */
    private Map<String, Object> getConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("appId", IxriZaCore.getGameAppId());
        config.put("lang", IxriZaCore.getGameLanguageStr());
        config.put("isRTL", IxriZaCore.isRTL());
        config.put("sdkVersion", IxriZaCore.getSdkVersion());
        config.put("traceId", mTraceId);
        return config;
    }

    /**
     * Puts the SDK account's user and session ids together with the community user id in one
     * reply.
     */
    private void replyUser(JsRequestDataWrapper data) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", AccountProvider.getUserId());
        user.put("sessionId", AccountProvider.getSessionId());
        user.put("appUserId", CommunityManager.getInstance().getCommunityUserId());
        data.setRspData(user);
        mResponseHandler.response(data);
    }

    private Map<String, Object> getDeviceInfo() {
        Context context = mActivity.getApplicationContext();
        Map<String, Object> device = new HashMap<>();
        device.put("deviceId", IxriZaIdentifierV2.getInstance().getDeviceId());
        device.put("os", DeviceUtil.getOS());
        device.put("osVersion", DeviceUtil.getOSVersion());
        device.put("model", DeviceUtil.getDeviceModel());
        device.put("language", DeviceUtil.getDeviceLanguage());
        device.put("network", NetworkUtil.getNetworkType(context));
        device.put("appVersion", IxriZaCore.getAppVersion());
        device.put("sdkVersion", IxriZaCore.getSdkVersion());
        return device;
    }

    private Map<String, Object> getGameInfo() {
        Map<String, Object> game = new HashMap<>();
        game.put("appId", IxriZaCore.getGameAppId());
        game.put("gameVersion", IxriZaCore.getGameVersion());
        game.put("channel", IxriZaCore.getGameChannel());
        game.put("lang", IxriZaCore.getGameLanguageStr());
        game.put("serverId", IxriZaCore.getGameServerId());
        game.put("gameUserId", IxriZaCore.getGamePlayerId());
        return game;
    }

    private Map<String, Object> getServerBaseUrls() {
        Map<String, Object> urls = new HashMap<>();
        // Only these five host keys are sent to the page, each paired with SdkHttpUrlManager's
        // base URL for it.
        for (String key : new String[]{SdkHttpUrlManager.COMMUNITY, SdkHttpUrlManager.FAQ,
                SdkHttpUrlManager.COMMON_UPLOAD, SdkHttpUrlManager.GAME_SUPPORT, SdkHttpUrlManager.H5_API}) {
            urls.put(key, SdkHttpUrlManager.getBaseUrl(key));
        }
        return urls;
    }

    private void openExternalLink(JsRequestDataWrapper data, String url) {
        if (TextUtils.isEmpty(url)) {
            mResponseHandler.responseBooleanResult(data, false, "url is empty");
            return;
        }
        // Opens the link outside the web view in whatever app handles it. If none can,
        // startActivity throws, and the catch in request turns that into a failed reply.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        mResponseHandler.responseBooleanResult(data, true);
    }

    /**
     * Ties the gallery result to this request, so the answer carries the original requestId.
     */
    private MediaCallback mediaCallback(final JsRequestDataWrapper data) {
        return new MediaCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                data.setRspData(result);
                mResponseHandler.response(data);
            }
        };
    }

    /**
     * Copies any map into a HashMap with string keys, so {"type":1} becomes type to 1. Anything
     * else, including null, gives an empty map.
     */
    private static HashMap<String, Object> toUploadParams(Object params) {
        HashMap<String, Object> map = new HashMap<>();
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return map;
    }

    private void uploadImage(final JsRequestDataWrapper data, String path, Object params) {
        // The reply carries result, the success flag, and data, the uploader's message.
        UploadUtil.uploadImage(path, toUploadParams(params), (success, msg) -> {
            Map<String, Object> result = new HashMap<>();
            result.put("result", success);
            result.put("data", msg);
            data.setRspData(result);
            mResponseHandler.response(data);
            return null;
        });
    }

    /**
     * Uploads the images one after another and answers once with the results in order.
     */
    private void uploadImages(final JsRequestDataWrapper data, Object paths, Object params) {
        // Non-list paths give an empty list, and uploadNext then answers at once with an empty
        // list.
        final List<String> pathList = new ArrayList<>();
        if (paths instanceof List) {
            for (Object path : (List<?>) paths) {
                pathList.add(String.valueOf(path));
            }
        }
        uploadNext(data, pathList, toUploadParams(params), new ArrayList<Map<String, Object>>());
    }

    /**
     * results.size() is both the count of finished uploads and the index of the next path. With 3
     * paths it uploads index 0, 1 and 2, each from the previous callback, and replies when the
     * size reaches 3.
     */
    private void uploadNext(final JsRequestDataWrapper data, final List<String> paths,
                            final HashMap<String, Object> params, final List<Map<String, Object>> results) {
        if (results.size() == paths.size()) {
            Map<String, Object> rsp = new HashMap<>();
            rsp.put("list", results);
            data.setRspData(rsp);
            mResponseHandler.response(data);
            return;
        }
        final String path = paths.get(results.size());
        // Each upload gets its own copy of the extra fields, so the uploads never share one map.
        UploadUtil.uploadImage(path, new HashMap<>(params), (success, msg) -> {
            Map<String, Object> result = new HashMap<>();
            result.put("path", path);
            result.put("result", success);
            result.put("data", msg);
            // A failed upload is recorded and the chain goes on, so the page sees a result flag
            // per path instead of one failure.
            results.add(result);
            uploadNext(data, paths, params, results);
            return null;
        });
    }

    private void saveImage(final JsRequestDataWrapper data, String url) {
        if (TextUtils.isEmpty(url)) {
            mResponseHandler.responseBooleanResult(data, false, "url is empty");
            return;
        }
        Context context = mActivity.getApplicationContext();
        // The target folder is the public Pictures directory plus the app's package name. The file
        // name is IMG_ followed by the current millisecond clock.
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                + File.separator + context.getPackageName();
        // An empty path from the saver is answered as result false rather than as an error; a
        // thrown error gives a failed reply with its message.
        SocialImageSaver.saveImageObservable(context, url, dir, "IMG_" + System.currentTimeMillis())
                .subscribe(path -> {
                    Map<String, Object> result = new HashMap<>();
                    result.put("result", !TextUtils.isEmpty(path));
                    result.put("path", path);
                    data.setRspData(result);
                    mResponseHandler.response(data);
                }, throwable -> mResponseHandler.responseBooleanResult(data, false, throwable.getMessage()));
    }

    /**
     * platform is a LotteryJsInterface type number or a share platform name ("facebook", ...).
     */
    private void share(final JsRequestDataWrapper data, String platform, Map<String, Object> params) {
        try {
            // A numeric platform such as "2" is mapped through LotteryJsInterface, and a null
            // mapping keeps the text. A name such as facebook throws NumberFormatException here
            // and is kept as it is.
            String name = LotteryJsInterface.getSharePlatform(Integer.parseInt(platform));
            if (name != null) {
                platform = name;
            }
        } catch (NumberFormatException ignored) {
        }
        // Missing share fields become empty strings rather than null.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setUrl(getString(params, "url"));
        shareInfo.setTitle(getString(params, "title"));
        shareInfo.setContent(getString(params, "content"));
        shareInfo.setImageUrl(getString(params, "imageUrl"));
        // Success and finish both reply true. Cancel, failure and unknown reply false, with the
        // message cancel, the error text or unknown.
        ShareProvider.share(mActivity, platform, shareInfo, new InnerShareCallback() {
            @Override
            public void onShareSuccess() {
                mResponseHandler.responseBooleanResult(data, true);
            }

            @Override
            public void onShareCancel() {
                mResponseHandler.responseBooleanResult(data, false, "cancel");
            }

            @Override
            public void onShareFailed(int platform, String errorMessage) {
                mResponseHandler.responseBooleanResult(data, false, errorMessage);
            }

            @Override
            public void onShareFinish(String platform, ShareInfo shareInfo) {
                mResponseHandler.responseBooleanResult(data, true);
            }

            @Override
            public void onShareUnknownResult() {
                mResponseHandler.responseBooleanResult(data, false, "unknown");
            }
        });
    }

    private void doGameAction(JsRequestDataWrapper data, GameSupportAction action) {
        // Replies before finishing, so the page gets its answer while the web view still exists.
        mResponseHandler.responseBooleanResult(data, true);
        // The game's callback is optional; without one the page still closes with the result code.
        if (GameCallbackManager.getInstance().getGameActionCallBack() != null) {
            GameCallbackManager.getInstance().getGameActionCallBack().action(action);
        }
        // This result code tells the starter of the page, if it asked for a result, that the page
        // closed for a game action.
        mActivity.setResult(SocialWebViewActivity.GAME_ACTION_RESULT_CODE);
        mActivity.finish();
    }

    private boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The lookup itself is the check: it throws NameNotFoundException when the package is
            // absent. On Android 11 and later, the app's package visibility rules also affect the
            // answer.
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private SharedPrefUtil localStorage() {
        // Each call opens a new SharedPrefUtil on the same store name, so all localStorage
        // requests see the same items.
        return new SharedPrefUtil(mActivity.getApplicationContext(), LOCAL_STORAGE_NAME);
    }

    private void checkUserDeletion(final JsRequestDataWrapper data, Map<String, Object> params) {
        AccountProvider.checkUserDeletion(mActivity, params,
                (isSuccess, result) -> replyResult(data, isSuccess, result));
    }

    private void getUserVerifyType(final JsRequestDataWrapper data, Map<String, Object> params) {
        AccountProvider.getUserVerifyType(mActivity, params,
                (isSuccess, result) -> replyResult(data, isSuccess, result));
    }

    /**
     * Shared reply shape for the account checks: a result flag plus the provider's data map.
     */
    private void replyResult(JsRequestDataWrapper data, boolean isSuccess, Map<String, Object> result) {
        Map<String, Object> rsp = new HashMap<>();
        rsp.put("result", isSuccess);
        rsp.put("data", result);
        data.setRspData(rsp);
        mResponseHandler.response(data);
    }
}
