/*
 * Runs network diagnostics for Unity: a traceroute and a download test, with progress and results
 * sent through nativeCallbackUnity under codes 2000 to 2003. Each start call initialises the
 * service with the shared activity and installs a fresh listener before starting, so the listener
 * is in place before results can arrive. An empty domain or url selects the service's no-argument
 * overload.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.netdiagnostic.IxriZaNetDiagnoDownloadListener;
import com.ixriza.sdk.netdiagnostic.IxriZaNetDiagnoService;
import com.ixriza.sdk.netdiagnostic.IxriZaNetDiagnoTracerouteListener;

import java.util.HashMap;

import org.json.JSONObject;

public class IxriZaNetDiagnoseBridge {
    /**
     * Traceroute updates go out as 2001 and the final report as 2002. Code 2000 is sent only after
     * startTraceroute returns without throwing. If "domain" is missing, getString throws and the
     * error is only logged, so no trace starts and 2000 is never sent, though the listener is
     * still installed.
     */
    Object u3d_start(final JSONObject data) {
        IxriZaNetDiagnoService.init(OneMTSDKUnityBridge.activity);
        IxriZaNetDiagnoService.setTracerouteListener(new IxriZaNetDiagnoTracerouteListener() {
            @Override
            public void OnTracerouteUpdated(String info) {
                HashMap<String, Object> result = new HashMap<>(1);
                result.put("info", info);
                OneMTSDKUnityBridge.nativeCallbackUnity(2001, result);
            }

            @Override
            public void OnTracerouteFinished(String tracerouteInfo) {
                HashMap<String, Object> result = new HashMap<>(1);
                result.put("info", tracerouteInfo);
                OneMTSDKUnityBridge.nativeCallbackUnity(2002, result);
            }
        });

        try {
            String host = data.getString("domain");
            if (host.isEmpty()) {
                IxriZaNetDiagnoService.startTraceroute();
            } else {
                IxriZaNetDiagnoService.startTraceroute(host);
            }
            OneMTSDKUnityBridge.nativeCallbackUnity(2000, new HashMap(1));
        } catch (Exception ec) {
            LogUtil.d(ec.getMessage());
        }

        return null;
    }

    /**
     * Stops only the traceroute and leaves the download listener untouched.
     */
    Object u3d_stop() {
        IxriZaNetDiagnoService.stopTraceroute();
        return null;
    }

    /**
     * The result goes out as code 2003 with the success flag, downloaded size and elapsed time. A
     * missing "url" is logged, and no download starts.
     */
    Object u3d_download(final JSONObject data) {
        IxriZaNetDiagnoService.init(OneMTSDKUnityBridge.activity);
        IxriZaNetDiagnoService.setDownloadListener(new IxriZaNetDiagnoDownloadListener() {
            @Override
            public void OnFinishDownload(boolean isSuccess, int downloadSize, double time) {
                HashMap<String, Object> result = new HashMap<>(3);
                result.put("isSuccess", isSuccess);
                result.put("size", downloadSize);
                result.put("time", time);
                OneMTSDKUnityBridge.nativeCallbackUnity(2003, result);
            }
        });

        try {
            String url = data.getString("url");
            if (url.isEmpty()) {
                IxriZaNetDiagnoService.startDownloadFile();
            } else {
                IxriZaNetDiagnoService.startDownloadFile(url);
            }

        } catch (Exception ec) {
            LogUtil.d(ec.getMessage());
        }

        return null;
    }

    Object u3d_getTracerouteInfos() {
        return null;
    }
}
