/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK, an outside log service that no registry
 * serves. It keeps what the SDK configures and applies the options callback; there is no Aliyun
 * project to upload to, so the credentials callback is never called.
 */
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.producer.LogProducerResult;

public class SLSAndroid {

    public static class Options {
        public boolean enableNetworkDiagnosis;
        public boolean debuggable;
    }

    public interface OptionConfiguration {
        void onConfiguration(Options options);
    }

    public interface CredentialsCallback {
        void onCall(String feature, LogProducerResult result);
    }

    private static String utdid;
    private static UserInfo userInfo;
    private static Credentials credentials;
    private static final Options options = new Options();

    public static void setUtdid(Context context, String id) {
        utdid = id;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static boolean initialize(Context context, Credentials config, OptionConfiguration configuration) {
        credentials = config;
        if (configuration != null) {
            configuration.onConfiguration(options);
        }
        return true;
    }

    public static void registerCredentialsCallback(CredentialsCallback callback) {
    }

    public static void setCredentials(Credentials update) {
        credentials = update;
    }
}
