/*
 * Drives install referrer resolution from start to one terminal report on the Listener, recording
 * the answer both in the StartupSnapshot and in preferences. start marks the snapshot pending.
 * Then, on the executor, it loads any stored outcome and, if none is final, reports "pending" and
 * asks the Provider chosen by ProviderFactory. Play queries, timeouts and retries all funnel into
 * handleSetupFinished, retryOrFinish and finishWithoutValue. The resolved flag turns every later
 * step into a no-op. onLegacyBroadcast and persistLegacyCandidate only record a candidate that
 * finishWithoutValue may fall back to.
 */
package com.ixriza.sdk.core.startup;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.IxriZaCore;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Resolves the install referrer once per install. It first uses values stored in
 * "ixriza_startup_loss", then the Play install referrer API, and falls back to a legacy broadcast
 * value. All state changes run on one single-thread executor, so legacyCandidate and the retry
 * flow need no locking.
 */
final class InstallReferrerManager {
    /**
     * Callbacks run on the executor thread. onStatus receives "pending" or a no-value outcome such
     * as "empty", "unsupported" or "error"; onResult receives the referrer with its source, such
     * as "play_api", "broadcast_legacy" or a stored source.
     */
    interface Listener {
        void onStatus(String status);

        void onResult(String referrer, String source, long clickTimeMillis, long installBeginTimeMillis);
    }

    private static final String PREF_NAME = "ixriza_startup_loss";
    private static final String KEY_REFERRER = "install_referer";
    private static final String KEY_SOURCE = "install_referer_source";
    private static final String KEY_STATUS = "install_referer_status";
    private static final String KEY_CLICK_TIME = "install_referer_click_time";
    private static final String KEY_INSTALL_TIME = "install_referer_install_time";
    private static final String KEY_CAPTURE_TIME = "install_referer_capture_time";
    /**
     * The candidate is stored apart from the final result, with its own timestamp, so it can
     * expire and be cleared without touching the result keys.
     */
    private static final String KEY_LEGACY_CANDIDATE = "install_referer_legacy_candidate";
    private static final String KEY_LEGACY_CANDIDATE_TIME = "install_referer_legacy_candidate_time";

    /**
     * Attempt 1 failing queues attempt 2; a failure at attempt 2 ends the run with that attempt's
     * status.
     */
    private static final int MAX_ATTEMPTS = 2;
    /**
     * Per-attempt wait for a Play callback; with two attempts the worst case is roughly 3 s before
     * the fallback runs.
     */
    private static final long ATTEMPT_TIMEOUT_MS = 1500L;
    /**
     * A stored candidate older than 7 days is discarded on load instead of used.
     */
    private static final long LEGACY_CANDIDATE_TTL_MS = TimeUnit.DAYS.toMillis(7);
    /**
     * Limits only what persistLegacyCandidate writes; a longer value passed to onLegacyBroadcast
     * can still be held in memory for this run.
     */
    static final int MAX_LEGACY_CANDIDATE_LENGTH = 4096;

    private final StartupSnapshot snapshot;
    /**
     * Also schedules the per-attempt timeouts, so a timeout task runs in sequence with the
     * callback work it races.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    /**
     * Lets start run once per instance; a second call is ignored even with different arguments.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set by whichever path produces the outcome first; checked before each step so late
     * callbacks, retries and broadcasts do nothing.
     */
    private final AtomicBoolean resolved = new AtomicBoolean(false);
    /**
     * Incremented by GooglePlayProvider before each query, so the first attempt is numbered 1.
     */
    private final AtomicInteger attempts = new AtomicInteger(0);
    /**
     * applicationContext, listener and provider are set only in start, before its first task is
     * queued; code that runs earlier sees null.
     */
    private Context applicationContext;
    private Listener listener;
    private Provider provider;
    private String legacyCandidate;

    /**
     * A non-empty legacyCandidate passed here takes precedence, and loadPersistedSnapshot then
     * skips reading the stored one.
     */
    InstallReferrerManager(StartupSnapshot snapshot, String legacyCandidate) {
        this.snapshot = snapshot;
        this.legacyCandidate = legacyCandidate;
    }

    void start(Context context, Listener listener) {
        if (context == null || listener == null || !started.compareAndSet(false, true)) {
            return;
        }
        this.applicationContext = context.getApplicationContext();
        this.listener = listener;
        this.provider = ProviderFactory.create(applicationContext, this);
        // Marked on the caller's thread so the snapshot shows pending before the background load
        // finishes.
        snapshot.markReferrerPending();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A stored final result sets resolved here, and the early return below skips the
                // query.
                loadPersistedSnapshot();
                if (resolved.get()) {
                    return;
                }
                notifyStatus("pending");
                provider.query();
            }
        });
    }

    /**
     * Checked once on the caller's thread to avoid queuing work, and again on the executor because
     * resolution may finish in between. Only the first non-empty candidate is kept. Before start,
     * applicationContext is null, so the value may be held in memory but persistLegacyCandidate
     * writes nothing.
     */
    void onLegacyBroadcast(final String value) {
        if (value == null || value.isEmpty() || resolved.get() || !isLegacyInstallReferrerAllowed(applicationContext)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (resolved.get() || !isLegacyInstallReferrerAllowed(applicationContext)) {
                    return;
                }
                if (legacyCandidate == null || legacyCandidate.isEmpty()) {
                    legacyCandidate = value;
                    persistLegacyCandidate(applicationContext, legacyCandidate);
                }
            }
        });
    }

    /**
     * China V2 builds and SDK types 1 and 3 depend on isTermsGranted, and type 2 is always
     * allowed. An exception while checking the terms or the SDK type denies. With a null context
     * the SDK type is not checked.
     */
    static boolean isLegacyInstallReferrerAllowed(Context context) {
        // Falls back to true when the China check succeeded and the SDK type is not one of the known ones.
        boolean allowed = false;
        boolean chinaV2;
        try {
            chinaV2 = IxriZaCore.isChinaV2();
            allowed = true;
        } catch (Throwable ignored) {
            chinaV2 = false;
        }
        if (chinaV2) {
            try {
                return IxriZaCore.isTermsGranted();
            } catch (Throwable ignored) {
                return false;
            }
        }
        if (context != null) {
            try {
                int sdkType = AppUtil.getSdkType(context);
                if (sdkType == 1 || sdkType == 3) {
                    return IxriZaCore.isTermsGranted();
                }
                if (sdkType == 2) {
                    return true;
                }
            } catch (Throwable ignored) {
                return false;
            }
        }
        return allowed;
    }

    /**
     * Exactly one of the timeout, the setup callback, the disconnect callback or a startConnection
     * exception wins attemptFinished and handles the attempt; the others return. A failure while
     * building the client counts as an error attempt and schedules no timeout.
     */
    private void queryGooglePlay(final int attempt) {
        if (resolved.get() || applicationContext == null) {
            return;
        }
        final InstallReferrerClient client;
        try {
            client = InstallReferrerClient.newBuilder(applicationContext).build();
        } catch (Throwable ignored) {
            retryOrFinish(attempt, "error");
            return;
        }

        final AtomicBoolean attemptFinished = new AtomicBoolean(false);
        final ScheduledFuture<?> timeout = executor.schedule(new Runnable() {
            @Override
            public void run() {
                if (attemptFinished.compareAndSet(false, true)) {
                    endConnection(client);
                    retryOrFinish(attempt, "error");
                }
            }
        }, ATTEMPT_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        try {
            // Callbacks are re-posted to the executor so the work they trigger runs on the same
            // thread as every other state change.
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int responseCode) {
                    if (!attemptFinished.compareAndSet(false, true)) {
                        return;
                    }
                    // Stops the pending timeout; if it had already run, it would have won
                    // attemptFinished and this callback would have returned above.
                    timeout.cancel(false);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleSetupFinished(client, responseCode, attempt);
                        }
                    });
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    if (!attemptFinished.compareAndSet(false, true)) {
                        return;
                    }
                    timeout.cancel(false);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            endConnection(client);
                            retryOrFinish(attempt, "error");
                        }
                    });
                }
            });
        } catch (Throwable ignored) {
            if (attemptFinished.compareAndSet(false, true)) {
                timeout.cancel(false);
                endConnection(client);
                retryOrFinish(attempt, "error");
            }
        }
    }

    /**
     * OK with a value resolves with source "play_api". OK with no value ends as "empty" with no
     * retry. FEATURE_NOT_SUPPORTED or SERVICE_UNAVAILABLE end as "unsupported". Any other code or
     * an exception goes to retryOrFinish. Both no-value endings still let finishWithoutValue use a
     * legacy candidate. The finally block closes the connection in every case.
     */
    private void handleSetupFinished(InstallReferrerClient client, int responseCode, int attempt) {
        try {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                ReferrerDetails details = client.getInstallReferrer();
                String value = details == null ? "" : details.getInstallReferrer();
                if (value == null || value.isEmpty()) {
                    finishWithoutValue("empty");
                    return;
                }
                // Play reports seconds; e.g. 120 becomes 120000 ms, the unit that is stored and
                // reported.
                long clickTime = details.getReferrerClickTimestampSeconds() * 1000L;
                long installBeginTime = details.getInstallBeginTimestampSeconds() * 1000L;
                resolved.set(true);
                // A Play value wins over any broadcast candidate, so the candidate is dropped from
                // memory and preferences.
                clearLegacyCandidate();
                persist(value, "play_api", "available", clickTime, installBeginTime);
                snapshot.setInstallReferrer(value, "play_api", "available", clickTime, installBeginTime, System.currentTimeMillis());
                notifyResult(value, "play_api", clickTime, installBeginTime);
                return;
            }
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED
                    || responseCode == InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE) {
                finishWithoutValue("unsupported");
                return;
            }
            retryOrFinish(attempt, "error");
        } catch (Throwable ignored) {
            retryOrFinish(attempt, "error");
        } finally {
            endConnection(client);
        }
    }

    /**
     * Order matters: the legacy candidate is restored or cleared first, then a stored referrer
     * resolves with its stored source and times, and a stored "empty" or "unsupported" status
     * resolves without a value. A stored "error" or "unknown" status is not final, so a new query
     * runs. An exception that stops this before resolved is set leaves it false, so querying
     * proceeds.
     */
    private void loadPersistedSnapshot() {
        try {
            SharedPreferences preferences = applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String referrer = preferences.getString(KEY_REFERRER, "");
            String source = preferences.getString(KEY_SOURCE, "none");
            String status = preferences.getString(KEY_STATUS, "unknown");
            long clickTime = preferences.getLong(KEY_CLICK_TIME, 0L);
            long installBeginTime = preferences.getLong(KEY_INSTALL_TIME, 0L);
            long captureTime = preferences.getLong(KEY_CAPTURE_TIME, 0L);

            if (legacyCandidate == null || legacyCandidate.isEmpty()) {
                String persistedLegacyCandidate = preferences.getString(KEY_LEGACY_CANDIDATE, "");
                long candidateTime = preferences.getLong(KEY_LEGACY_CANDIDATE_TIME, 0L);
                // A candidate is used only with a positive timestamp within
                // LEGACY_CANDIDATE_TTL_MS of now; e.g. one saved 2 days ago is used, one saved 8
                // days ago is not.
                if (!persistedLegacyCandidate.isEmpty()
                        && candidateTime > 0L
                        && System.currentTimeMillis() - candidateTime <= LEGACY_CANDIDATE_TTL_MS) {
                    legacyCandidate = persistedLegacyCandidate;
                } else if (!persistedLegacyCandidate.isEmpty() || candidateTime > 0L) {
                    // Drop expired or partially persisted candidates so they cannot affect a later run.
                    clearLegacyCandidate(preferences);
                }
            }

            if (referrer != null && !referrer.isEmpty()) {
                clearLegacyCandidate(preferences);
                snapshot.setInstallReferrer(referrer, source, "available", clickTime, installBeginTime, captureTime);
                resolved.set(true);
                notifyResult(referrer, source, clickTime, installBeginTime);
                return;
            }
            if ("empty".equals(status) || "unsupported".equals(status)) {
                clearLegacyCandidate(preferences);
                snapshot.setInstallReferrer("", source, status, 0L, 0L, captureTime);
                resolved.set(true);
                notifyStatus(status);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A retry goes through provider.query, which takes the next attempt number; at MAX_ATTEMPTS
     * the given status ends the run.
     */
    private void retryOrFinish(int attempt, String status) {
        if (resolved.get()) {
            return;
        }
        if (attempt < MAX_ATTEMPTS) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    provider.query();
                }
            });
            return;
        }
        finishWithoutValue(status);
    }

    /**
     * compareAndSet makes this run at most once, even if reached from several paths. A held legacy
     * candidate is reported as available with zero timestamps. Otherwise the given status is
     * persisted, so "empty" or "unsupported" settle future starts while "error" lets them query
     * again.
     */
    private void finishWithoutValue(final String status) {
        if (!resolved.compareAndSet(false, true)) {
            return;
        }
        if (legacyCandidate != null && !legacyCandidate.isEmpty()) {
            persist(legacyCandidate, "broadcast_legacy", "available", 0L, 0L);
            clearLegacyCandidate();
            snapshot.setInstallReferrer(legacyCandidate, "broadcast_legacy", "available", 0L, 0L, System.currentTimeMillis());
            notifyResult(legacyCandidate, "broadcast_legacy", 0L, 0L);
            return;
        }
        clearLegacyCandidate();
        persist("", "none", status, 0L, 0L);
        snapshot.setInstallReferrer("", "none", status, 0L, 0L, System.currentTimeMillis());
        notifyStatus(status);
    }

    /**
     * Listener exceptions are swallowed here and in notifyResult so they cannot abort the task
     * that is running on the executor.
     */
    private void notifyStatus(String status) {
        try {
            listener.onStatus(status);
        } catch (Throwable ignored) {
        }
    }

    private void notifyResult(String referrer, String source, long clickTimeMillis, long installBeginTimeMillis) {
        try {
            listener.onResult(referrer, source, clickTimeMillis, installBeginTimeMillis);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Overwrites all result keys together; null strings fall back to the same defaults
     * loadPersistedSnapshot reads with, and the capture time is set to now.
     */
    private void persist(String referrer, String source, String status, long clickTimeMillis, long installBeginTimeMillis) {
        try {
            applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_REFERRER, referrer == null ? "" : referrer)
                    .putString(KEY_SOURCE, source == null ? "none" : source)
                    .putString(KEY_STATUS, status == null ? "unknown" : status)
                    .putLong(KEY_CLICK_TIME, clickTimeMillis)
                    .putLong(KEY_INSTALL_TIME, installBeginTimeMillis)
                    .putLong(KEY_CAPTURE_TIME, System.currentTimeMillis())
                    .apply();
        } catch (Throwable ignored) {
        }
    }

    private void clearLegacyCandidate() {
        try {
            clearLegacyCandidate(applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Static so it can be called without a manager; it repeats the permission check and skips
     * values over MAX_LEGACY_CANDIDATE_LENGTH, e.g. a 5000-character value is not written.
     */
    static void persistLegacyCandidate(Context context, String value) {
        if (context == null || value == null || value.isEmpty() || value.length() > MAX_LEGACY_CANDIDATE_LENGTH) {
            return;
        }
        if (!isLegacyInstallReferrerAllowed(context)) {
            return;
        }
        try {
            context.getApplicationContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(KEY_LEGACY_CANDIDATE, value)
                    .putLong(KEY_LEGACY_CANDIDATE_TIME, System.currentTimeMillis())
                    .apply();
        } catch (Throwable ignored) {
        }
    }

    private static void clearLegacyCandidate(SharedPreferences preferences) {
        try {
            preferences.edit().remove(KEY_LEGACY_CANDIDATE).remove(KEY_LEGACY_CANDIDATE_TIME).apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Closing is best effort; any exception from the client here is ignored.
     */
    private static void endConnection(InstallReferrerClient client) {
        try {
            client.endConnection();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each query implementation posts its work to the manager's executor, so it may be called from
     * any thread.
     */
    private interface Provider {
        void query();

        void release();
    }

    private static final class ProviderFactory {
        /**
         * A package marked China V2 or China version gets NoOpProvider, and so does any exception
         * during the check.
         */
        static Provider create(Context context, InstallReferrerManager manager) {
            boolean chinaPackage = false;
            try {
                chinaPackage = IxriZaCore.isChinaV2() || IxriZaCore.getChinaVersion();
            } catch (Throwable ignored) {
                chinaPackage = true;
            }
            if (chinaPackage) {
                return new NoOpProvider(manager);
            }
            return new GooglePlayProvider(context, manager);
        }
    }

    private static final class GooglePlayProvider implements Provider {
        private final InstallReferrerManager manager;
        private final Context context;

        GooglePlayProvider(Context context, InstallReferrerManager manager) {
            this.context = context;
            this.manager = manager;
        }

        @Override
        public void query() {
            // A null context ends the run as "error" without building a client; otherwise the
            // attempt number is taken here.
            manager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        manager.finishWithoutValue("error");
                        return;
                    }
                    manager.queryGooglePlay(manager.attempts.incrementAndGet());
                }
            });
        }

        @Override
        public void release() {
        }
    }

    private static final class NoOpProvider implements Provider {
        private final InstallReferrerManager manager;

        NoOpProvider(InstallReferrerManager manager) {
            this.manager = manager;
        }

        @Override
        public void query() {
            // Finishing as "empty" means only a legacy candidate can yield a referrer, and with no
            // candidate the stored "empty" status settles later starts.
            manager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.finishWithoutValue("empty");
                }
            });
        }

        @Override
        public void release() {
        }
    }

    /**
     * Daemon threads keep this executor from holding the JVM alive, and the fixed name identifies
     * the thread in thread dumps.
     */
    private static final class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "IxriZa-InstallReferrer");
            thread.setDaemon(true);
            return thread;
        }
    }
}
