/*
 * Picks a reachable report server by probing candidate IPs in parallel and returning the first one
 * that answers successfully. checkServiceAddress starts one PingCheckThread per SIPData, and each
 * thread posts to the sip_check path with the URL host swapped for the candidate IP. The thread
 * keeps the original report host in the Host header. A shared OkHttpClient and ping URL are built
 * lazily once per process. The instance flags checkOver, resultOk and checkResult are guarded by
 * synchronized methods so that only the first success is kept and nothing is recorded after the
 * caller stops waiting.
 */
package com.ixriza.sdk.report.base.v2.base.http;

import android.text.TextUtils;

import com.ixriza.sdk.component.http.interceptor.UserAgentInterceptor;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.report.base.v2.base.Constants;
import com.ixriza.sdk.report.base.v2.base.db.SIPData;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * IP探测接口
 */
public class IPPingHelper {
    /**
     * Shared by all instances; the constructor assigns it from getHttpClient, which builds it only
     * on the first call.
     */
    private volatile static OkHttpClient okHttpClient;
    /**
     * Set together with the client inside the same locked block, so every PingCheckThread reads it
     * after the client exists.
     */
    private volatile static String pingUrl = null;
    /**
     * Once true, updateCheckResultInfo ignores any later success, whether it comes from a slower
     * thread or arrives after the caller has returned.
     */
    private volatile boolean checkOver;
    private volatile SIPData checkResult;
    private volatile boolean resultOk;
    private List<Thread> threadList = new ArrayList<>();

    public IPPingHelper() {
        okHttpClient = getHttpClient();
    }

    /**
     * Uses double-checked locking on the class so that racing constructors build the client and
     * the ping URL only once.
     */
    private static OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            synchronized (IPPingHelper.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(false)
                            .addInterceptor(new UserAgentInterceptor());
                    // Requests go to raw IPs, so the certificate may not match the URL host; when
                    // the default check fails, the certificate is checked again against the host
                    // of the ctkReport base URL.
                    builder.hostnameVerifier((hostname, session) -> {
                        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                        if (defaultVerifier.verify(hostname, session)) {
                            return true;
                        }
                        String reportHost = getReportHost();
                        return !TextUtils.isEmpty(reportHost) && defaultVerifier.verify(reportHost, session);
                    });
                    okHttpClient = builder.build();
                    String pingUrlTemp = SdkHttpUrlManager.getBaseUrl("ctkReport");
                    // Ensures exactly one slash before the path suffix is appended; a base URL
                    // that already ends in "/" is left as it is.
                    if (!TextUtils.isEmpty(pingUrlTemp) && !pingUrlTemp.endsWith("/")) {
                        pingUrlTemp += "/";
                    }
                    pingUrlTemp += Constants.API.getRUNSIP() + "2.0.0/sip_check";
                    pingUrl = pingUrlTemp;
                }
            }
        }
        return okHttpClient;
    }

    private static String getReportHost() {
        try {
            return new URI(SdkHttpUrlManager.getBaseUrl("ctkReport")).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void playCheckOver() {
        checkOver = true;
    }

    /**
     * The first caller flips checkOver and stores its address, so later successes are ignored and
     * the first responder wins.
     */
    private synchronized void updateCheckResultInfo(SIPData checkResult) {
        if (!checkOver) {
            checkOver = true;
            LogUtil.d("ping 结束，选择的IP为：" + checkResult);
            this.checkResult = checkResult;
            resultOk = true;
        }
    }

    /**
     * Returns null when no probe succeeds in time; an empty list gives a latch of zero, so the
     * loop exits at once.
     */
    public SIPData checkServiceAddress(List<SIPData> addressList) {
        CountDownLatch countDownLatch = new CountDownLatch(addressList.size());
        for (SIPData address : addressList) {
            Thread loadingThread = new PingCheckThread(countDownLatch, address);
            loadingThread.start();
            threadList.add(loadingThread);
        }
        // Polls up to 1000 times with a 5 ms sleep, so the wait is about 5 seconds at most. It
        // ends earlier on the first success or once every thread has counted down.
        int resultWaitTimeout = 1000;
        while (!resultOk && resultWaitTimeout-- > 0 && countDownLatch.getCount() > 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Closes the result window so that probes still running (they have 15 s timeouts) cannot
        // change checkResult after it has been returned.
        playCheckOver();
        return this.checkResult;
    }

    private class PingCheckThread extends Thread {
        private CountDownLatch countDownLatch;
        private SIPData addressModel;

        public PingCheckThread(CountDownLatch countDownLatch, SIPData addressModel) {
            this.countDownLatch = countDownLatch;
            this.addressModel = addressModel;
        }

        @Override
        public void run() {
            okhttp3.Response response = null;
            try {
                URI uri = new URI(pingUrl);
                // Replaces the "//host" part of the ping URL with "//" plus the candidate IP,
                // keeping the scheme, port and path.
                String pingUrlNew = pingUrl.replace("//" + uri.getHost(), "//" + addressModel.getIp());
                LogUtil.d("开始ping " + pingUrlNew);
                String host = "";

                try {
                    String redirectUrl = SdkHttpUrlManager.getBaseUrl("ctkReport");
                    URI redirectUri = new URI(redirectUrl);
                    host = redirectUri.getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                okhttp3.RequestBody requestBody = BaseRequestFactory.createRequestBody(null);
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(pingUrlNew).post(requestBody);
                // Keeps the original report host as the Host header so the server can route a
                // request that was sent to a bare IP.
                if (!TextUtils.isEmpty(host)) {
                    builder.removeHeader("Host").addHeader("Host", host);
                }
                okhttp3.Request request = builder.build();
                response = okHttpClient.newCall(request).execute();
                int httpCode = response.code();
                if (httpCode == 200) {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    // A probe counts as successful only when it gets HTTP 200 and the JSON body's
                    // code is 0.
                    if (code == 0) {
                        updateCheckResultInfo(addressModel);
                        LogUtil.d("ping " + pingUrlNew + " 结束，http code 200");
                    } else {
                        LogUtil.d("ping " + pingUrlNew + " 结束，http code 200，但业务接口返回的code不是0");
                    }
                } else {
                    LogUtil.d("ping " + pingUrlNew + " 结束，http code " + httpCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counts down on every outcome, including exceptions, so the caller's wait can end
                // once all probes are done.
                countDownLatch.countDown();
                if (response != null) {
                    try {
                        response.body().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
