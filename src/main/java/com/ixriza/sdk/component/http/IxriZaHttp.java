package com.ixriza.sdk.component.http;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.component.http.config.GlobalHttpConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's shared HTTP stack: Retrofit services over one OkHttpClient built from
 * GlobalHttpConfig, and Rx requests run on the IO thread with results on the main thread.
 */
public class IxriZaHttp {

    private static volatile IxriZaHttp instance;

    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();
    private volatile OkHttpClient okHttpClient;

    private IxriZaHttp() {
    }

    public static void init(Context context) {
        getInstance();
    }

    public static IxriZaHttp getInstance() {
        if (instance == null) {
            synchronized (IxriZaHttp.class) {
                if (instance == null) {
                    instance = new IxriZaHttp();
                }
            }
        }
        return instance;
    }

    /**
     * The global config; changes made to it take effect for the client built at the first
     * request.
     */
    public GlobalHttpConfig config() {
        return GlobalHttpConfig.getInstance();
    }

    /**
     * A Retrofit service for the base URL, with Gson and RxJava2 support. Retrofit instances are
     * kept per base URL.
     */
    public static <T> T getApiService(String baseUrl, Class<T> service) {
        IxriZaHttp http = getInstance();
        Retrofit retrofit = http.retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(http.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            http.retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    public static <T> void execute(IAsyncObservableGenerator<T> generator, Observer<? super T> observer) {
        execute(Observable.defer(generator::generateObservable), observer);
    }

    /**
     * The same as execute(generator, observer); the activity is the screen the request was made
     * for.
     */
    public static <T> void execute(Activity activity, IAsyncObservableGenerator<T> generator, Observer<? super T> observer) {
        execute(generator, observer);
    }

    public static <T> void execute(Observable<T> observable, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    okHttpClient = GlobalHttpConfig.getInstance().getOkHttpClientBuilder().build();
                }
            }
        }
        return okHttpClient;
    }
}
