// Stand-in for the app's web service: a small HTTP server on 127.0.0.1 that answers
// view_category, view_sub_category?cat_id= and view_sub_cat_sort?sub_cat_id= with rows selected
// from data.json beside it, and serves the media files that those rows link to.
package statusservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StatusWebService implements HttpHandler {

    public static final int PORT = 8089;
    public static final String ROOT = "http://127.0.0.1:" + PORT + "/webservice/";

    /** The service's data: ad flags, categories, banners, sub categories and items. */
    public static JSONObject data;
    private static HttpServer server;

    /** Starts the service once; later calls leave the running one. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(read("data.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/webservice/", new StatusWebService());
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/webservice/".length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("media/")) {
                body = read(path);
                type = path.endsWith(".mp4") ? "video/mp4" : "image/png";
            } else if (path.equals("view_category")) {
                body = categories().toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("view_sub_category")) {
                body = rows("view_sub_category", "sub_categories", "cat_id", query.get("cat_id"),
                        "No sub category found").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("view_sub_cat_sort")) {
                body = rows("view_sub_cat_sort", "items", "sub_cat_id", query.get("sub_cat_id"),
                        "No status found").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, body);
    }

    private static JSONObject categories() throws Exception {
        JSONObject response = new JSONObject();
        for (String flag : new String[]{"addstatus", "addstatus2", "addstatuscopy", "addstatusvideo", "addstatusdownload"}) {
            response.put(flag, data.getString(flag));
        }
        JSONArray castlist = linked(data.getJSONArray("categories"));
        status(response, castlist.length() > 0, "No category found");
        response.put("castlist", castlist);
        response.put("bannerlist", linked(data.getJSONArray("banners")));
        return new JSONObject().put("response", response);
    }

    /** The rows of the named table whose key field equals the given id, as a response. */
    private static JSONObject rows(String name, String table, String key, String id, String none) throws Exception {
        JSONArray all = linked(data.getJSONArray(table));
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(id)) {
                chosen.put(all.getJSONObject(i));
            }
        }
        JSONObject response = new JSONObject();
        status(response, chosen.length() > 0, none);
        response.put(name, chosen);
        return new JSONObject().put("response", response);
    }

    private static void status(JSONObject response, boolean found, String none) throws Exception {
        response.put("status", found ? "1" : "0");
        response.put("message", found ? "Success" : none);
    }

    /** A copy of the rows with each media path made a full link to this service. */
    private static JSONArray linked(JSONArray rows) throws Exception {
        JSONArray copy = new JSONArray(rows.toString());
        for (int i = 0; i < copy.length(); i++) {
            JSONObject row = copy.getJSONObject(i);
            for (String field : new String[]{"cat_icon", "banner_image", "sub_cat_icon", "image_link", "download_link", "play_link"}) {
                if (row.has(field) && row.getString(field).startsWith("media/")) {
                    row.put(field, ROOT + row.getString(field));
                }
            }
        }
        return copy;
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = StatusWebService.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("No file " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
