package com.ixriza.sdk.callback.social.message;

/**
 * Receives the number of unread event notices.
 */
public interface OnEventNoticeUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int unreadCount);
}
