// Stand-in for the ForceTV P2P engine (not served by any registry): its local HTTP API on 127.0.0.1:port;
// switch_chan pulls http://SERVER/live/ID in the background, /ID serves the bytes pulled so far.
package com.forcetech.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ForceTV {
    public static int port = 9906;

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><forcetv ver=1.0>";
    private static final String OK = HEAD + "<result>ok</result></forcetv>";
    private static final Map<String, Chan> chans = new ConcurrentHashMap<>();

    static {
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) {
                    try {
                        serve(ex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ex.close();
                    }
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "forcetv");
                    t.setDaemon(true);
                    return t;
                }
            }));
            Thread starter = new Thread() { // 调度线程沿用启动线程的 daemon 属性
                public void run() { server.start(); }
            };
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            // 已有实例在监听
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 一个频道：后台从源服务器拉流并计数 */
    private static class Chan extends Thread {
        final long since = System.currentTimeMillis();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final String url;
        volatile boolean stopped;
        volatile long end;

        Chan(String id, String server) {
            url = "http://" + server + "/live/" + id;
            setDaemon(true);
        }

        public void run() {
            try {
                URLConnection c = new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; !stopped && (n = in.read(buf)) > 0; ) {
                        synchronized (data) { data.write(buf, 0, n); }
                    }
                }
            } catch (Exception e) {
                // 拉流失败：保留已拉到的数据
            }
            end = System.currentTimeMillis();
        }

        byte[] bytes() {
            synchronized (data) { return data.toByteArray(); }
        }
    }

    private static void stopAll() {
        for (Chan c : chans.values()) c.stopped = true;
        chans.clear();
    }

    private static void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        String id = q.get("id"), server = q.get("server");
        Chan c = chans.get(path.equals("/api") ? String.valueOf(id) : path.substring(1));
        if (path.equals("/cmd.xml") && "switch_chan".equals(q.get("cmd"))) {
            if (id == null || id.isEmpty() || server == null || server.isEmpty()) {
                reply(ex, 400, HEAD + "<result>error</result></forcetv>");
                return;
            }
            stopAll();
            chans.put(id, c = new Chan(id, server));
            c.start();
            reply(ex, 200, OK);
        } else if (path.equals("/api") && "query_chan_info".equals(q.get("func"))) {
            long now = System.currentTimeMillis(), until = c == null || c.end == 0 ? now : c.end;
            reply(ex, 200, HEAD + (c == null ? "" : "<channel id=\"" + id + "\" cache_time=\""
                    + (now - c.since) / 1000 + "\" download_flowkbps=\"" // 字节*8/毫秒 = kbit/s
                    + c.bytes().length * 8L / Math.max(1, until - c.since) + "\"/>") + "</forcetv>");
        } else if (path.equals("/api") && "stop_all_chan".equals(q.get("func"))) {
            stopAll();
            reply(ex, 200, OK);
        } else if (c == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            // 刚切台时最多等 3 秒，等到有数据
            for (int i = 0; i < 60 && c.end == 0 && c.bytes().length == 0; i++) Thread.sleep(50);
            byte[] b = c.bytes();
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
        }
    }

    private static void reply(HttpExchange ex, int code, String xml) throws Exception {
        byte[] b = xml.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }
}
