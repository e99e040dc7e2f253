/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK's network diagnosis: the probe requests,
 * their callback and the response that the SDK reports.
 */
package com.aliyun.sls.android.network_diagnosis;

public interface INetworkDiagnosis {

    class Request {
        public String domain;
    }

    class DnsRequest extends Request {
    }

    class HttpRequest extends Request {
        public boolean headerOnly;
        public int downloadBytesLimit;
    }

    class MtrRequest extends Request {
        public enum Protocol { ICMP, UDP, ALL }

        public Protocol protocol = Protocol.ALL;
    }

    class PingRequest extends Request {
        public boolean multiplePortsDetect;
    }

    class TcpPingRequest extends Request {
        public int port;
    }

    class Response {
        public String type;
        public String domain;
        public String content;
        public String error;
        public long costMs;
    }

    interface Callback2 {
        void onComplete(Response response);
    }

    void dns(DnsRequest request, Callback2 callback);

    void http(HttpRequest request, Callback2 callback);

    void mtr(MtrRequest request, Callback2 callback);

    void ping(PingRequest request, Callback2 callback);

    void tcpPing(TcpPingRequest request, Callback2 callback);
}
