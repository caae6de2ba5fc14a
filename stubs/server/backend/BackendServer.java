/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * does the backend's work for the paths the app calls (see Backend), on in-memory data seeded from
 * data/seed.json. Request bodies arrive AES-encrypted as the app's network/AESUtils sends them;
 * answers are the envelope {"code","message","datas"} with every number inside datas as a string.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** The key and IV the app's AESUtils encrypts request bodies with. */
    private static final byte[] KEY = "dortatorPanda018".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "pandastoryIv2018".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final Backend backend;
    private final File uploads;
    /** Each call that reached the server: path and the parameters it carried, oldest first. */
    public final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        backend = new Backend(this);
        server.createContext("/app/", this::handleCall);
        server.createContext("/files/", this::handleFile);
    }

    public BackendServer start() {
        server.start();
        System.out.println("backend stand-in listening on 127.0.0.1:" + getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the app keeps as its baseUrl setting to reach this server. */
    public String getBaseUrl() {
        return "127.0.0.1:" + getPort() + "/app";
    }

    public Backend getBackend() {
        return backend;
    }

    /** The address a stored file is served back from. */
    String url(String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? path : "http://127.0.0.1:" + getPort() + path;
    }

    /** Keeps an uploaded file and answers the path it is served from. */
    String store(String name, byte[] content) throws IOException {
        String stored = System.nanoTime() + "-" + name.replaceAll("[^\\w.]", "_");
        Files.write(new File(uploads, stored).toPath(), content);
        return "/files/" + stored;
    }

    /** The body of the last call to this path, or null. */
    public JsonObject lastRequest(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i)[0].equals(path)) {
                    return new JsonParser().parse(requests.get(i)[1]).getAsJsonObject();
                }
            }
        }
        return null;
    }

    private void handleCall(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/app/".length());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject params = new JsonObject();
        Map<String, Multipart.Part> files = Collections.emptyMap();
        JsonObject answer;
        try {
            if (type != null && type.startsWith("multipart/")) {
                Multipart multipart = new Multipart(body, type);
                for (Map.Entry<String, String> field : multipart.fields.entrySet()) {
                    params.addProperty(field.getKey(), field.getValue());
                }
                files = multipart.files;
            } else if (body.length > 0) {
                String plain = decrypt(new String(body, StandardCharsets.UTF_8).trim());
                if (!plain.isEmpty()) {
                    params = new JsonParser().parse(plain).getAsJsonObject();
                }
            }
            requests.add(new String[]{path, params.toString()});
            answer = backend.call(path, params, files);
        } catch (Exception e) {
            e.printStackTrace();
            answer = Backend.fail("500000", "服务器错误: " + e);
        }
        JsonElement datas = answer.get("datas");
        answer.add("datas", datas == null || datas.isJsonNull() ? new JsonObject() : numbersAsStrings(datas));
        send(exchange, 200, "application/json;charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] content = null;
        File uploaded = new File(uploads, name);
        if (!name.contains("..") && uploaded.isFile()) {
            content = Files.readAllBytes(uploaded.toPath());
        } else {
            InputStream in = BackendServer.class.getResourceAsStream("/files/" + name);
            if (in != null) {
                content = readAll(in);
            }
        }
        if (content == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png" : "application/octet-stream", content);
        }
    }

    static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** The number rule: every number inside datas goes as a string; booleans stay. */
    private static JsonElement numbersAsStrings(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), numbersAsStrings(entry.getValue()));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(numbersAsStrings(item));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return new JsonPrimitive(element.getAsJsonPrimitive().getAsBigDecimal().stripTrailingZeros().toPlainString());
        }
        return element;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    /** Runs the stand-in on its own: java backend.BackendServer [port] */
    public static void main(String[] args) throws IOException {
        new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
    }
}
