/*
 * 测试替身：代替本产品的后台服务器（频道列表、EPG 节目单、广告/公告、IP 查询、二维码图片），
 * 在 127.0.0.1 上监听，内容取自 stubs/box/data 下的数据文件（或系统属性 backend.data 指定的目录）。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static HttpServer server;

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/v11/v5/channels.php", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    send(ex, 200, JSON, text("channels.json").replace("{host}", host(ex)).getBytes(StandardCharsets.UTF_8));
                }
            });
            s.createContext("/v11/v5/epg.php", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    epg(ex);
                }
            });
            s.createContext("/v11/v5/adlist.php", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    send(ex, 200, JSON, Files.readAllBytes(file("ads.json")));
                }
            });
            s.createContext("/v11/v5/getip.php", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    ex.getRequestBody().readAllBytes();
                    if (!"POST".equals(ex.getRequestMethod())) {
                        send(ex, 405, JSON, error("POST only"));
                        return;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("query", ex.getRemoteAddress().getAddress().getHostAddress());
                    send(ex, 200, JSON, o.toString().getBytes(StandardCharsets.UTF_8));
                }
            });
            s.createContext("/v11/v5/qrcode.png", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    send(ex, 200, "image/png", Files.readAllBytes(file("qrcode.png")));
                }
            });
            HttpHandler stream = new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    stream(ex);
                }
            };
            s.createContext("/live/", stream);
            s.createContext("/timeshift/", stream);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-worker");
                t.setDaemon(true);
                return t;
            }));
            // 分发线程继承创建者的 daemon 属性，所以在 daemon 线程里启动
            Thread starter = new Thread(s::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            System.out.println("backend: port " + port + " already bound, using the running server");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend: cannot start on port " + port, e);
        }
    }

    /** 节目单：epg.json 里每个 id 对应 [开始 HH:mm, 结束 HH:mm, 节目名] 列表，或指向另一键名的字符串；日期用今天 */
    private static void epg(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery(), id = null;
        if (q != null) for (String kv : q.split("&")) if (kv.startsWith("id=")) id = kv.substring(3);
        JsonObject all = new Gson().fromJson(text("epg.json"), JsonObject.class);
        JsonElement e = id == null ? null : all.get(id);
        if (e != null && e.isJsonPrimitive()) e = all.get(e.getAsString());
        if (e == null || !e.isJsonArray()) {
            send(ex, 404, JSON, error("unknown channel id " + id));
            return;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray list = new JsonArray();
        for (JsonElement it : e.getAsJsonArray()) {
            JsonArray a = it.getAsJsonArray();
            JsonObject p = new JsonObject();
            p.addProperty("name", a.get(2).getAsString());
            p.addProperty("startime", today + " " + a.get(0).getAsString() + ":00");
            p.addProperty("endtime", today + " " + a.get(1).getAsString() + ":00");
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("epglist", list);
        send(ex, 200, JSON, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 直播/回看流：.m3u8 返回一个指向 /live/ 下分片的小播放列表，其它名字返回 64 KB 的 TS 包样字节流 */
    private static void stream(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            send(ex, 404, JSON, error("no stream name"));
        } else if (name.endsWith(".m3u8")) {
            String seg = "http://" + host(ex) + "/live/" + name.substring(0, name.length() - 5) + ".ts";
            String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:10.0,\n" + seg + "\n#EXT-X-ENDLIST\n";
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] b = new byte[188 * 348];
            new Random(name.hashCode()).nextBytes(b);
            for (int i = 0; i < b.length; i += 188) b[i] = 0x47; // TS 同步字节
            send(ex, 200, name.endsWith(".ts") ? "video/mp2t" : "application/octet-stream", b);
        }
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null && !h.isEmpty() ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static Path file(String name) {
        return Paths.get(System.getProperty("backend.data", "stubs/box/data"), name);
    }

    private static String text(String name) throws IOException {
        return new String(Files.readAllBytes(file(name)), StandardCharsets.UTF_8);
    }

    private static byte[] error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18686;
        start(port);
        System.out.println("backend listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
