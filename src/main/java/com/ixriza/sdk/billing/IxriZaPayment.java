/*
 * Static entry point for in-app payment. Every public method except isInit,
 * registerPurchaseCallback and unregisterPurchaseCallback first calls
 * CheckUtil.mustCallAfterSdkFullyInitialize. Most then post their work to a main-looper Handler
 * and forward it to the BillingManager singleton. init wraps the app's PurchaseCallback in an
 * InnerPurchaseCallback adapter that re-posts init and completion results to the main thread.
 * purchase and subscribe set the product type on the PayInfo and report it before queuing, and the
 * reward calls are gated on isInit() so they fail fast through their callback.
 */
package com.ixriza.sdk.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.billing.internal.BillingManager;
import com.ixriza.sdk.billing.internal.InnerPurchaseCallback;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.billing.model.PayInfoWrapper;
import com.ixriza.sdk.billing.model.ProductInfo;
import com.ixriza.sdk.billing.model.RewardOrderInfo;
import com.ixriza.sdk.billing.model.SubscriptionInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.util.CheckUtil;
import com.ixriza.sdk.service.provider.ARouterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IxriZaPayment {

    public interface SubscriptionsCallback {
        void onSubscribedList(boolean isSuccess, List<SubscriptionInfo> data);
    }

    public interface RewardClaimCallback {
        void onComplete(boolean success, String productId, String message);
    }

    public interface RewardOrderCallback {
        void onComplete(boolean success, List<RewardOrderInfo> data, String message);
    }

    public interface ExternalLinkCallback {
        void onComplete(String linkType, boolean success, int resultCode, String cause, String data);
    }

    /**
     * In init, onInit and onComplete reach this interface on the main thread, while requestBizInfo
     * is invoked directly on whatever thread BillingManager calls from, with any exception
     * reported rather than thrown.
     */
    public interface PurchaseCallback {
        void onComplete(int status, String message);

        void onInit(boolean isSuccess);

        void requestBizInfo();
    }

    public interface ProductCallback {
        void onComplete(boolean isSuccess, List<ProductInfo> data);
    }

    /**
     * purchase(PayInfo, PurchaseCallback) hands BillingManager an adapter of this type; that
     * adapter discards the PayInfoWrapper and forwards only status and message to the app's
     * PurchaseCallback.
     */
    public interface DomesticPurchaseCallback {
        void onComplete(int status, String message, PayInfoWrapper wrapper);

        void onInit(boolean isSuccess);

        void requestBizInfo();
    }

    /**
     * INAPP and SUBS are the product types written by purchase and subscribe through
     * setProductType; report sends the start-checkout event only when the type is INAPP.
     */
    public static final int INAPP = 0;

    public static final int SUBS = 1;

    /**
     * APPLE has the same value as SUBS; the two belong to different groups, so a 1 can only be
     * read by knowing which field it came from.
     */
    public static final int APPLE = 1;

    public static final int GOOGLE = 2;
    public static final int HUAWEI = 3;

    public static final int AMAZON = 4;

    public static final int SAMSUNG = 5;
    public static final int ONESTORE = 6;
    public static final int FLEXION = 7;


    public static final int WECHAT = 21;

    public static final int ALIPAY = 22;
    public static final int QUICK = 23;

    public static final int RETRY_LIMIT = 1;


    /**
     * Codes 0 to 11 form one gapless block, while 100, 200 to 202 and 1000 sit in separate ranges,
     * so a status can be classed by range, for example 201 falls in the 200 block beside the
     * reward-claim success and network-error codes.
     */
    public static final int PAY_RESULT_OK = 0;
    public static final int PAY_RESULT_PRODUCT_NOT_FOUND = 1;
    public static final int PAY_RESULT_USER_CANCEL = 2;
    public static final int PAY_RESULT_DEVELOP_ERROR = 3;
    public static final int PAY_RESULT_DEVICE_NOT_SUPPORTED = 4;
    public static final int PAY_RESULT_SERVICE_UNAVAILABLE = 5;
    public static final int PAY_RESULT_NETWORK_UNAVAILABLE = 6;
    public static final int PAY_RESULT_API_NOT_SUPPORTED = 7;
    public static final int PAY_RESULT_ITEM_ALREADY_OWNED = 8;
    public static final int PAY_RESULT_NOT_LOGIN = 9;
    public static final int PAY_RESULT_ITEM_ALREADY_OWNED_FOR_ONETIME = 10;
    public static final int PAY_RESULT_PENDING = 11;

    public static final int PAY_RESULT_UI_CLOSED = 1000;

    public static final int PAY_RESULT_RESTORE_FAIL = 100;

    public static final int PAY_RESULT_REWARD_CLAIM_SUCCESS = 200;
    public static final int PAY_RESULT_REWARD_CLAIM_FAIL = 201;
    public static final int PAY_RESULT_REWARD_NETWORK_ERROR = 202;


    /**
     * External-link results use 0 and 21 to 25; 0 equals PAY_RESULT_OK and 21 to 23 equal WECHAT,
     * ALIPAY and QUICK, so compare a code only against the constants of the group it was returned
     * for.
     */
    public static final int EXTERNAL_LINK_RESULT_OK = 0;
    public static final int EXTERNAL_LINK_RESULT_NOT_SUPPORTED = 21;
    public static final int EXTERNAL_LINK_RESULT_NOT_ELIGIBLE = 22;
    public static final int EXTERNAL_LINK_RESULT_DISCONNECTED = 23;
    public static final int EXTERNAL_LINK_RESULT_CANCEL = 24;
    public static final int EXTERNAL_LINK_RESULT_DEVELOPER_ERROR = 25;


    /**
     * Resolved once at class load; the same text serves as the toast in
     * showRewardApiCallOrderError and as the message handed to reward callbacks when
     * checkRewardApiCallOrder fails.
     */
    private static final String REWARD_API_CALL_ORDER_ERROR_MESSAGE = BillingStrings.get("", "");

    /**
     * These strings are assigned through BillingStrings.get during class initialization, so they
     * are not compile-time constants and callers always read the value produced at runtime.
     */
    public static final String EXTERNAL_LINK_TYPE_CONTENT = BillingStrings.get("", "");
    public static final String EXTERNAL_LINK_TYPE_INAPP = BillingStrings.get("", "");
    public static final String EXTERNAL_LINK_TYPE_CUSTOM = BillingStrings.get("", "");

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread; posting from
     * the UI thread itself still defers the work until the current call has returned.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(final int payChannel, final Activity activity, final PurchaseCallback purchaseCallback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter's two-argument onComplete delegates to the three-argument form with
                // a null PayInfo, so both completion paths end in the same main-thread post of
                // status and message.
                BillingManager.getInstance().init(payChannel, activity, new InnerPurchaseCallback() {
                    @Override
                    public void onComplete(int status, String message) {
                        onComplete(null, status, message);
                    }

                    @Override
                    public void onInit(final boolean isSuccess) {
                        // Re-posted so the app's onInit always runs on the main thread, whichever
                        // thread BillingManager calls back on.
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                purchaseCallback.onInit(isSuccess);
                            }
                        });
                    }

                    @Override
                    public void requestBizInfo() {
                        // Called synchronously rather than posted, so the app's requestBizInfo
                        // runs on BillingManager's thread; a Throwable from it goes to
                        // BillingReporter.reportError instead of propagating into BillingManager.
                        try {
                            purchaseCallback.requestBizInfo();
                        } catch (Throwable e) {
                            BillingReporter.reportError(e);
                        }
                    }

                    @Override
                    public void onComplete(PayInfo info, final int status, final String message) {
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                purchaseCallback.onComplete(status, message);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Unlike most entry points this runs on the caller's thread, passing the JSON string to
     * BillingManager without parsing it or posting to the main handler.
     */
    public static void onBizInfoResponse(String jsonString) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        BillingManager.getInstance().onBizInfoResponse(jsonString);
    }


    public static boolean isInit() {
        return BillingManager.getInstance().isInit();
    }


    /**
     * These two skip CheckUtil.mustCallAfterSdkFullyInitialize, unlike the other public calls that
     * reach BillingManager.
     */
    public static void registerPurchaseCallback(InnerPurchaseCallback callback) {
        BillingManager.getInstance().registerPurchaseCallback(callback);
    }

    public static void unregisterPurchaseCallback(InnerPurchaseCallback callback) {
        BillingManager.getInstance().unregisterPurchaseCallback(callback);
    }

    public static void purchase(final PayInfo payInfo, final PurchaseCallback purchaseCallback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // The type must be set before report, because report reads it to decide whether to send
        // the start-checkout event.
        payInfo.setProductType(INAPP);
        report(payInfo);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The looked-up object is cast to JointOperationBillingService; if the lookup
                    // returns some other type, the ClassCastException is caught by the surrounding
                    // try and only logged.
                    JointOperationBillingService jointService = (JointOperationBillingService) ARouterUtil
                            .navigation(BillingStrings.get("", ""));
                    if (jointService != null) {
                        // A registered joint-operation service handles the purchase itself
                        jointService.purchase(payInfo, purchaseCallback);
                    } else {
                        // Each adapter method null-checks purchaseCallback and forwards on
                        // BillingManager's thread without re-posting, so with a null callback the
                        // purchase still runs and its results are dropped.
                        BillingManager.getInstance().purchase(payInfo, new DomesticPurchaseCallback() {
                            @Override
                            public void requestBizInfo() {
                                if (purchaseCallback != null) {
                                    purchaseCallback.requestBizInfo();
                                }
                            }

                            @Override
                            public void onComplete(final int status, final String message, PayInfoWrapper wrapper) {
                                if (purchaseCallback != null) {
                                    purchaseCallback.onComplete(status, message);
                                }
                            }

                            @Override
                            public void onInit(final boolean isSuccess) {
                                if (purchaseCallback != null) {
                                    purchaseCallback.onInit(isSuccess);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    // A Throwable from the lookup or from either purchase path is logged only;
                    // purchaseCallback receives no onComplete for it.
                    IxriZaLogger.logError(BillingStrings.get("", ""), e);
                }
            }
        });
    }

    /**
     * This overload always goes straight to BillingManager.purchase and never consults the
     * joint-operation service.
     */
    public static void purchase(final PayInfo payInfo) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        payInfo.setProductType(INAPP);
        report(payInfo);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BillingManager.getInstance().purchase(payInfo);
                } catch (Throwable e) {
                    IxriZaLogger.logError(BillingStrings.get("", ""), e);
                }
            }
        });
    }

    /**
     * SUBS makes report skip reportStartCheckOut; unlike purchase, the posted call has no
     * try/catch, so an exception from BillingManager.subscribe escapes the Runnable on the main
     * thread.
     */
    public static void subscribe(final PayInfo payInfo) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        payInfo.setProductType(SUBS);
        report(payInfo);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().subscribe(payInfo);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread before any work is queued, so the event is sent
     * even if the posted purchase later fails. Four PayInfo fields go into a map sent with the
     * PayInfo to reportKafka, followed by start-checkout for INAPP only and then the environment
     * report.
     */
    private static void report(PayInfo payInfo) {
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put(BillingStrings.get("", ""), payInfo.getPayChannel());
        extraMap.put(BillingStrings.get("", ""), payInfo.getGameOrderSn());
        extraMap.put(BillingStrings.get("", ""), payInfo.getGoodsId());
        extraMap.put(BillingStrings.get("", ""), payInfo.getGoodsAmount());
        BillingReporter.reportKafka(BillingStrings.get("", ""), extraMap, payInfo);
        if (payInfo.getProductType() == INAPP) {
            BillingReporter.reportStartCheckOut();
        }
        BillingReporter.reportEnv();
    }

    /**
     * Two main-thread hops: one to call BillingManager and one to deliver the result, so
     * productCallback runs on the UI thread even if BillingManager answers from another thread; a
     * null productCallback still triggers the request, and only the delivery is skipped.
     */
    public static void requestProductList(final List<String> productId, final ProductCallback productCallback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().requestProductList(productId, new ProductCallback() {
                    @Override
                    public void onComplete(final boolean isSuccess, final List<ProductInfo> data) {
                        if (productCallback != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onComplete(isSuccess, data);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Same double posting and null handling as requestProductList, but routed to
     * BillingManager.requestSubscriptionList.
     */
    public static void requestSubscriptionProductList(final List<String> productId, final ProductCallback productCallback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().requestSubscriptionList(productId, new ProductCallback() {
                    @Override
                    public void onComplete(final boolean isSuccess, final List<ProductInfo> data) {
                        if (productCallback != null) {
                            sMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    productCallback.onComplete(isSuccess, data);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public static void restoreTransaction() {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BillingManager.getInstance().restoreTransaction();
                } catch (Throwable e) {
                    IxriZaLogger.logError(BillingStrings.get("", ""), e);
                }
            }
        });
    }

    /**
     * The posted call has no try/catch, so an exception from BillingManager.openSubsManagePage is
     * thrown on the main thread.
     */
    public static void openSubsManagePage(final int payChannel, final Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().openSubsManagePage(payChannel, activity);
            }
        });
    }

    /**
     * The three external-link calls run on the caller's thread with no post, so which thread the
     * callback runs on is decided entirely by BillingManager.
     */
    public static void isExternalLinkAvailable(String linkType, ExternalLinkCallback callback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        BillingManager.getInstance().isExternalLinkAvailable(linkType, callback);
    }

    public static void openExternalLink(String linkType, String linkParam, JSONObject data, ExternalLinkCallback callback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        BillingManager.getInstance().openExternalLink(linkType, linkParam, data, callback);
    }

    public static void getCurrentStoreCountryCode(ExternalLinkCallback callback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        BillingManager.getInstance().getCurrentStoreCountryCode(callback);
    }

    /**
     * Before init, claimReward(null, cb) posts cb.onComplete(false, "", message) to the main
     * thread and never reaches BillingManager; outside release HTTP mode a toast is shown first.
     */
    public static void claimReward(final RewardOrderInfo rewardOrderInfo, final RewardClaimCallback callback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (checkRewardApiCallOrder() == false) {
            if (callback != null) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(false, rewardOrderInfo == null ? "" : rewardOrderInfo.getProductId(), getRewardApiCallOrderErrorMessage());
                    }
                });
            }
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A Throwable thrown synchronously by BillingManager.claimReward becomes a failure
                // callback carrying the exception message, already on the main thread because it
                // runs inside the posted Runnable.
                try {
                    BillingManager.getInstance().claimReward(rewardOrderInfo, callback);
                } catch (Throwable e) {
                    IxriZaLogger.logError(BillingStrings.get("", ""), e);
                    if (callback != null) {
                        callback.onComplete(false, rewardOrderInfo == null ? "" : rewardOrderInfo.getProductId(), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Both failure paths pass a fresh empty list rather than null, so on those paths callers can
     * iterate data without a null check.
     */
    public static void queryRewardOrders(final RewardOrderCallback callback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (checkRewardApiCallOrder() == false) {
            if (callback != null) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(false, new ArrayList<RewardOrderInfo>(), getRewardApiCallOrderErrorMessage());
                    }
                });
            }
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BillingManager.getInstance().queryRewardOrders(callback);
                } catch (Throwable e) {
                    IxriZaLogger.logError(BillingStrings.get("", ""), e);
                    if (callback != null) {
                        callback.onComplete(false, new ArrayList<RewardOrderInfo>(), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Unlike claimReward and queryRewardOrders, this call is not gated by checkRewardApiCallOrder
     * and has no callback, so a failure is visible only in the log.
     */
    public static void processReward() {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BillingManager.getInstance().processReward();
                } catch (Throwable e) {
                    IxriZaLogger.logError(BillingStrings.get("", ""), e);
                }
            }
        });
    }


    /**
     * Any Throwable from the context lookup or ToastUtil is logged here, so a toast failure never
     * escapes into claimReward or queryRewardOrders.
     */
    private static void showRewardApiCallOrderError() {
        try {
            ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), REWARD_API_CALL_ORDER_ERROR_MESSAGE);
        } catch (Throwable e) {
            IxriZaLogger.logError(BillingStrings.get("", ""), e);
        }
    }

    /**
     * Returns exactly isInit(); on false it shows the toast only when IxriZaCore reports a
     * non-release HTTP environment, so in release mode the caller learns of the failure only
     * through the callback message.
     */
    private static boolean checkRewardApiCallOrder() {
        if (isInit()) {
            return true;
        } else {
            if (IxriZaCore.isHttpEnvironmentReleaseMode() == false) {
                showRewardApiCallOrderError();
            }
            return false;
        }
    }

    private static String getRewardApiCallOrderErrorMessage() {
        return REWARD_API_CALL_ORDER_ERROR_MESSAGE;
    }

}
