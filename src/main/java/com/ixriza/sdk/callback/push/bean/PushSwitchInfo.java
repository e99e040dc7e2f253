package com.ixriza.sdk.callback.push.bean;

/**
 * One push switch as the server returns it (filled by Gson): the push type and its status, 1 on
 * and 0 off, the values PushManager.setPushSwitch sends.
 */
public class PushSwitchInfo {

    private String type;

    private int status;
}
