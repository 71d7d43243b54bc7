// Stands in for the hamlet update/activation backend (HamletService's routes and the APK downloads),
// which can't be had: a plain JDK HTTP server on 127.0.0.1. Activation is a licence check: it always refuses.
package com.selvelio.hamlet.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps releases in memory per app hash, ordered by version code, and answers each request under
 * one lock shared with publish and the installation calls. An update query compares only the
 * newest release with the caller's version code: with 5 and 7 published, asking with 6 gets 7's
 * details, asking with 7 gets 204, and an unknown hash gets 406. Downloads need a non-empty
 * X-Client-Token-Secret header, which is recorded; a PUT for a known installation stores its body
 * under recentlyUpdated, and each activation body is kept with the path's three ids.
 */
public class HamletBackend {

    /** A published APK; its size and MD5 are taken when it is published. */
    private static class Release {
        int versionCode;
        String tag, updateMethod, md5;
        File apk;
        long size;
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, TreeMap<Integer, Release>> releases = new HashMap<>();
    private final Map<String, JsonObject> installations = new HashMap<>();
    public final List<JsonObject> activations = new ArrayList<>();
    public final List<String> downloadTokens = new ArrayList<>();

    public HamletBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void publish(String appHash, int versionCode, String tag, String updateMethod, File apk) throws Exception {
        Release r = new Release();
        r.versionCode = versionCode;
        r.tag = tag;
        r.updateMethod = updateMethod;
        r.apk = apk;
        byte[] bytes = Files.readAllBytes(apk.toPath());
        r.size = bytes.length;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02x", b));
        r.md5 = md5.toString();
        releases.computeIfAbsent(appHash, k -> new TreeMap<>()).put(versionCode, r);
    }

    /** An installation the backend knows (activated earlier); its confirmations are recorded. */
    public synchronized void addInstallation(String uuid) {
        installations.put(uuid, new JsonObject());
    }

    public synchronized JsonObject installation(String uuid) {
        return installations.get(uuid);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getRawPath().split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], "UTF-8");
        String method = ex.getRequestMethod();
        String token = ex.getRequestHeaders().getFirst("X-Client-Token-Secret");
        // /releases/{uuid}/{appHash}/{appVersionCode}/update/info
        if (method.equals("GET") && p.length == 7 && p[1].equals("releases") && p[5].equals("update")) {
            TreeMap<Integer, Release> app = releases.get(p[3]);
            if (app == null) {
                send(ex, 406, null);
                return;
            }
            Release r = app.lastEntry().getValue();
            if (r.versionCode <= Integer.parseInt(p[4])) {
                send(ex, 204, null);
                return;
            }
            Map<String, Object> update = new LinkedHashMap<>();
            update.put("downloadUrl", url() + "/downloads/" + p[3] + "/" + r.versionCode + ".apk");
            update.put("downloadSize", r.size);
            update.put("appVersionCode", r.versionCode);
            update.put("appVersionTag", r.tag);
            update.put("updateMethod", r.updateMethod);
            update.put("md5Sum", r.md5);
            send(ex, 200, gson.toJson(update).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && p.length == 4 && p[1].equals("downloads")) {
            TreeMap<Integer, Release> app = releases.get(p[2]);
            Release r = app == null ? null : app.get(Integer.parseInt(p[3].replace(".apk", "")));
            if (r == null) {
                send(ex, 404, null);
            } else if (token == null || token.isEmpty()) {
                send(ex, 401, null);
            } else {
                downloadTokens.add(token);
                send(ex, 200, Files.readAllBytes(r.apk.toPath()));
            }
        } else if (method.equals("PUT") && p.length == 4 && p[1].equals("installations") && p[2].equals("by-uuid")) {
            JsonObject installation = installations.get(p[3]);
            if (installation == null) {
                send(ex, 404, null);
                return;
            }
            JsonObject body = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            installation.add("recentlyUpdated", body);
            send(ex, 204, null);
        } else if (method.equals("POST") && p.length == 6 && p[1].equals("installations") && p[5].equals("activate")) {
            JsonObject body = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            body.addProperty("appHash", p[2]);
            body.addProperty("productDetailsId", p[3]);
            body.addProperty("installerCode", p[4]);
            activations.add(body);
            send(ex, 403, "activation refused".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, null);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", status == 403 ? "text/plain" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
