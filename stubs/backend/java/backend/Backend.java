// Stand-in for the app's servers (every host under .example) and checkip.amazonaws.com: one HTTPS
// server on 127.0.0.1:443 that answers each request of the app from stubs/backend/data.txt and from
// the request itself (see README and BACKEND.md). Tests start and stop it; the hosts file and the
// trust store given to the JVM point the host names at it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final String DIR = "stubs/backend/";
    static final String LINK_KEY = "}-%T4+$!}~KNKtsy";
    private static HttpsServer server;
    private static final List<String[]> data = new ArrayList<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Integer> scores = new ConcurrentHashMap<>();
    private static final Map<String, Integer> adEvents = new ConcurrentHashMap<>();
    private static final Set<String> failingHosts = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final Map<String, Long> delays = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data.clear();
        for (String line : Files.readAllLines(Paths.get(DIR + "data.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                data.add(line.split("\\|", -1));
            }
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(DIR + "stub.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        reset();
    }

    /** Ends what a test's own calls set: failing hosts, answers and delays. */
    public static void reset() {
        failingHosts.clear();
        answers.clear();
        delays.clear();
    }

    /** A test's own call: requests for this path get this text instead (an error text, an empty list). */
    public static void answer(String path, String text) {
        answers.put(path, text);
    }

    /** A test's own call: requests for this path are answered only after this many milliseconds. */
    public static void delay(String path, long millis) {
        delays.put(path, millis);
    }

    /** A test's own call: requests to these hosts (and no others) answer with an error (500). */
    public static void failHosts(String... hosts) {
        failingHosts.clear();
        Collections.addAll(failingHosts, hosts);
    }

    /** What the server kept: the token it gave each device id. */
    public static Map<String, String> tokens() {
        return tokens;
    }

    /** What the server kept: the last score sent for each device token. */
    public static Map<String, Integer> scores() {
        return scores;
    }

    /** What the server kept: how many ad events of each tipo it was told of. */
    public static Map<String, Integer> adEvents() {
        return adEvents;
    }

    static List<String[]> records(String kind) {
        return data.stream().filter(r -> r[0].equals(kind)).collect(Collectors.toList());
    }

    static String[] record(String kind, int field, String value) {
        return records(kind).stream().filter(r -> r[field].equals(value)).findFirst().orElse(null);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            if (failingHosts.contains(host)) {
                send(ex, 500, "text/plain", "error");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            Thread.sleep(delays.getOrDefault(path, 0L));
            if (answers.containsKey(path)) {
                send(ex, 200, "text/plain", answers.get(path));
                return;
            }
            route(ex, host, path, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    static void route(HttpExchange ex, String host, String path, String body) throws Exception {
        Map<String, String> form = form(body);
        if (host.equals("checkip.amazonaws.com")) {
            send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
        } else if (path.endsWith("/lstk.php")) {
            String token = tokens.computeIfAbsent(form.get("did"), did -> UUID.randomUUID().toString());
            ex.getResponseHeaders().add("tk", token);
            String[] banned = record("banned", 1, form.get("did"));
            send(ex, 200, "text/plain", banned != null ? "0," + banned[2] : "1");
        } else if (path.endsWith("/ss_Main.php")) {
            String[] main = records("main").get(0);
            send(ex, 200, "text/plain", main[1] + "," + main[2] + ",0," + main[3] + "," + main[4]);
        } else if (path.startsWith("/grupo")) {
            send(ex, 200, "text/plain", record("group", 1, path.substring("/grupo".length()))[2]);
        } else if (path.endsWith("/ss_UpdateScore.php")) {
            if (tokens.containsValue(form.get("tk"))) {
                scores.put(form.get("tk"), Integer.parseInt(form.get("score")));
            }
            send(ex, 200, "text/plain", "1");
        } else if (path.endsWith("/ss_ListarLiveResult.php") && form.containsKey("tipo")) {
            adEvents.merge(form.get("tipo"), 1, Integer::sum);
            send(ex, 200, "text/plain", "1");
        } else if (path.endsWith("/ss_ListarLiveResult.php")) {
            send(ex, 200, "text/plain", links(form.get("token_ch")));
        } else if (path.endsWith("/ss_ListarEventV2.php")) {
            send(ex, 200, "application/json", events());
        } else if (path.endsWith("/ss_ListarEventLive.php")) {
            send(ex, 200, "text/plain", records("stream").stream().filter(r -> r[1].equals(form.get("idevent")))
                    .map(r -> r[2] + "#" + r[3]).collect(Collectors.joining("!")));
        } else if (path.endsWith("/ss_ListarCanales.php")) {
            send(ex, 200, "application/json", channels());
        } else if (path.matches("/radio/\\d+\\.json")) {
            String[] radio = record("radiojson", 1, path.replaceAll("\\D", ""));
            send(ex, 200, "application/json", "{\"link\":" + quote(radio[2]) + ",\"headers\":" + quote(radio[3])
                    + ",\"UserAgent\":" + quote(radio[4]) + "}");
        } else if (path.startsWith("/listas/") && path.endsWith(".m3u")) {
            String name = path.substring("/listas/".length(), path.length() - ".m3u".length());
            List<String[]> channels = records("playlist").stream().filter(r -> r[1].equals(name)).collect(Collectors.toList());
            if (channels.isEmpty()) {
                send(ex, 404, "text/plain", "no existe");
                return;
            }
            StringBuilder m3u = new StringBuilder("#EXTM3U\n");
            for (String[] r : channels) {
                m3u.append("#EXTINF:-1,").append(r[2]).append('\n').append(r[3]).append('\n');
            }
            send(ex, 200, "audio/x-mpegurl", m3u.toString());
        } else if (path.endsWith(".png")) {
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/f.png"));
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        } else if (path.equals("/ranking/")) {
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scores.entrySet());
            ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < ranked.size(); i++) {
                list.append("<li>").append(i + 1).append(". Usuario ").append(ranked.get(i).getKey(), 0, 8)
                        .append(": ").append(ranked.get(i).getValue()).append(" puntos</li>");
            }
            send(ex, 200, "text/html", "<html><body><h1>Ranking</h1><ol>" + list + "</ol></body></html>");
        } else {
            String[] page = record("page", 1, path);
            if (page == null) {
                send(ex, 404, "text/plain", "no existe");
            } else {
                send(ex, 200, "text/html", "<html><body><h1>" + page[2] + "</h1><p>" + page[3] + "</p></body></html>");
            }
        }
    }

    /** The links of a channel or stream token, each encrypted as the app's AesCipher reads them. */
    static String links(String token) throws Exception {
        List<String> entries = new ArrayList<>();
        for (String[] r : records("link")) {
            if (r[1].equals(token)) {
                entries.add((r.length > 6 && r[6].equals("plain") ? r[2] : encrypt(r[2])) + "-" + r[3] + "-" + r[4] + "-" + r[5]);
            }
        }
        return entries.isEmpty() ? "0" : String.join("!", entries);
    }

    static String encrypt(String text) throws Exception {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            iv.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        byte[] ivBytes = iv.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LINK_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + encrypted.length];
        System.arraycopy(ivBytes, 0, all, 0, 16);
        System.arraycopy(encrypted, 0, all, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }

    static String events() {
        String[] names = {"id_ed", "local", "logol", "visita", "logov", "fecha_ed", "hora_ed", "fase_ed", "idcanal_ed",
                "urlref_ed", "fondo_deporte", "resultHome", "resultAway", "status", "minute", "ba_pais", "pais", "ods"};
        List<String> events = new ArrayList<>();
        for (String[] r : records("event")) {
            Map<String, String> event = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                event.put(names[i], r[i + 1].isEmpty() ? "null" : r[i + 1]);
            }
            events.add(object(event));
        }
        return "{\"eventosDeportivos\":[" + String.join(",", events) + "]}";
    }

    static String channels() {
        List<String> channels = new ArrayList<>();
        for (String[] r : records("channel")) {
            channels.add(object(map("id", r[1], "nombre", r[2], "logo", r[3], "token", r[4], "categoria", r[5])));
        }
        List<String> radios = new ArrayList<>();
        for (String[] r : records("radio")) {
            radios.add(object(map("id", r[1], "nombre", r[2], "url", r[3], "json", r[4])));
        }
        return "{\"tvCanalesUrl\":[" + String.join(",", channels) + "],\"radios\":[" + String.join(",", radios) + "]}";
    }

    static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String object(Map<String, String> fields) {
        return fields.entrySet().stream().map(e -> quote(e.getKey()) + ":" + quote(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        Matcher json = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        if (body.trim().startsWith("{")) {
            while (json.find()) {
                form.put(json.group(1), json.group(2));
            }
            return form;
        }
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
