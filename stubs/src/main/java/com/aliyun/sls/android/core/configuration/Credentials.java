/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK, an outside log service that no registry
 * serves: the credentials the SDK hands to SLSAndroid. Nothing is uploaded to Aliyun here.
 */
package com.aliyun.sls.android.core.configuration;

public class Credentials {
    public String endpoint;
    public String project;
    public String accessKeyId;
    public String accessKeySecret;
    public NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public static class NetworkDiagnosisCredentials {
        public String secretKey;
    }
}
