// A stand-in for the enterprise's servers, written for tests and the app's start: it answers the
// calls of the server contract from its own data (stubserver/data.json and the files beside it).
package com.beltador.qy.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every path on one port. Password changes last for the life of the instance; mails and
 * find-password messages are written as text files, one per message, to the outbox folder.
 */
@SuppressWarnings("unchecked")
public class StubServer {

    private static final String ENTERPRISE = "/fsn-core/service/sales/fsnApp/";
    private static final String FILES = "/files/";
    private static final Map<String, Object> FAILED = obj("result", obj("status", false));

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final File outbox;
    private final Map<String, Object> data;
    private int messages;
    /** "http://host:port" of the request being answered, taken from its Host header. */
    private String base;

    private StubServer(int port, File outbox) throws IOException {
        this.outbox = outbox;
        data = (Map<String, Object>) Json.parse(new String(resource("data.json"), UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on port (0 picks a free one) that writes its messages to outbox. */
    public static StubServer start(int port, File outbox) throws IOException {
        return new StubServer(port, outbox);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) p.putAll(params(new String(body, UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            Object answer = null;
            if (path.startsWith(FILES)) {
                byte[] file = resource("files/" + path.substring(FILES.length()));
                String ext = path.substring(path.lastIndexOf('.') + 1);
                if (file != null) {
                    send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("pdf") ? "application/pdf" : "text/plain; charset=utf-8", file);
                    return;
                }
            } else if (path.equals("/webservice/users/login")) {
                answer = login(p.get("userName"), p.get("password"));
            } else if (path.equals("/service/user/modifyPassword")) {
                answer = modifyPassword((Map<String, Object>) Json.parse(new String(body, UTF_8)));
            } else if (path.equals("/service/portal/user/findPasswordByPhone")) {
                answer = findPassword(p.get("name"), p.get("phoneNum"));
            } else if (path.startsWith(ENTERPRISE)) {
                answer = enterprise(path.substring(ENTERPRISE.length()), p);
            }
            if (answer instanceof byte[]) send(ex, 200, "application/zip", (byte[]) answer);
            else if (answer != null) send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(UTF_8));
            else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private Map<String, Object> login(String userName, String password) {
        Map<String, Object> u = find(list(data, "users"), "userName", userName);
        if (u == null || !u.get("password").equals(password)) {
            return obj("status", false, "code", "1009", "msg", "wrong user name or password");
        }
        if (Boolean.TRUE.equals(u.get("disabled"))) {
            return obj("status", false, "code", "1010", "msg", "the user is disabled");
        }
        return obj("status", true, "code", "1", "msg", "login successful",
                "userBaseInfo", obj("id", u.get("id"), "userName", u.get("userName"), "realUserName", u.get("realUserName"),
                        "signaturePicture", "", "organizationId", u.get("organizationId")),
                "userProfile", u.get("userProfile"));
    }

    private Map<String, Object> modifyPassword(Map<String, Object> request) {
        Map<String, Object> u = find(list(data, "users"), "id", request.get("id"));
        if (u == null || !u.get("password").equals(request.get("oldPassword"))) {
            return obj("status", false, "msg", "the old password is wrong");
        }
        u.put("password", request.get("newPassword"));
        return obj("status", true);
    }

    private Map<String, Object> findPassword(String name, String phone) throws IOException {
        Map<String, Object> u = find(list(data, "users"), "userName", name);
        if (u == null) return obj("code", "1002");
        if (!u.get("phone").equals(phone)) return obj("code", "1003");
        record("password", phone, "Find password", name + ", your password is " + u.get("password"), new ArrayList<>());
        return obj("code", "1000");
    }

    private Object enterprise(String call, Map<String, String> p) throws IOException {
        if (call.startsWith("getSelfReport/")) {
            Map<String, Object> r = find(list(data, "products"), "id", call.substring("getSelfReport/".length()));
            return r == null ? FAILED : ok("reportVO", obj("total", r.get("total"), "reportNO", r.get("reportNO"),
                    "pdfUrl", r.get("pdf") == null ? null : url(r.get("pdf")), "testItems", r.get("testItems"),
                    "product", obj("name", r.get("name"), "format", r.get("format"), "desc", r.get("desc"))));
        }
        if (call.equals("downLoadAttachments")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String id : new LinkedHashSet<>(List.of(p.getOrDefault("attachmentId", "").split(",")))) {
                    if (id.isEmpty()) continue;
                    Map<String, Object> a = null;
                    for (Object org : list(data, "organizations")) {
                        if (a == null) a = find(attachments((Map<String, Object>) org), "id", id);
                    }
                    if (a == null) return null;
                    zip.putNextEntry(new ZipEntry((String) a.get("file")));
                    zip.write(resource("files/" + a.get("file")));
                }
            }
            return bytes.toByteArray();
        }
        Map<String, Object> org = find(list(data, "organizations"), "id", p.get("organization"));
        if (org == null) return call.equals("sendMail") ? obj("result", obj("status", false, "errorMessage", "unknown organization")) : FAILED;
        switch (call) {
            case "findEnterpriseViewImgs":
                List<Object> ads = new ArrayList<>();
                for (Object ad : list(org, "ads")) ads.add(url(ad));
                return ok("enterprise", obj("id", org.get("enterpriseId"), "organization", org.get("id"),
                        "enterpriseName", org.get("name"), "logo", url(org.get("logo")), "enterpriseImgUrl", ads.get(0),
                        "enterpriseImgUrls", ads));
            case "findIntroduction":
                return ok("introduction", org.get("introduction"));
            case "getAlbums":
                List<Object> albums = new ArrayList<>();
                for (Object o : list(org, "albums")) {
                    Map<String, Object> a = (Map<String, Object>) o;
                    albums.add(obj("id", a.get("id"), "albumName", a.get("albumName"), "coverUrl", url(a.get("cover")),
                            "photoCount", photos(a).size()));
                }
                return ok("viewAlbum", albums);
            case "getDetailAlbums":
                Map<String, Object> album = find(list(org, "albums"), "id", p.get("albumID"));
                if (album == null) return FAILED;
                List<Object> photos = photos(album);
                return ok("album", obj("total", photos.size(), "detailAlbums", page(photos, p)));
            case "getSalesBranch":
                List<Object> networks = list(org, "networks");
                return ok("listBranch", page(networks, p), "totals", networks.size());
            case "getDataCenter":
                return ok("dataCenter", obj("materials", items(list(org, "materials")), "contracts", items(list(org, "contracts"))));
            case "sendMail":
                List<String> names = new ArrayList<>();
                for (Object id : (List<Object>) Json.parse(p.getOrDefault("attachments", "[]"))) {
                    Map<String, Object> a = find(attachments(org), "id", String.valueOf(id));
                    if (a == null) return obj("result", obj("status", false, "errorMessage", "unknown attachment " + id));
                    names.add((String) a.get("name"));
                }
                record("mail", p.get("to"), p.get("subject"), p.get("text"), names);
                return ok();
            default:
                return null;
        }
    }

    /** The album's photos; with a "count" the listed ones repeat, numbered, up to that count. */
    private List<Object> photos(Map<String, Object> album) {
        List<Object> listed = list(album, "photos");
        int count = album.containsKey("count") ? ((Number) album.get("count")).intValue() : listed.size();
        List<Object> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> t = (Map<String, Object>) listed.get(i % listed.size());
            photos.add(obj("id", album.get("id") + "-" + (i + 1),
                    "imgName", count == listed.size() ? t.get("imgName") : t.get("imgName") + " " + (i + 1),
                    "imgUrl", url(t.get("img")), "thumbUrl", url(t.get("img")), "productId", t.get("productId")));
        }
        return photos;
    }

    private List<Object> items(List<Object> attachments) {
        List<Object> items = new ArrayList<>();
        for (Object o : attachments) {
            Map<String, Object> a = (Map<String, Object>) o;
            items.add(obj("attachmentsId", a.get("id"), "name", a.get("name"), "attachmentsUrl", url(a.get("file")), "date", a.get("date")));
        }
        return items;
    }

    private static List<Object> attachments(Map<String, Object> org) {
        List<Object> all = new ArrayList<>(list(org, "materials"));
        all.addAll(list(org, "contracts"));
        return all;
    }

    /** Page "page" (from 1) of "pageSize" items; past the end it is empty. */
    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
        int from = Math.max(0, (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private void record(String kind, String to, String subject, String text, List<String> attachments) throws IOException {
        outbox.mkdirs();
        String message = "to: " + to + "\nsubject: " + subject + "\ntext: " + text + "\nattachments: " + String.join(", ", attachments) + "\n";
        Files.write(new File(outbox, String.format("%03d-%s.txt", ++messages, kind)).toPath(), message.getBytes(UTF_8));
    }

    private String url(Object file) {
        return base + FILES + file;
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> m = obj("result", obj("status", true));
        m.putAll(obj(keysAndValues));
        return m;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.get(key);
    }

    private static Map<String, Object> find(List<Object> list, String key, Object value) {
        for (Object o : list) {
            if (((Map<String, Object>) o).get(key).equals(value)) return (Map<String, Object>) o;
        }
        return null;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> m = new HashMap<>();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), UTF_8), URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
        return m;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
