package com.ixriza.sdk.core.http.model;

/**
 * Answer of the report server's time sync: code 0 is success, and data.dtime is the difference
 * between server and client time.
 */
public class SyncTimeResult {

    private int code = -1;

    private String msg;

    private SyncTimeData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SyncTimeData getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public static class SyncTimeData {
        private long dtime;

        public long getDtime() {
            return dtime;
        }
    }
}
