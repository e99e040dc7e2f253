/*
 * Holds an event code together with a map of its parameters.
 */
package com.ixriza.sdk.component

class OaidEvent(val code: String, val params: Map<String, Any>)
