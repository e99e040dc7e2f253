package com.ixriza.sdk.user.base.util

/**
 * The page-view name a screen reports under.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AnalyticsPVName(val pvName: String)
