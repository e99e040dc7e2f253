package com.ixriza.sdk.core.http.model;

/**
 * The envelope every SDK server API answers with: a return code, its message and the response
 * data. rtnCode "0" is success; rspData is whatever the server sent, often URL-encoded JSON text.
 */
public class SdkHttpResult {

    private static final String SUCCESS_CODE = "0";

    private String rtnCode;

    private String rtnMsg;

    private Object rspData;

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public Object getRspData() {
        return rspData;
    }

    public void setRspData(Object rspData) {
        this.rspData = rspData;
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(rtnCode);
    }

    @Override
    public String toString() {
        return "SdkHttpResult{" +
                "rtnCode='" + rtnCode + '\'' +
                ", rtnMsg='" + rtnMsg + '\'' +
                ", rspData=" + rspData +
                '}';
    }
}
