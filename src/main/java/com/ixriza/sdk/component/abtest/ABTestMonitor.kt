/*
 * Pairs one experiment's observed metrics with the limits they are judged against, as immutable
 * value objects; no comparison happens here.
 */
package com.ixriza.sdk.component.abtest

public data class ABTestMonitor(
    val experimentId: String,
    val metrics: Metrics,
    val thresholds: Thresholds
) {
    /**
     * Default limits are 0.05 error rate, 0.01 conversion rate and 3000 latency.
     */
    public data class Thresholds(
        val maxErrorRate: Double = 0.05,
        val minConversionRate: Double = 0.01,
        val maxLatency: Long = 3000
    )
    
    public data class Metrics(
        val errorRate: Double = 0.0,
        val latency: Long = 0,
        val conversionRate: Double = 0.0,
        val exposureCount: Long = 0,
        val conversionCount: Long = 0
    )
}
