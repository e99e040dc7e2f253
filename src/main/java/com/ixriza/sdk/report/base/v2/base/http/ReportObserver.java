/*
 * Adapts BaseObserver of HttpResultModel into two callbacks, onSuccess with the data as a JSON
 * string and onFailure with a Throwable.
 */
package com.ixriza.sdk.report.base.v2.base.http;

import com.ixriza.sdk.component.http.observer.BaseObserver;
import com.ixriza.sdk.core.util.GsonUtil;

public abstract class ReportObserver extends BaseObserver<HttpResultModel> {

    @Override
    protected void doOnStart() {
    }

    @Override
    protected void doOnNext(HttpResultModel httpResultModel) {
        // A null model or one that is not a success goes to onFailure; its message is "code ,msg",
        // which reads "null ,null" when the model is null.
        if (httpResultModel != null && httpResultModel.isSuccess()) {
            Object obj = httpResultModel.getData();
            boolean isEmpty = httpResultModel.getData() == null;
            String tips = "success " + obj + " " + isEmpty + " ";
            // A successful response with no data calls onSuccess(null) rather than passing a
            // serialized value.
            if (httpResultModel.getData() == null) {
                onSuccess(null);
            } else {
                onSuccess(GsonUtil.toJsonStr(httpResultModel.getData()));
            }
        } else {
            Integer code = httpResultModel == null ? null : httpResultModel.getCode();
            String msg = httpResultModel == null ? null : httpResultModel.getMsg();
            String tips = code + " ," + msg;
            onFailure(new Throwable(tips));
        }
    }

    @Override
    protected void doOnError(Throwable e) {
        onFailure(e);
    }

    @Override
    protected void doOnComplete() {
    }

    public abstract void onSuccess(String data);

    public abstract void onFailure(Throwable throwable);
}
