/*
 * Holds string constants for the SDK: the scenes a diagnosis or report can be triggered from, and
 * one event name for each diagnosis kind. The private constructor and the INSTANCE field make it a
 * stateless constant holder.
 */
package com.ixriza.sdk.netdiagnose.model;

public final class ResportConstants {
    // sdk统一 触发场景
    public static final String SCENE_LAUNCH = "launch";
    public static final String SCENE_PUSH = "push";
    public static final String SCENE_SILENT_PUSH = "slientPush";
    public static final String SCENE_MANUAL = "manual";
    public static final String SCENE_GAME = "gameClick";

    public static final String EVENT_HTTP = "NetDiag_HTTP";
    public static final String EVENT_MTR = "NetDiag_MTR";
    public static final String EVENT_PING = "NetDiag_PING";
    public static final String EVENT_TCPPING = "NetDiag_TCPPING";
    public static final String EVENT_DNS = "NetDiag_DNS";

    public static final ResportConstants INSTANCE = new ResportConstants();

    private ResportConstants() {}
}
