package com.ixriza.sdk.user.base.model

/** The state of sending an email verification: 1 started, 2 sent, 3 completed, 4 failed (with its message). */
data class EmailSendVerifyResult(val result: Int, val errorMsg: String? = null)
