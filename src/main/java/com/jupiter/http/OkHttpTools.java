/*
 * Keeps one shared OkHttpClient with a 10 s connect timeout and 15 s read and write timeouts.
 * initOkhttp builds a new client on each call, replacing the old one. getClient builds a non-debug
 * client lazily if none exists. Both methods lock on the class, so callers always see a fully
 * built client.
 */
package com.jupiter.http;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 全局共用的 OkHttpClient
 */
public class OkHttpTools {
    private static OkHttpClient client;

    public static synchronized void initOkhttp(Context context, final boolean debug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        if (debug) {
            // 调试时打印每个请求
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    InterfaceConfig.Sysout("okhttp " + chain.request().url() + " -> " + response.code());
                    return response;
                }
            });
        }
        client = builder.build();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) initOkhttp(null, false);
        return client;
    }
}
