/*
 * Builds the Retrofit service objects that the billing code uses to reach its back end.
 * createBillingApi resolves its base URL in three steps, taking the first non-empty one: the URL
 * manager's entry for urlHostName, then the matching host in the SDK config via
 * getConfiguredBaseUrl, then an ApiManager constant chosen by the HTTP environment. It needs the
 * core application to be set and builds an RxJava2, Gson-backed service on the OkHttpClient the
 * caller passes in. createReportApi only asks the URL manager and has no fallback.
 */
package com.ixriza.sdk.billing.internal.api;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiServiceFactory {

    /**
     * One host key shared by the URL-manager lookup and the config match, so both steps resolve
     * the same host.
     */
    private static final String urlHostName = StringDecryptor.decryptString("", "");

    static BillingApiService createBillingApi(OkHttpClient okHttpClient) {
        String baseUrl = SdkHttpUrlManager.getBaseUrl(urlHostName);
        // A null or empty result from the URL manager falls through to the SDK config.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = getConfiguredBaseUrl();
        }

        // For example, if no config entry matches, baseUrl is still "", so BETA gives BETA_URL,
        // DEBUG gives DEBUG_URL, and any other environment keeps RELEASE_URL.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = ApiManager.RELEASE_URL;
            if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
                baseUrl = ApiManager.BETA_URL;
            } else if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.DEBUG) {
                baseUrl = ApiManager.DEBUG_URL;
            }
        }

        // This check runs only after the URL is resolved, so a missing application throws here
        // rather than building a service.
        if (IxriZaCore.getApplication() == null) {
            throw new IllegalArgumentException(StringDecryptor.decryptString("", ""));
        }
        // The RxJava2 adapter lets service methods return Rx types, and the Gson converter parses
        // dates with the pattern from StringDecryptor.
        Retrofit.Builder builder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat(StringDecryptor.decryptString("", "")).create()));
        builder.client(okHttpClient)
                .baseUrl(baseUrl);
        return builder.build().create(BillingApiService.class);
    }

    /**
     * Looks up the base URL for the current environment in the SDK config.
     */
    private static String getConfiguredBaseUrl() {
        // Stays empty when the host list is null, no entry matches, or reading the config throws,
        // which sends the caller on to the ApiManager constants.
        String baseUrl = "";
        try {
            List<SDKConfig.UrlHostConfig> hostConfigList = SDKConfigManager.getSDKConfig().urlHosts;
            if (hostConfigList != null) {
                // The loop does not break, so if several entries share the name, the last one
                // wins.
                for (SDKConfig.UrlHostConfig urlHostConfig : hostConfigList) {
                    if (TextUtils.equals(urlHostConfig.name, urlHostName)) {
                        // The chosen field may itself be null or empty, and the caller's
                        // TextUtils.isEmpty check treats both the same.
                        if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
                            baseUrl = urlHostConfig.betaUrl;
                        } else if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.DEBUG) {
                            baseUrl = urlHostConfig.debugUrl;
                        } else {
                            baseUrl = urlHostConfig.url;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the config is only printed, so a config failure never
            // stops service creation.
            e.printStackTrace();
        }

        return baseUrl;
    }

    static BillingReportService createReportApi() {
        // Uses a different host key from urlHostName and skips the config and environment
        // fallbacks.
        String baseUrl = SdkHttpUrlManager.getBaseUrl(StringDecryptor.decryptString("", ""));
        return IxriZaHttp.getApiService(baseUrl, BillingReportService.class);
    }
}
