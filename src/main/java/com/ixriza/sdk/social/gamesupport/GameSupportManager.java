/*
 * Opens the game support web pages (lottery, event notice, questionnaire) and fetches
 * questionnaire data from the game support server, through one lazily created shared instance.
 * Page URLs are built from the server config in ServerConfigManager, the game app id and the
 * account and player identifiers, then passed to SDKLinkUtil to display. Questionnaire data goes
 * through one stored listener: registering it starts a fetch at once, and onQuestionnaireFinished
 * fetches again for the same listener, so the listener must be registered before a closed page can
 * report updated data. Each fetch posts getPlayerParameter as the request body and turns success,
 * server error and transport failure into one callback with a result code.
 */
package com.ixriza.sdk.social.gamesupport;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.callback.social.game.GameQuestionnaireDataListener;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;
import com.ixriza.sdk.social.gamesupport.lottery.LotteryParameter;
import com.ixriza.sdk.social.http.SocialApiServiceFactory;
import com.ixriza.sdk.social.util.SDKLinkUtil;
import com.ixriza.sdk.social.util.SocialUrlUtil;
import com.ixriza.sdk.social.util.WebFinishCallbacks;

import io.reactivex.Observable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 一些Game Support模块的功能定义在这里
 */
public class GameSupportManager {

    /**
     * Shared instance; it is volatile so the double-checked creation in getInstance hands other
     * threads a fully constructed object.
     */
    private static volatile GameSupportManager mInstance;

    /**
     * 问卷数据结果码：成功
     */
    public static final int QUESTIONNAIRE_DATA_SUCCESS = 0;
    /**
     * 问卷数据结果码：请求失败且服务器未给出错误码
     */
    public static final int QUESTIONNAIRE_DATA_FAILED = -1;

    /**
     * Kept between calls so onQuestionnaireFinished can deliver fresh data; each register call
     * replaces it, and registering null clears it.
     */
    private GameQuestionnaireDataListener mQuestionnaireDataListener;

    private GameSupportManager() {

    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static GameSupportManager getInstance() {
        if (mInstance == null) {
            synchronized (GameSupportManager.class) {
                if (mInstance == null) {
                    mInstance = new GameSupportManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so it needs no instance. It fills a LotteryParameter from SDK identity and the
     * caller's values, appends its query form to the configured lottery URL and opens the result
     * in the lottery web view; a null activity returns before anything is built.
     */
    public static void showLottery(Activity activity, String gameExtraInfo, String guid, String worldId, String codes) {
        if (activity == null) {
            return;
        }
        try {
            LotteryParameter lotteryParameter = new LotteryParameter();
            lotteryParameter.setAppid(IxriZaCore.getGameAppId());
            lotteryParameter.setDeviceid(IxriZaIdentifierV2.getInstance().getSdIdSync());
            lotteryParameter.setLang(IxriZaCore.getGameLanguageStr());
            // Only gameExtraInfo is URL-encoded as UTF-8 here; the other values are set as given.
            lotteryParameter.setName(URLEncoder.encode(gameExtraInfo, "UTF-8"));
            lotteryParameter.setPlatform(DeviceUtil.getOS());
            lotteryParameter.setSid(worldId);
            // Request time as whole seconds, written as a decimal string.
            lotteryParameter.setTime(String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
            lotteryParameter.setUid(AccountProvider.getUserId());
            lotteryParameter.setGuid(guid);
            lotteryParameter.setCodes(codes);
            String url = ServerConfigManager.getInstance().getServerConfig().getLotteryUrl() + lotteryParameter.toPrames();
            SDKLinkUtil.openLotteryWebViewActivity(activity, url);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the notice page URL under the game support domain, e.g. domain D/ and app id 7 give
     * D/notice/?gameid=7, with &version=V appended when the config has a non-empty event H5
     * version V.
     */
    public String getEventNoticeH5Url() {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getGameSupportDomain())
                .append("notice/?gameid=")
                .append(IxriZaCore.getGameAppId());
        // The version parameter is left out when no config is loaded or its version is empty, so
        // the URL still ends cleanly after gameid.
        if (serverConfig != null && !StringUtil.isEmpty(serverConfig.getEventH5Version())) {
            stringBuilder.append("&version=").append(serverConfig.getEventH5Version());
        }
        return stringBuilder.toString();
    }

    /**
     * Uses the domain from the server config and falls back to the base URL SdkHttpUrlManager
     * returns for the gameSupport tag when that domain is empty.
     */
    public String getGameSupportDomain() {
        String baseUrl = ServerConfigManager.getInstance().getServerConfig().getGameSupportDomain();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = SdkHttpUrlManager.getBaseUrl("gameSupport");
        } else if(!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    /**
     * 打开Event Notice活动H5
     */
    public void showEventNoticeH5Page(Activity context) {
        if (context == null) {
            return;
        }
        SDKLinkUtil.openSocialWebViewActivity(context, getEventNoticeH5Url());
    }

    /**
     * 显示指定的URL页面
     *
     * @param url 要显示的URL
     */
    public void showH5Page(String url) {
        // Null or empty URLs do nothing; any other URL goes to SDKLinkUtil, which decides how the
        // link is handled.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        SDKLinkUtil.handleSDKLink(url);
    }

    /**
     * 显示指定的URL页面
     *
     * @param url 要显示的URL
     */
    public boolean showH5View(String url, SocialLifecycleFinishListener listener) {
        
        // Passes url and listener straight to SDKLinkUtil and returns its result unchanged.
        return SDKLinkUtil.openSDKLinkView(url, listener);
    }

    /**
     * 拉起SDK的问卷调查模块的Activity
     */
    public void showQuestionnaireView(Activity context, String relateId) {
        // Same as the three-argument form with no finish listener.
        showQuestionnaireView(context, relateId, null);
    }

    /**
     * 拉起SDK的问卷调查模块的Activity
     */
    public void showQuestionnaireView(Activity context, String relateId, SocialLifecycleFinishListener listener) {
        if (context == null) {
            return;
        }
        // Null or empty relateId becomes an empty string, so signUrl always receives a non-null
        // value.
        if (StringUtil.isEmpty(relateId)) {
            relateId = "";
        }
        String url = SocialUrlUtil.signUrl(relateId, "GameMail");
        // The listener is registered under the exact signed URL before the page opens, so it is
        // tied to the same URL the web view loads.
        WebFinishCallbacks.registerFinishListener(url, listener);
        SDKLinkUtil.openSocialWebViewActivity(context, url);
    }

    /**
     * The player the game support server answers for (questionnaire data, event notice count).
     */
    public Map<String, Object> getPlayerParameter() {
        // A new map is built on each call, so every request carries the account, player, server
        // and language current at that moment.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("gameid", IxriZaCore.getGameAppId());
        parameter.put("userId", AccountProvider.getUserId());
        parameter.put("gameUserId", IxriZaCore.getGamePlayerId());
        parameter.put("serverId", IxriZaCore.getGameServerId());
        parameter.put("lang", IxriZaCore.getGameLanguageStr());
        return parameter;
    }

    /**
     * 注册问卷数据监听：注册时回调当前数据，之后每次问卷页关闭时回调更新后的数据
     */
    public void registerQuestionnaireDataListener(GameQuestionnaireDataListener listener) {
        // The listener is stored first and then gets current data at once; null clears the stored
        // listener and sends no request.
        mQuestionnaireDataListener = listener;
        if (listener != null) {
            getQuestionnaireData(listener);
        }
    }

    /**
     * 问卷页关闭后，把更新后的问卷数据回调给已注册的监听
     */
    public void onQuestionnaireFinished() {
        // The field is copied to a local, so a register call in between cannot set it to null
        // after the check.
        GameQuestionnaireDataListener listener = mQuestionnaireDataListener;
        if (listener != null) {
            getQuestionnaireData(listener);
        }
    }

    /**
     * 获取一次问卷数据。成功时结果码为 0；失败时数据为空，结果码为服务器错误码，没有时为 -1
     */
    public void getQuestionnaireData(final GameQuestionnaireDataListener listener) {
        if (listener == null) {
            return;
        }
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // Posts the player parameters as the request body to the questionnaire endpoint of
                // the game support API.
                return SocialApiServiceFactory.getGameSupportApiService()
                        .getQuestionnaireData(SdkRequestBodyFactory.createRequestBody(getPlayerParameter()));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String data) {
                // The data string is parsed into a map and delivered with code 0.
                listener.onQuestionnaireData(GsonUtil.parseToMap(data), QUESTIONNAIRE_DATA_SUCCESS);
            }

            @Override
            protected boolean handleServerError(String rtnCode, String errorMessage) {
                // Starts at -1 so a null or non-numeric rtnCode still gives a code, e.g. "1003"
                // yields 1003 and "abc" yields -1.
                int code = QUESTIONNAIRE_DATA_FAILED;
                try {
                    code = Integer.parseInt(rtnCode);
                } catch (Exception ignored) {
                }
                listener.onQuestionnaireData(new HashMap<String, Object>(), code);
                // Returning true marks the server error as handled here, after the listener has
                // received an empty map and the code.
                return true;
            }

            @Override
            protected void onFailed(Throwable e) {
                // Transport failures deliver a new empty map with -1, so on both failure paths the
                // listener gets a non-null map.
                listener.onQuestionnaireData(new HashMap<String, Object>(), QUESTIONNAIRE_DATA_FAILED);
            }
        });
    }
}
