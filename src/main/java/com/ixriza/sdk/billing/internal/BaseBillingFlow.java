/*
 * Checks purchase and subscription requests before passing them to the subclass's doPurchase, and
 * runs queued restore flows one at a time on a dedicated worker thread. Restore flows come in
 * through submitRestoreFlow, which does a blocking put on a one-thread submit pool, or through
 * doRestoreTransaction, which does a non-blocking offer on a new thread. The worker loop started
 * by the constructor peeks at the head flow, runs it, and removes it only after it finishes. A
 * flow whose execute returns true keeps the worker parked until processNext is called. The class
 * also supplies cache and reporting helpers backed by BillingRepository and BillingReporter, and
 * fixed default answers for reward and external-link calls.
 */
package com.ixriza.sdk.billing.internal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.billing.BillingReporter;
import com.ixriza.sdk.billing.BillingStrings;
import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.internal.repository.BillingRepository;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.billing.model.RewardOrderInfo;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public abstract class BaseBillingFlow<T> {

    /**
     * The queue holds one flow, and the running flow stays in it until processRestore polls it, so
     * put waits for that slot and offer fails while a flow runs.
     */
    private BlockingQueue<BaseRestoreFlow<T>> restoreQueue = new LinkedBlockingQueue<>(1);

    private Lock lock;
    
    private WeakReference<Activity> activityRef;
    
    /**
     * notifyRestore signals this after a flow is added, and the worker waits on it while the queue
     * is empty.
     */
    private Condition emptyCondition;
    
    /**
     * processNext signals this, and the worker waits on it after a flow's execute has returned
     * true.
     */
    private Condition restoreCondition;
    
    private final ExecutorService restoreWorkerExecutor;
    
    private final ExecutorService restoreSubmitExecutor;
    
    protected PurchaseCallbackProxy purchaseCallback;

    public BaseBillingFlow() {
        lock = new ReentrantLock();
        emptyCondition = lock.newCondition();
        restoreCondition = lock.newCondition();
        restoreWorkerExecutor = ThreadPool.newSingleThreadExecutor(BillingStrings.get("", ""));
        // This pool has at most one thread and one queued task, so with one put blocked and one
        // task waiting, a third submission is rejected by AbortPolicy. Because the core size is 0,
        // the thread ends after 10 idle seconds.
        restoreSubmitExecutor = ThreadPool.newCustomExecutor(0, 1, 10L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1), BillingStrings.get("", ""),
                new ThreadPoolExecutor.AbortPolicy());
        // The worker loop starts here, before init runs, and never exits on its own.
        startLoop();
    }

    /**
     * Init billing service
     */
    protected void init(Activity activity, PurchaseCallbackProxy purchaseCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.purchaseCallback = purchaseCallback;
    }

    /**
     * Requests the product details for the given product IDs.
     * @param productIdList product IDs
     * @param callback final callback
     */
    abstract void requestProductList(List<String> productIdList, IxriZaPayment.ProductCallback callback);

    /**
     * Requests the subscription details for the given subscription IDs.
     * @param productIdList subscription IDs
     * @param callback final callback
     */
    abstract void requestSubscriptionList(List<String> productIdList, IxriZaPayment.ProductCallback callback);


    /**
     * A null request or a blank product ID is rejected with code 1 through purchaseCallback, which
     * may then receive null, so init must already have set the callback.
     */
    void purchase(PayInfo payInfo) {
        if (payInfo == null || TextUtils.isEmpty(payInfo.getProductId())) {
            purchaseCallback.onComplete(payInfo, 1);
            return;
        }
        // Type 0 marks a one-time purchase, while subscribe sets 1 and otherwise follows the same
        // path.
        payInfo.setProductType(0);
        payInfo.setUserId(AccountProvider.getUserId());
        payInfo.setCurUser(payInfo.getBizInfo());
        doPurchase(payInfo);
    }
    
    protected abstract void doPurchase(PayInfo payInfo);

    /**
     * The pool thread does the blocking put, so the caller never waits for the single queue slot
     * to free.
     */
    void submitRestoreFlow(final BaseRestoreFlow<T> res) {
        try {
            restoreSubmitExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        restoreQueue.put(res);
                        notifyRestore();
                    } catch (InterruptedException e) {
                        // When interrupted, the flow is not queued, but the worker is still woken
                        // and just checks the queue again.
                        notifyRestore();
                    }
                    LogUtil.e(BillingStrings.get("", "") + restoreQueue.size());
                }
            });
        } catch (Throwable e) {
            // This is reached when the submit pool rejects the task, for example when one put is
            // already blocked and another task is waiting.
            BillingReporter.reportInfo(BillingStrings.get("", ""), e);
        }
    }

    protected void subscribe(PayInfo payInfo) {
        if (payInfo == null || TextUtils.isEmpty(payInfo.getProductId())) {
            purchaseCallback.onComplete(payInfo, 1);
            return;
        }
        payInfo.setProductType(1);
        payInfo.setUserId(AccountProvider.getUserId());
        payInfo.setCurUser(payInfo.getBizInfo());
        doPurchase(payInfo);
    }

    protected boolean allowReInit() {
        return false;
    }

    protected boolean enableRestoreWhenBackground() {
        return true;
    }

    /**
     * The lock is held because signalAll requires it, and the worker wakes only once it has given
     * the lock up inside await.
     */
    private void notifyRestore() {
        lock.lock();
        try {
            emptyCondition.signalAll();
            LogUtil.e(BillingStrings.get("", "") + restoreQueue.size());
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * This is one step of the worker loop, and it holds the lock throughout except while awaiting.
     */
    private void processRestore() throws InterruptedException {
        lock.lock();
        try {
            // Peek is used instead of poll so the flow stays queued while it runs, which keeps the
            // one slot taken.
            BaseRestoreFlow<T> current = restoreQueue.peek();
            LogUtil.e(BillingStrings.get("", "") + restoreQueue.size());
            if (current == null) {
                // After waking, the loop simply peeks again, so an early wake-up only repeats the
                // empty check.
                emptyCondition.await();
            } else {
                // A true result means the flow finishes later, so the worker waits for
                // processNext. A false result means the flow is done, and the cached records are
                // reported at once.
                if (current.execute()){
                    LogUtil.e(BillingStrings.get("", "") + restoreQueue.size());
                    restoreCondition.await();
                } else {
                    reportCache();
                }
                // Removing the finished flow here frees the slot for a blocked put or the next
                // offer.
                restoreQueue.poll();
                LogUtil.e(BillingStrings.get("", "") + restoreQueue.size());
            }
        } finally {
            lock.unlock();
        }
    }

    private void reportCache(){
        BillingRepository.getInstance().reportCache();
    }

    /**
     * Call this only after the current flow's execute has returned true, because otherwise no
     * thread is waiting and the signal has no effect.
     */
    void processNext(){
        lock.lock();
        try {
            restoreCondition.signalAll();
        } catch (Exception e){
        }finally {
            lock.unlock();
        }
    }

    /**
     * A fresh restore flow is queued from a new thread without blocking. If a flow already holds
     * the slot, offer returns false and this request is dropped.
     */
    protected void doRestoreTransaction(){
        ThreadPool.newNamedThread(BillingStrings.get("", ""), new Runnable() {
            @Override
            public void run() {
                BaseRestoreFlow<T> res = createRestoreFlow(null, false);
                if (restoreQueue.offer(res)) {
                    LogUtil.e(BillingStrings.get("", "") + restoreQueue.size());
                    notifyRestore();
                }
            }
        }).start();
    }

    /**
     * processRestore runs forever on the single worker thread, and an InterruptedException ends
     * only the current step.
     */
    private void startLoop(){
        restoreWorkerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        processRestore();
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
    }

    BillingValidateFlow<T> createValidateFlow(BaseRestoreFlow<T> restoreFlow){
        return new BillingValidateFlow<>(this, restoreFlow);
    }

    /**
     * Queries the status of the given subscription.
     * @param subsId subscription ID
     */
    protected abstract void getSubscriptionStatus(String subsId);
    
    protected abstract void processReward();
    
    protected void autoClearCache(){
        BillingRepository.getInstance().autoClear();
    }
    
    public BillingRepository getBillingRepository(){
        return BillingRepository.getInstance();
    }
    
    protected void deleteCache(String orderId){
        BillingRepository.getInstance().delete(orderId);
    }

    /**
     * Blank order IDs or messages are ignored, so no empty entry is stored.
     */
    protected void saveCache(String orderId, String msg){
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(msg)){
            return;
        }
        BillingRepository.getInstance().save(orderId, msg);
    }

    protected String getPaySdkVersion(){
        return IxriZaCore.getSdkVersion();
    }

    protected void openExternalLink(String extTxId, String sceneId, JSONObject extend, IxriZaPayment.ExternalLinkCallback callback){
        callback.onComplete(extTxId, false, 0, "", "");
    }

    protected abstract void openSubsManagePage(Activity activity);

    /**
     * The wrapper's PayInfo is stored as JSON keyed by the game order number, through saveToDb
     * rather than save. A null wrapper or blank values are skipped.
     */
    protected void saveCache(BasePurchaseWrapper<T> wrapper){
        if (wrapper == null || wrapper.getPayInfo() == null){
            return;
        }
        String orderId = wrapper.getGameOrderSn();
        String msg = GsonUtil.toJsonStr(wrapper.getPayInfo());
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(msg)){
            return;
        }
        BillingRepository.getInstance().saveToDb(orderId, msg);
    }

    /**
     * By default this reports success with an empty reward list.
     */
    protected void queryRewardOrders(IxriZaPayment.RewardOrderCallback callback) {
        if (callback != null) {
            // silently success
            callback.onComplete(true, new ArrayList<RewardOrderInfo>(), "");
        }
    }

    void queryRewardOrdersSilently() {
        // do nothing
    }

    /**
     * By default this reports failure with the order's product ID, or an empty string when the
     * order is null.
     */
    protected void claimReward(RewardOrderInfo rewardOrderInfo, IxriZaPayment.RewardClaimCallback callback) {
        if (callback != null) {
            // silently failure
            callback.onComplete(false, rewardOrderInfo == null ? "" : rewardOrderInfo.getProductId(),
                    ResourceUtil.getMsg(7));
        }
    }

    abstract BaseConsumeFlow<T> createConsumeFlow();

    abstract BaseRestoreFlow<T> createRestoreFlow(PayInfo payInfo, boolean isSilentlyFlow);

    /**
     * The game order number, store order ID and purchase state are added to the basic parameters,
     * and the purchase state is -1 unless the wrapper overrides it.
     */
    protected void reportPurchaseResult(String originSrc, String originStage, BasePurchaseWrapper<T> wrapper, boolean isSilentFlow) {
        Map<String, Object> params = BillingReporter.assembleBasicParams(wrapper, originSrc, originStage, isSilentFlow);
        params.put(BillingStrings.get("", ""), wrapper.getPayInfo() == null ? "" : wrapper.getPayInfo().getGameOrderSn());
        params.put(BillingStrings.get("", ""), wrapper.getOrderId());
        params.put(BillingStrings.get("", ""), wrapper.getPurchaseState());
        BillingReporter.reportInfo(BillingStrings.get("", ""), params);
    }

    protected void reportPlatformError(String originSrc, String originStage, BasePurchaseWrapper<T> wrapper) {
        Map<String, Object> params = BillingReporter.assembleBasicParams(wrapper, originSrc, originStage, false);
        BillingReporter.reportFatal(BillingStrings.get("", ""), params);
    }

    protected void reportProductNotFound(String payLoad, String originSrc, String originStage, BasePurchaseWrapper<T> wrapper) {
        Map<String, Object> params = BillingReporter.assembleBasicParams(wrapper, originSrc, originStage, false);
        params.put(BillingStrings.get("", ""), payLoad);
        BillingReporter.reportFatal(BillingStrings.get("", ""), params);
    }

    /**
     * The product type is set on the wrapper before the wrapper is passed to assembleBasicParams,
     * and a null ID list is sent as an empty string.
     */
    protected void reportGetProductInfoResult(List<String> productIdList, String originSrc, String originStage, BasePurchaseWrapper<T> wrapper, int productType, boolean isSilentFlow) {
        wrapper.setProductType(productType);
        Map<String, Object> params = BillingReporter.assembleBasicParams(wrapper, originSrc, originStage, isSilentFlow);
        params.put(BillingStrings.get("", ""), productIdList == null ? "" : productIdList.toString());
        BillingReporter.reportInfo(BillingStrings.get("", ""), params);
    }

    /**
     * This and the method below answer at once with false, 0 and empty strings.
     */
    protected void getCurrentStoreCountryCode(IxriZaPayment.ExternalLinkCallback callback) {
        callback.onComplete("", false, 0, "", "");
    }

    protected void isExternalLinkAvailable(String extTxId, IxriZaPayment.ExternalLinkCallback callback) {
        callback.onComplete(extTxId, false, 0, "", "");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }
}
