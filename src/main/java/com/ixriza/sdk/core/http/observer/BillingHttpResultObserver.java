/*
 * Handles billing HTTP results like its parent observer, except that a successful payload is
 * serialized to JSON with GsonUtil instead of being URL-decoded. The JSON text goes to onSuccess.
 * A non-success result, or an exception while serializing or inside onSuccess, is logged with the
 * result text and sent as a ServerError through the parent's dispatchError.
 */
package com.ixriza.sdk.core.http.observer;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.StringDecryptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class BillingHttpResultObserver extends SdkHttpResultObserver {

    public BillingHttpResultObserver() {
        super();
    }

    public BillingHttpResultObserver(boolean showToast) {
        super(showToast);
    }

    /**
     * Does nothing here; a subclass or anonymous instance overrides it to receive the JSON text.
     */
    @Override
    protected void onSuccess(String data) throws Exception {

    }

    @Override
    protected void doOnNext(SdkHttpResult result) {
        if (result.isSuccess()) {
            try {
                Object rspData = result.getRspData();
                // JSON rather than String.valueOf, so a map or object payload reaches onSuccess as
                // JSON; a null or empty serialization becomes an empty string on the next line.
                String rspDataStr = GsonUtil.toJsonStr(rspData);
                onSuccess(TextUtils.isEmpty(rspDataStr) ? "" : rspDataStr);
            } catch (Throwable e) {
                // Logging is wrapped on its own so that a logging failure still lets the error be
                // dispatched below.
                try {
                    Map<String,String> errorExtra = new HashMap<>();
                    errorExtra.put(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""));
                    errorExtra.put(StringDecryptor.decrypt("", ""),result.toString());
                    errorExtra.put(StringDecryptor.decrypt("", ""),Log.getStackTraceString(e));
                    IxriZaLogger.logInfo(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""),errorExtra);
                } catch (Throwable ex){
                    LogUtil.e(Log.getStackTraceString(ex));
                }
                // Uses a fixed code and message; if showToast is on and both are non-empty,
                // dispatchError shows the message as a toast.
                dispatchError(new ServerError(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", "")));
            }
        } else {
            try {
                Map<String,String> errorExtra = new HashMap<>();
                errorExtra.put(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""));
                errorExtra.put(StringDecryptor.decrypt("", ""),result.toString());
                IxriZaLogger.logInfo(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""),errorExtra);
            } catch (Throwable ex){
                LogUtil.e(Log.getStackTraceString(ex));
            }
            // Carries the server's own return code and message into the same toast and
            // handleServerError path.
            dispatchError(new ServerError(result.getRtnCode(), result.getRtnMsg()));
        }
    }
}
