/*
 * Gson-mapped holder for one diagnosis target, read and written only through plain getters and
 * setters.
 */
package com.ixriza.sdk.core.serverconfig;

import com.google.gson.annotations.SerializedName;

/**
 * 一个网络诊断目标（服务端节点 diagmanual / netdiagConfig 的列表项）：
 * 域名、协议、端口与要做的探测类型（http、ping、tcpping、dns、mtr 或 all）。
 */
public class NetDiagConfig {

    @SerializedName("domain")
    private String domain;

    @SerializedName("scheme")
    private String scheme;

    /**
     * Starts as an empty array, so a node that leaves types out yields no probe types rather than
     * null.
     */
    @SerializedName("types")
    private String[] types = new String[0];

    /**
     * A node without port leaves 0 here.
     */
    @SerializedName("port")
    private int port;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String[] getTypes() {
        return types;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
