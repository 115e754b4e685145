/*
 * Stand-in for the app's web API server (the vendor's cloud, which can't be had here): a plain HTTPS
 * server (the JDK's com.sun.net.httpserver) on port 443 of the address that api-local.vendor.example
 * resolves to, with a self-signed certificate made by keytool at start and written into a trust store in
 * the folder -Dstandin.dir names (default target/stand-in), which it makes the JVM's (javax.net.ssl.trustStore).
 * It answers the routes registered by the *Routes files from its
 * Store (the data file given at start, plus what the app sent). Test code only; README-api.md tells how
 * to write routes. Started by the test harness (standin.StandInLuna) or by main() (README).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    /** The name the app's API setting points at; the hosts file maps it to an address. */
    public static final String HOST = "api-local.vendor.example";

    /** A route's work: reads the request and the store, answers with a Reply (or throws Reply.fail). */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String pattern;
        final Pattern regex;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{([^}/]+)\\}").matcher(pattern);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(pattern.substring(last)));
            regex = Pattern.compile(re.toString());
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer server;
    private HttpsServer pubnubServer;
    private ExecutorService executor;
    private final PubNubStandIn pubnub = new PubNubStandIn();

    public ApiServer(Store store) {
        this.store = store;
        AccountRoutes.register(this);
        HouseLockRoutes.register(this);
        AccessRoutes.register(this);
        DoorbellCameraRoutes.register(this);
        AlarmRoutes.register(this);
        SetupRoutes.register(this);
    }

    public Store store() {
        return store;
    }

    /** The PubNub stand-in served beside the API (requests to PubNubStandIn.HOST). */
    public PubNubStandIn pubnub() {
        return pubnub;
    }

    /** "METHOD /path -> status" of every request received, in order. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /**
     * Adds a route. method: GET, POST, PUT, DELETE...; pattern: the path as the app's Retrofit
     * annotation writes it, with or without the leading "/", with {name} for a path parameter.
     */
    public void route(String method, String pattern, Handler handler) {
        String p = pattern.startsWith("/") ? pattern.substring(1) : pattern;
        for (Route r : routes) {
            if (r.method.equals(method) && r.pattern.equals(p)) {
                // keep one owner per route: the first registration answers, the console says so
                System.out.println("[stand-in] WARNING route registered twice, the first one answers: " + method + " " + p);
                return;
            }
        }
        routes.add(new Route(method, p, handler));
    }

    /** Makes the certificate, fills the trust store and starts listening on HOST:443. */
    public synchronized ApiServer start() throws Exception {
        InetAddress address = InetAddress.getByName(HOST);
        SSLContext ssl = makeCertificate();
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        System.out.println("[stand-in] web API on https://" + HOST + "/ (" + address.getHostAddress() + ":443)");
        // PubNub's origin: on this server when its name maps to the same address, else on one of its own
        try {
            InetAddress pubnubAddress = InetAddress.getByName(PubNubStandIn.HOST);
            if (!pubnubAddress.equals(address)) {
                pubnubServer = HttpsServer.create(new InetSocketAddress(pubnubAddress, 443), 0);
                pubnubServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
                pubnubServer.setExecutor(executor);
                pubnubServer.createContext("/", this::serve);
                pubnubServer.start();
            }
            System.out.println("[stand-in] PubNub on https://" + PubNubStandIn.HOST + "/ (" + pubnubAddress.getHostAddress() + ":443)");
        } catch (java.net.UnknownHostException e) {
            System.out.println("[stand-in] no PubNub stand-in: the hosts file does not name " + PubNubStandIn.HOST);
        }
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            if (pubnubServer != null) {
                pubnubServer.stop(0);
            }
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * A new key pair and self-signed certificate for HOST, made by keytool in a temporary key store;
     * the certificate alone goes into standin.dir/truststore.p12, made the JVM's trust store.
     */
    private SSLContext makeCertificate() throws Exception {
        char[] pass = Long.toHexString(new SecureRandom().nextLong()).toCharArray();
        Path dir = Files.createTempDirectory("stand-in-key");
        File keys = dir.resolve("server.p12").toFile();
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:global-config.example,dns:" + PubNubStandIn.HOST,
                "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys.toPath())) {
            keyStore.load(in, pass);
        }
        Files.delete(keys.toPath());
        Files.delete(dir);
        Certificate cert = keyStore.getCertificate("stand-in");

        // the trust store goes into the run's stand-in folder (surefire/quick: -Dstandin.dir), and the JVM's
        // default trust manager (OkHttp's, when the app's API client is built) reads it from these properties
        File trustFile = new File(System.getProperty("standin.dir", "target/stand-in"), "truststore.p12");
        String trustPass = "stand-in";
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry(HOST, cert);
        if (trustFile.getParentFile() != null) {
            trustFile.getParentFile().mkdirs();
        }
        try (OutputStream o = new FileOutputStream(trustFile)) {
            trust.store(o, trustPass.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", trustPass);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (PubNubStandIn.HOST.equalsIgnoreCase(String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", ""))) {
            pubnub.handle(exchange);
            return;
        }
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String path = rawPath.replaceAll("^/+", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        Reply reply;
        Request request = null;
        Route found = null;
        Map<String, String> params = new LinkedHashMap<>();
        for (Route r : routes) {
            if (!r.method.equals(method)) {
                continue;
            }
            Matcher m = r.regex.matcher(path);
            if (m.matches()) {
                found = r;
                for (int i = 0; i < r.names.size(); i++) {
                    // a path segment's "+" is a plus (URLDecoder reads form data, where it stands for a space)
                    params.put(r.names.get(i), URLDecoder.decode(m.group(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
                }
                break;
            }
        }
        try {
            request = new Request(store, method, path, params, query, exchange.getRequestHeaders(), body, raw);
            store.record(method, path, query, body);
            if (found == null) {
                reply = Reply.error(404, "no route " + method + " /" + path);
            } else {
                reply = found.handler.handle(request);
            }
        } catch (Reply.Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        String line = method + " /" + path + (query.isEmpty() ? "" : "?" + exchange.getRequestURI().getRawQuery())
                + " -> " + reply.status + (found == null ? " (no route)" : "");
        log.add(line);
        System.out.println("[stand-in] " + line);
        byte[] bytes = reply.data != null ? reply.data
                : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        if (reply.body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return query;
    }

    /**
     * Starts the stand-in from a data file and keeps it running (README):
     * java -Djdk.net.hosts.file=HOSTS -Dstandin.dir=target/stand-in -cp ... standin.server.ApiServer stubs/server/data.json
     */
    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/server/data.json");
        ApiServer server = new ApiServer(Store.load(data)).start();
        System.out.println("[stand-in] data " + data + ", its certificate in " + System.getProperty("javax.net.ssl.trustStore")
                + "; Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
