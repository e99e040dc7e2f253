package com.ixriza.sdk.longlink;

/**
 * One long link server address from the ip list. Only hosts with status 1 are used.
 * retryInterval is the wait, in milliseconds, that ReconnectHandler sets before a reconnect to
 * this host.
 */
public class IpItem {

    private String ip;
    private int port;
    private int status;
    private long retryInterval;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * Clears the reconnect wait when the long link stops.
     */
    public void reset() {
        retryInterval = 0L;
    }
}
