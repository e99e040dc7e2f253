/*
 * Gathers startup attribution and diagnostics into one shared StartupSnapshot. It sends that
 * snapshot once to the logger as a startup_loss_snapshot event, plus a separate install referrer
 * event that is sent only once. start runs a background task on a single daemon thread to collect
 * the install source, the instrumentation check and the last exit reason, and it can also start
 * install referrer collection. Launch mode comes from main activity creation and later new
 * intents. The snapshot report waits on several flags, and each event that can clear one schedules
 * the check again on the same executor.
 */
package com.ixriza.sdk.core.startup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.ActivityProxy;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.SdkActivityLifecycleListener;
import com.ixriza.sdk.core.util.ThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StartupLossManager {

    private static final StartupLossManager INSTANCE = new StartupLossManager();
    private static final String PREF_NAME = "ixriza_startup_loss";
    /**
     * A persisted flag that limits the referrer event to one send across process restarts; the
     * report id stored beside it stays the same across retries.
     */
    private static final String KEY_REFERRER_CK_REPORTED = "install_referer_ck_reported";
    private static final String KEY_REFERRER_CK_REPORT_ID = "install_referer_report_id";
    /**
     * Each report counts its own retries against this cap, e.g. the snapshot check stops
     * scheduling retries after ten logger-not-ready attempts.
     */
    private static final int MAX_REPORT_RETRIES = 10;

    /**
     * Written by the background task, the referrer manager and activity callbacks, and read by
     * both reports.
     */
    private final StartupSnapshot snapshot = new StartupSnapshot();
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean snapshotReported = new AtomicBoolean(false);
    /** Set once a start() call allows the CK snapshot report. */
    private final AtomicBoolean ckReportAllowed = new AtomicBoolean(false);
    /** Set once the install-source / runtime / exit-info diagnostics have been collected (success or failure). */
    private final AtomicBoolean diagnosticTaskCompleted = new AtomicBoolean(false);
    /**
     * Install-referrer has reached a terminal state (or install-referrer was never started). The
     * {@link #reportSnapshotIfPossible()} gate waits on this so the snapshot is sent once every
     * startup-loss dimension is final.
     */
    private final AtomicBoolean referrerTerminal = new AtomicBoolean(true);
    /**
     * Keeps at most one pending one-second snapshot retry; the retry clears this flag before it
     * checks again.
     */
    private final AtomicBoolean reportRetryScheduled = new AtomicBoolean(false);
    /**
     * Limits startInstallReferrer to a single run and is passed to the report builders to say
     * whether referrer collection started.
     */
    private final AtomicBoolean referrerStarted = new AtomicBoolean(false);
    private final AtomicBoolean referrerReportRetryScheduled = new AtomicBoolean(false);
    /**
     * A single thread runs every task in order, so report checks and retries never overlap and the
     * attempt counters are only changed on this thread.
     */
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    /**
     * Only onNewIntent does work: it classifies the launch again when an existing activity
     * receives a new intent.
     */
    private final SdkActivityLifecycleListener activityLifecycleListener = new SdkActivityLifecycleListener() {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        }

        @Override
        public void onNewIntent(Intent intent) {
            if (intent != null) {
                snapshot.setLaunchMode(LaunchModeCollector.capture(intent));
            }
        }
    };

    /**
     * Set by the last start or startInstallReferrer call with a non-null application; used for
     * preferences and as the fallback context for legacy referrers.
     */
    private Application application;
    private InstallReferrerManager installReferrerManager;
    /**
     * Guards the pending legacy value and the manager together.
     */
    private final Object legacyReferrerLock = new Object();
    private String pendingLegacyInstallReferrer;
    private int reportAttempts;
    private int referrerReportAttempts;

    private StartupLossManager() {
    }

    public static StartupLossManager getInstance() {
        return INSTANCE;
    }

    public void start(Application application) {
        start(application, true, true);
    }

    /**
     * @param application           用于 Connect Play Install Referrer 等内容
     * @param enableInstallReferrer 是否同时启动 Play Install Referrer 的获取
     */
    public void start(Application application, boolean enableInstallReferrer) {
        start(application, enableInstallReferrer, true);
    }

    /**
     * @param enableCkSnapshot true  = 允许向 CK 上报启动归因快照；
     *                         false = 暂不上报快照，直到之后以 true 再次调用 {@code start()}。
     */
    public void start(Application application, boolean enableInstallReferrer, boolean enableCkSnapshot) {
        // Referrer start and CK permission are handled on every call, before the started check, so
        // a later call can turn on either one after an earlier call left it off.
        if (application == null) return;
        this.application = application;
        if (enableCkSnapshot) {
            ckReportAllowed.set(true);
        }
        if (enableInstallReferrer) {
            startInstallReferrer(application);
        }
        // Repeat calls skip collection and only trigger a report check; this is how enabling CK
        // later sends a snapshot that was already gathered.
        if (!started.compareAndSet(false, true)) {
            if (enableCkSnapshot) {
                scheduleSnapshotReport();
            }
            return;
        }
        diagnosticTaskCompleted.set(false);
        try {
            ActivityProxy.registerSdkActivityLifecycleListener(activityLifecycleListener);
        } catch (Throwable ignore) {
        }
        // The finally block marks the diagnostics done and asks for a report even if collection
        // threw, so a failure here never blocks the snapshot.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InstallSourceCollector.Snapshot installSource = InstallSourceCollector.collect(application);
                    snapshot.setInstallSource(installSource.installerPackage, installSource.packageSource);
                    RuntimeInstrumentationDetector.Snapshot runtime = RuntimeInstrumentationDetector.detect(application);
                    snapshot.setRuntime(runtime.state, runtime.framework, runtime.source, runtime.detectorVersion);
                    collectExitInfo(application);
                } catch (Throwable ignore) {
                } finally {
                    diagnosticTaskCompleted.set(true);
                    scheduleSnapshotReport();
                }
            }
        });
    }

    /**
     * Play Install Referrer 归因参数的获取从此开始.
     * @param application 用于 Connect Play Install Referrer 等内容
     */
    public void startInstallReferrer(Application application) {
        if (application == null) return;
        // Only the first call proceeds; referrerTerminal goes false here, so the snapshot waits
        // for the referrer outcome.
        if (!referrerStarted.compareAndSet(false, true)) return;
        this.application = application;
        referrerTerminal.set(false);
        final String legacyCandidate;
        final InstallReferrerManager manager;
        // Taking the pending value and publishing the manager under one lock means
        // onLegacyInstallReferrer sees either the pending slot or the manager.
        synchronized (legacyReferrerLock) {
            legacyCandidate = pendingLegacyInstallReferrer;
            pendingLegacyInstallReferrer = null;
            manager = new InstallReferrerManager(snapshot, legacyCandidate);
            installReferrerManager = manager;
        }
        try {
            manager.start(application, new InstallReferrerManager.Listener() {
                @Override
                public void onResult(String installReferrer, String clickTime, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
                    // A result both queues the referrer event and ends the snapshot's wait for the
                    // referrer.
                    scheduleInstallReferrerReport(0L);
                    referrerTerminal.set(true);
                    scheduleSnapshotReport();
                }

                @Override
                public void onStatus(String status) {
                    // "pending" is the only status that keeps the snapshot waiting; any other
                    // status ends the wait.
                    if (!"pending".equals(status)) {
                        referrerTerminal.set(true);
                        scheduleSnapshotReport();
                    }
                }
            });
        } catch (Throwable ignore) {
            // If start itself throws, the wait ends at once, so a referrer that never reports does
            // not hold the snapshot back.
            referrerTerminal.set(true);
            scheduleSnapshotReport();
        }

        // Also tries once right away; while the snapshot has no install referrer yet, that attempt
        // returns without doing anything.
        scheduleInstallReferrerReport(0L);
    }

    public void onLegacyInstallReferrer(String referrer) {
        onLegacyInstallReferrer(null, referrer);
    }

    public void onLegacyInstallReferrer(Context triggerContext, String referrer) {
        // Empty values, values over 4096 characters and disallowed trigger contexts are dropped
        // before any state changes.
        if (referrer == null || referrer.isEmpty() || referrer.length() > 4096
                || !InstallReferrerManager.isLegacyInstallReferrerAllowed(triggerContext)) {
            return;
        }
        final InstallReferrerManager existingManager;
        synchronized (legacyReferrerLock) {
            existingManager = installReferrerManager;
            if (existingManager == null) {
                // Before the manager exists only the first non-empty value is kept; later values
                // return here and are not persisted.
                if (pendingLegacyInstallReferrer != null && !pendingLegacyInstallReferrer.isEmpty()) return;
                pendingLegacyInstallReferrer = referrer;
            }
        }
        if (existingManager != null) {
            existingManager.onLegacyBroadcast(referrer);
            return;
        }
        // Falls back to the stored application, which is null until a start call has run; in that
        // case nothing is persisted.
        final android.content.Context context = triggerContext != null
                ? triggerContext.getApplicationContext()
                : application;
        if (context == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Permission is checked again with the resolved context, on the executor, before
                // the value is persisted.
                if (InstallReferrerManager.isLegacyInstallReferrerAllowed(context)) {
                    InstallReferrerManager.persistLegacyCandidate(context, referrer);
                }
            }
        });
    }

    public void onMainActivityCreated(Activity activity) {
        // Ignored before start, so a main activity created earlier is not recorded by this path.
        if (!started.get() || activity == null) return;
        try {
            // Only the main launcher activity records launch mode and marks creation.
            if (AppUtil.isMainLauncherActivity(activity)) {
                snapshot.setLaunchMode(LaunchModeCollector.capture(activity));
                snapshot.markMainActivityCreated();
            }
        } catch (Throwable ignore) {
        }
    }

    public String getInstallReferrer() {
        return snapshot.getInstallReferrer();
    }

    public String getLaunchMode() {
        return snapshot.getLaunchMode();
    }

    public Map<String, Object> getColdStartParams() {
        // The first argument is false here and true in the snapshot event; the second says whether
        // referrer collection has started.
        return snapshot.toReportParams(false, referrerStarted.get());
    }

    /**
     * CTK general attributes embedded into outgoing CTK events.
     *
     * <p>Empty until started; for China builds also empty until the user has granted the terms.</p>
     */
    public Map<String, Object> getCtkEventParams() {
        if (!started.get()) return Collections.emptyMap();
        boolean chinaSplitBroker = IxriZaCore.isChinaV2() || IxriZaCore.getChinaVersion();
        if (chinaSplitBroker && !IxriZaCore.isTermsGranted()) return Collections.emptyMap();
        return snapshot.toCtkEventParams(referrerStarted.get());
    }

    private void reportInstallReferrerIfPossible() {
        // Nothing is sent until the referrer manager fills the install referrer; its onResult
        // callback schedules the next attempt.
        String installReferrer = snapshot.getInstallReferrer();
        if (installReferrer == null || installReferrer.isEmpty()) {
            return;
        }
        final SharedPreferences preferences;
        try {
            preferences = application.getSharedPreferences(PREF_NAME, android.content.Context.MODE_PRIVATE);
        } catch (Throwable ignore) {
            scheduleReferrerReportRetry();
            return;
        }
        // Already sent by an earlier run, so later triggers do nothing.
        if (preferences.getBoolean(KEY_REFERRER_CK_REPORTED, false)) {
            return;
        }
        String reportId = preferences.getString(KEY_REFERRER_CK_REPORT_ID, "");
        // The id is created and saved before sending, so a send repeated after a failure or
        // restart carries the same id.
        if (reportId == null || reportId.isEmpty()) {
            reportId = UUID.randomUUID().toString();
            try {
                preferences.edit().putString(KEY_REFERRER_CK_REPORT_ID, reportId).apply();
            } catch (Throwable ignore) {
                scheduleReferrerReportRetry();
                return;
            }
        }
        // A logger that is not yet set up counts as a retryable failure, just like the preference
        // errors above.
        if (!IxriZaLogger.checkInitial()) {
            scheduleReferrerReportRetry();
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>(snapshot.toInstallReferrerReportParams());
            params.put("install_referer_report_id", reportId);
            IxriZaLogger.logInfoWithoutSwitch("common", "install_referer_captured", params);
            // The reported flag is written only after the log call returns, so a log call that
            // throws leaves it unset and triggers a retry.
            preferences.edit().putBoolean(KEY_REFERRER_CK_REPORTED, true).apply();
        } catch (Throwable ignore) {
            scheduleReferrerReportRetry();
        }
    }

    private void reportSnapshotIfPossible() {
        // Every gate must pass. Each path that flips one of these flags schedules this check
        // again, so whichever flag flips last triggers the send.
        if (!ckReportAllowed.get() || snapshotReported.get() || !diagnosticTaskCompleted.get()
                || !referrerTerminal.get()) {
            return;
        }
        if (!IxriZaLogger.checkInitial()) {
            // The counter grows on every not-ready check, so at most ten retries are scheduled;
            // after that the snapshot waits for another trigger, such as a later start call.
            if (reportAttempts++ < MAX_REPORT_RETRIES && reportRetryScheduled.compareAndSet(false, true)) {
                scheduleSnapshotReportWithRetry();
            }
            return;
        }
        // Claims the single send before logging, so two checks can never both send.
        if (!snapshotReported.compareAndSet(false, true)) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>(snapshot.toReportParams(true, referrerStarted.get()));
            params.put("startup_loss_snapshot_version", "1");
            IxriZaLogger.logInfoWithoutSwitch("common", "startup_loss_snapshot", params);
        } catch (Throwable ignore) {
            // Released after a failed log, so a later trigger can send again.
            snapshotReported.set(false);
        }
    }

    private void scheduleInstallReferrerReport(long delayMillis) {
        // Does nothing until startInstallReferrer has run.
        if (!referrerStarted.get()) return;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                reportInstallReferrerIfPossible();
            }
        }, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    private void scheduleReferrerReportRetry() {
        // The retry clears its flag before checking again, so a failing check can queue the next
        // retry; ten failed checks in a row use up all retries.
        if (referrerReportAttempts++ < MAX_REPORT_RETRIES
                && referrerReportRetryScheduled.compareAndSet(false, true)) {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    referrerReportRetryScheduled.set(false);
                    reportInstallReferrerIfPossible();
                }
            }, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    private void scheduleSnapshotReport() {
        // Requests made before start are dropped; the zero delay still moves the check onto the
        // executor thread.
        if (!started.get()) return;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                reportSnapshotIfPossible();
            }
        }, 0L, TimeUnit.MILLISECONDS);
    }

    private void scheduleSnapshotReportWithRetry() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                reportRetryScheduled.set(false);
                reportSnapshotIfPossible();
            }
        }, 1000L, TimeUnit.MILLISECONDS);
    }

    private void collectExitInfo(Context context) {
        // Exit reasons need R or newer; older devices record "unsupported" rather than an error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            snapshot.setExitReasonStatus("unsupported");
            return;
        }
        if (context == null) {
            snapshot.setExitReasonStatus("error");
            return;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                snapshot.setExitReasonStatus("unsupported");
                return;
            }
            List<ApplicationExitInfo> infos = manager.getHistoricalProcessExitReasons(
                    context.getPackageName(), 0, 1);
            if (infos == null) {
                snapshot.setExitReasonStatus("error");
                return;
            }
            if (infos.isEmpty()) {
                snapshot.setExitReasonStatus("no_record");
                return;
            }
            // Only the reason of the newest record is kept.
            snapshot.setExitReason(infos.get(0).getReason());
        } catch (Throwable ignore) {
            snapshot.setExitReasonStatus("error");
        }
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            // A daemon thread, so this executor never keeps the process alive by itself.
            Thread thread = ThreadPool.newNamedThread("IxriZa-StartupLoss", runnable);
            thread.setDaemon(true);
            return thread;
        }
    }
}
