/*
 * Wraps a PayInfo with mutable payment-request state, defaulting to false, null, empty strings and
 * PayChannel.UNKNOWN.
 */
package com.ixriza.sdk.billing.model

import org.json.JSONObject

class PayInfoWrapper(val payInfo: PayInfo) {
    var isRequesting: Boolean = false // 是否正在发起支付
    var rspData: JSONObject? = null // 渠道返回的信息

    var platformOrderId: String = ""
    var sdkOrderId: String = ""
    var prepayData: String = ""
    var channel: PayChannel = PayChannel.UNKNOWN
}
