/*
 * Declares the user-center HTTP endpoints as a Retrofit interface. Each method maps to a POST
 * path, takes a RequestBody that the caller builds, and returns an RxJava Observable of
 * SdkHttpResult. With the RxJava call adapter, the request is sent only when that Observable is
 * subscribed, and the result or error arrives through the stream. Every method carries the same
 * userCenter host tag, and a subset also adds a static encrypt: 1 header. The interface keeps no
 * state, so callers own both body serialization and response handling.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Has no implementation in code, because Retrofit builds one from the annotations. A typo in a
 * path or header therefore shows up only as a failed request at runtime, never at compile time.
 */
public interface UserBaseApiService {

    /**
     * The body is sent as given, so the caller must build the channel login payload and its media
     * type before calling.
     */
    @POST("/v3/channel/login")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> loginWithChannel(@Body RequestBody requestBody);

    @POST("/web/getToken")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getWebToken(@Body RequestBody requestBody);

    /**
     * This call sends the encrypt: 1 header, unlike the passport setInfo and getInfo calls just
     * below, which go out without it.
     */
    @POST("/v5/user/getInfo")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getInfo(@Body RequestBody requestBody);

    @POST("/v5/passport/setInfo")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> setPersonalInfo(@Body RequestBody requestBody);

    @POST("/v5/passport/getInfo")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getPersonalInfo(@Body RequestBody requestBody);

    /**
     * Visitor login-or-register and the plain visitor registration below both carry encrypt: 1.
     * Keep the header when changing either path.
     */
    @POST("/v5/visitor/loginOrReg")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> visitorLoginOrRegister(@Body RequestBody requestBody);

    @POST("/v5/visitor/regNew")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> visitorRegister(@Body RequestBody requestBody);

    /**
     * Device collection also sends encrypt: 1, the only call outside login, registration and user
     * info that does.
     */
    @POST("/device/collect")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> collectDeviceInfo(@Body RequestBody requestBody);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root. The same holds for resetPassword and modifyPassword below.
     */
    @POST("user/emailBind")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> emailBind(@Body RequestBody requestBody);

    @POST("user/resetPassword")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> resetPassword(@Body RequestBody requestBody);

    @POST("/user/checkDeletionPwd")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> checkDeletionPwd(@Body RequestBody requestBody);

    @POST("/user/activateEmail")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> activateEmail(@Body RequestBody requestBody);

    @POST("/user/getDeletionVerifyType")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getDeletionVerifyType(@Body RequestBody requestBody);

    @POST("/country/getCountries")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getCountries(@Body RequestBody requestBody);

    @POST("user/modifyPassword")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> modifyPassword(@Body RequestBody requestBody);

    /**
     * Mobile and email verification each pair a request call with a separate check call. The
     * interface keeps no state, so anything linking the two must travel in the caller's bodies.
     */
    @POST("/mobile/verifycode")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getMobileVc(@Body RequestBody requestBody);

    @POST("/mobile/checkVerifycode")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> checkVerifycode(@Body RequestBody requestBody);

    @POST("/email/verifycode")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getEmailVc(@Body RequestBody requestBody);

    @POST("/email/checkVerifycode")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> checkEmailVerifycode(@Body RequestBody requestBody);

    @POST("/v5/passport/checkIdentifyid")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> checkIdentifyId(@Body RequestBody requestBody);

    /**
     * Passport registration is encrypted like passport login, while passport check, sync and the
     * bind calls below are not.
     */
    @POST("/v5/passport/reg")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> register(@Body RequestBody requestBody);

    /**
     * 登录
     */
    @POST("/v5/passport/login")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> login(@Body RequestBody requestBody);

    /**
     * 自动登录
     */
    @POST("v5/core/login")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> autoLogin(@Body RequestBody requestBody);

    /**
     * Third-party login sends encrypt: 1, while the third-party bind, unbind and checkBindOp calls
     * that follow go out without the header.
     */
    @POST("/v5/thirdparty/login")
    @Headers("encrypt: 1")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> thirdLogin(@Body RequestBody requestBody);

    @POST("/v5/passport/check")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> passportCheck(@Body RequestBody requestBody);

    @POST("/v5/passport/sync")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> sync(@Body RequestBody requestBody);

    /**
     * Bind, unbind, rebind and checkBindOp differ only in path, and nothing here enforces an order
     * among them.
     */
    @POST("/v5/passport/bind")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> bind(@Body RequestBody requestBody);

    @POST("/v5/passport/unbind")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> unbind(@Body RequestBody requestBody);

    @POST("/v5/passport/rebind")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> reBind(@Body RequestBody requestBody);

    @POST("/v5/passport/checkBindOp")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> checkBindOp(@Body RequestBody requestBody);

    @POST("/v5/thirdparty/bind")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> thirdBind(@Body RequestBody requestBody);

    @POST("/v5/thirdparty/unbind")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> thirdUnbind(@Body RequestBody requestBody);

    @POST("/v5/thirdparty/checkBindOp")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> thirdCheckBindOp(@Body RequestBody requestBody);
}
