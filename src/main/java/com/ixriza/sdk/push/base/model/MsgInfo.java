/*
 * Holds the msginfo fields of a push for reporting clicks, arrivals and displays. It has no
 * setters, so its values come only from parsing the message.
 */
package com.ixriza.sdk.push.base.model;

/**
 * 推送消息中 msginfo 的内容，用于推送点击、到达与展示的上报
 */
public class MsgInfo {

    private String source;
    private String event;
    private String type;
    private String taskid;

    public String getSource() {
        return source;
    }

    public String getEvent() {
        return event;
    }

    public String getType() {
        return type;
    }

    public String getTaskid() {
        return taskid;
    }
}
