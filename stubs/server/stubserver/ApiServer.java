// Stand-in for the app's backend API (places, feeds, page posts, likes, notifications) and for the
// Facebook Graph video lookup, and for the image host behind their image URLs: a small local HTTP
// server answering from a JSON data file. Plain ServerSocket plus org.json (from Robolectric's
// android-all jar).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Serves the API under http://127.0.0.1:&lt;port&gt;/api/ and the Graph lookup under /graph/, one
 * request per connection. The request target is taken as sent, so raw characters such as the '|'
 * in the Graph URL's access_token are fine. The data file is read again for every request and like
 * changes are written back to it; requests are handled one at a time, so no write is lost.
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 18089;

    private static final int DEFAULT_PAGE_SIZE = 3;

    private final File data;
    private final int port;
    private final Object lock = new Object();
    private final Set<Socket> openSockets = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private ExecutorService pool;
    private Future<?> accepting;

    public ApiServer(File data, int port) {
        this.data = data;
        this.port = port;
    }

    public synchronized void start() throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        ServerSocket listening = new ServerSocket();
        listening.setReuseAddress(true);
        try {
            listening.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            listening.close();
            throw e;
        }
        ExecutorService threads = Executors.newCachedThreadPool();
        server = listening;
        pool = threads;
        accepting = threads.submit(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    openSockets.add(client);
                    threads.execute(() -> serve(client));
                } catch (IOException e) {
                    // stop() closed the server socket
                }
            }
        });
    }

    /** Stops at once and frees the port, so another server can bind it right away. */
    public synchronized void stop() {
        if (server == null) return;
        close(server);
        try {
            accepting.get();    // the port is only free once the blocked accept() has returned
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
        for (Socket s : openSockets) close(s);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** The port actually bound (differs from the constructor's only when that was 0). */
    public synchronized int getPort() {
        return server != null ? server.getLocalPort() : port;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "stubs/sample.json");
        ApiServer server = new ApiServer(file, args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    /** An answer other than 200; its message goes into the JSON error body. */
    private static class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Reads one request (request line, headers, Content-Length body), answers it and closes. */
    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String request = line(in);
            String method = request.substring(0, request.indexOf(' '));
            String target = request.substring(method.length() + 1, request.lastIndexOf(' '));
            int length = 0;
            // Only Content-Length bodies are read; unlike an HTTP/1.1 server, this does not decode
            // chunked request bodies.
            for (String h; !(h = line(in)).isEmpty(); ) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            int q = target.indexOf('?');
            int status = 200;
            String path = q < 0 ? target : target.substring(0, q);
            String type = "application/json; charset=utf-8";
            byte[] bytes;
            try {
                if (path.startsWith("/img/")) {
                    bytes = image(path.substring(5));
                    type = "image/png";
                } else {
                    synchronized (lock) {
                        bytes = json(route(method, path, parseQuery(q < 0 ? null : target.substring(q + 1)), body), 0)
                                .getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                status = e instanceof HttpError ? ((HttpError) e).status : 500;
                bytes = ("{\"error\":{\"message\":" + JSONObject.quote(e instanceof HttpError ? e.getMessage() : e.toString()) + "}}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            String reason = status == 200 ? "OK" : status == 400 ? "Bad Request" : status == 404 ? "Not Found" : "Internal Server Error";
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (Exception ignored) {
            // a malformed request, the peer went away or the server is stopping
        } finally {
            close(client);
        }
    }

    /** The CDN's images: /img/RRGGBB.png is a plain PNG of that colour. */
    private static byte[] image(String name) throws Exception {
        if (!name.matches("[0-9A-Fa-f]{6}\\.png")) throw new HttpError(404, "no image " + name);
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 90; y++) picture.setRGB(x, y, Integer.parseInt(name.substring(0, 6), 16));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }

    /** One line without its CR LF, read as UTF-8. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') bytes.write(c);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private void close(Closeable c) {
        if (c == null) return;
        openSockets.remove(c);
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private JSONObject route(String method, String rawPath, Map<String, String> q, String body) throws Exception {
        List<String> parts = new ArrayList<>();
        // Path segments are form-decoded, so a '+' becomes a space, whereas an HTTP path keeps '+'
        // as it is.
        for (String s : rawPath.split("/")) if (!s.isEmpty()) parts.add(decode(s));
        String key = String.join("/", parts);
        if (parts.size() == 2 && parts.get(0).equals("graph")) key = "graph/*";
        if (parts.size() == 3 && parts.get(0).equals("api") && parts.get(2).equals("feed")) key = "api/*/feed";
        JSONObject d = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        switch (method + " " + key) {
            case "GET graph/*": return graph(d, parts.get(1), q);
            case "GET api/*/feed": return feed(d, parts.get(1), q);
            case "GET api/places": return places(d, required(q.get("place_name"), "place_name"));
            case "GET api/getPost": return paged(d, postsOfPage(d, q), "getPost", q);
            case "GET api/getPostCount": return count(postsOfPage(d, q).size());
            case "POST api/notify": return notifyPost(d, parseBody(body));
            case "POST api/updateLike": return updateLike(d, parseBody(body));
            default: throw new HttpError(404, "no such path: " + method + " " + rawPath);
        }
    }

    // ------------------------------------------------------------------ endpoints

    private JSONObject places(JSONObject d, String placeName) throws Exception {
        JSONObject places = d.optJSONObject("places");
        JSONObject feeds = places == null ? null : places.optJSONObject(placeName);
        if (feeds == null) throw new HttpError(404, "unknown place: " + placeName);
        JSONArray fields = new JSONArray();
        for (Iterator<String> it = feeds.keys(); it.hasNext(); ) {
            String name = it.next();
            fields.put(name).put(feeds.getString(name));
        }
        return new JSONObject()
                .put("data", new JSONArray().put(new JSONObject().put("_fields", fields)))
                .put("FacebookApp", d.optString("FacebookApp"))
                .put("FacebookSecret", d.optString("FacebookSecret"))
                .put("Success", getBaseUrl())
                .put("WordCount", d.optString("WordCount", "6"));
    }

    private JSONObject feed(JSONObject d, String feedId, Map<String, String> q) throws Exception {
        Set<String> known = new HashSet<>();
        JSONObject places = d.optJSONObject("places");
        for (Iterator<String> p = places == null ? new JSONObject().keys() : places.keys(); p.hasNext(); ) {
            JSONObject feeds = places.getJSONObject(p.next());
            for (Iterator<String> k = feeds.keys(); k.hasNext(); ) known.add(feeds.getString(k.next()));
        }
        if (!known.contains(feedId)) throw new HttpError(404, "unknown feed: " + feedId);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : posts(d)) if (feedId.equals(post.optString("feed"))) posts.add(post);
        return paged(d, posts, encode(feedId) + "/feed", q);
    }

    private List<JSONObject> postsOfPage(JSONObject d, Map<String, String> q) throws HttpError {
        String pageId = required(q.get("id"), "id");
        JSONObject pages = d.optJSONObject("pages");
        if (pages == null || !pages.has(pageId)) throw new HttpError(404, "unknown page: " + pageId);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : posts(d)) if (pageId.equals(post.optString("page"))) posts.add(post);
        return posts;
    }

    private static JSONObject count(int n) throws JSONException {
        JSONObject low = new JSONObject().put("low", n).put("high", 0);
        return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("_fields", new JSONArray().put(low))));
    }

    private JSONObject notifyPost(JSONObject d, JSONObject body) throws Exception {
        JSONObject post = findPost(d, required(body.optString("id"), "id"));
        return new JSONObject().put("data", new JSONArray().put(row(d, post, false)));
    }

    private JSONObject updateLike(JSONObject d, JSONObject body) throws Exception {
        String id = required(body.optString("id"), "id");
        JSONObject post = findPost(d, id);
        boolean unlike = "true".equals(body.optString("unlike"));
        int likes = Math.max(0, post.optInt("likes", 0) + (unlike ? -1 : 1));
        post.put("likes", likes);
        // Through a temporary file in the same folder, then moved over the data file.
        File tmp = File.createTempFile(data.getName(), ".tmp", data.getAbsoluteFile().getParentFile());
        Files.write(tmp.toPath(), (json(d, 2) + "\n").getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return new JSONObject().put("id", id).put("likes", likes);
    }

    private JSONObject graph(JSONObject d, String facebookPostId, Map<String, String> q) throws Exception {
        String token = d.optString("FacebookApp") + "|" + d.optString("FacebookSecret");
        // Only the app token, the app id and secret joined by '|', is accepted here; the Graph API
        // also takes user and page tokens.
        if (!token.equals(q.get("access_token"))) throw new HttpError(400, "Invalid OAuth access token.");
        for (JSONObject post : posts(d)) {
            if (facebookPostId.equals(post.optString("facebook_post_id")) && !post.optString("video").isEmpty()) {
                // Gives source and id whatever fields are asked for, whereas the Graph API returns
                // the fields named in its fields parameter.
                return new JSONObject().put("source", post.getString("video")).put("id", facebookPostId);
            }
        }
        throw new HttpError(404, "no video for " + facebookPostId);
    }

    // ------------------------------------------------------------------ paging and rows

    /**
     * Newest first. Without since: pageSize posts strictly older than until (all when no until).
     * With since: every post strictly newer. next = same query with until = oldest time shown
     * (when none: the same until, else since, else ""); previous = same query with since = newest
     * time shown (when none: the same since, or the newest post of the list).
     */
    private JSONObject paged(JSONObject d, List<JSONObject> posts, String path, Map<String, String> q) throws Exception {
        posts.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        List<JSONObject> shown = new ArrayList<>();
        String since = q.get("since");
        String until = q.get("until");
        if (since != null) {
            for (JSONObject post : posts) if (post.optString("time").compareTo(since) > 0) shown.add(post);
        } else {
            int pageSize = d.optInt("pageSize", DEFAULT_PAGE_SIZE);
            if (pageSize < 1) pageSize = DEFAULT_PAGE_SIZE;
            for (JSONObject post : posts) {
                if (shown.size() < pageSize && (until == null || post.optString("time").compareTo(until) < 0)) shown.add(post);
            }
        }
        String newest = !shown.isEmpty() ? shown.get(0).optString("time")
                : since != null ? since : posts.isEmpty() ? "" : posts.get(0).optString("time");
        String oldest = !shown.isEmpty() ? shown.get(shown.size() - 1).optString("time")
                : until != null ? until : since != null ? since : "";

        StringBuilder url = new StringBuilder(getBaseUrl()).append(path).append('?');
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().equals("until") || e.getKey().equals("since")) continue;
            url.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
        }
        JSONObject paging = new JSONObject()
                .put("next", url + "until=" + encode(oldest))
                .put("previous", url + "since=" + encode(newest));
        JSONArray rows = new JSONArray();
        for (JSONObject post : shown) rows.put(row(d, post, true));
        return new JSONObject().put("data", rows).put("paging", paging);
    }

    /** The 20 "_fields" of a post row; field 4 is a one-element array except for notify. */
    private static JSONObject row(JSONObject d, JSONObject post, boolean linkAsArray) throws JSONException {
        JSONObject pages = d.optJSONObject("pages");
        JSONObject page = pages == null ? null : pages.optJSONObject(post.optString("page"));
        if (page == null) page = new JSONObject();
        String link = post.optString("link");
        String image = post.optString("image", "null");
        JSONArray f = new JSONArray()
                .put(post.optString("uuid"))                            // 0
                .put(post.optString("title", "undefined"))              // 1
                .put(post.optString("description", "undefined"))       // 2
                .put(post.optString("time"))                            // 3
                .put(linkAsArray ? new JSONArray().put(link) : link)    // 4
                .put(image)                                             // 5
                .put(post.optInt("likes", 0))                           // 6
                .put(post.optString("source"))                          // 7
                .put(page.optString("title"))                           // 8
                .put(post.optString("page"))                            // 9
                .put(page.optString("image", "null"))                   // 10
                .put(image)                                             // 11
                .put("")                                                // 12
                .put("")                                                // 13
                .put(new JSONArray().put(post.optString("type")))       // 14
                .put(post.optString("facebook_post_id"))                // 15
                .put(page.optString("about", "undefined"))              // 16
                .put(post.optString("width"))                           // 17
                .put(post.optString("height"))                          // 18
                .put(page.optString("facebook_id"));                    // 19
        return new JSONObject().put("_fields", f);
    }

    private static List<JSONObject> posts(JSONObject d) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = d.optJSONArray("posts");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            if (arr.optJSONObject(i) != null) list.add(arr.optJSONObject(i));
        }
        return list;
    }

    private static JSONObject findPost(JSONObject d, String id) throws HttpError {
        for (JSONObject post : posts(d)) if (id.equals(post.optString("uuid"))) return post;
        throw new HttpError(404, "unknown post: " + id);
    }

    // ------------------------------------------------------------------ small helpers

    private static String required(String value, String name) throws HttpError {
        if (value == null || value.isEmpty()) throw new HttpError(400, "missing " + name);
        return value;
    }

    private static JSONObject parseBody(String body) throws HttpError {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new HttpError(400, "body is not a JSON object");
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** org.json writes "/" as "\/"; every "\/" in its output is such an escape, so undo it. */
    private static String json(JSONObject o, int indent) throws JSONException {
        return (indent > 0 ? o.toString(indent) : o.toString()).replace("\\/", "/");
    }
}
