/*
 * Reads the Google advertising ID through AdvertisingIdClient and keeps it both in memory and in a
 * SharedPreferences cache. init stores the application context and starts a background read,
 * optionally bounded by IxriZaIdentifierV2.timeout, which holds the write lock while it runs.
 * getAdId and getRealTimeAdId take the read lock, so off the main thread they wait for that read
 * if it is in progress. getAdIdSync skips the lock and falls back to the cache, while
 * getRealTimeAdIdWithTimeout queries afresh on each call. init has to run first, since the queries
 * and the cache use the context and SharedPrefUtil it sets.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class GoogleAdIdProvider implements AdIdProvider {

    private volatile static GoogleAdIdProvider instance;
    /**
     * Fair mode, so a reader arriving while init's task holds or waits for the write lock queues
     * behind it and then sees the stored ID.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    private GoogleAdIdProvider() {

    }

    static GoogleAdIdProvider getInstance() {
        if (instance == null) {
            synchronized (GoogleAdIdProvider.class) {
                if (instance == null) {
                    instance = new GoogleAdIdProvider();
                }
            }
        }
        return instance;
    }

    private SharedPrefUtil cache;
    private Context appContext;

    /**
     * init sets both fields to the same value; getAdId falls back to the cache when adId is empty,
     * while realTimeAdId is returned as is and may be null.
     */
    private String adId;
    private String realTimeAdId;

    @Override
    public void init(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
            this.cache = new SharedPrefUtil(context.getApplicationContext(), prefsName);
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                String identifier = null;
                try {
                    // With a positive timeout the query runs as a second task on the same
                    // executor, and this task waits at most that many milliseconds, e.g. 3000
                    // gives up after three seconds; the write lock stays held during the wait, and
                    // a timeout is logged and leaves identifier null.
                    if (IxriZaIdentifierV2.timeout > 0) {
                        identifier = TaskExecutor.getExecutor().submit(new Callable<String>() {
                            @Override
                            public String call() {
                                return GoogleAdIdProvider.this.fetchAdId();
                            }
                        }).get(IxriZaIdentifierV2.timeout, TimeUnit.MILLISECONDS);
                    } else {
                        identifier = GoogleAdIdProvider.this.fetchAdId();
                    }
                } catch (Exception e) {
                    LogUtil.e(Log.getStackTraceString(e));
                } finally {
                    // Only a non-empty result updates the fields and the cache; an empty or failed
                    // read leaves the earlier in-memory values and the cached ID as they were.
                    if (!TextUtils.isEmpty(identifier)) {
                        adId = identifier;
                        realTimeAdId = identifier;
                        cache.putString(adIdKey, adId);
                    } else {
                        if (!TextUtils.isEmpty(identifier)) {
                            adId = null;
                            realTimeAdId = null;
                            cache.putString(adIdKey, null);
                        }
                    }
                    // Unlocking in finally releases the write lock even when the query throws, so
                    // readers blocked in getAdId are let through.
                    lock.writeLock().unlock();
                }
            }
        });
    }

    @Override
    public String fetchAdId() {
        return queryGoogleAdId();
    }

    @Override
    public String getRealTimeAdId() {
        // The read lock can wait on the background query, so main-thread calls are refused with a
        // RuntimeException.
        if (ThreadUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中调用getAdId方法来获取Google Advertising Id !!!");
        }
        lock.readLock().lock();
        try {
            return realTimeAdId;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public String getAdId() {
        if (ThreadUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中调用getAdId方法来获取Google Advertising Id !!!");
        }
        lock.readLock().lock();
        try {
            // An empty in-memory ID, e.g. before init's task ends or after a failed read, is
            // answered from the SharedPreferences cache, or "" when nothing was ever cached.
            if (TextUtils.isEmpty(adId)) {
                return cache.getString(adIdKey, "");
            }
            return adId;
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public String getAdIdSync() {
        // Same fallback as getAdId but with no lock and no main-thread check, so it can be called
        // from the UI thread and may return the cached value while init's read is still running.
        if (TextUtils.isEmpty(adId)) {
            return cache.getString(adIdKey, "");
        } else {
            return adId;
        }
    }

    @Override
    public String getRealTimeAdIdWithTimeout(long timeout) {
        String ret = "";
        try {
            // Each call starts a new query on the executor while the caller blocks for up to
            // timeout milliseconds; a timeout, interruption or failure is swallowed and leaves ""
            // as the result.
            ret = TaskExecutor.getExecutor().submit(this::queryGoogleAdId).get(timeout, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
        }
        return ret;
    }

    private String queryGoogleAdId() {
        if (ThreadUtil.isMainThread()) {
            throw new RuntimeException("不能在主线程中请求获取Google Advertising Id !!!");
        }
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
            // From Android 12 (API 31) on, a device with ad tracking limited yields "" instead of
            // the ID; below that level the ID is returned even with the flag set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info.isLimitAdTrackingEnabled()) {
                LogUtil.i("adid:" + info.getId());
                return "";
            }
            // getId is read up to three times from the same Info object and the first non-empty
            // value wins; all-empty reads and any exception end in "".
            for (int i = 0; i < 3; i++) {
                String id = info.getId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }
}
