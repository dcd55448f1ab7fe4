// Stand-in for the sync server and the map server, which can't be had here (see README).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the sync server and the map server, which can't be had here. It binds to
 * 127.0.0.1 only and serves, from one data folder:
 * <ul>
 * <li>/cgi-bin/ackerblickpro.cgi with oper list, download (dd) and upload (ud), checked against
 * the user id (kd) and password (pw). Each account is a folder accounts/&lt;user id&gt; holding a
 * file "password", a folder "files" with the account's files (listed: its zip files), and, once
 * the trial is over, a file "expired".</li>
 * <li>/mapsforge/index.json, a JSON array (title, href, size) of the .map files below the folder
 * maps, and /mapsforge/&lt;href&gt;, the map files themselves.</li>
 * </ul>
 * Start: java stubs/StandInServer.java &lt;dir&gt; &lt;port&gt; (port 0 takes a free one); it prints
 * the two URLs to give the app as the system properties ackerblick.sync.url and ackerblick.map.url.
 */
public class StandInServer {

    public static final String SYNC_PATH = "/cgi-bin/ackerblickpro.cgi";
    public static final String MAP_PATH = "/mapsforge/";

    private final File accounts;
    private final File maps;
    private final HttpServer server;

    public StandInServer(File dir, int port) throws IOException {
        accounts = new File(dir, "accounts");
        maps = new File(dir, "maps");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SYNC_PATH, this::sync);
        server.createContext(MAP_PATH, this::map);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("sync: http://127.0.0.1:" + s.getPort() + SYNC_PATH);
        System.out.println("maps: http://127.0.0.1:" + s.getPort() + MAP_PATH);
    }

    private void sync(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String kd = q.get("kd");
        // A user id is one plain folder name.
        boolean plain = kd != null && !kd.isEmpty() && !kd.startsWith(".") && !kd.contains("/") && !kd.contains("\\");
        File account = new File(accounts, plain ? kd : ".");
        File files = new File(account, "files");
        File password = new File(account, "password");
        if (!plain || !password.isFile() || q.get("pw") == null
                || !new String(Files.readAllBytes(password.toPath()), StandardCharsets.UTF_8).trim().equals(q.get("pw"))) {
            send(ex, "text/plain", "Benutzer oder Passwort falsch".getBytes(StandardCharsets.UTF_8));
        } else if (new File(account, "expired").exists()) {
            send(ex, "text/plain", "Testzeitraum abgelaufen".getBytes(StandardCharsets.UTF_8));
        } else if ("list".equals(q.get("oper"))) {
            StringBuilder json = new StringBuilder("[");
            File[] zips = files.listFiles((d, name) -> name.endsWith(".zip"));
            if (zips == null) zips = new File[0];
            Arrays.sort(zips);
            for (File f : zips) {
                if (json.length() > 1) json.append(',');
                json.append("{\"filename\":\"").append(escape(f.getName())).append("\",\"filesize\":").append(f.length())
                        .append(",\"filedate\":").append(f.lastModified() / 1000).append('}');
            }
            send(ex, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        } else if ("download".equals(q.get("oper"))) {
            File f = inside(files, q.get("dd"));
            if (f == null || !f.isFile()) {
                send(ex, "text/plain", ("Datei nicht gefunden: " + q.get("dd")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, "application/zip", Files.readAllBytes(f.toPath()));
            }
        } else if ("upload".equals(q.get("oper"))) {
            File f = inside(files, q.get("ud"));
            if (f == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, "text/plain", ("Upload abgelehnt: " + q.get("ud")).getBytes(StandardCharsets.UTF_8));
            } else {
                f.getParentFile().mkdirs();
                try (InputStream in = ex.getRequestBody()) {
                    Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                send(ex, "text/plain", "true".getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, "text/plain", ("Unbekannte Operation: " + q.get("oper")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void map(HttpExchange ex) throws IOException {
        String href = ex.getRequestURI().getPath().substring(MAP_PATH.length());
        if ("index.json".equals(href)) {
            List<File> found = new ArrayList<>();
            collectMaps(maps, found);
            StringBuilder json = new StringBuilder("[");
            for (File f : found) {
                if (json.length() > 1) json.append(',');
                String rel = maps.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
                json.append("{\"title\":\"").append(escape(f.getName().replaceFirst("\\.map$", "")))
                        .append("\",\"href\":\"").append(escape(rel)).append("\",\"size\":").append(f.length()).append('}');
            }
            send(ex, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File f = inside(maps, href);
        if (f == null || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        } else {
            send(ex, "application/octet-stream", Files.readAllBytes(f.toPath()));
        }
    }

    private static void collectMaps(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) collectMaps(f, found);
            else if (f.getName().endsWith(".map")) found.add(f);
        }
    }

    /** The file of that relative name when it stays inside base, else null. */
    private static File inside(File base, String name) throws IOException {
        if (name == null || name.isEmpty()) return null;
        File f = new File(base, name);
        return f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator) ? f : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
