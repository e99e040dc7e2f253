package com.ixriza.sdk.component.threadmonitor;

/**
 * Entry point of the thread monitor: it starts watching the process's thread count once the game
 * is online and the server config turns it on.
 */
public class IxriZaThreadMonitor {

    public static void init(ThreadMonitorCallback callback) {
        ThreadMonitor.getInstance().registerCallback(callback);
    }
}
