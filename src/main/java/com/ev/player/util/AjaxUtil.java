/*
 * Fetches a channel's guide with a blocking OkHttp GET and reports the body and channel id to a
 * callback.
 */
package com.ev.player.util;

import com.jupiter.http.InterfaceConfig;
import com.jupiter.http.OkHttpTools;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 节目单请求，在调用者的(后台)线程上同步执行
 */
public class AjaxUtil {

    public interface PostCallback2 {
        void Success(String body, String sid);

        void Failure(String body, String sid, int code);
    }

    public static void doGetUrl_OKHTTP(String sid, PostCallback2 callback) {
        String url = "http://" + InterfaceConfig.HOST.HOST_MAIN2 + "/v11/v5/epg.php?id=" + sid;
        Request request = new Request.Builder().url(url).get().build();
        Response response = null;
        try {
            response = OkHttpTools.getClient().newCall(request).execute();
            // The body is read before the status check so failures also pass the server's text.
            String body = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) {
                callback.Success(body, sid);
            } else {
                callback.Failure(body, sid, response.code());
            }
        } catch (IOException e) {
            // Network errors use code -1; String.valueOf turns a null message into "null".
            callback.Failure(String.valueOf(e.getMessage()), sid, -1);
        } finally {
            // Closing in finally frees the connection on every path.
            if (response != null) response.close();
        }
    }
}
