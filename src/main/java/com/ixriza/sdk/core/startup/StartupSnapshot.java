/*
 * Collects install referrer, install source, launch mode, runtime instrumentation, exit reason and
 * startup stage values from setters that may run at any time, and flattens them into ordered
 * string-keyed maps for three kinds of report. The setters turn null into defaults, and the map
 * builders drop empty strings through putIfNotEmpty, so unset fields simply vanish from the
 * output. toReportParams builds the widest map, toCtkEventParams leaves out runtime, stage and
 * exit data, and toInstallReferrerReportParams carries only the referrer fields. The setters need
 * no fixed order, because each builder reads whatever values are current when it runs.
 */
package com.ixriza.sdk.core.startup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds startup facts gathered at different times. Every field is volatile so setters and report
 * builders can run on different threads without locking, except that the exit reason and its status
 * are written and read together under this object's lock. Each field has a default, so the maps can
 * be built before any setter has run.
 */
final class StartupSnapshot {

    /**
     * toReportParams writes this key with put rather than putIfNotEmpty, so the exit status is
     * present in every full report, even when no reason code exists.
     */
    static final String EXIT_REASON_STATUS = "exit_reason_status";

    /**
     * Values stored in installReferrerStatus and exitReasonStatus; the setters also pass through
     * any other non-null status string a caller supplies.
     */
    static final String STATUS_AVAILABLE = "available";
    static final String STATUS_UNSUPPORTED = "unsupported";
    static final String STATUS_NO_RECORD = "no_record";
    static final String STATUS_ERROR = "error";
    static final String STATUS_UNKNOWN = "unknown";
    static final String STATUS_PENDING = "pending";
    static final String STATUS_EMPTY = "empty";

    private volatile String installReferrer = "";
    private volatile String installReferrerSource = "none";
    private volatile String installReferrerStatus = STATUS_UNKNOWN;
    private volatile String installReferrerClickTime = "";
    private volatile String installReferrerInstallTime = "";
    private volatile String installReferrerCaptureTime = "";
    private volatile String installerPackage = "";
    private volatile String packageSource = "";
    private volatile String launchMode = "unknown";
    private volatile String launchConfidence = "unknown";
    private volatile String launchReferrerType = "unknown";
    private volatile String launchCaptureStage = "unknown";
    private volatile String runtimeState = "unknown";
    private volatile String runtimeFramework = "";
    private volatile String runtimeSource = "";
    private volatile String runtimeDetectorVersion = "1";
    /**
     * Boxed so that null can mean "no reason code"; setExitReasonStatus clears it whenever a
     * status other than available is recorded.
     */
    private volatile Integer exitReason;
    private volatile String exitReasonStatus = STATUS_UNKNOWN;
    private volatile String startupStage = "sdk_initialized";

    /**
     * A non-empty referrer sets the status to available and ignores the status argument. An empty
     * or null referrer leaves the earlier referrer and source in place and records only the
     * status, defaulting to "empty". Each time value is overwritten only when it is positive, so a
     * later call with 0 keeps earlier times. For example, clickTime 0 and installTime 1500 leave
     * the click time at "" and set the install time to "1500".
     */
    void setInstallReferrer(String referrer, String source, String status, long clickTime, long installTime,
                            long captureTime) {
        if (referrer != null && !referrer.isEmpty()) {
            this.installReferrer = referrer;
            this.installReferrerSource = source != null ? source : "none";
            this.installReferrerStatus = STATUS_AVAILABLE;
        } else {
            installReferrerStatus = status != null ? status : STATUS_EMPTY;
        }
        if (clickTime > 0) {
            installReferrerClickTime = String.valueOf(clickTime);
        }
        if (installTime > 0) {
            installReferrerInstallTime = String.valueOf(installTime);
        }
        if (captureTime > 0) {
            installReferrerCaptureTime = String.valueOf(captureTime);
        }
    }

    /**
     * Stays in force only until the next setInstallReferrer call, which always overwrites the
     * status.
     */
    void markReferrerPending() {
        installReferrerStatus = STATUS_PENDING;
    }

    void setInstallSource(String installerPackage, String packageSource) {
        this.installerPackage = installerPackage != null ? installerPackage : "";
        this.packageSource = packageSource != null ? packageSource : "";
    }

    /**
     * A null snapshot leaves the previous launch values untouched. The fields are copied as given,
     * and a null among them is later skipped by putIfNotEmpty.
     */
    void setLaunchMode(LaunchModeCollector.Snapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        this.launchMode = snapshot.mode;
        this.launchConfidence = snapshot.confidence;
        this.launchReferrerType = snapshot.referrerType;
        this.launchCaptureStage = snapshot.captureStage;
    }

    void setRuntime(String state, String framework, String source, String detectorVersion) {
        this.runtimeState = state != null ? state : "unknown";
        this.runtimeFramework = framework != null ? framework : "";
        this.runtimeSource = source != null ? source : "";
        this.runtimeDetectorVersion = detectorVersion != null ? detectorVersion : "1";
    }

    /**
     * Synchronized so that the reason and its status change as one pair; toReportParams reads both
     * under the same lock.
     */
    synchronized void setExitReason(int reason) {
        this.exitReason = reason;
        this.exitReasonStatus = STATUS_AVAILABLE;
    }

    /**
     * Clears the reason so that a stale code is never reported next to a status other than
     * available; a null status is recorded as "error".
     */
    synchronized void setExitReasonStatus(String status) {
        this.exitReason = null;
        this.exitReasonStatus = status != null ? status : STATUS_ERROR;
    }

    void markMainActivityCreated() {
        this.startupStage = "activity_created";
    }

    String getInstallReferrer() {
        return installReferrer;
    }

    String getLaunchMode() {
        return launchMode;
    }

    /**
     * Referrer fields are added only when sensitive is true. Inside that branch the status is put
     * even if empty, while the other referrer fields are skipped when blank.
     */
    Map<String, Object> toCtkEventParams(boolean sensitive) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (sensitive) {
            params.put("install_referer_status", installReferrerStatus);
            putIfNotEmpty(params, "install_referer_source", installReferrerSource);
            putIfNotEmpty(params, "install_referer", installReferrer);
            putIfNotEmpty(params, "install_referer_click_time", installReferrerClickTime);
            putIfNotEmpty(params, "install_referer_install_time", installReferrerInstallTime);
            putIfNotEmpty(params, "install_referer_capture_time", installReferrerCaptureTime);
        }
        putIfNotEmpty(params, "installer_package", installerPackage);
        putIfNotEmpty(params, "package_source", packageSource);
        putIfNotEmpty(params, "launch_mode", launchMode);
        putIfNotEmpty(params, "launch_confidence", launchConfidence);
        putIfNotEmpty(params, "launch_referrer_type", launchReferrerType);
        putIfNotEmpty(params, "launch_capture_stage", launchCaptureStage);
        return params;
    }

    /**
     * Unlike the other builders, this one has no sensitive gate, puts the referrer string first,
     * and drops the status when it is empty.
     */
    Map<String, Object> toInstallReferrerReportParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        putIfNotEmpty(params, "install_referer", installReferrer);
        putIfNotEmpty(params, "install_referer_source", installReferrerSource);
        putIfNotEmpty(params, "install_referer_status", installReferrerStatus);
        putIfNotEmpty(params, "install_referer_click_time", installReferrerClickTime);
        putIfNotEmpty(params, "install_referer_install_time", installReferrerInstallTime);
        putIfNotEmpty(params, "install_referer_capture_time", installReferrerCaptureTime);
        return params;
    }

    /**
     * includeReferrer controls only the raw referrer string; the referrer status, source and times
     * still depend solely on sensitive.
     */
    Map<String, Object> toReportParams(boolean includeReferrer, boolean sensitive) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (sensitive) {
            params.put("install_referer_status", installReferrerStatus);
            putIfNotEmpty(params, "install_referer_source", installReferrerSource);
            if (includeReferrer) {
                putIfNotEmpty(params, "install_referer", installReferrer);
            }
            putIfNotEmpty(params, "install_referer_click_time", installReferrerClickTime);
            putIfNotEmpty(params, "install_referer_install_time", installReferrerInstallTime);
            putIfNotEmpty(params, "install_referer_capture_time", installReferrerCaptureTime);
        }
        putIfNotEmpty(params, "installer_package", installerPackage);
        putIfNotEmpty(params, "package_source", packageSource);
        putIfNotEmpty(params, "launch_mode", launchMode);
        putIfNotEmpty(params, "launch_confidence", launchConfidence);
        putIfNotEmpty(params, "launch_referrer_type", launchReferrerType);
        putIfNotEmpty(params, "launch_capture_stage", launchCaptureStage);
        putIfNotEmpty(params, "runtime_instrumentation_state", runtimeState);
        putIfNotEmpty(params, "runtime_instrumentation_framework", runtimeFramework);
        putIfNotEmpty(params, "runtime_instrumentation_source", runtimeSource);
        putIfNotEmpty(params, "startup_stage", startupStage);
        String status;
        Integer reason;
        // Both values are copied in one locked block so that the reported status and reason come
        // from the same setter call.
        synchronized (this) {
            status = exitReasonStatus;
            reason = exitReason;
        }
        params.put(EXIT_REASON_STATUS, status);
        // The reason is added only when set, as an Integer rather than a string.
        if (reason != null) {
            params.put("exit_reason", reason);
        }
        return params;
    }

    /**
     * Null and "" are skipped, so empty-string defaults never appear in a map, while "unknown"
     * defaults do.
     */
    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }
}
