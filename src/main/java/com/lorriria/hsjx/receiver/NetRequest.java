package com.lorriria.hsjx.receiver;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 请求数据: the app's HTTP client, made at the application's start; every request of http.BaseHttp goes
 * through it.
 */
public class NetRequest {
    private static OkHttpClient client;

    public NetRequest() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
