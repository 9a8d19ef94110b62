// Stand-in replacement for the app's wallpaper REST server: serves stubs/server/wallpapers.csv
// and the JPEGs in stubs/server/media. Run from the project root with
// `java stubs/server/wallpaperserver/WallpaperServer.java 8089`.
package wallpaperserver;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WallpaperServer {
    record Cat(int id, String name, String image) {}
    static final class Wp { int id, cat, hits; String image; }
    static final Path MEDIA = Paths.get("stubs/server/media").toAbsolutePath().normalize();
    final List<Cat> cats = new ArrayList<>();
    final List<Wp> wps = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        WallpaperServer w = new WallpaperServer();
        for (String l : Files.readAllLines(Paths.get("stubs/server/wallpapers.csv"), UTF_8)) {
            String[] f = l.trim().split(",");
            if (f[0].equals("c")) w.cats.add(new Cat(Integer.parseInt(f[1]), f[2], f[3]));
            else if (f[0].equals("w")) {
                Wp p = new Wp();
                p.id = Integer.parseInt(f[1]); p.cat = Integer.parseInt(f[2]); p.hits = Integer.parseInt(f[3]); p.image = f[4];
                w.wps.add(p);
            }
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", w::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }

    void handle(HttpExchange x) throws IOException {
        try {
            URI u = x.getRequestURI();
            String m = x.getRequestMethod(), p = u.getPath();
            if (m.equals("GET") && p.startsWith("/media/")) {
                Path f = MEDIA.resolve(p.substring(7)).normalize();
                if (f.startsWith(MEDIA) && Files.isRegularFile(f)) send(x, 200, "image/jpeg", Files.readAllBytes(f));
                else send(x, 404, "application/json", "{\"detail\":\"Not found.\"}".getBytes(UTF_8));
                return;
            }
            Map<String, String> q = query(m.equals("POST") ? new String(x.getRequestBody().readAllBytes(), UTF_8) : u.getRawQuery());
            String host = x.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + x.getLocalAddress().getPort();
            Map.Entry<Integer, String> r = route(m, p, q, "http://" + host + p);
            send(x, r.getKey(), "application/json", r.getValue().getBytes(UTF_8));
        } catch (IllegalArgumentException e) {
            send(x, 400, "application/json", "{\"detail\":\"Bad request.\"}".getBytes(UTF_8));
        } catch (Exception e) {
            send(x, 500, "application/json", "{\"detail\":\"Server error.\"}".getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    synchronized Map.Entry<Integer, String> route(String m, String p, Map<String, String> q, String base) {
        Comparator<Wp> newest = Comparator.comparingInt((Wp w) -> w.id).reversed();
        if (m.equals("GET") && p.equals("/")) return Map.entry(200, page(wps(w -> true, newest), q, base, ""));
        if (m.equals("GET") && p.equals("/allhit"))
            return Map.entry(200, page(wps(w -> true, Comparator.comparingInt((Wp w) -> w.hits).reversed().thenComparing(newest)), q, base, ""));
        if (m.equals("GET") && p.equals("/category/id")) {
            int c = num(q.get("cat_id"), -1);
            return Map.entry(200, page(wps(w -> w.cat == c, newest), q, base, "&cat_id=" + c));
        }
        if (m.equals("GET") && p.equals("/categorylist")) {
            String r = cats.stream().sorted(Comparator.comparingInt(Cat::id)).map(c -> "{\"id\":" + c.id + ",\"category_image\":\"" + esc(c.image)
                    + "\",\"category_name\":\"" + esc(c.name) + "\"}").collect(Collectors.joining(","));
            return Map.entry(200, "{\"count\":" + cats.size() + ",\"next\":null,\"previous\":null,\"results\":[" + r + "]}");
        }
        if (m.equals("POST") && (p.equals("/hit") || p.equals("/hit/"))) {
            int id = Integer.parseInt(q.getOrDefault("id", "").trim());
            for (Wp w : wps) if (w.id == id) return Map.entry(200, "{\"id\":" + id + ",\"download_count\":" + ++w.hits + "}");
        }
        return Map.entry(404, "{\"detail\":\"Not found.\"}");
    }

    List<String> wps(Predicate<Wp> f, Comparator<Wp> o) {
        return wps.stream().filter(f).sorted(o).map(w -> "{\"id\":" + w.id + ",\"image\":\"" + esc(w.image) + "\",\"thumbnail\":\""
                + esc(w.image) + "\",\"download_count\":" + w.hits + "}").collect(Collectors.toList());
    }

    static String page(List<String> all, Map<String, String> q, String base, String extra) {
        int n = all.size(), off = Math.max(0, num(q.get("offset"), 0)), lim = num(q.get("limit"), 10);
        if (lim <= 0) lim = 10;
        String next = off + lim < n ? "\"" + base + "?offset=" + (off + lim) + "&limit=" + lim + extra + "\"" : "null";
        String prev = off > 0 ? "\"" + base + "?offset=" + Math.max(0, off - lim) + "&limit=" + lim + extra + "\"" : "null";
        return "{\"count\":" + n + ",\"next\":" + next + ",\"previous\":" + prev + ",\"results\":["
                + String.join(",", all.subList(Math.min(off, n), Math.min(off + lim, n))) + "]}";
    }

    static int num(String s, int d) {
        try { return s == null ? d : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return d; }
    }

    static String esc(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\""); }

    static Map<String, String> query(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            if (!a[0].isEmpty()) m.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
        return m;
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }
}
