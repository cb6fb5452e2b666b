// Stand-in for the TVBus P2P engine (not served by any registry): tvbus://HOST/NAME plays as the channel's source
// served over HTTP (http://HOST/live/NAME); events go to the TVListener as JSON.
package com.tvbus.engine;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TVCore {
    private static TVCore instance;
    private String authUrl, username, password, domainSuffix, mkBroker;
    private TVListener listener;
    private volatile Thread running;

    public static synchronized TVCore getInstance() {
        if (instance == null) instance = new TVCore();
        return instance;
    }

    public void setAuthUrl(String s) { authUrl = s; }
    public void setUsername(String s) { username = s; }
    public void setPassword(String s) { password = s; }
    public void setDomainSuffix(String s) { domainSuffix = s; }
    public void setMKBroker(String s) { mkBroker = s; }
    public void setTVListener(TVListener l) { listener = l; }

    /** TVService 启动时调用 */
    void init() {
        if (listener != null) listener.onInited("{\"tvcore\":0,\"auth\":0}");
    }

    public synchronized void start(final String url) {
        stop();
        running = new Thread("tvcore") {
            public void run() { play(this, url); }
        };
        running.setDaemon(true);
        running.start();
    }

    public synchronized void stop() {
        if (running != null) running.interrupt();
        running = null;
    }

    private boolean on(Thread me) {
        return running == me && listener != null;
    }

    private void play(Thread me, String url) {
        String rest = url == null ? "" : url.replaceFirst("^(?i)tvbus://", "");
        int slash = rest.indexOf('/');
        try {
            if (slash <= 0 || slash == rest.length() - 1) {
                Thread.sleep(2000); // 稍后再报错，免得调用方立即重试成死循环
                if (on(me)) listener.onStop("{\"errno\":-104}");
                return;
            }
            String local = "http://" + rest.substring(0, slash) + "/live/" + rest.substring(slash + 1);
            if (on(me)) listener.onStart("{}");
            if (on(me)) listener.onPrepared("{\"http\":" + JSONObject.quote(local)
                    + ",\"hls\":" + JSONObject.quote(local + ".m3u8") + "}");
            while (running == me) {
                long t0 = System.currentTimeMillis(), n = pull(local, t0 + 2000);
                Thread.sleep(Math.max(0, t0 + 2000 - System.currentTimeMillis()));
                // 速率：2 秒内取到的字节数 / 2（字节/秒）
                if (on(me)) listener.onInfo("{\"buffer\":100,\"download_rate\":" + n / 2 + "}");
            }
        } catch (InterruptedException e) {
            // stop()
        }
    }

    private static long pull(String url, long deadline) {
        long n = 0;
        try {
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int r; System.currentTimeMillis() < deadline && (r = in.read(buf)) > 0; ) n += r;
            }
        } catch (Exception e) {
            // 取不到数据：速率 0
        }
        return n;
    }
}
