/*
 * Stub backend: a small working stand-in for the client's server, which can't be had here.
 * It answers from the data file stubs/backend.json and from the request:
 *   POST /services/user/validate {user_name, password}: 200 {"client":{clientName, clientKey}}
 *        for a user of the file, 401 otherwise;
 *   GET  /services/device/deviceNodeAsset/{client_name}/{user_name}/{client_key}: 200 and the
 *        devices of that client when the user belongs to it and the key matches, 404 otherwise;
 *   POST /services/data: 200 for a JSON record (an object with an action), which it prints and
 *        appends to RECORDS; 400 for any other body.
 * It listens on 127.0.0.1:80; stubs/hosts maps the app's host names to that address.
 * Start it alone with: java stubs/StubBackend.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class StubBackend {
    public static final File RECORDS = new File(System.getProperty("java.io.tmpdir"), "stub-backend-records.jsonl");

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub backend on 127.0.0.1:80; records go to " + RECORDS);
    }

    @SuppressWarnings("unchecked")
    public static HttpServer start() throws IOException {
        Map<String, Object> data = (Map<String, Object>) new Json(new String(
                Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8)).parse();
        List<Map<String, Object>> users = (List<Map<String, Object>>) data.get("users");
        List<Map<String, Object>> clients = (List<Map<String, Object>>) data.get("clients");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);

        server.createContext("/services/user/validate", exchange -> {
            Object body = body(exchange);
            for (Map<String, Object> user : users) {
                if (body instanceof Map && user.get("user_name").equals(((Map<?, ?>) body).get("user_name"))
                        && user.get("password").equals(((Map<?, ?>) body).get("password"))) {
                    Map<String, Object> client = new LinkedHashMap<>(find(clients, "clientName", user.get("client")));
                    client.remove("devices");
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("client", client);
                    reply(exchange, 200, Json.write(reply));
                    return;
                }
            }
            reply(exchange, 401, "{\"error\":\"invalid user name or password\"}");
        });

        server.createContext("/services/device/deviceNodeAsset/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().substring("/services/device/deviceNodeAsset/".length()).split("/");
            Map<String, Object> client = path.length == 3 ? find(clients, "clientName", path[0]) : null;
            Map<String, Object> user = path.length == 3 ? find(users, "user_name", path[1]) : null;
            if (client != null && user != null && path[0].equals(user.get("client")) && path[2].equals(client.get("clientKey"))) {
                reply(exchange, 200, Json.write(client.get("devices")));
            } else {
                reply(exchange, 404, "{\"error\":\"no such client, user or key\"}");
            }
        });

        server.createContext("/services/data", exchange -> {
            Object record = body(exchange);
            if (record instanceof Map && ((Map<?, ?>) record).containsKey("action")) {
                String line = Json.write(record);
                System.out.println("record: " + line);
                synchronized (RECORDS) {
                    try (FileWriter writer = new FileWriter(RECORDS, true)) {
                        writer.write(line + "\n");
                    }
                }
                reply(exchange, 200, "{\"status\":\"ok\"}");
            } else {
                reply(exchange, 400, "{\"error\":\"not a JSON record\"}");
            }
        });
        server.start();
        return server;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> item : list) {
            if (item.get(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The request's JSON body, or null when it is not JSON. */
    private static Object body(HttpExchange exchange) throws IOException {
        try {
            return new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).parse();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A minimal JSON reader and writer: objects are maps, arrays lists, numbers Long or Double. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object parse() {
            Object value = value();
            if (skip() != text.length()) {
                throw new IllegalArgumentException("trailing text at " + pos);
            }
            return value;
        }

        private int skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return pos;
        }

        private char next(char expected) {
            skip();
            if (pos >= text.length() || (expected != 0 && text.charAt(pos) != expected)) {
                throw new IllegalArgumentException("expected " + expected + " at " + pos);
            }
            return text.charAt(pos++);
        }

        private Object value() {
            skip();
            char c = pos < text.length() ? text.charAt(pos) : 0;
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                if (skip() < text.length() && text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    next(':');
                    map.put(key, value());
                } while (next((char) 0) == ',');
                if (text.charAt(pos - 1) != '}') {
                    throw new IllegalArgumentException("expected } at " + pos);
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                if (skip() < text.length() && text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                } while (next((char) 0) == ',');
                if (text.charAt(pos - 1) != ']') {
                    throw new IllegalArgumentException("expected ] at " + pos);
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            next('"');
            StringBuilder builder = new StringBuilder();
            for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    int escape = "\"\\/bfnrt".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                        pos += 4;
                    } else if (escape >= 0) {
                        c = "\"\\/\b\f\n\r\t".charAt(escape);
                    } else {
                        throw new IllegalArgumentException("bad escape at " + pos);
                    }
                }
                builder.append(c);
            }
            return builder.toString();
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringJoiner joiner = new StringJoiner(",", "{", "}");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    joiner.add(write(entry.getKey()) + ":" + write(entry.getValue()));
                }
                return joiner.toString();
            }
            if (value instanceof List) {
                StringJoiner joiner = new StringJoiner(",", "[", "]");
                for (Object item : (List<?>) value) {
                    joiner.add(write(item));
                }
                return joiner.toString();
            }
            if (value instanceof String) {
                StringBuilder builder = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    builder.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return builder.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
