/*
 * Carries one received push from the messaging service to the notification code and the report
 * code. The service fills it through its setters and derives pushInfo from u. notifyId is used
 * both as the notification id and as the PendingIntent request code, so two pushes with the same
 * id replace each other's notification.
 */
package com.ixriza.sdk.push.base.model;

/**
 * 收到的一条推送：标题、内容、通知 id，原始的 "u" 字段与由其解析出的 PushInfo
 */
public class ReceivedPushData {

    private String u;
    private String title;
    private String body;
    private int notifyId;
    private PushInfo pushInfo;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public PushInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }
}
