/*
 * Opens FAQ, feedback and support-session web pages and holds one flag for the AI chat option.
 * Each public page method checks the activity and puts its arguments into a parameter map under
 * the keys the page expects. It then passes a path and that map to the private showFAQH5Page,
 * which builds the URL from the configured or default base and version and hands it to
 * SDKLinkUtil. requestIsShowAidConfig fetches the flag asynchronously and IsShowAid reads it; the
 * flag stays false until a request has succeeded.
 */
package com.ixriza.sdk.social.faq;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.callback.social.SocialRequestCallback;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.util.StringUtil;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FAQManager {

    /**
     * Set on the first getInstance call and reused after that; volatile makes the written
     * reference visible to other threads.
     */
    private static volatile FAQManager sInstance;

    public static FAQManager getInstance() {
        if (sInstance == null) {
            sInstance = new FAQManager();
        }
        return sInstance;
    }

    /**
     * Written only by the success handler in requestIsShowAidConfig; it stays false until that
     * request succeeds and its data parses.
     */
    private boolean mIsShowAid = false;

    public void commonRequest(final String requestPath, final Map<String, Object> params, final SocialRequestCallback socialRequestCallback) {
        // Passes false where CommunityManager.commonRequest passes true; everything else is
        // forwarded unchanged.
        SocialCommonRequest.execute(false, requestPath, params, socialRequestCallback);
    }

    /**
     * 是否显示AI对话，由{@link #requestIsShowAidConfig()}的请求结果设置
     *
     * @return boolean
     */
    public boolean IsShowAid() {
        // Returns the last value stored by requestIsShowAidConfig; that request runs
        // asynchronously, so a call made right after starting it can still see the old value.
        return mIsShowAid;
    }

    /**
     * 显示 feedback H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param entrance 入口参数
     * @param isDirectToFeedback 是否直接进入反馈
     */
    public void feedback(
            final Activity activity,
            final String entrance,
            boolean isDirectToFeedback) {
        if (activity == null) {
            return;
        }

        // Sends isDirectToFeedback alongside entry; the two-argument overload sends only entry, so
        // there the page gets no isDirectToFeedback key at all.
        Map<String, Object> entryParams = new HashMap<>();
        entryParams.put("entry", entrance);
        entryParams.put("isDirectToFeedback", isDirectToFeedback);
        showFAQH5Page(activity, "feedback", entryParams);
    }

    /**
     * 显示 feedback H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param entrance 入口参数
     */
    public void feedback(final Activity activity, final String entrance) {
        if (activity == null) {
            return;
        }

        Map<String, Object> entryParams = new HashMap<>();
        entryParams.put("entry", entrance);
        showFAQH5Page(activity, "feedback", entryParams);
    }

    /**
     * 获取faq H5的根地址
     *
     * @return base url
     */
    public String getFAQH5BaseUrl() {
        // Starts from the default base registered as faqH5; a non-empty support URL from the
        // server config overrides it.
        String faqUrl = SdkHttpUrlManager.getBaseUrl("faqH5");
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig != null && !StringUtil.isEmpty(serverConfig.getSupportH5Url())) {
            faqUrl = serverConfig.getSupportH5Url();
        }
        // Appends a trailing separator when it is missing, e.g. "host/faq" becomes "host/faq/", so
        // paths can be joined onto it.
        if (!faqUrl.endsWith("/")) {
            faqUrl += "/";
        }
        return faqUrl;
    }

    /**
     * 获取预加载的faq H5页面地址
     *
     * @return url
     */
    public String getFAQH5PreloadUrl() {
        // Uses the same faqs path and empty query as showFAQView and showFAQH5Page(activity), so
        // the preloaded URL is built the same way as the one opened there.
        return getFAQH5Url("faqs", "");
    }

    /**
     * faq 根地址 + path
     *
     * @param path  页面地址
     * @param query 参数
     * @return faq url
     */
    public String getFAQH5Url(String path, String query) {
        // GsonUtil.parseToMap converts the query string, and the map overload continues from
        // there.
        return getFAQH5Url(path, GsonUtil.parseToMap(query));
    }

    /**
     * faq 根地址 + path
     *
     * @param path   页面地址
     * @param params 参数
     * @return faq url
     */
    public String getFAQH5Url(String path, Map<String, Object> params) {
        // Falls back to version 1.0.0 when there is no server config or its support version is
        // empty.
        String version = "1.0.0";
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig != null && !StringUtil.isEmpty(serverConfig.getSupportH5Version())) {
            version = serverConfig.getSupportH5Version();
        }
        return SocialUrlUtil.buildUrl(getFAQH5BaseUrl(), version, path, params);
    }

    /**
     * 请求是否显示AI对话
     */
    public void requestIsShowAidConfig() {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // The request body is built from an empty map, so the request sends no
                // caller-supplied fields.
                Map<String, Object> parameter = new HashMap<>();
                return SocialApiServiceFactory.getFAQApiService().isShowAid(SdkRequestBodyFactory.createRequestBody(parameter));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String data) throws Exception {
                // Any parse failure, including a null wrapper whose isShowAid call throws, is
                // caught and ignored, so mIsShowAid keeps its previous value.
                try {
                    Type type = new TypeToken<IsShowFaqAidWrapper>() {
                    }.getType();
                    IsShowFaqAidWrapper wrapper = new Gson().fromJson(data, type);
                    mIsShowAid = wrapper.isShowAid();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 显示指定session id的FAQ H5 页面
     *
     * @param activity  指定 activity, 用于代开 h5 页
     * @param sessionId 会话id
     */
    public void showCsSession(final Activity activity, final int sessionId) {
        if (activity == null) {
            return;
        }

        Map<String, Object> entryParams = new HashMap<>();
        // The session id is sent under supportId, the same key that showPendingSession uses.
        entryParams.put("supportId", sessionId);

        showFAQH5Page(activity, "csSession", entryParams);
    }

    /**
     * 显示 FAQ H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     */
    public void showFAQH5Page(final Activity activity) {
        if (activity == null) {
            return;
        }

        // Opens the faqs path with an empty query, the same URL that showFAQView builds.
        showFAQH5Page(activity, "faqs", "");
    }

    /**
     * 指定 sectionCode 显示 FAQ h5 页
     *
     * @param activity    指定 activity, 用于代开 h5 页
     * @param sectionCode 问题 sectionCode
     * @param entrance    入口参数
     */
    public void showFAQSectionWithCode(final Activity activity,
                                       final String sectionCode,
                                       final String entrance) {
        if (activity == null) {
            return;
        }

        Map<String, Object> entryParams = new HashMap<>();
        // The entrance is sent under source here, as in showSingleFAQWithCode, while most other
        // methods send it under entry.
        entryParams.put("sectionCode", sectionCode);
        entryParams.put("source", entrance);

        showFAQH5Page(activity, "faqSection", entryParams);
    }

    /**
     * 显示faq webView
     *
     * @param activity 用于启动webview的activity
     * @param callback webView返回时回调
     */
    public boolean showFAQView(Activity activity, SocialLifecycleFinishListener callback) {
        // This is the only FAQ entry point that takes a finish listener and returns SDKLinkUtil's
        // boolean result; the activity is passed to SDKLinkUtil as given.
        return SDKLinkUtil.openSocialWebViewActivity(activity,
                getFAQH5Url("faqs", ""),
                callback);
    }

    /**
     * 指定 action 显示 FAQ H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param action   页面路径
     * @param entrance 入口参数, 为空时使用 action
     */
    public void showFAQWithAction(final Activity activity,
                                  final String action,
                                  final String entrance) {
        if (activity == null) {
            return;
        }

        String entranceParam = entrance;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the action; e.g.
        // action "faqs" with a null entrance sends entry "faqs".
        if (TextUtils.isEmpty(entrance)) {
            entranceParam = action;
        }

        Map<String, Object> entryParams = new HashMap<>();
        entryParams.put("entry", entranceParam);

        showFAQH5Page(activity, action, entryParams);
    }

    /**
     * 指定 action 显示 FAQ H5 页面, 并附带额外信息
     *
     * @param activity     指定 activity, 用于代开 h5 页
     * @param action       页面路径
     * @param entrance     入口参数, 为空时使用 action
     * @param extraMessage sdk要传的额外信息
     */
    public void showFAQWithAction(final Activity activity,
                                  final String action,
                                  final String entrance,
                                  final Map<String, Object> extraMessage) {
        if (activity == null) {
            return;
        }

        // The whole extra map is serialized into one JSON string and sent as the single extra
        // value, not as separate parameters.
        String extraValue = GsonUtil.toJsonStr(extraMessage);
        String entranceParam = entrance;
        if (TextUtils.isEmpty(entrance)) {
            entranceParam = action;
        }

        Map<String, Object> entryParams = new HashMap<>();
        entryParams.put("entry", entranceParam);
        entryParams.put("extra", extraValue);

        showFAQH5Page(activity, action, entryParams);
    }

    /**
     * 显示 FeedbackFlow H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param entrance 入口参数
     */
    public void showFeedbackFlow(final Activity activity,
                                 final String entrance) {
        if (activity == null) {
            return;
        }

        Map<String, Object> entryParams = new HashMap<>();
        // The entrance is sent as given with no fallback, unlike in showFAQWithAction and
        // showMyIssues.
        entryParams.put("entry", entrance);

        showFAQH5Page(activity, "feedbackFlow", entryParams);
    }

    /**
     * 显示 MyIssues H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param entrance 入口参数, 如果为空，默认为MyIssues
     */
    public void showMyIssues(final Activity activity,
                             final String entrance) {
        if (activity == null) {
            return;
        }

        String entranceParam = entrance;
        // A null or empty entrance becomes "MyIssues", so the page always receives an entry value.
        if (TextUtils.isEmpty(entrance)) {
            entranceParam = "MyIssues";
        }

        Map<String, Object> entryParams = new HashMap<>();
        entryParams.put("entry", entranceParam);

        showFAQH5Page(activity, "myIssues", entryParams);
    }

    /**
     * 显示指定session id的未结束的FAQ H5 页面
     *
     * @param activity    指定 activity, 用于代开 h5 页
     * @param sessionId   会话id
     * @param entrance    入口参数
     */
    public void showPendingSession(final Activity activity, final int sessionId, final String entrance) {
        if (activity == null) {
            return;
        }

        Map<String, Object> entryParams = new HashMap<>();
        // Sends both entry and supportId, whereas showCsSession sends only supportId.
        entryParams.put("entry", entrance);
        entryParams.put("supportId", sessionId);

        showFAQH5Page(activity, "pendingSession", entryParams);
    }

    /**
     * 指定 questionCode 显示 FAQ h5 页
     *
     * @param activity     指定 activity, 用于代开 h5 页
     * @param questionCode 问题 questionCode
     * @param entrance     入口参数
     */
    public void showSingleFAQWithCode(final Activity activity,
                                      final String questionCode,
                                      final String entrance) {
        if (activity == null) {
            return;
        }

        Map<String, Object> entryParams = new HashMap<>();
        // Uses the same questionCode and source key pattern as showFAQSectionWithCode, but with
        // the faqQuestion path.
        entryParams.put("questionCode", questionCode);
        entryParams.put("source", entrance);

        showFAQH5Page(activity, "faqQuestion", entryParams);
    }

    /**
     * 指定 path 显示 FAQ H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param path     FAQ tab
     */
    public void showFAQH5Page(Activity activity, String path) {
        if (activity == null) {
            return;
        }
        // Delegates with an empty query string and reaches the same URL builder as the map-based
        // methods.
        showFAQH5Page(activity, path, "");
    }

    /**
     * 指定 path 显示 FAQ H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param path     FAQ tab
     * @param query    走空传""
     */
    public void showFAQH5Page(Activity activity, String path, String query) {
        if (activity == null) {
            return;
        }

        // getFAQH5Url turns the path and query into the URL, parsing the query string into a map
        // there.
        SDKLinkUtil.openSocialWebViewActivity(activity, getFAQH5Url(path, query));
    }

    /**
     * 指定 path 显示 FAQ H5 页面
     *
     * @param activity 指定 activity, 用于代开 h5 页
     * @param path     FAQ tab
     * @param params   参数
     */
    private void showFAQH5Page(Activity activity, String path, Map<String, Object> params) {
        // Repeats the callers' null check so this method also holds up when it is called directly.
        if (activity == null) {
            return;
        }

        // Every map-based page method reaches SDKLinkUtil only through this call, so URL building
        // for them stays in one place.
        SDKLinkUtil.openSocialWebViewActivity(activity, getFAQH5Url(path, params));
    }
}
