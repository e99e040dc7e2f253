/*
 * OkHttp interceptor that transforms bodies in both directions. A request flagged by
 * SdkHttpUtil.isRequestEncryptPacket has its body replaced by IxriZaDaemonUtil.encryptPacketForUC
 * output and gains a header carrying the game app id. After chain.proceed, a successful response
 * flagged by isResponseDecryptPacket has its body decoded and passed through decryptPacketForUC.
 */
package com.ixriza.sdk.core.http;

import android.text.TextUtils;

import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.StringDecryptor;
import com.ixriza.sdk.core.util.GsonUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class SdkPacketInterceptor implements Interceptor{
    @Override
    public Response intercept(Chain chain) throws IOException {
         LogUtil.e(StringDecryptor.decrypt("",""));
         Request request = chain.request();
         RequestBody body = request.body();

         if(SdkHttpUtil.isRequestEncryptPacket(request)){
             Buffer buffer = new Buffer();
             if(null != body){
                 body.writeTo(buffer);
                 // The body is read as UTF-8 whatever charset its content type declares.
                 String packet = buffer.readUtf8();

                 if(!TextUtils.isEmpty(packet)){
                     packet = IxriZaDaemonUtil.encryptPacketForUC(packet);
                     // The rebuilt body keeps the original content type. An empty body is sent
                     // unchanged and gets no extra header.
                     body = RequestBody.create(body.contentType(), packet);
                     request = request.newBuilder().addHeader(StringDecryptor.decrypt("",""), IxriZaCore.getGameAppId()).method(request.method(), body).build();
                 }
             }
         }

        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();

        if(SdkHttpUtil.isResponseDecryptPacket(response) && null != responseBody && response.isSuccessful()){
            String responses;
            // string() consumes the response body, which is why a new ResponseBody replaces it
            // below.
            responses = responseBody.string();
            if(!TextUtils.isEmpty(responses)){
                // The response text is first parsed into a String through GsonUtil, and that
                // String is what gets decrypted.
                String decryptStr = IxriZaDaemonUtil.decryptPacketForUC(GsonUtil.fromJsonStr(responses, String.class));
                response = response.newBuilder().body(ResponseBody.create(responseBody.contentType(), decryptStr)).build();
            }
        }

         return response;
    }
}
