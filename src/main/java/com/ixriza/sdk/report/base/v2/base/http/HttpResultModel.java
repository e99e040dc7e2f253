package com.ixriza.sdk.report.base.v2.base.http;

/**
 * The reply envelope of the report backend: {"code":0,"msg":"success","data":...}. Code 0 is
 * success; data is whatever JSON value the call returns, as Gson reads it.
 */
public class HttpResultModel {

    private Integer code;
    private String msg;
    private Object data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return code != null && code == 0;
    }
}
