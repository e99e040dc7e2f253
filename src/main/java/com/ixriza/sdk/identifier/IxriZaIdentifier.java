/*
 * Deprecated facade over IxriZaIdentifierV2. Every instance and static method forwards to the V2
 * singleton, so both classes read and change the same identifier state. getInstance ignores its
 * context, so init must still be called with a context before the getters have one to pass on.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;

/**
 * 获取设备ID的工具类，委托给 {@link IxriZaIdentifierV2}
 */
@Deprecated(since = "5.29.0", forRemoval = true)
public class IxriZaIdentifier {

    static boolean chinaVersion;
    static int timeout;

    private volatile static IxriZaIdentifier instance;

    private IxriZaIdentifier() {

    }

    /**
     * Double-checked lazy singleton; the volatile field keeps a second thread from seeing a
     * half-built object.
     */
    public static IxriZaIdentifier getInstance(Context context) {
        if (instance == null) {
            synchronized (IxriZaIdentifier.class) {
                if (instance == null) {
                    instance = new IxriZaIdentifier();
                }
            }
        }
        return instance;
    }

    /**
     * Forwarded to IxriZaIdentifierV2, which acts only on the first call.
     */
    public void init(Context context) {
        IxriZaIdentifierV2.getInstance().init(context);
    }

    /**
     * Writes nothing unless IxriZaIdentifierV2.preInit or init has already stored an application
     * context.
     */
    public static void saveSdidToSD() {
        IxriZaIdentifierV2.getInstance().saveSdidToSD();
    }

    /**
     * The getters cache nothing here, so the thread rules and blocking of the V2 getters apply
     * unchanged.
     */
    public String getAdId() {
        return IxriZaIdentifierV2.getInstance().getAdId();
    }

    public String getAdIdSync() {
        return IxriZaIdentifierV2.getInstance().getAdIdSync();
    }

    public String getRealTimeAdId() {
        return IxriZaIdentifierV2.getInstance().getRealTimeAdId();
    }

    public String getRealTimeAdIdWithTimeout(long timeout) {
        return IxriZaIdentifierV2.getInstance().getRealTimeAdIdWithTimeout(timeout);
    }

    public String getSdIdSync() {
        return IxriZaIdentifierV2.getInstance().getSdIdSync();
    }

    public String getSdId() {
        return IxriZaIdentifierV2.getInstance().getSdId();
    }

    public String getSdidSource() {
        return IxriZaIdentifierV2.getInstance().getSdidSource();
    }

    public String getDeviceIdSync() {
        return IxriZaIdentifierV2.getInstance().getDeviceIdSync();
    }

    public String getDeviceId() {
        return IxriZaIdentifierV2.getInstance().getDeviceId();
    }

    public String getAuthIdSync() {
        return IxriZaIdentifierV2.getInstance().getAuthIdSync();
    }

    public String getAuthId() {
        return IxriZaIdentifierV2.getInstance().getAuthId();
    }


    public String getIfIdSync() {
        return IxriZaIdentifierV2.getInstance().getIfIdSync();
    }

    public String getIfId() {
        return IxriZaIdentifierV2.getInstance().getIfId();
    }

    public static String getIfIdVersion() {
        return IxriZaIdentifierV2.getInstance().getIfIdVersion();
    }

    /**
     * These static setters change the IxriZaIdentifierV2 fields, so they apply to every caller in
     * the process.
     */
    public static void setChinaVersion(boolean chinaVersion) {
        IxriZaIdentifierV2.getInstance().setChinaVersion(chinaVersion);
    }

    public static boolean isChinaVersion() {
        return IxriZaIdentifierV2.getInstance().isChinaVersion();
    }

    /**
     * The value is in milliseconds for the advertising-ID provider's first background read; zero
     * or a negative value means no bound.
     */
    public static void setTimeout(int timeout) {
        IxriZaIdentifierV2.getInstance().setTimeout(timeout);
    }


    /**
     * Returns the V2 UUID upper-cased, or "" if reading it fails.
     */
    public String getUUID() {
        return IxriZaIdentifierV2.getInstance().getUUID();
    }

    /**
     * Setting a callback also starts a background read of every ID, and the callback then runs on
     * the main thread.
     */
    public void setCompletionCallback(IdCompletionCallback callback) {
        IxriZaIdentifierV2.getInstance().setCompletionCallback(callback);
    }
}
