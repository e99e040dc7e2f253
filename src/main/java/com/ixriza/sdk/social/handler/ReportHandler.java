/*
 * Handles page requests to log errors, log info events and send event reports, chosen by function
 * name in doRequest. Error and info params are decoded into a ReportWrapper, whose extra map is
 * tagged with this handler's trace ID and passed to IxriZaLogger. apiLog events are the exception:
 * they are filtered through the server config instead. Event reports go to a ReportProviderService
 * obtained from ARouter. Each handler replies with an empty map when done, unless the event-report
 * params fail to parse.
 */
package com.ixriza.sdk.social.handler;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.http.NetworkAnalysisManager;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.service.provider.ReportProviderService;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.H5Exception;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;
import com.ixriza.sdk.social.web.model.ReportWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHandler extends BaseHandler {

    public ReportHandler(JsResponseHandler responseHandler, String traceId) {
        super(responseHandler, traceId);
    }

    /**
     * Returns true for the three report names, each of which sends its own reply. Any other name
     * returns false.
     */
    @Override
    public boolean doRequest(String func, JsRequestDataWrapper requestDataWrapper) {
        switch (func) {
            case "reportError":
                reportError(requestDataWrapper);
                return true;
            case "reportInfo":
                reportInfo(requestDataWrapper);
                return true;
            case "reportKafkaEvent":
                reportKafkaEvent(requestDataWrapper);
                return true;
            default:
                return false;
        }
    }


    /**
     * The reply is sent even when params fail to decode. The trace ID is added only when an extra
     * map exists; otherwise the logger receives a null map.
     */
    private void reportError(JsRequestDataWrapper requestDataWrapper) {
        ReportWrapper h5ReportWrapper = GsonUtil.fromJsonStr(requestDataWrapper.getParams(), ReportWrapper.class);
        if (h5ReportWrapper != null) {
            Map<String, Object> map = h5ReportWrapper.getExtraMap();
            if (map != null) {
                map.put("traceId", mTraceId);
            }
            IxriZaLogger.logErrorWithoutStack("common", new H5Exception(), map);
        }
        requestDataWrapper.setRspData(new HashMap<String, Object>());
        responseHandler.response(requestDataWrapper);
    }


    /**
     * Logs only when the event name is non-empty, the extra map is present and its api_module and
     * url pass shouldTraceApiLog. Unlike other info events, no trace ID is added.
     */
    private void logApiInfo(String eventName, Map<String, Object> extraMap) {
        if(!TextUtils.isEmpty(eventName) && extraMap != null
                && shouldTraceApiLog((String) extraMap.get("api_module"), (String) extraMap.get("url"))){
            IxriZaLogger.logInfo("common", eventName, extraMap, null);
        }
    }

    /**
     * Returns false when the module or URL is empty or no server config is loaded. Otherwise it
     * looks up the module's include and exclude lists, which stay null when absent, and leaves the
     * decision to NetworkAnalysisManager.
     */
    private boolean shouldTraceApiLog(String apiModule, String apiUrl){
        if(TextUtils.isEmpty(apiModule) || TextUtils.isEmpty(apiUrl)){
            return false;
        }


        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if(serverConfig == null){
            return false;
        }

        List<String> apiLogList = null;
        List<String> excludeList = null;
        Map<String, List<String>> logList = serverConfig.getApiLogList();
        Map<String, List<String>> excludeApiList = serverConfig.getExcludeApiList();
        if(logList != null){
            apiLogList = logList.get(apiModule);
        }
        if(excludeApiList != null){
            excludeList = excludeApiList.get(apiModule);
        }
        return NetworkAnalysisManager.getInstance().isTraceReportApiLog(apiModule, apiUrl, apiLogList, excludeList);
    }

    private void reportInfo(JsRequestDataWrapper requestDataWrapper) {
        ReportWrapper h5ReportWrapper = GsonUtil.fromJsonStr(requestDataWrapper.getParams(), ReportWrapper.class);
        if (h5ReportWrapper != null) {
            if (!TextUtils.isEmpty(h5ReportWrapper.getEventName()) ) {
                Map<String, Object> map = h5ReportWrapper.getExtraMap();
                // apiLog events skip the trace ID and go through the server-config filter. Every
                // other named event is logged directly.
                if(h5ReportWrapper.getEventName().equals("apiLog")){
                   logApiInfo(h5ReportWrapper.getEventName(), map);
                } else {
                    if (map != null) {
                        map.put("traceId", mTraceId);
                    }
                    IxriZaLogger.logInfo("common", h5ReportWrapper.getEventName(), map, null);
                }
            }
        }
        // The reply is sent whether or not anything was logged, including when params fail to
        // decode or the event name is empty.
        requestDataWrapper.setRspData(new HashMap());
        responseHandler.response(requestDataWrapper);
    }

    /**
     * The provider is looked up by its route path on every call. Malformed params are rethrown as
     * RuntimeException, so no reply is sent in that case. Missing keys default to empty strings,
     * and isCrypto defaults to false.
     */
    private void reportKafkaEvent(JsRequestDataWrapper jsRequestDataWrapper) {
        try {
            ReportProviderService reportProviderService = (ReportProviderService) ARouter.getInstance()
                    .build("/omt_sdk_report_base/action").navigation();

            JSONObject params = new JSONObject(jsRequestDataWrapper.getParams());
            reportProviderService.reportKafkaEvent(params.optString("what", ""),
                    params.optString("cxt", ""),
                    params.optString("where", ""),
                    params.optString("bizType", ""),
                    params.optBoolean("isCrypto", false));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        jsRequestDataWrapper.setRspData(new HashMap<String, Object>());
        responseHandler.response(jsRequestDataWrapper);
    }

}
