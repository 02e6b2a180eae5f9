/*
 * Starts a JDK HttpServer on the loopback address with one handler for every path, backed by a new
 * Backend, so each start resets the data to the seed. A request needs bearer claims that contain
 * sub, else 401 unless it is GET /sede. Its query and JSON body then go to Backend.call. No
 * matching route gives 404 with an empty body, a Failure gives 200 with error true, and any other
 * runtime exception gives 500. Nulls are serialized, so every envelope carries all four keys.
 */
package it.fenlenex.softhub.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the company's backend REST server that the client.api classes call: HTTP on
 * 127.0.0.1, replies in the envelope {error, errorCode, errorMessage, result}. The caller is known
 * by "Authorization: Bearer <id token>" (the payload's claims are read, the signature is not
 * checked); only GET /sede works without it.
 * Run: java -cp target/classes:gson.jar it.fenlenex.softhub.server.BackendServer [port]
 */
public class BackendServer {

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    /** Starts on the port (0: a free one) with freshly seeded data; returns the port. */
    public static synchronized int start(int port) throws IOException {
        Backend backend = new Backend();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(backend, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(Backend backend, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Backend.Call call = new Backend.Call();
        call.claims = claims(exchange.getRequestHeaders().getFirst("Authorization"));
        if (call.claims == null && !(method.equals("GET") && path.equals("/sede"))) {
            reply(exchange, 401, null);
            return;
        }
        call.query = query(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        call.body = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();

        JsonObject envelope = new JsonObject();
        try {
            JsonElement result = backend.call(method, path, call);
            if (result == null) {
                reply(exchange, 404, null);
                return;
            }
            envelope.addProperty("error", false);
            envelope.addProperty("errorCode", (String) null);
            envelope.addProperty("errorMessage", (String) null);
            envelope.add("result", result);
        } catch (Backend.Failure f) {
            envelope.addProperty("error", true);
            envelope.addProperty("errorCode", f.code);
            envelope.addProperty("errorMessage", f.getMessage());
        } catch (RuntimeException e) {
            reply(exchange, 500, null);
            return;
        }
        reply(exchange, 200, new GsonBuilder().serializeNulls().create().toJson(envelope));
    }

    /** The claims in the payload of "Bearer header.payload.signature"; null if there are none. */
    private static JsonObject claims(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = authorization.substring(7).trim().split("\\.");
        try {
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.has("sub") ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
