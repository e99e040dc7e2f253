/*
 * Opens community web pages and keeps a cached community user record for each game player. Every
 * page method builds a URL from the server-configured or default base and version plus a path and
 * parameters, then passes it to SDKLinkUtil to open a web view activity; a null activity makes the
 * page methods return without doing anything. updateGamePlayer reports the player to the server
 * and stores the raw success payload under a per-player key. getCommunityUserId later parses that
 * stored JSON to read the user id, so it returns 0 until such a report has succeeded for the
 * current player.
 */
package com.ixriza.sdk.social.community;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.callback.social.SocialRequestCallback;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfo;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.social.http.SocialApiServiceFactory;
import com.ixriza.sdk.social.http.SocialCommonRequest;
import com.ixriza.sdk.social.util.SDKLinkUtil;
import com.ixriza.sdk.social.util.SocialUrlUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class CommunityManager {

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM initializes it
     * once, so the single instance is created lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final CommunityManager INSTANCE = new CommunityManager();
    }

    public static CommunityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Per-player cache of community user JSON; saveOrUpdate writes it and getCache reads it.
     */
    private SharedPrefUtil mCommunityUserSPCacheUtil;

    private CommunityManager() {
        // Built from the application context on the first getInstance call, so IxriZaCore must have
        // a context by then; every entry lives in the store named AppUserCache.
        mCommunityUserSPCacheUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), "AppUserCache");
    }

    /**
     * 通用请求
     *
     * @param requestPath
     * @param params
     * @param socialRequestCallback
     */
    public void commonRequest(final String requestPath, final Map<String, Object> params, final SocialRequestCallback socialRequestCallback) {
        // Passes true where FAQManager.commonRequest passes false; the path, params and callback
        // are forwarded unchanged.
        SocialCommonRequest.execute(true, requestPath, params, socialRequestCallback);
    }

    /**
     * 获取社区缓存的用户信息
     *
     * @param gamePlayerId 游戏角色Id
     * @return 用户信息
     */
    public String getCache(String gamePlayerId) {
        // The key comes from getKey, e.g. player "42" reads entry "AppUser_42"; the value is
        // whatever saveOrUpdate last wrote for that player.
        String key = getKey(gamePlayerId);
        return mCommunityUserSPCacheUtil.getString(key);
    }

    /**
     * 获取社区H5的根地址
     *
     * @return base url
     */
    public String getCommunityH5BaseUrl() {
        // Starts from the default base registered as communityH5; a non-empty URL from the server
        // config replaces it.
        String communityUrl = SdkHttpUrlManager.getBaseUrl("communityH5");

        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig != null && !StringUtil.isEmpty(serverConfig.getCommunityH5Url())) {
            communityUrl = serverConfig.getCommunityH5Url();
        }

        // Appends a trailing separator when it is missing so paths can be joined on, e.g.
        // "host/community" becomes "host/community/", while "host/community/" is left as it is.
        if (!communityUrl.endsWith("/")) {
            communityUrl += "/";
        }
        return communityUrl;
    }

    /**
     * 获取预加载的社区H5的url
     *
     * @return url
     */
    public String getCommunityH5PreloadUrl() {
        // Builds the same social URL with an empty query as showCommunityView and
        // showCommunityH5Page(activity), so the preloaded page is built the same way as the one
        // opened there.
        return getCommunityH5Url("social", "");
    }

    /**
     * 获取社区H5地址
     *
     * @param path  页面地址
     * @param query 参数
     * @return 社区url
     */
    public String getCommunityH5Url(String path, String query) {
        // GsonUtil.parseToMap turns the query string into a map, and the map overload does the
        // rest.
        return getCommunityH5Url(path, GsonUtil.parseToMap(query));
    }

    /**
     * 获取社区H5地址
     *
     * @param path   页面地址
     * @param params 参数
     * @return 社区url
     */
    public String getCommunityH5Url(String path, Map<String, Object> params) {
        // Falls back to version 1.0.0 when there is no server config or its community version is
        // empty.
        String version = "1.0.0";
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig != null && !StringUtil.isEmpty(serverConfig.getCommunityH5Version())) {
            version = serverConfig.getCommunityH5Version();
        }
        return SocialUrlUtil.buildUrl(getCommunityH5BaseUrl(), version, path, params);
    }

    /**
     * 获取社区用户id
     *
     * @return appUserId
     */
    public long getCommunityUserId() {
        // Returns 0 in three cases: there is no current game player id, there is no cached entry
        // for that player, or the cached value does not parse to a CommunityUserInfo.
        String gameUserId = IxriZaCore.getGamePlayerId();
        if (StringUtil.isEmpty(gameUserId)) {
            return 0;
        }

        String cache = getCache(gameUserId);
        if (StringUtil.isEmpty(cache)) {
            return 0;
        }

        CommunityUserInfo userInfo = null;
        try {
            // A parse error is logged and leaves userInfo null, which yields 0 below instead of
            // throwing to the caller.
            userInfo = new Gson().fromJson(cache, new TypeToken<CommunityUserInfo>() {
            }.getType());
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
        }

        if (userInfo != null) {
            return userInfo.getAppUserId();
        }
        return 0;
    }

    private String getKey(String playerId) {
        return "AppUser_" + playerId;
    }

    /**
     * 保存或者更新社区用户信息
     *
     * @param gamePlayerId        游戏角色id
     * @param communityUserInfoId 社区用户信息
     */
    public void saveOrUpdate(String gamePlayerId, String communityUserInfoId) {
        // An empty player id is ignored, so no entry is written under a key that carries no player
        // id.
        if (StringUtil.isEmpty(gamePlayerId)) {
            return;
        }
        // Overwrites any earlier value for the same player, so the latest server result wins.
        mCommunityUserSPCacheUtil.putString(getKey(gamePlayerId), communityUserInfoId);
    }

    /**
     * 显示 BoardPost 页面
     *
     * @param activity   指定 activity, 用于代开社区 h5 页
     * @param boardTitle 板块标题
     * @param boardId    板块 id
     * @param source     来源
     */
    public void showCommunityH5BoardPost(final Activity activity,
                                         final String boardTitle,
                                         final long boardId,
                                         final String source) {
        if (activity == null) {
            return;
        }

        // boardId goes in as a long; the map is passed as is to the map overload of
        // showCommunityH5Page.
        Map<String, Object> entryParams = new HashMap<>();
        entryParams.put("boardTitle", boardTitle);
        entryParams.put("boardId", boardId);
        entryParams.put("source", source);

        showCommunityH5Page(activity, "boardPost", entryParams);
    }

    /**
     * 显示社区Tab页
     *
     * @param activity 指定 activity, 用于代开社区 h5 页
     */
    public void showCommunityH5Page(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Opens the social path, the same one that showCommunityView and the preload URL use.
        showCommunityH5Page(activity, "social", "");
    }

    /**
     * 显示 Post Detail 页面
     *
     * @param activity   指定 activity, 用于代开社区 h5 页
     * @param postId     帖子的 id
     * @param openKey    是否打开键盘
     * @param source 来源标签
     */
    public void showCommunityH5PostDetails(final Activity activity,
                                                  final long postId,
                                                  final boolean openKey,
                                                  final String source) {
        if (activity == null) {
            return;
        }

        // openKey is sent under the key showKeyBoard; postId and source keep their own names.
        Map<String, Object> entryParams = new HashMap<>();
        entryParams.put("postId", postId);
        entryParams.put("showKeyBoard", openKey);
        entryParams.put("source", source);

        showCommunityH5Page(activity, "postDetails", entryParams);
    }

    /**
     * 显示社区界面
     *
     * @param activity 用于启动webview的activity
     * @param callback webView返回时回调
     */
    public boolean showCommunityView(Activity activity, SocialLifecycleFinishListener callback) {
        // This is the only community entry point that takes a finish listener and returns
        // SDKLinkUtil's boolean result; the activity is passed to SDKLinkUtil as given.
        return SDKLinkUtil.openSocialWebViewActivity(activity,
                getCommunityH5Url("social", ""),
                callback);
    }

    /**
     * 指定 path 显示社区 H5 页面
     *
     * @param activity 指定 activity, 用于代开社区 h5 页
     * @param path     社区 Tab
     */
    public void showCommunityH5Page(Activity activity, String path) {
        if (activity == null) {
            return;
        }
        showCommunityH5Page(activity, path, "");
    }

    /**
     * 指定 path 显示社区 H5 页面
     *
     * @param activity 指定 activity, 用于代开社区 h5 页
     * @param path     社区 Tab
     * @param query    走空传""
     */
    public void showCommunityH5Page(Activity activity, String path, String query) {
        if (activity == null) {
            return;
        }
        SDKLinkUtil.openSocialWebViewActivity(activity, getCommunityH5Url(path, query));
    }

    /**
     * 指定 path 显示社区 H5 页面
     *
     * @param activity 指定 activity, 用于代开社区 h5 页
     * @param path     社区 Tab
     * @param params   参数
     */
    public void showCommunityH5Page(Activity activity, String path, Map<String, Object> params) {
        if (activity == null) {
            return;
        }
        SDKLinkUtil.openSocialWebViewActivity(activity, getCommunityH5Url(path, params));
    }

    /**
     * 更新游戏角色信息
     *
     * @param role         角色名字
     * @param gameUserId   游戏角色Id
     * @param serverId     服务器Id
     * @param avatar       头像
     * @param ext          游戏上报额外的扩展参数
     */
    public void updateGamePlayer(final String role, final String gameUserId, final String serverId, final String avatar, final String ext) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // The role, ids, avatar and ext values are sent as given; zoneid comes from the
                // recorded player info, or "0" when none is recorded.
                Map<String, Object> parameter = new HashMap<>();
                parameter.put("role", role);
                parameter.put("gameUserId", gameUserId);
                parameter.put("serverId", serverId);
                parameter.put("avatar", avatar);
                parameter.put("ext", ext);
                GamePlayerInfo gamePlayerInfo = GamePlayerInfoManager.getInstance().getGamePlayerInfo();
                parameter.put("zoneid", gamePlayerInfo != null ? gamePlayerInfo.getZoneid() : "0");
                return SocialApiServiceFactory.getCommunityApiService().updateGameUser(SdkRequestBodyFactory.createRequestBody(parameter));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            public void onSuccess(String result) {
                // The raw success string is cached as this player's community record, and
                // getCommunityUserId later parses it as CommunityUserInfo JSON; a failed request
                // leaves the earlier cached value in place.
                saveOrUpdate(gameUserId, result);
            }
        });
    }

}
