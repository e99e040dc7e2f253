/*
 * Coordinates in-app billing through one process-wide instance that maps numeric pay channels to
 * billing-flow class names, creates the matching flow by reflection on the first init, and
 * forwards purchase, subscription, product, reward and external-link calls to it. Most forwarding
 * picks the created flow whose class name equals the name registered for defaultPayChannel.
 * Restore, reward processing, activity results and subscription-status checks go to every created
 * flow. Nothing is routed until init has filled billingFlowList. Restores start two seconds after
 * a game-online event, and again when the app returns from background while online.
 */
package com.ixriza.sdk.billing.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.IServerBillingFlow;
import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.api.ApiManager;
import com.ixriza.sdk.billing.internal.repository.BillingRepository;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.billing.model.PayInfoWrapper;
import com.ixriza.sdk.billing.model.RewardOrderInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.util.ExtensionsKt;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;
import com.ixriza.sdk.service.provider.ARouterUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Maps pay channel ids 2, 3 and 7 to billing-flow class names. Routing compares these names
     * with getClass().getName() of the created flows, so a channel without an entry never reaches
     * a flow.
     */
    private static final SparseArray<String> channels = new SparseArray<>(1);

    static {
        channels.put(2,
                StringDecryptor.decryptString("", ""));
        channels.put(3,
                StringDecryptor.decryptString("", ""));
        channels.put(7, StringDecryptor.decryptString("", ""));
    }

    /**
     * Static, and set only on the first init path; later init calls leave it unchanged, so the
     * first channel stays the routing default.
     */
    private static int defaultPayChannel = 2;

    /**
     * volatile so isInit() and registerPurchaseCallback see the flag that the synchronized init
     * sets last, even on other threads.
     */
    private volatile boolean isInit;
    //等待bizInfo的回调列表
    private final List<BizInfoCallback> bizInfoCallbackList = new ArrayList<>(5);
    /**
     * Holds the callback from the first init; requestBizInfo uses it, and so do the beta-only
     * failure completions in purchase and subscribe.
     */
    private volatile InnerPurchaseCallback purchaseCallback;
    private final List<BaseBillingFlow> billingFlowList = new ArrayList<>();
    private WeakReference<Activity> activityRef;
    private String channelInManifest;
    /**
     * Caches web tokens by user id so later getWebToken calls for the same user skip the server;
     * empty tokens are not stored.
     */
    private final Map<String, String> userTokens = new HashMap<>(4, 1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Extra listeners held in a set, so registering the same callback twice keeps one entry.
     */
    final Set<InnerPurchaseCallback> purchaseCallbacks = new HashSet<>();

    private boolean isOnline;
    private boolean isReview;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call. The instance also
     * serves as the lock for the biz-info list.
     */
    private static class InstanceHolder {
        private static final BillingManager instance = new BillingManager();
    }

    private BillingManager() {
        // Subscribes to EventBus so gameOnline receives GameOnlineEvent; the shown code never
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns null when the default channel has no class name or init created no flow for it;
     * callers then do nothing and invoke no callback.
     */
    private BaseBillingFlow<?> getBillingFlow() {
        String clazzName = channels.get(defaultPayChannel);
        if (clazzName != null) {
            for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                if (billingFlow.getClass().getName().equals(clazzName)) {
                    return billingFlow;
                }
            }
        }
        return null;
    }

    public static int getDefaultPayChannel() {
        return defaultPayChannel;
    }

    public static BillingManager getInstance() {
        return InstanceHolder.instance;
    }

    public void addBizInfoCallback(BizInfoCallback callback) {
        // Uses the same monitor as onBizInfoResponse and the synchronized init, so adding and
        // draining never interleave.
        synchronized (InstanceHolder.instance) {
            bizInfoCallbackList.add(callback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gameOnline(GameOnlineEvent event) {
        // isOnline gates the restore that ActivityLifecycleTracker runs when the app returns from
        // background.
        isOnline = true;
        // Waits 2000 ms on the main looper, then processes rewards before restoring transactions
        // in every flow.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                processReward();
                restoreTransaction();
            }
        }, 2000);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Resolution order: cached manifest value first, then the core game channel if no live
     * activity exists, then a one-time read of manifest meta-data that is cached, falling back to
     * the core channel when that read yields nothing.
     */
    public String getChannel() {
        if(!TextUtils.isEmpty(channelInManifest)){
            return channelInManifest;
        }
        if (activityRef == null || activityRef.get() == null) {
            return IxriZaCore.getGameChannel();
        }
        try {
            PackageInfo pi = activityRef.get().getPackageManager().getPackageInfo(activityRef.get().getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws here and is caught below, leaving the cache empty
            // so the next call tries again.
            channelInManifest = pi.applicationInfo.metaData
                    .getString(StringDecryptor.decryptString("", ""));
        } catch (Throwable e) {
            IxriZaLogger.logInfo(StringDecryptor.decryptString("", ""), StringDecryptor.decryptString("", ""), new HashMap<String, Object>());
        }
        return TextUtils.isEmpty(channelInManifest) ? IxriZaCore.getGameChannel() : channelInManifest;
    }

    public void getCurrentStoreCountryCode(IxriZaPayment.ExternalLinkCallback callback) {
        BaseBillingFlow<?> billingFlow = getBillingFlow();
        if (billingFlow != null) {
            billingFlow.getCurrentStoreCountryCode(callback);
        }
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 检查订阅状态
     */
    public void getSubscriptionStatus(String inappToken) {
        // Unlike most calls, this goes to every created flow, not only the default channel's.
        for (BaseBillingFlow<?> billingFlow : billingFlowList) {
            billingFlow.getSubscriptionStatus(inappToken);
        }
    }

    public void getWebToken(Function1<String, Unit> function) {

        // Tokens are keyed by the current user id, so a user switch fetches a new token instead of
        // reusing the old one.
        String uid = AccountProvider.getUserId();
        if (userTokens.containsKey(uid)) {
            function.invoke(userTokens.get(uid));
        } else {
            AccountProvider.getWebTokenFromServer(token -> {
                // An empty server token is passed on as "" and is not cached, so the next call
                // asks the server again.
                if (TextUtils.isEmpty(token)) {
                    function.invoke("");
                } else {
                    userTokens.put(uid, token);
                    function.invoke(token);
                }
                return null;
            });
        }
    }

    /**
     * The first call records the channel, callback and activity, registers the lifecycle tracker,
     * and creates and initializes the flow. isInit becomes true even if creation failed, and
     * routing then finds no flow. Later calls touch only an already-created flow for the given
     * channel: they re-init it if it allows that, otherwise they report onInit(true). A channel
     * with no created flow is ignored.
     */
    public synchronized void init(int payChannel, Activity activity, InnerPurchaseCallback callback) {
        if (isInit) {
            String clazzName = channels.get(payChannel);
            if (clazzName != null) {
                for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                    if (billingFlow.getClass().getName().equals(clazzName)) {
                        if (billingFlow.allowReInit()) {
                            // The new callback reaches only this flow through the proxy; the
                            // purchaseCallback field keeps the first one.
                            billingFlow.init(activity, new PurchaseCallbackProxy(callback));
                        } else {
                            callback.onInit(true);
                        }
                        break;
                    }
                }
            }
            return;
        }
        defaultPayChannel = payChannel;
        purchaseCallback = callback;
        activityRef = new WeakReference<>(activity);

        ResourceUtil.init(activity);
        // Runs once, because only the first init gets past the isInit check.
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        BillingRepository.getInstance().init(activity.getApplicationContext());
        String clazzName = channels.get(payChannel);
        try {
            // An unmapped channel gives a null class name, which throws here. The catch handles
            // it, so no flow is added.
            BaseBillingFlow<?> billingFlow = (BaseBillingFlow<?>) Class.forName(clazzName).newInstance();
            billingFlowList.add(billingFlow);
            billingFlow.init(activity, new PurchaseCallbackProxy(callback));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        isInit = true;
    }

    /**
     *  校验外链渠道可用性
     */
    public void isExternalLinkAvailable(String linkType, IxriZaPayment.ExternalLinkCallback callback) {
        BaseBillingFlow<?> billingFlow = getBillingFlow();
        if (billingFlow != null) {
            billingFlow.isExternalLinkAvailable(linkType, callback);
        }
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isReview() {
        return isReview;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The try wraps the whole loop, so an exception from one flow skips the flows after
            // it.
            for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                billingFlow.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void onBizInfoResponse(String bizInfo) {
        // Each queued callback gets this response once and is then removed. Callbacks added later
        // wait for the next response.
        synchronized (InstanceHolder.instance) {
            Iterator<BizInfoCallback> iterator = bizInfoCallbackList.iterator();
            while (iterator.hasNext()) {
                BizInfoCallback callback = iterator.next();
                callback.onBizInfoResponse(bizInfo);
                iterator.remove();
            }
        }
    }

    /**
     * 外链打开接口
     */
    public void openExternalLink(String linkUrl, String linkType, JSONObject extra, IxriZaPayment.ExternalLinkCallback callback) {
        BaseBillingFlow<?> billingFlow = getBillingFlow();
        if (billingFlow != null) {
            billingFlow.openExternalLink(linkUrl, linkType, extra, callback);
        }
    }

    public void openSubsManagePage(int payChannel, Activity activity) {
        // Routes by the caller's channel rather than the default; a channel with no created flow
        // does nothing.
        String clazzName = channels.get(payChannel);
        for (BaseBillingFlow<?> billingFlow : billingFlowList) {
            if (TextUtils.equals(billingFlow.getClass().getName(), clazzName)) {
                billingFlow.openSubsManagePage(activity);
                break;
            }
        }
    }

    public void claimReward(RewardOrderInfo rewardOrderInfo, IxriZaPayment.RewardClaimCallback callback) {
        BaseBillingFlow<?> billingFlow = getBillingFlow();
        if (billingFlow != null) {
            billingFlow.claimReward(rewardOrderInfo, callback);
        }
    }

    public void queryRewardOrders(IxriZaPayment.RewardOrderCallback callback) {
        BaseBillingFlow<?> billingFlow = getBillingFlow();
        if (billingFlow != null) {
            billingFlow.queryRewardOrders(callback);
        }
    }

    public void processReward() {
        for (BaseBillingFlow<?> billingFlow : billingFlowList) {
            billingFlow.processReward();
        }
    }

    /**
     * Routes by the PayInfo's own channel. A null payInfo is replaced by PayInfo.empty() only for
     * the lookup and the report, and the original is still passed to the flow. The method returns
     * after handing off only when the info is valid. Example: a valid PayInfo on channel 2 with
     * its flow created goes to flow.purchase and returns. An invalid one is still passed to the
     * flow, then falls through to the fatal report.
     */
    public void purchase(PayInfo payInfo) {
        PayInfo safePayInfo = payInfo;
        if (safePayInfo == null) {
            safePayInfo = PayInfo.empty();
        }
        String payFlow = channels.get(safePayInfo.getPayChannel());
        if (!TextUtils.isEmpty(payFlow)) {
            for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                if (billingFlow.getClass().getName().equals(payFlow)) {
                    billingFlow.purchase(payInfo);
                    if (safePayInfo.isValid())
                        return;
                    break;
                }
            }
        }
        // Purchase reports use product type 0; subscribe uses 1.
        safePayInfo.setProductType(0);
        Map<String,Object> params = BillingReporter.assembleBasicParams(safePayInfo, String.valueOf(3),"",false);
        params.put(StringDecryptor.decryptString("", ""), safePayInfo.getProductId());
        params.put(StringDecryptor.decryptString("", ""), GsonUtil.toJsonStr(payInfo));
        BillingReporter.reportFatal(StringDecryptor.decryptString("", ""),params);
        // A failure callback with code 3 is sent only in the beta HTTP environment; other
        // environments only report.
        if(IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
            purchaseCallback.onComplete(payInfo, 3, ResourceUtil.getMsg(3));
        }
    }

    public void querySubs(List<String> list, int payChannel, IxriZaPayment.SubscriptionsCallback callback) {
        // Bypasses the billing flows and queries ApiManager with the caller's channel.
        ApiManager.getInstance().querySubs(list,payChannel, callback);
    }

    public void registerPurchaseCallback(InnerPurchaseCallback callback) {
        purchaseCallbacks.add(callback);
        // Late registrants get onInit(true) at once, so they don't miss an init that already
        // happened.
        if (isInit) {
            callback.onInit(true);
        }
    }

    public void requestBizInfo() {
        if (purchaseCallback != null) {
            purchaseCallback.requestBizInfo();
        }
    }

    public void requestProductList(List<String> productIdList, IxriZaPayment.ProductCallback callback) {
        try {
            // Uses the default channel. A thrown exception is logged, not rethrown; in that case,
            // or when no flow matches, the callback is not invoked.
            String payFlow = channels.get(defaultPayChannel);
            for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                if (payFlow != null && payFlow.equals(billingFlow.getClass().getName())) {
                    billingFlow.requestProductList(productIdList, callback);
                    break;
                }
            }
        }catch (Exception e){
            IxriZaLogger.logError(StringDecryptor.decryptString("", ""), e);
        }
    }

    public void requestSubscriptionList(List<String> productIdList, IxriZaPayment.ProductCallback callback) {
        try {
            String payFlow = channels.get(defaultPayChannel);
            for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                if (payFlow != null && payFlow.equals(billingFlow.getClass().getName())) {
                    billingFlow.requestSubscriptionList(productIdList, callback);
                    break;
                }
            }
        }catch (Exception e){
            IxriZaLogger.logError(StringDecryptor.decryptString("", ""), e);
        }
    }

    public void restoreTransaction() {
        for (BaseBillingFlow<?> billingFlow : billingFlowList) {
            billingFlow.doRestoreTransaction();
        }
    }

    public void setReview(boolean review) {
        isReview = review;
    }

    /**
     * Same as purchase(PayInfo) except it returns whenever payInfo is non-null, without a validity
     * check, and reports product type 1.
     */
    public void subscribe(PayInfo payInfo) {
        PayInfo safePayInfo = payInfo;
        if (safePayInfo == null) {
            safePayInfo = PayInfo.empty();
        }
        String payFlow = channels.get(safePayInfo.getPayChannel());
        if (!TextUtils.isEmpty(payFlow)) {
            for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                if (billingFlow.getClass().getName().equals(payFlow)) {
                    billingFlow.subscribe(payInfo);
                    if (payInfo != null)
                        return;
                    break;
                }
            }
        }
        safePayInfo.setProductType(1);
        Map<String,Object> params = BillingReporter.assembleBasicParams(safePayInfo, String.valueOf(3),"",false);
        params.put(StringDecryptor.decryptString("", ""), safePayInfo.getProductId());
        params.put(StringDecryptor.decryptString("", ""), GsonUtil.toJsonStr(payInfo));
        BillingReporter.reportFatal(StringDecryptor.decryptString("", ""),params);
        if(IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
            purchaseCallback.onComplete(payInfo, 3, ResourceUtil.getMsg(3));
        }
    }

    public void unregisterPurchaseCallback(InnerPurchaseCallback callback) {
        purchaseCallbacks.remove(callback);
    }

    /**
     * Uses a separate server-side flow found by a router path lookup instead of the channel flows.
     * One wrapper is shared, so every outcome hands the caller the same PayInfoWrapper. A missing
     * flow or a thrown error completes with code 3.
     */
    public void purchase(PayInfo payInfo, IxriZaPayment.DomesticPurchaseCallback callback) {
        PayInfoWrapper payInfoWrapper = new PayInfoWrapper(payInfo);
        ExtensionsKt.tryCatch(() -> {
            IServerBillingFlow separateBillingFlow =
                    ARouterUtil.navigation(StringDecryptor.decryptString("", ""), IServerBillingFlow.class);
            if (separateBillingFlow != null){
                separateBillingFlow.purchase(payInfoWrapper, callback);
            } else {
                // The Exception is built only to carry the message passed to the callback.
                callback.onComplete(3,
                        new Exception(StringDecryptor.decryptString("", ""))
                                .getMessage(),
                        payInfoWrapper);
            }
            return Unit.INSTANCE;
        }, throwable -> {
            callback.onComplete(3, throwable.getMessage(), payInfoWrapper);
            return Unit.INSTANCE;
        });
    }

    interface BizInfoCallback {
        void onBizInfoResponse(String bizInfo);
    }


   /**
    * Detects a return to foreground and restores transactions in flows that opt in. It skips this
    * when the activity just paused, or the one resuming, has a class name containing a filtered
    * string.
    */
   private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        private boolean wasInBackground = false;
        private String lastPausedActivityName = "";

        ActivityLifecycleTracker() {
            // Seeds the state from the core SDK, so a tracker registered while in background still
            // sees the first return.
            wasInBackground = IxriZaCore.isAppRunningOnBackground();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Remembered so onActivityResumed knows which activity was left; it is cleared after
            // every resume.
            lastPausedActivityName = activity.getClass().getName();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Example: the app is stopped while in background, so wasInBackground is true. The
            // user then resumes an unfiltered activity while online, and flows with
            // enableRestoreWhenBackground restore. Moving between two foreground activities leaves
            // wasInBackground false, so no restore happens.
            if (wasInBackground
                    && !IxriZaCore.isAppRunningOnBackground()
                    && !lastPausedActivityName.contains(StringDecryptor.decryptString("", ""))
                    && !activity.getClass().getName().contains(StringDecryptor.decryptString("", ""))
                    && isOnline) {
                for (BaseBillingFlow<?> billingFlow : billingFlowList) {
                    if (billingFlow.enableRestoreWhenBackground()) {
                        billingFlow.doRestoreTransaction();
                    }
                }
            }
            // Refreshed so repeated resumes without a trip to background don't restore again.
            wasInBackground = IxriZaCore.isAppRunningOnBackground();
            lastPausedActivityName = "";
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Captured on stop, since a stop is the point where the app may have moved to
            // background.
            wasInBackground = IxriZaCore.isAppRunningOnBackground();
        }
    }

}
