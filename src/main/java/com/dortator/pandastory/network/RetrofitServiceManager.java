package com.dortator.pandastory.network;

import com.dortator.pandastory.utils.tools.Tools;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit that OpickService runs on: answers parsed by Gson, calls as Observables.
 * Every call names its whole URL, so the base URL only has to be valid.
 */
public class RetrofitServiceManager {

    /**
     * Seconds, used alike for connecting, reading and writing. A call fails after 15 s without
     * progress in any of them.
     */
    private static final int TIME_OUT = 15;
    private static RetrofitServiceManager manager;
    private final Retrofit retrofit;

    private RetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        // Uses the shared Gson from Tools.getGson, so answers parse with the same settings as
        // elsewhere in the app.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(RequestsURL.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(Tools.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * One Retrofit, and so one client and one connection pool, serves all services.
     */
    public static synchronized RetrofitServiceManager getInstance() {
        if (manager == null) {
            manager = new RetrofitServiceManager();
        }
        return manager;
    }

    /**
     * Each call builds a new proxy over the shared Retrofit.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
