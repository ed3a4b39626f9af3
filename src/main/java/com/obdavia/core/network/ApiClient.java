/*
 * Builds one HTTP stack shared by the three service interfaces and hands it out through a lazily
 * made singleton. getInstance compares the configured base URL with the one the current instance
 * was built on, and replaces the whole instance when they differ. Every request passes through the
 * interceptor, which reads the token at send time, so logging in or out needs no rebuild.
 */
package com.obdavia.core.network;

import com.obdavia.core.ServerConfig;
import com.obdavia.core.UserCache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit clients of the three server APIs, all on ServerConfig.getApiBaseUrl().
 * The login token, once saved, goes along with every request in the "token" header.
 */
public class ApiClient {

    /**
     * Replaced, never updated in place, when the base URL changes; only read and written under the
     * lock of getInstance.
     */
    private static ApiClient instance;

    private final String baseUrl;
    private final ApiService apiService;
    private final UserFindApi extraApi;
    private final CircleApi legacyApi;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request rather than once at build time, so a token saved
                        // later is picked up; header() replaces any "token" header a caller
                        // already set.
                        String token = UserCache.getInstance().getToken();
                        if (token != null) {
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // RxJavaCallAdapterFactory.create() makes Observables that run the call synchronously on
        // the subscribing thread, so callers pick the scheduler.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
        extraApi = retrofit.create(UserFindApi.class);
        legacyApi = retrofit.create(CircleApi.class);
    }

    /**
     * The clients are built again when the server setting has changed since the last call.
     */
    public static synchronized ApiClient getInstance() {
        String baseUrl = ServerConfig.getApiBaseUrl();
        // Exact string comparison: the same server written with and without a trailing slash
        // counts as a change. A service taken from an earlier instance keeps its old base URL.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public UserFindApi getExtraApi() {
        return extraApi;
    }

    public CircleApi getLegacyApi() {
        return legacyApi;
    }
}
