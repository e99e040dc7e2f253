package com.ixriza.sdk.component.permission.v2

/**
 * Stage of a permission request, worked out from the stored denial counts: never denied, denied
 * once (the system dialog may be shown again), or denied MAX_REQUEST_COUNT times (guide only).
 */
enum class PermissionFlow {
    INIT,
    FIRST_DENIED,
    DENIED
}
