/*
 * Sends GET requests to backend paths built from InterfaceConfig.HOST.HOST_MAIN2 through the
 * shared client and reports the outcome to a HttpCallBack through onSuccess or onFailure. The
 * callbacks run on an OkHttp worker thread, so callers must switch to the main thread before
 * touching views.
 */
package com.jupiter.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 后台接口请求(异步，回调在 OkHttp 的线程上)
 */
public class OkhttpReqTools {

    public interface HttpCallBack {
        void onSuccess(String result);

        void onFailure(String strMsg);
    }

    /**
     * The URL is built at call time, so a host set later by MultiChannelTools is picked up.
     */
    public static void getAd(HttpCallBack callBack) {
        get("http://" + InterfaceConfig.HOST.HOST_MAIN2 + "/v11/v5/adlist.php", callBack);
    }

    public static void getChannels(HttpCallBack callBack) {
        get("http://" + InterfaceConfig.HOST.HOST_MAIN2 + "/v11/v5/channels.php", callBack);
    }

    private static void get(String url, final HttpCallBack callBack) {
        Request request = new Request.Builder().url(url).get().build();
        OkHttpTools.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage can be null, and String.valueOf turns that into the text "null".
                callBack.onFailure(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read even for error codes, so a 404 reaches onFailure as "HTTP
                    // 404 " followed by the body.
                    String body = response.body() != null ? response.body().string() : "";
                    // isSuccessful means a 2xx status.
                    if (response.isSuccessful()) {
                        callBack.onSuccess(body);
                    } else {
                        callBack.onFailure("HTTP " + response.code() + " " + body);
                    }
                } finally {
                    // Closing in finally releases the connection even when reading the body or a
                    // callback throws.
                    response.close();
                }
            }
        });
    }
}
