/*
 * Process-wide entry point for device identifiers that hands each request to a specialised
 * manager: IdentifierFactory for the advertising ID, then SdIdManager, DeviceIdManager,
 * IfIdManager, UuidManager and OaidManager. init runs once and records the application context
 * that every getter passes on. It also registers a lifecycle listener that writes the SD ID and
 * UUID to external storage when the last started activity stops, and then initialises the
 * managers. setCompletionCallback warms every ID on a background thread and notifies the caller on
 * the main thread. The static timeout bounds GoogleAdIdProvider's first read.
 */
package com.ixriza.sdk.identifier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.SdCardUtil;

/**
 * 获取设备ADID，OAID等ID的工具类
 */
public class IxriZaIdentifierV2 {

    /**
     * In milliseconds; GoogleAdIdProvider bounds its first ID read with it only when it is
     * positive, so the default 0 waits as long as the query takes.
     */
    static int timeout = 0;

    /**
     * Held statically, so every caller and the deprecated facade see one value.
     */
    static boolean chinaVersion = false;
    private static volatile IxriZaIdentifierV2 instance;

    private IxriZaIdentifierV2() {

    }

    /**
     * Getters pass appContext, which preInit and init set.
     */
    public static IxriZaIdentifierV2 getInstance() {
        if (instance == null) {
            synchronized (IxriZaIdentifierV2.class) {
                if (instance == null) {
                    instance = new IxriZaIdentifierV2();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is set before any work, so a repeat call returns at once even while the first is
     * still running, and the context it passes is ignored.
     */
    private volatile boolean initialized = false;
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        preInit(context);
        // Only an Application context registers the listener; an Activity context still sets
        // appContext and initialises the managers, but then the save on backgrounding never runs.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Started minus stopped: A starts (1), B starts (2), A stops (1), B stops (0),
                    // and only that last stop triggers the save.
                    activityStartCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityStartCount--;
                    // Reaching zero means every started activity has stopped, so each move of the
                    // app to the background writes the IDs again.
                    if (activityStartCount <=0) {
                        try {
                            // Empty IDs are skipped, and any failure from the managers or the
                            // storage write is swallowed so that going to the background cannot
                            // crash.
                            String sdid = SdIdManager.getInstance(activity).getSdIdSync();
                            if (!TextUtils.isEmpty(sdid)) {
                                // The SD ID file is named by the MD5 of the package name, so it
                                // differs per app; the UUID below uses a fixed name that does not
                                // depend on the package.
                                SdCardUtil.saveToSdWithCheckBeforeAndroid10("", EncryptUtil.md5(activity.getPackageName()), sdid, new SdCardUtil.DefaultEncryptor());
                            }
                            //保存UUID到SD
                            String uuid = UuidManager.getInstance().getUuidSync();
                            if (!TextUtils.isEmpty(uuid)) {
                                SdCardUtil.saveToSdWithCheckBeforeAndroid10("", "ef7c876f00f3acddd00fa671f52d0b1f", uuid, new SdCardUtil.DefaultEncryptor());
                            }
                        } catch (Throwable throwable) {

                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
        // The managers are initialised after preInit and the listener registration, so appContext
        // is already set when they start.
        IdentifierFactory.getIdentifier(context).init(context);
        UuidManager.getInstance().init(context);
        SdIdManager.getInstance(context).init(context);
    }

    /**
     * Changed only from lifecycle callbacks, which the platform delivers on the main thread.
     */
    private int activityStartCount = 0;

    /**
     * A null context is ignored and keeps any earlier appContext; the application context is
     * stored rather than the given one, so no activity is held.
     */
    public void preInit(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
    }

    public void saveSdidToSD() {
        // With no appContext stored yet the call does nothing; otherwise it writes the current SD
        // ID under the same MD5 file name as the background save, without that save's empty check.
        if (appContext != null) {
            SdCardUtil.saveToSdWithCheckBeforeAndroid10("", EncryptUtil.md5(appContext.getPackageName()), SdIdManager.getInstance(appContext).getSdIdSync(), new SdCardUtil.DefaultEncryptor());
        }
    }

    private Context appContext;

    /**
     * Every getter passes appContext, which stays null until preInit or init runs with a non-null
     * context.
     */
    public String getAdId() {
        return IdentifierFactory.getIdentifier(appContext).getAdId();
    }

    public String getAdIdSync() {
        return IdentifierFactory.getIdentifier(appContext).getAdIdSync();
    }

    public String getRealTimeAdId() {
        return IdentifierFactory.getIdentifier(appContext).getRealTimeAdId();
    }

    /**
     * 实时获取adId, 需要注意主线程卡顿
     * @param timeout 超时时间，单位ms
     * @return adId or default ""
     */
    public String getRealTimeAdIdWithTimeout(long timeout) {
        return IdentifierFactory.getIdentifier(appContext).getRealTimeAdIdWithTimeout(timeout);
    }

    public String getSdIdSync() {
        return SdIdManager.getInstance(appContext).getSdIdSync();
    }

    public String getSdId() {
        return SdIdManager.getInstance(appContext).getSdId();
    }

    public String getSdidSource() {
        return SdIdManager.getInstance(appContext).getSdidSource();
    }

    public String getDeviceIdSync() {
        return DeviceIdManager.getInstance(appContext).getDeviceIdSync();
    }

    public String getDeviceId() {
        return DeviceIdManager.getInstance(appContext).getDeviceId();
    }

    public String getAuthIdSync() {
        return DeviceIdManager.getInstance(appContext).getAuthIdSync();
    }

    public String getAuthId() {
        return DeviceIdManager.getInstance(appContext).getAuthId();
    }

    public String getIfIdSync() {
        return IfIdManager.getInstance(appContext).getIfIdSync();
    }

    public String getIfId() {
        return IfIdManager.getInstance(appContext).getIfId();
    }

    public String getIfIdVersion() {
        return IfIdManager.getIfIdVersion();
    }

    public void setChinaVersion(boolean chinaVersion) {
        IxriZaIdentifierV2.chinaVersion = chinaVersion;
    }

    public boolean isChinaVersion() {
        return chinaVersion;
    }

    public void setTimeout(int timeout) {
        IxriZaIdentifierV2.timeout = timeout;
    }


    /**
     * The UUID is upper-cased, e.g. "ab12" becomes "AB12"; a null UUID or any exception from the
     * manager yields "".
     */
    public String getUUID() {
        try {
            String uuid = UuidManager.getInstance().getUuid();
            String au = uuid;
            au = au.toUpperCase();
            return au;
        } catch (Exception e) {

        }
        return "";
    }

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private IdCompletionCallback completionCallback;

    /**
     * If two callbacks are set before the post runs, the first post calls the second callback and
     * clears the field, and the later post finds null, so each callback runs at most once.
     */
    private void notifyCompletion(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final IdCompletionCallback cb = completionCallback;
                if (cb != null) {
                    cb.onComplete();
                    completionCallback = null;
                }
            }
        });
    }
    /**
     * The callback is stored before the background task starts, so the completion post finds it
     * unless a later call has replaced it.
     */
    public void setCompletionCallback(IdCompletionCallback callback) {
        this.completionCallback = callback;
        startUpGetAdvertisingIdInfo(callback);
    }

    private void startUpGetAdvertisingIdInfo(final IdCompletionCallback callback) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each getter is called only so that its ID gets loaded, and the results are
                    // discarded; if one throws, the rest are skipped, but finally still posts the
                    // completion.
                    IdentifierFactory.getIdentifier(appContext).getAdId();
                    SdIdManager.getInstance(appContext).getSdId();
                    DeviceIdManager.getInstance(appContext).getDeviceId();
                    IfIdManager.getInstance(appContext).getIfId();
                } finally {
                    notifyCompletion();
                }
            }
        });
    }

    public String getOAID() {
        return OaidManager.getInstance().getOaid();
    }
}
