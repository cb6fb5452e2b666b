// Stand-in for afinal (not served by any registry): FinalHttp, handing on to OkHttp 3; results on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FinalHttp {
    // 请求按发出的先后逐个执行（如先 stop_all_chan 再 switch_chan）
    private static final OkHttpClient BASE = new OkHttpClient.Builder().dispatcher(serial()).build();
    private int timeout = 10 * 1000;

    private static Dispatcher serial() {
        Dispatcher d = new Dispatcher();
        // One request runs at a time across all FinalHttp objects, so a slow call holds back every
        // later one; afinal's own FinalHttp runs its requests on a thread pool in parallel.
        d.setMaxRequests(1);
        return d;
    }

    public void configTimeout(int ms) {
        timeout = ms;
    }

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        send(url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
        send(url, form.build(), callBack);
    }

    private <T> void send(String url, RequestBody body, final AjaxCallBack<T> cb) {
        Request req;
        try {
            req = new Request.Builder().url(url).method(body == null ? "GET" : "POST", body).build();
        } catch (RuntimeException e) { // 地址不合法
            deliver(cb, null, e, 0, e.getMessage());
            return;
        }
        BASE.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(cb, null, e, 0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response r) {
                try (Response res = r) {
                    String s = r.body().string();
                    deliver(cb, r.isSuccessful() ? s : null, null, r.code(), r.message());
                } catch (IOException e) {
                    deliver(cb, null, e, 0, e.getMessage());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final AjaxCallBack<T> cb, final String body, final Throwable t, final int code,
                                    final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (cb == null) return;
                if (body != null) cb.onSuccess((T) body);
                else cb.onFailure(t, code, msg);
            }
        });
    }
}
