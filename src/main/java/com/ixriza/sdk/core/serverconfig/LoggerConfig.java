package com.ixriza.sdk.core.serverconfig;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端下发的SDK日志配置（节点 sdkLogger）。
 * A new instance, or a node that leaves a key out, keeps the logger's own defaults: both levels
 * on, a push every 20 records or every 30 seconds.
 */
public final class LoggerConfig {

    /** 是否上报错误日志 */
    @SerializedName("errorEnable")
    private boolean errorEnable = true;

    /** 是否上报信息日志 */
    @SerializedName("infoEnable")
    private boolean infoEnable = true;

    /** 累计多少条日志后立即上报 */
    @SerializedName("loggerSize")
    private int loggerSize = 20;

    /** 定时上报的间隔，单位秒 */
    @SerializedName("loggerInterval")
    private int loggerInterval = 30;

    public boolean isErrorEnable() {
        return errorEnable;
    }

    public boolean isInfoEnable() {
        return infoEnable;
    }

    public int getLoggerSize() {
        return loggerSize;
    }

    public int getLoggerInterval() {
        return loggerInterval;
    }

    @Override
    public String toString() {
        return "LoggerConfig{" +
                "errorEnable=" + errorEnable +
                ", infoEnable=" + infoEnable +
                ", loggerSize=" + loggerSize +
                ", loggerInterval=" + loggerInterval +
                '}';
    }
}
