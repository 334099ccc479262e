package com.dorbefen.dash.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in plumbing shared by the two stand-in servers: an HTTP server of the JDK on 127.0.0.1 that
 * hands each request's path, query and JSON body to answer() and sends back its result as JSON.
 */
public abstract class StubServer {

    protected final TransitData mData;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer mServer;
    private int mPort;

    protected StubServer(TransitData data) {
        mData = data;
    }

    /**
     * Starts listening, on a free port the first time and on the same port after stop(), and returns
     * the root URL, e.g. "http://127.0.0.1:41234".
     */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mPort = mServer.getAddress().getPort();
        return "http://127.0.0.1:" + mPort;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The answer to one request (turned into JSON; null gives JSON null). */
    abstract Object answer(String path, Map<String, String> query, JsonElement body);

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String out;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            URI uri = exchange.getRequestURI();
            out = mGson.toJson(answer(uri.getPath(), query(uri.getRawQuery()), JsonParser.parseReader(in)));
        } catch (RuntimeException e) {
            status = 500;
            out = mGson.toJson(String.valueOf(e));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    /** A JSON object from keys and values in turn. */
    static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The string member of a JSON object, null when absent. */
    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
