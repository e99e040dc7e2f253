package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.EventReporter;
import com.ixriza.sdk.component.OaidEvent;
import com.ixriza.sdk.component.OaidHelper;
import com.ixriza.sdk.component.OaidResultListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Singleton ad ID provider backed by the OAID that OaidHelper gets from the MSA SDK; the last good
 * ID is kept in memory and in SharedPreferences. OaidHelper's business events are posted as
 * OaidEvent, its log events go to IxriZaLogger.
 */
class OaidManager implements AdIdProvider {

    /**
     * How long a fetch waits for OaidHelper's answer, the same as the MSA SDK's own timeout; an
     * answer that comes later is still stored.
     */
    private static final long FETCH_TIMEOUT_MS = 5000;

    private volatile static OaidManager instance;

    private OaidManager() {

    }

    static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    private SharedPrefUtil cache;

    private volatile String oaid;
    private volatile String realTimeOaid;

    /**
     * Opened when the first fetch started by init ends.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);

    private final EventReporter eventReporter = new EventReporter() {
        @Override
        public void onReportLog(String eventName, Map<String, ?> data) {
            IxriZaLogger.logInfo("common", eventName, data, null);
        }

        @Override
        public void onReportBiz(String eventName, Map<String, ?> data) {
            EventBus.getDefault().post(new OaidEvent(eventName, new HashMap<String, Object>(data)));
        }
    };

    @Override
    public void init(Context context) {
        if (context != null) {
            this.cache = new SharedPrefUtil(context.getApplicationContext(), prefsName);
            OaidHelper.init(context.getApplicationContext());
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchAdId();
                } catch (Exception e) {
                    LogUtil.e(Log.getStackTraceString(e));
                } finally {
                    initLatch.countDown();
                }
            }
        });
    }

    @Override
    public String fetchAdId() {
        return queryOaid(FETCH_TIMEOUT_MS);
    }

    @Override
    public String getRealTimeAdId() {
        // Rejected on the main thread because it may wait on the first fetch.
        if (ThreadUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中调用getAdId方法来获取OAID !!!");
        }
        awaitInit();
        return realTimeOaid;
    }

    @Override
    public String getAdId() {
        if (ThreadUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中调用getAdId方法来获取OAID !!!");
        }
        awaitInit();
        return getAdIdSync();
    }

    @Override
    public String getAdIdSync() {
        // Never waits: during the first fetch it returns the cached or empty value.
        if (TextUtils.isEmpty(oaid)) {
            return cache == null ? "" : cache.getString(adIdKey, "");
        }
        return oaid;
    }

    @Override
    public String getRealTimeAdIdWithTimeout(long timeout) {
        return queryOaid(timeout);
    }

    String getOaid() {
        return getAdIdSync();
    }

    private void awaitInit() {
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Asks OaidHelper for the OAID and waits at most timeout milliseconds; "" when none came in
     * time. Only a non-empty answer replaces the stored one.
     */
    private String queryOaid(long timeout) {
        if (ThreadUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中请求获取OAID !!!");
        }
        final String[] result = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        OaidHelper.getOaid(new OaidResultListener() {
            @Override
            public void onResult(String id) {
                if (!TextUtils.isEmpty(id)) {
                    oaid = id;
                    realTimeOaid = id;
                    if (cache != null) {
                        cache.putString(adIdKey, id);
                    }
                }
                result[0] = id;
                latch.countDown();
            }
        }, eventReporter);
        try {
            if (latch.await(timeout, TimeUnit.MILLISECONDS) && result[0] != null) {
                return result[0];
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return "";
    }
}
