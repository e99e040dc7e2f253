/*
 * Base observer that turns each SdkHttpResult event into success or failure callbacks for a
 * subclass. doOnNext URL-decodes a successful payload and hands it to onSuccess, while a
 * non-success result or a thrown exception becomes a ServerError. doOnError receives errors from
 * the stream itself. Both routes end in dispatchError, where the handle hooks may claim network
 * errors and ServerErrors; anything unclaimed falls back to onFailed. A ServerError may first
 * raise a toast while showToast, the only per-instance state, is true (its default).
 */
package com.ixriza.sdk.core.http.observer;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.http.observer.BaseObserver;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.StringDecryptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.util.NetWorkUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class SdkHttpResultObserver extends BaseObserver<SdkHttpResult> {

    /**
     * Charset name given to URLDecoder.decode in doOnNext.
     */
    protected static final String UTF8 = StringDecryptor.decrypt("", "");
    /**
     * Message for ServerErrors raised locally when a successful result can't be decoded or
     * handled.
     */
    protected static final String LOCAL_ERROR_MESSAGE = StringDecryptor.decrypt("", "");

    private boolean showToast = true;

    public SdkHttpResultObserver() {
        super();
    }

    public SdkHttpResultObserver(boolean showToast) {
        super();
        this.showToast = showToast;
    }

    /**
     * Receives the decoded payload of a successful result; anything it throws is turned into a
     * ServerError by doOnNext.
     */
    protected abstract void onSuccess(String data) throws Exception;

    /**
     * Final fallback for errors no hook claimed; it receives null when doOnError was given a null
     * error.
     */
    protected void onFailed(Throwable e) {

    }

    /**
     * Return true to claim a network error and skip onFailed; the default claims nothing.
     */
    protected boolean handleNetworkUnavailableError(Throwable e) {
        return false;
    }

    /**
     * Same contract for a ServerError, called after any toast has already been shown.
     */
    protected boolean handleServerError(String rtnCode, String errorMessage) {
        return false;
    }

    /**
     * The network check runs first, so a network exception is never treated as a ServerError; any
     * other kind of throwable goes straight to onFailed.
     */
    protected void dispatchError(Throwable e) {
        try {
            if (e == null) {
                onFailed(e);
                return;
            }

            final boolean handled;
            if (NetWorkUtil.isNetworkException(e)) {
                handled = handleNetworkUnavailableError(e);
            } else if (e instanceof ServerError) {
                ServerError serverError = (ServerError) e;
                if (showToast && !TextUtils.isEmpty(serverError.rtnCode) && !TextUtils.isEmpty(serverError.getMessage())) {
                    handleShowServerErrorToast(serverError.rtnCode, serverError.getMessage());
                }
                handled = handleServerError(serverError.rtnCode, serverError.getMessage());
            } else {
                onFailed(e);
                return;
            }
            if (!handled) {
                onFailed(e);
            }
        } catch (Throwable th) {
            IxriZaLogger.logError(StringDecryptor.decrypt("", ""), th);
        }
    }

    @Override
    protected void doOnError(Throwable e) {
        try {
            // IOExceptions are not sent to the remote log; they are only printed locally below.
            if(e != null && !(e instanceof IOException)){
                Map<String,String> errorExtra = new HashMap<>();
                errorExtra.put(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""));
                errorExtra.put(StringDecryptor.decrypt("", ""),Log.getStackTraceString(e));
                IxriZaLogger.logInfo(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""),errorExtra);
            }
        } catch (Throwable ex){
            LogUtil.e(Log.getStackTraceString(ex));
        }
        if(e != null){
            LogUtil.e(Log.getStackTraceString(e));
        }
        dispatchError(e);
        // doOnComplete is also called after an error, and any exception it throws is only logged.
        try {
            doOnComplete();
        } catch (Throwable th) {
            LogUtil.e(Log.getStackTraceString(th));
        }
    }

    /**
     * Override to change how server errors are shown; by default this is a short toast with the
     * message, using the application context.
     */
    protected void handleShowServerErrorToast(String rtnCode, String errorMessage) {
        ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), errorMessage);
    }

    @Override
    protected void doOnComplete() {

    }

    @Override
    protected void doOnStart() {

    }

    @Override
    protected void doOnNext(SdkHttpResult result) {
        if (result.isSuccess()) {
            try {
                Object rspData = result.getRspData();
                // String.valueOf turns a null payload into the text "null", which is not empty, so
                // it is decoded and passed on.
                String rspDataStr = String.valueOf(rspData);
                // For example "a%2Cb" decodes to "a,b"; a malformed escape such as a lone "%"
                // throws and is handled by the catch below.
                onSuccess(TextUtils.isEmpty(rspDataStr) ? "" : URLDecoder.decode(rspDataStr, UTF8));
            } catch (Throwable e) {
                try {
                    Map<String,String> errorExtra = new HashMap<>();
                    errorExtra.put(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""));
                    errorExtra.put(StringDecryptor.decrypt("", ""),result.toString());
                    errorExtra.put(StringDecryptor.decrypt("", ""),Log.getStackTraceString(e));
                    IxriZaLogger.logInfo(StringDecryptor.decrypt("", ""),StringDecryptor.decrypt("", ""),errorExtra);
                } catch (Throwable ex){
                    LogUtil.e(Log.getStackTraceString(ex));
                }
                // Pairs a local code with LOCAL_ERROR_MESSAGE, so the failure takes the same toast
                // and handleServerError path as a server-side error.
                dispatchError(new ServerError(StringDecryptor.decrypt("", ""),LOCAL_ERROR_MESSAGE));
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
            dispatchError(new ServerError(result.getRtnCode(), result.getRtnMsg()));
        }
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * Non-static inner class, so each instance belongs to an observer instance; dispatchError
     * reads rtnCode directly, while the message is the one held by Throwable.
     */
    public class ServerError extends Throwable {

        String rtnCode;

        ServerError(String rtnCode, String errorMessage) {
            super(errorMessage);
            this.rtnCode = rtnCode;
        }

        public String getRtnCode() {
            return rtnCode;
        }
    }
}
