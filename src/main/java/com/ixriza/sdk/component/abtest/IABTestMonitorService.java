/*
 * Monitoring contract for experiments written as Kotlin suspend functions: the metrics and health
 * calls take a Continuation, while alerts arrive through a registered listener lambda.
 */
package com.ixriza.sdk.component.abtest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface IABTestMonitorService {
    /**
     * The return type is Object because a suspend call may yield either the suspension marker or
     * the Metrics value.
     */
    Object fetchMetrics(String testName, Continuation<? super ABTestMonitor.Metrics> $completion);
    void setAlertListener(Function1<? super ABTestAlert, Unit> listener);
    Object checkExperimentHealth(String testName, Continuation<? super HealthStatus> $completion);
}
