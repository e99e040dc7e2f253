/*
 * When a broadcast arrives and NetWorkUtil reports a connection, this asks the LongLinkManager
 * singleton to reconnect. Broadcasts that find no connection are ignored.
 */
package com.ixriza.sdk.longlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.core.util.NetWorkUtil;

/**
 * <ul>
 * 监听网络的变化，网络连接时尝试重连</ul>
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetWorkUtil.isConnected()) {
            LongLinkManager.Companion.getInstance().attemptReconnect$longlink_release();
        }
    }
}
