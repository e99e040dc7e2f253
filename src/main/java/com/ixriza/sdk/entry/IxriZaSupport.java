package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.callback.social.SocialRequestCallback;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.game.GameQuestionnaireDataListener;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.callback.support.NetworkStatusChangeListener;
import com.ixriza.sdk.callback.voice.GameBgmCallback;
import com.ixriza.sdk.component.http.metric.AndroidFactory;
import com.ixriza.sdk.component.http.metric.ConnectionListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.UploadUtil;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.faq.FAQManager;
import com.ixriza.sdk.social.game.GameCallbackManager;
import com.ixriza.sdk.social.gamesupport.GameSupportManager;
import com.ixriza.sdk.social.message.UnreadMessageManager;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The game's entry to the support features: H5 and questionnaire pages, event notices and their
 * unread count, the game actions pages ask for, background music, network reachability, the
 * device id, questionnaire data, and generic requests and uploads.
 */
public class IxriZaSupport {

    /**
     * Reachability as the game reads it: no network, mobile data, or Wi-Fi / wired network.
     */
    public static final int NETWORK_STATUS_NOT_REACHABLE = 0;
    public static final int NETWORK_STATUS_MOBILE = 1;
    public static final int NETWORK_STATUS_WIFI = 2;

    /**
     * The result of a commonRequest; it is delivered once, on the main thread.
     */
    public interface IResponse extends SocialRequestCallback {
        @Override
        void onSuccess(String response);

        @Override
        void onFailed(Throwable error);
    }

    private static ConnectionListener networkListener;

    /**
     * Opens the URL in the SDK's page (a community post or board link opens there too); the
     * listener hears when it closes. False when it could not be opened.
     */
    public static boolean showH5View(String url, SocialLifecycleFinishListener listener) {
        return GameSupportManager.getInstance().showH5View(url, listener);
    }

    /**
     * Opens the questionnaire at url, signed for the player. When it closes the listener hears it,
     * then a registered questionnaire data listener gets the updated data.
     */
    public static void showQuestionnaireView(Activity activity, String url, final SocialLifecycleFinishListener listener) {
        GameSupportManager.getInstance().showQuestionnaireView(activity, url, new SocialLifecycleFinishListener() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
                GameSupportManager.getInstance().onQuestionnaireFinished();
            }
        });
    }

    public static void showEventNoticeView(Activity activity) {
        GameSupportManager.getInstance().showEventNoticeH5Page(activity);
    }

    public static void showH5Page(String url) {
        GameSupportManager.getInstance().showH5Page(url);
    }

    public static void openLinkInBrowser(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The listener hears the event notice unread count now and after each visit to the notice page.
     */
    public static void setEventNoticeUnreadMessageListener(OnEventNoticeUnreadMessageCountListener listener) {
        UnreadMessageManager.getInstance().setEventNoticeUnreadMessageListener(listener);
    }

    public static void getEventNoticeUnreadMessage(OnEventNoticeUnreadMessageCountListener listener) {
        UnreadMessageManager.getInstance().requestEventNoticeUnreadCount(listener);
    }

    public static void setGameSupportActionCallback(GameActionCallback callback) {
        GameCallbackManager.getInstance().setGameActionCallBack(callback);
    }

    public static void registerGameBgmCallback(GameBgmCallback callback) {
        IxriZaCore.setGameBgmCallback(callback);
    }

    public static int getNetworkStatus() {
        return toNetworkStatus(NetworkUtil.getNetworkType(IxriZaCore.getApplicationContext()));
    }

    private static int toNetworkStatus(String networkType) {
        if (NetworkUtil.NETWORK_NONE.equals(networkType)) {
            return NETWORK_STATUS_NOT_REACHABLE;
        }
        if (NetworkUtil.NETWORK_MOBILE.equals(networkType)) {
            return NETWORK_STATUS_MOBILE;
        }
        return NETWORK_STATUS_WIFI;
    }

    public static String getDeviceId() {
        return IxriZaIdentifierV2.getInstance().getDeviceId();
    }

    /**
     * The listener hears the status at once and on every change, until unregistered; a new
     * listener replaces the old one.
     */
    public static synchronized void registerNetworkStatusChangeListener(final NetworkStatusChangeListener listener) {
        unRegisterNetworkStatusChangeListener();
        if (listener == null) {
            return;
        }
        networkListener = new AndroidFactory(IxriZaCore.getApplicationContext()).getConnectionListener();
        networkListener.startListen(networkType -> {
            listener.onNetworkStatusChanged(toNetworkStatus(networkType));
            return Unit.INSTANCE;
        });
    }

    public static synchronized void unRegisterNetworkStatusChangeListener() {
        if (networkListener != null) {
            try {
                networkListener.stopListen();
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
            networkListener = null;
        }
    }

    public static void registerQuestionnaireDataListener(GameQuestionnaireDataListener listener) {
        GameSupportManager.getInstance().registerQuestionnaireDataListener(listener);
    }

    public static void getQuestionnaireData(GameQuestionnaireDataListener listener) {
        GameSupportManager.getInstance().getQuestionnaireData(listener);
    }

    /**
     * Sends args to the module-relative url of the business's server: "community" for the
     * community server, any other value for the support (FAQ) server.
     */
    public static void commonRequest(String url, Map<String, Object> args, String business, IResponse response) {
        OnceSocialRequestCallback callback = new OnceSocialRequestCallback(response);
        if (SdkHttpUrlManager.COMMUNITY.equalsIgnoreCase(business)) {
            CommunityManager.getInstance().commonRequest(url, args, callback);
        } else {
            FAQManager.getInstance().commonRequest(url, args, callback);
        }
    }

    public static void commonUpload(String path, String mimeType, HashMap<String, String> args,
                                    Function2<? super Boolean, ? super String, Unit> function) {
        UploadUtil.uploadFile(path, mimeType, new HashMap<String, Object>(args), function);
    }

    public static void commonUploadImage(String path, HashMap<String, String> args,
                                         Function2<? super Boolean, ? super String, Unit> function) {
        UploadUtil.uploadImage(path, new HashMap<String, Object>(args), function);
    }
}
