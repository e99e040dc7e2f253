/*
 * Hosts an H5 page in a SocialWebView, opened with a URL from the launching intent. Before any
 * view exists, preParseUri reads orientation and colour hints from the URL. onCreateActivity then
 * picks a fullscreen or fixed-header layout, wires the clients and the JS bridge, and posts the
 * SonicEngineV2 load once the header has been measured. The WebView callbacks set mErrorLoad and
 * collect resource errors, and doOnPageFinished turns these into the error or success view plus
 * trace reports. Custom image and video schemes serve whitelisted local files. onDestroy releases
 * the Sonic page, fires the close callbacks and destroys the WebView.
 */
package com.ixriza.sdk.social.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.preload.v2.SonicEngineV2;
import com.ixriza.sdk.component.util.BitmapUtil;
import com.ixriza.sdk.component.util.ExtensionsKt;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ScreenUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.notch.model.InnerNotchProperty;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.util.NetWorkUtil;
import com.ixriza.sdk.core.widget.activity.BaseActivity;
import com.ixriza.sdk.mediakit.gallery.VideoTaskManager;
import com.ixriza.sdk.mediakit.gallery.VideoUploadCleanup;
import com.ixriza.sdk.resourcemanager.ResourceManager;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.social.gamesupport.lottery.LotteryJsInterface;
import com.ixriza.sdk.social.message.UnreadMessageManager;
import com.ixriza.sdk.social.util.NotchScreenAdapter;
import com.ixriza.sdk.social.util.SocialPageCallbacks;
import com.ixriza.sdk.social.util.WebFinishCallbacks;
import com.ixriza.sdk.social.web.model.H5LoadResourceErrorEntity;
import com.ixriza.sdk.social.web.model.H5TraceEntity;
import com.ixriza.sdk.social.web.model.OmtHtmlHeaderMetaModel;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * URL prefixes that isSupportDeepLink matches with startsWith; a matching link is opened by an
     * external app through ACTION_VIEW instead of loading inside the WebView.
     */
    private static final String[] DEEPLINK_SCHEME = new String[]{"fb://"};
    /**
     * Intent extra holding a page id; when it is absent, onDestroy falls back to
     * WebFinishCallbacks keyed by the URL.
     */
    public static final String KEY_PAGE_ID = "SocialRootPageId";
    public static final String KEY_URL = "Url";
    /**
     * Intent extra that makes getJsInterface return a LotteryJsInterface instead of a
     * SocialJsInterface.
     */
    public static final String KEY_IS_LOTTERY = "IsLotterry";
    public static int GAME_ACTION_RESULT_CODE = 22;
    public static int LOTTERY_REQUEST_CODE = 11;
    private static final int RESULT_OK = 1;
    private static final int RESULT_FAILE = 0;
    private static final int RESULT_CANCEL = 2;

    /**
     * 监听H5 Host元数据检测时间
     */
    private static int META_JS_PARSE_WATCHER_INTERVAL_TIME = 3 * 1000;

    /**
     * Bridge bound to the WebView in onCreateActivity, handed activity results, and unbound in
     * onDestroy.
     */
    protected IJsInterface mJsInterface;
    /**
     * The URL from the intent; it also keys the H5 cache deletion in startRetry and the colour
     * lookup in handleBgColor.
     */
    protected String mUrl;
    private SocialWebView mWebView;
    private FrameLayout mRootView;
    private ViewGroup mWebViewErrorContainer;
    private ViewGroup mWebViewContainer;
    private ViewGroup mWebViewHeaderContainer;
    private ViewGroup mLoadStatusContainer;
    private TextView mWebViewHeaderTitle;
    private TextView mLoadStatusText;
    private ImageView loading;
    private View notchView;
    private View back;
    private View line;
    private View close;
    private View mContainerLl;
    private TextView tvRetry;
    /**
     * URL returned by SonicEngineV2.loadHtml; startRetry reloads it directly, bypassing the Sonic
     * load path.
     */
    private String mRemoteUrl;
    private boolean mIsLottery = false;
    /**
     * Marks the current main-frame load as failed; set by onReceivedTitle or a main-frame error,
     * read by doOnPageFinished, and cleared in onCreateActivity and startRetry.
     */
    private boolean mErrorLoad = false;
    /**
     * True when the failed main-frame request was an http or https URL; loadErrorView then hides
     * the retry button.
     */
    private boolean isRemoteUrl = false;
    /**
     * Cleared by preParseUri when the URL forces an orientation; onCreateActivity and finish then
     * use no transition animation.
     */
    private boolean withAni = true;
    /**
     * Lets report send the load trace just once per activity, even though doOnPageFinished runs
     * for every navigation.
     */
    private boolean initReported = false;
    /**
     * Fullscreen mode, decided once in onCreateActivity; it selects the layout, the notch
     * handling, the extra safe-area query parameter and which view the error helpers toggle.
     */
    private boolean shouldHideHeader;
    /**
     * Random UUID created per activity; it is passed to SocialJsInterface and attached to every
     * trace this activity logs.
     */
    private String mTraceId;

    /**
     * 监听meta数据（ixriza-sdk-field, ixriza-sdk-value）是否已解析
     */
    private boolean mMetaJsParseFinished = false;

    /**
     * Set at the start of onCreateActivity; with webviewEndTime it brackets the native setup
     * before the load is posted.
     */
    private long webviewStartTime;
    /**
     * Stamped on the first progress update below 100 while it is zero; report resets it to 0.
     */
    private long nativeLoadingStartTime;
    /**
     * Stamped in doOnPageFinished, ending the loading interval sent in the trace.
     */
    private long nativeLoadingEndTime;
    private long webviewEndTime;
    /**
     * Resource failures of the current page, from HTTP errors and WebResourceError callbacks;
     * cleared when a main-frame navigation starts and after each report.
     */
    private List<H5LoadResourceErrorEntity> resourceErrorList = Collections.synchronizedList(new ArrayList<H5LoadResourceErrorEntity>(5));

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            /** 正常结束由 onPageFinished() 处理 */
            if (nativeLoadingStartTime <= 0 && newProgress < 100) {
                // After report resets the start time to 0, the next navigation's first partial
                // progress stamps a fresh start.
                nativeLoadingStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (StringUtil.isEmpty(title)) {
                return;
            }
            // Any title containing "available" or "error" is treated as a failed load, so
            // doOnPageFinished shows the error view. Other titles go to setTitle(CharSequence),
            // which this class overrides to do nothing.
            if (title.contains("available") || title.contains("error")) {
                mErrorLoad = true;
            } else {
                setTitle(title);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            doOnPageFinished();
        }

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Sonic is told about the new main-frame URL, and the error list is emptied so later
            // reports only cover this navigation.
            SonicEngineV2.onMainFrameNavigation(view, url);
            resourceErrorList.clear();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older overload only calls super; the failure flag is set by the
            // WebResourceRequest overload further down.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            if (response == null || request == null) {
                return;
            }
            response.getStatusCode();
            // Records the status code, the request URL and the reason phrase; this includes
            // subresources, not only the main frame.
            resourceErrorList.add(new H5LoadResourceErrorEntity(response.getStatusCode(), request.getUrl().toString(), response.getReasonPhrase()));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Delegates to a protected method so subclasses can replace the local-file handling.
            return doShouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any pending Sonic load is cancelled before the new navigation is started by hand.
            SonicEngineV2.cancelLoad(view);
            try {
                if (isSupportDeepLink(url)) {
                    // If no app handles the deep link, startActivity throws
                    // ActivityNotFoundException; the catch below logs the URL and the stack trace
                    // instead of crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    SonicEngineV2.onMainFrameNavigation(view, url);
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                Map<String, String> params = new HashMap<>();
                params.put("where", "SocialWebViewActivity|shouldOverrideUrlLoading");
                params.put("what", url);
                params.put("exception", Log.getStackTraceString(e));
                IxriZaLogger.logInfo("common", "sdkServerConig", params);
            }
            // Returning true stops the WebView from loading the URL itself, so navigation happens
            // only through the loadUrl call above.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures mark the page as failed; subresource failures are just
            // listed for reporting.
            if (request.isForMainFrame()) {
                mErrorLoad = true;
                // The "http" prefix covers https too; a failed remote page gets no retry button.
                if(request.getUrl().toString().startsWith("http")) {
                    isRemoteUrl = true;
                }
            }
            if(error == null) {
                return;
            }

            CharSequence description = error.getDescription();

            LogUtil.d("onReceivedError", description + "");
            resourceErrorList.add(new H5LoadResourceErrorEntity(error.getErrorCode(), request.getUrl().toString(), description != null ? description.toString() : ""));
        }
    };

    /**
     * Maps the social-web-image and social-web-video schemes to local files; returning null lets
     * the WebView handle the request as usual, including on any failure.
     */
    @Nullable
    protected WebResourceResponse doShouldInterceptRequest(WebView view, String url) {
        // 处理图片选择
        if (!TextUtils.isEmpty(url) && url.startsWith("social-web-image://")) {
            String fileUrl = Uri.decode(url.substring("social-web-image://".length()).trim());
            try {
                // 只有白名单中的封面才能访问
                if (!VideoTaskManager.getInstance().containsCoverPath(fileUrl)) {
                    return null;
                }
                // The cover is read through BitmapUtil with bounds of 1280 by 1280 and served as
                // image/jpg.
                byte[] bytes = BitmapUtil.getBytes(this, fileUrl, 1280, 1280);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                return new WebResourceResponse("image/jpg", "UTF-8", byteArrayInputStream);
            } catch (Exception ex) {
                IxriZaLogger.logError("common", ex);
            }
            return null;
        }

        // 处理视频选择
        if (!TextUtils.isEmpty(url) && url.startsWith("social-web-video://")) {
            String fileUrl = Uri.decode(url.substring("social-web-video://".length()).trim());
            try {
                // 只有白名单中的路径才能访问
                if (!VideoTaskManager.getInstance().containsVideoPath(fileUrl)) {
                    return null;
                }

                InputStream inputStream = null;
                // content URIs are opened through the ContentResolver; anything else is treated as
                // a file path and resolved to its canonical file before opening.
                if (fileUrl.startsWith("content://")) {
                    Uri videoUri = Uri.parse(fileUrl);
                    inputStream = getContentResolver().openInputStream(videoUri);
                } else {
                    inputStream = new FileInputStream(new File(fileUrl).getCanonicalFile());
                }
                // openInputStream can return null, and then the request falls through to the
                // WebView.
                if (inputStream == null) return null;
                return new WebResourceResponse("video/mp4", null, inputStream);
            } catch (Exception ex) {
                IxriZaLogger.logError("common", ex);
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        Intent data = getIntent();
        mUrl = data.getStringExtra(KEY_URL);
        // Runs before the transition and before handleBgColor because it may clear withAni and set
        // bgColor.
        preParseUri();
        if (withAni) {
            overridePendingTransition(com.ixriza.sdk.social.R.anim.enter, com.ixriza.sdk.social.R.anim.exit);
        } else {
            overridePendingTransition(0, 0);
        }
        webviewStartTime = System.currentTimeMillis();
        LanguageUtil.updateLanguage(this, IxriZaCore.getGameLanguage());

        // 清理过期的视频缓存文件
        cleanupExpiredVideoCache();

        // Created before getJsInterface so the SocialJsInterface receives this activity's trace
        // id.
        mTraceId = UUID.randomUUID().toString();
        mIsLottery = data.getBooleanExtra(KEY_IS_LOTTERY, false);
        /** 是否嵌入头 */
        shouldHideHeader = shouldHideHeader();
        // If inflation throws, the rest of setup is skipped and mWebView stays null, which
        // onDestroy checks for.
        try {
            if (shouldHideHeader) {
                setContentView(com.ixriza.sdk.social.R.layout.ixriza_social_webview_activity);
            } else {
                setContentView(com.ixriza.sdk.social.R.layout.ixriza_social_webview_activity_fixed_header);
            }
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
            return;
        }
        mWebView = findViewById(com.ixriza.sdk.social.R.id.web_view);
        mContainerLl = findViewById(com.ixriza.sdk.social.R.id.containerLl);
        /** Android P 及以上的刘海屏 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        /** 异形屏适配，webview头适配， */
        NotchScreenAdapter.adapt(SocialWebViewActivity.this, needNotchScreenAdapter, isMeizuShortEdges);
        mLoadStatusText = findViewById(com.ixriza.sdk.social.R.id.tvLoadFailed);
        // The status text is 70 percent of the screen width, for example 756 px on a 1080 px
        // screen.
        mLoadStatusText.setWidth((int) (ScreenUtil.getScreenWidth(this) * 0.7));
        mWebViewErrorContainer = findViewById(com.ixriza.sdk.social.R.id.llFail);
        mWebViewContainer = findViewById(com.ixriza.sdk.social.R.id.webview_container);
        mWebViewHeaderContainer = findViewById(com.ixriza.sdk.social.R.id.webview_header_container);
        back = findViewById(com.ixriza.sdk.social.R.id.header_back_btn);
        back.setOnClickListener(this);
        line = findViewById(com.ixriza.sdk.social.R.id.line);
        mWebViewHeaderTitle = findViewById(com.ixriza.sdk.social.R.id.header_title);
        close = findViewById(com.ixriza.sdk.social.R.id.header_close_btn);
        close.setOnClickListener(this);
        loading = findViewById(com.ixriza.sdk.social.R.id.loading);
        mRootView = findViewById(com.ixriza.sdk.social.R.id.rootView);
        tvRetry = findViewById(com.ixriza.sdk.social.R.id.tvRetry);
        tvRetry.setOnClickListener(this);
        // Sonic domains are registered before any load is started.
        injectPreloadDomains();
        handleBgColor();
        handleNotch();
        // Loading starts before the network check; netErrorView stops it on the offline path.
        showLoading();

        // 检查是否有网络，如果没有显示自定义界面
        try {
            if (!NetWorkUtil.isConnected()) {
                netErrorView();
                return;
            }
        } catch (Exception e) {
            // Any exception from the connectivity check is treated as offline, and the WebView is
            // never configured or loaded.
            netErrorView();
            return;
        }

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);

        mJsInterface = getJsInterface();
        if (mJsInterface != null) {
            mJsInterface.bind(this, mWebView);
        }
        WebSettings webSettings = mWebView.getSettings();

        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        // Caching is disabled unless the server config enables H5 load cache; a missing config
        // counts as disabled.
        if (config == null || !config.isH5LoadCache()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webSettings.setAllowFileAccess(true);

        mErrorLoad = false;
        // Marks the end of native setup, just before the load is posted.
        webviewEndTime = System.currentTimeMillis();
        // 在header容器展开后再执行预加载，以获取准确的headerHeight
        mWebViewHeaderContainer.post(() -> {
            // mUrl stays the URL the page was opened with: the close listeners are registered under it
            String loadUrl = mUrl;
            // In fullscreen the page draws under the status bar, so the notch height in dp is
            // appended as getSafeAreaTop for the H5 to pad itself.
            if (shouldHideHeader) {
                // 隐藏头部时，把状态栏高度传给H5，作为状态栏的padding
                Uri uri = Uri.parse(mUrl).buildUpon().appendQueryParameter("getSafeAreaTop",
                        String.valueOf(ScreenUtil.px2dp(this, getNotchProperty().getNotchHeight())))
                        .build();
                loadUrl = uri.toString();
            }
            // The measured header height and the notch height go to Sonic in dp; the returned
            // remote URL is kept for startRetry.
            mRemoteUrl = SonicEngineV2.loadHtml(mWebView, loadUrl, getH5Domain(), IxriZaCore.getGameLanguageStr(), IxriZaCore.getGameAppId(),
                    ScreenUtil.px2dp(this, getNotchProperty().getNotchHeight()),
                    ScreenUtil.px2dp(this, mWebViewHeaderContainer.getMeasuredHeight()));
        });
    }

    @Override
    protected boolean adaptNotchByChild() {
        return shouldHideHeader;
    }

    /**
     * An explicit fullscreen=true or fullscreen=false query parameter wins. Otherwise the page is
     * fullscreen when any H5 domain string contains the URL host, so a host "a.com" matches a
     * domain "h5.a.com". A parse failure or null URL leaves host null and yields false.
     */
    private boolean shouldHideHeader() {
        String host = null;
        try {
            // The URL is decoded first so that parameters of a percent-encoded URL can be read.
            Uri uri = Uri.parse(URLDecoder.decode(mUrl, "UTF-8"));
            if (uri != null) {
                host = uri.getHost();

                String fullscreen = uri.getQueryParameter("fullscreen");
                if ("true".equals(fullscreen)) {
                    return true;
                } else if ("false".equals(fullscreen)) {
                    return false;
                }
            }
        } catch (Throwable e) {
        }
        List<String> domains = getH5Domain();
        if (!TextUtils.isEmpty(host)) {
            for (String domain: domains) {
                if (domain.contains(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void preParseUri() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        try {
            Uri uri = Uri.parse(URLDecoder.decode(mUrl, "UTF-8"));
            if (uri != null) {
                String orientation = uri.getQueryParameter("orientation");
                // Forcing either orientation also turns off the enter and exit animations.
                if (TextUtils.equals("portrait", orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    withAni = false;
                } else if (TextUtils.equals("landscape", orientation)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    withAni = false;
                }

                // 解析页面容器背景色
                String bgColor = uri.getQueryParameter("bgColor");
                if (!TextUtils.isEmpty(bgColor)) {
                    // Accepts 3, 6 or 8 hex digits without a leading "#"; anything else leaves
                    // bgColor untouched.
                    String pattern = "^([a-fA-F0-9]{3}|[a-fA-F0-9]{6}|[a-fA-F0-9]{8})$";
                    Pattern compile = Pattern.compile(pattern);
                    Matcher matcher = compile.matcher(bgColor);
                    if (matcher.matches()) {
                        // Short form is expanded by doubling each digit, so "f0a" becomes "ff00aa"
                        // and is stored as "#ff00aa".
                        if (bgColor.length() == 3) {
                            char[] colorStr = bgColor.toCharArray();
                            bgColor = ""
                                + colorStr[0] + colorStr[0]
                                + colorStr[1] + colorStr[1]
                                + colorStr[2] + colorStr[2];
                        }
                        // Stored with "#" for Color.parseColor, which reads the 8-digit form as
                        // alpha, red, green, blue.
                        this.bgColor = "#" + bgColor;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 清理过期的视频缓存文件
     */
    private void cleanupExpiredVideoCache() {
        // Runs the cleanup on the io scheduler; the boolean result is not used.
        Observable.fromCallable(() -> {
                    VideoUploadCleanup.cleanupExpiredCache(
                            IxriZaCore.getApplicationContext());
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * True when the URL starts with a scheme in DEEPLINK_SCHEME; empty or null URLs return false.
     */
    private boolean isSupportDeepLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean result = false;
        String[] supportDeepLinkScheme = DEEPLINK_SCHEME;
        for (String scheme : supportDeepLinkScheme) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return result;
    }

    @SuppressLint("AddJavascriptInterface")
    protected IJsInterface getJsInterface() {
        if (mIsLottery) {
            return new LotteryJsInterface();
        } else {
            return new SocialJsInterface(mTraceId);
        }
    }

    @Override
    protected int getNotchBgColor() {
        return ContextCompat.getColor(this, com.ixriza.sdk.social.R.color.omt_sdk_social_webview_header_bg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IJsInterface jsInterface = mJsInterface;
        if (jsInterface != null) {
            try {
                jsInterface.onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                IxriZaLogger.logError("common", ex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        SocialWebView webView = mWebView;
        if (webView != null) {
            // The Sonic page state is cleared before super.onDestroy, while the WebView still
            // exists.
            SonicEngineV2.clearPage(webView);
        }
        super.onDestroy();
        String pageId = getIntent().getStringExtra(KEY_PAGE_ID);
        // Without a page id, the URL-keyed finish callback runs on every destroy, including
        // configuration changes.
        if (pageId == null) {
            WebFinishCallbacks.finishPage(mUrl);
        } else if (isFinishing() && !isChangingConfigurations()) {
            // With a page id, the callback is taken only on a real finish, which removes it from
            // SocialPageCallbacks, so it fires once.
            SocialLifecycleFinishListener callback = SocialPageCallbacks.take(pageId);
            try {
                if (callback != null) {
                    try {
                        callback.onFinish();
                    } catch (Throwable e) {
                        LogUtil.e("Social page close callback failed");
                    }
                }
            } finally {
                // The unread-message manager is notified even when no callback is registered or
                // the callback fails.
                UnreadMessageManager.getInstance().onWebFinished(mUrl);
            }
        }
        IJsInterface jsInterface = mJsInterface;
        if (jsInterface != null) {
            jsInterface.unbind();
        }
        // The WebView is detached from its parent and its clients are cleared before destroy.
        if (webView != null) {
            webView.removeAllViews();
            ViewGroup group = (ViewGroup) webView.getParent();
            if (group != null) {
                group.removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, and closes the activity only when there is nothing
        // to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (withAni) {
            // Mirrors the transition chosen in onCreateActivity, so forced-orientation pages close
            // without animation.
            overridePendingTransition(com.ixriza.sdk.social.R.anim.enter, com.ixriza.sdk.social.R.anim.exit);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ixriza.sdk.social.R.id.header_back_btn) {
            onBackPressed();
        } else if (v.getId() == com.ixriza.sdk.social.R.id.header_close_btn) {
            finish();
        } else if (v.getId() == com.ixriza.sdk.social.R.id.tvRetry) {
            startRetry();
        }
    }

    /**
     * In fullscreen the error container's parent is shown as well, because hideErrorView hides
     * that parent in this mode.
     */
    private void loadErrorView() {
        tvRetry.setVisibility(isRemoteUrl ? View.GONE : View.VISIBLE);
        close.setVisibility(View.VISIBLE);
        if (shouldHideHeader) {
            ((View) mWebViewErrorContainer.getParent()).setVisibility(View.VISIBLE);
        }
        mWebViewErrorContainer.setVisibility(View.VISIBLE);
        mLoadStatusText.setText(R.string.sdk_web_page_load_error_info);
    }

    /**
     * 网络错误
     */
    private void netErrorView() {
        // Posted so it can run from onCreateActivity before the layout pass; it also stops the
        // loading animation.
        mWebViewContainer.post(() -> {
            close.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            mWebViewErrorContainer.setVisibility(View.VISIBLE);
            mLoadStatusText.setText(R.string.sdk_hint_no_signal);
            hideLoading();
        });
    }

    private void hideErrorView() {
        if (shouldHideHeader) {
            ((View) mWebViewErrorContainer.getParent()).setVisibility(View.GONE);
        } else {
            mWebViewErrorContainer.setVisibility(View.GONE);
        }
        // The close button is hidden for local Sonic pages and shown otherwise.
        close.setVisibility(SonicEngineV2.isLocalPage(mWebView) ? View.GONE : View.VISIBLE);
    }

    private void showLoading() {
        if (loading == null) {
            return;
        }
        // The spinner only works when the view background is an AnimationDrawable; otherwise
        // nothing is shown.
        if(!(loading.getBackground() instanceof AnimationDrawable)) {
            return;
        }
        // Assumes a FrameLayout parent; the top margin is 24.8 percent of the screen height, for
        // example 496 px on a 2000 px screen.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loading.getLayoutParams();
        params.topMargin = (int) (ScreenUtil.getScreenHeight(this) * 0.248f);
        loading.setLayoutParams(params);
        loading.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loading.getBackground()).start();
    }

    private void hideLoading() {
        if (loading == null) {
            return;
        }
        if(!(loading.getBackground() instanceof AnimationDrawable)) {
            return;
        }
        ((AnimationDrawable) loading.getBackground()).stop();
        loading.setVisibility(View.GONE);
    }

    /**
     * Runs for every finished page, including in-page navigations. The trace is sent only the
     * first time, but resource errors are reported each time.
     */
    protected void doOnPageFinished() {
        hideLoading();
        if (mErrorLoad) {
            loadErrorView();
        } else {
            hideErrorView();
            hideHeader();
        }
        nativeLoadingEndTime = System.currentTimeMillis();
        if (mErrorLoad) {
            report(0);
        } else {
            report(1);
        }
        reportLoadResourceError();
    }

    //---------------------------------- Sonic支持Start  ---------------------------
    private void startRetry() {
        // A retry deletes the cached H5 files for mUrl and loads the remote URL directly. The
        // error view stays visible until the next doOnPageFinished hides it.
        SonicEngineV2.cancelLoad(mWebView);
        ExtensionsKt.tryCatch(()->{
            ResourceManager.deleteH5Files(mUrl);
            SonicEngineV2.onMainFrameNavigation(mWebView, mRemoteUrl);
            /** 直接远程加载 */
            close.setVisibility(View.VISIBLE);
            mWebView.loadUrl(mRemoteUrl);
            // The flags are reset after loadUrl is called; loadUrl returns before the page loads,
            // so the new load's error callbacks can still set them.
            isRemoteUrl = false;
            mErrorLoad = false;
            return null;
        }, null);
    }

    private void hideHeader() {
        // Only in fullscreen mode, after a successful load, are the header and the notch spacer
        // view removed.
        if (shouldHideHeader) {
            mWebViewHeaderContainer.setVisibility(View.GONE);
            if (mRootView != null && notchView != null) {
                mRootView.removeView(notchView);
            }
        }
    }

    /**
     * Builds a new list on each call: the hosts of three built-in base URLs, followed by any
     * domains from the server config.
     */
    private List<String> getH5Domain() {
        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        List<String> list = new ArrayList<>();
        list.add(Uri.parse(SdkHttpUrlManager.getBaseUrl("faqH5")).getHost());
        list.add(Uri.parse(SdkHttpUrlManager.getBaseUrl("communityH5")).getHost());
        list.add(Uri.parse(SdkHttpUrlManager.getBaseUrl("gameSupport")).getHost());
        if (config != null && config.getH5Domain() != null) {
            list.addAll(config.getH5Domain());
        }
        return list;
    }

    /**
     * Page background colour with a leading "#", from the bgColor query parameter or from the
     * Sonic and SDK config lookup.
     */
    private String bgColor;

    private void handleBgColor() {
        // Color.parseColor throws on malformed strings; that error goes to the handler, which
        // returns null, so the views keep their default colours.
        ExtensionsKt.tryCatch(() -> {
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = SonicEngineV2.getBgColor(mUrl, SDKConfigManager.getOgsColor(mUrl), IxriZaCore.getGameAppId());
            }
            
            if (!TextUtils.isEmpty(bgColor)) {
                int color = Color.parseColor(bgColor);
                mWebViewHeaderContainer.setBackgroundColor(color);
                mWebViewErrorContainer.setBackgroundColor(color);
                mWebView.setBackgroundColor(color);
                mRootView.setBackgroundColor(color);
                mContainerLl.setBackgroundColor(color);
            }
            return null;
        }, e->null);
    }

    /**
     * Fullscreen only. In portrait, the WebView container gets top padding equal to the notch
     * height, and a coloured spacer view of that height is added to the root. In landscape, the
     * header is padded on both sides instead. It is posted so it runs after layout.
     */
    private void handleNotch() {
        if (!shouldHideHeader) {
            return;
        }
        mWebViewContainer.post(() -> ExtensionsKt.tryCatch(() -> {
            back.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
            close.setVisibility(SonicEngineV2.isLocalPage(mWebView) ? View.GONE : View.VISIBLE);
            InnerNotchProperty notchProperty = getNotchProperty();
            if (notchProperty != null) {
                if (!ScreenUtil.isLandscape(this)) {
                    notchView = new View(this);
                    mWebViewContainer.setPadding(0, notchProperty.getNotchHeight(), 0, 0);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, notchProperty.getNotchHeight());
                    notchView.setLayoutParams(params);
                    if (mRootView != null) {
                        mRootView.addView(notchView);
                    }
                    if (!TextUtils.isEmpty(bgColor)) {
                        notchView.setBackgroundColor(Color.parseColor(bgColor));
                    }
                } else {
                    mWebViewHeaderContainer.setPadding(notchProperty.getNotchHeight(), 0, notchProperty.getNotchHeight(), 0);
                }
            }
            return null;
        }, e->null));
    }



    /**
     * The community host is registered as an HTML domain and the FAQ host as an API domain; the
     * flag tells Sonic whether this is the release environment.
     */
    private void injectPreloadDomains() {
        List<String> htmlDomains = new ArrayList<>();
        List<String> apiDomains = new ArrayList<>();
        String communityHost = Uri.parse(SdkHttpUrlManager.getBaseUrl("communityH5")).getHost();
        String faqHost = Uri.parse(SdkHttpUrlManager.getBaseUrl("faqH5")).getHost();
        if(!TextUtils.isEmpty(communityHost)) {
            htmlDomains.add(communityHost);
        }
        if(!TextUtils.isEmpty(faqHost)) {
            apiDomains.add(faqHost);
        }
        SonicEngineV2.setDomains(htmlDomains, apiDomains, IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.RELEASE);
    }

    //---------------------------------- Sonic支持End -----------------------

    //----------------------------------META方案Start  ---------------------------
    @Deprecated
    private void handleFinalLoadSuccessView(String omtHeaderMetaJsonStr) {
        mMetaJsParseFinished = true;
        OmtHtmlHeaderMetaModel result = GsonUtil.fromJsonStr(omtHeaderMetaJsonStr, OmtHtmlHeaderMetaModel.class);
        if (result != null) {
            if (result.isWithHeader()) {
                mWebViewHeaderContainer.setVisibility(View.VISIBLE);
            } else {
                mWebViewHeaderContainer.setVisibility(View.GONE);
            }
        }
        mWebViewContainer.setVisibility(View.VISIBLE);
    }

    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void loadSuccessView() {
        // The script gathers every element's ixriza-sdk-field and ixriza-sdk-value attributes into
        // an object and returns it stringified. evaluateJavascript hands back that string
        // JSON-encoded, so it is unwrapped as a string token.
        mWebView.evaluateJavascript("(function () { \n" +
            "    var data = {}; \n" +
            "    var $sdkMetas = document.querySelectorAll('[ixriza-sdk-field]'); \n" +
            "    for (var i = 0; i  < $sdkMetas.length; i++) { \n" +
            "        data[$sdkMetas[i].getAttribute('ixriza-sdk-field')] = $sdkMetas[i].getAttribute('ixriza-sdk-value') || ''; \n" +
            "    }; \n" +
            "    return JSON.stringify(data); \n" +
            "})();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                JsonReader reader = new JsonReader(new StringReader(value));
                reader.setLenient(true);
                String result = "";
                try {
                    if ( reader.peek() != JsonToken.NULL ) {
                        if (reader.peek() == JsonToken.STRING) {
                            result = reader.nextString();
                        }
                    }
                } catch (IOException e) {
                    Map<String, String> addInfo = new HashMap<>();
                    addInfo.put("parse ixriza html header meta info: ", value);
                    IxriZaLogger.logError("common", e, addInfo);
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                    // Called from finally, so a parse failure still shows the page, with an empty
                    // result.
                    handleFinalLoadSuccessView(result);
                }
            }
        });
        // Watchdog: if no metadata has arrived after the interval, the page is shown without it.
        // AutoDispose drops the timer on ON_DESTROY.
        Observable.timer(META_JS_PARSE_WATCHER_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!mMetaJsParseFinished) {
                            handleFinalLoadSuccessView(null);
                        }
                    }
                });
    }
    //----------------------------------META方案End  ---------------------------

    private void report(int code) {
        // Sends nothing after the first report, or when the server config is missing or H5 tracing
        // is off.
        if (initReported) {
            return;
        }
        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        if (config == null || !config.isH5TraceEnable()) {
            return;
        }

        Map<String, Object> body = new HashMap<>(16);
        body.put("reporter", "sdk");
        // The WebView's current URL is preferred, since redirects may differ from the intent URL.
        body.put("url", !TextUtils.isEmpty(mWebView.getUrl()) ? mWebView.getUrl(): mUrl);
        body.put("traceId", mTraceId);

        // The four timestamps and the result code, 1 for success and 0 for failure, are merged
        // into the body as map entries.
        body.putAll(GsonUtil.parseToMap(new H5TraceEntity(webviewStartTime, webviewEndTime, nativeLoadingStartTime, nativeLoadingEndTime, code)));
        IxriZaLogger.logInfo("common", "h5trace", body, null);
        nativeLoadingStartTime = 0;
        initReported = true;
    }

    /**
     * Snapshots the list and clears it, so each recorded error is sent once; nothing is sent while
     * tracing is off or the list is empty.
     */
    private void reportLoadResourceError() {
        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        if (config == null || !config.isH5TraceEnable() || resourceErrorList.isEmpty()) {
            return;
        }
        ArrayList<H5LoadResourceErrorEntity> list = new ArrayList<>(resourceErrorList);
        resourceErrorList.clear();

        Map<String, Object> result = new HashMap<>(3);
        result.put("type", "h5_resource_error");
        result.put("list", list);

        Map<String, Object> params = new HashMap<>(16);
        // Null-safe because this can run when mWebView is null.
        params.put("url", !TextUtils.isEmpty(mWebView == null ? null : mWebView.getUrl()) ? mWebView.getUrl(): mUrl);
        params.put("traceId", mTraceId);
        params.put("reporter", "sdk");
        params.put("content", result);
        IxriZaLogger.logInfo("common", "h5trace", params, null);
    }

    @Override
    public void setTitle(int titleId) {
        mWebViewHeaderTitle.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Deprecated
    private class OmtHtmlHeaderMetaJsInterface {
       public static final String JS_INTERFACE_NAME = "ixriza_html_header_meta";

       @JavascriptInterface
       public void parseHtmlHeaderMetaData(final String metaValue) {
           runOnUiThread(new Runnable() {
              @Override
               public void run() {
                  handleFinalLoadSuccessView(metaValue);
              }
           });

        }
    }

}
