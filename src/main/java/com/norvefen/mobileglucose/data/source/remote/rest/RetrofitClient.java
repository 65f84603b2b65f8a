/*
 * Builds Retrofit service proxies that share one base URL, a Gson converter, and an RxJava call
 * adapter, so service methods can return Observables. Both builders are static and shared by every
 * createService call.
 */
package com.norvefen.mobileglucose.data.source.remote.rest;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.norvefen.mobileglucose.util.Prefs;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * The server URL is read from Prefs once, when the class is initialised. A later change to
     * that preference does not reach services created afterwards.
     */
    private static final String baseUrl = Prefs.getServerUrl();

    // request logging stays off: tokens and login codes travel in queries and bodies
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));

    private static Retrofit.Builder retrofitBuilder =
                            new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {
        // Each call sets 20 second connect and read timeouts on the shared OkHttp builder, builds
        // a new client, and puts it into the shared Retrofit builder before building a fresh
        // Retrofit.
        Retrofit retrofit = retrofitBuilder
                        .client(httpClient
                                        .connectTimeout(20, TimeUnit.SECONDS)
                                        .readTimeout(20, TimeUnit.SECONDS)
                                        .build()
                                    )
                        .build();
        return retrofit.create(serviceClass);
    }
}
