/*
 * Records one alert raised for an experiment, with its metrics and creation time.
 */
package com.ixriza.sdk.component.abtest

data class ABTestAlert(
    val experimentId: String,
    val alertType: AlertType,
    val message: String,
    val metrics: ABTestMonitor.Metrics,
    val timestamp: Long = System.currentTimeMillis()
)
