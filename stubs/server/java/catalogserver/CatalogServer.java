/*
 * Stand-in (replacement) of the app's backend for runs and tests. The real backend cannot be had;
 * this small server (JDK com.sun.net.httpserver only) answers every call the app's APICall sends,
 * from state held in memory and seeded from stubs/server/data. Not part of the app.
 *
 * Two listeners:
 *  - HTTPS on 127.0.0.1:443 for the one fixed URL, https://api.catalogbox.example/api/v2/user/environment
 *    (the JVM is pointed at 127.0.0.1 for that name by -Djdk.net.hosts.file=stubs/server/data/hosts,
 *    and trusts the test certificate by -Djavax.net.ssl.trustStore=stubs/server/data/catalogbox-trust.p12);
 *  - plain HTTP on a free loopback port for everything else; the environment reply hands out
 *    http://127.0.0.1:<port> as api_base_url, .../files as image_base_url, .../s and .../web.
 *
 * Tests: CatalogServer.shared() (started once per JVM), reset() between tests, and the switches below.
 * By itself: java -cp target/test-classes catalogserver.CatalogServer [dataDir]
 */
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CatalogServer {
    public static final String HOST = "api.catalogbox.example";
    public static final String ENVIRONMENT_PATH = "/api/v2/user/environment";
    static final String SEED_FILE = "catalogserver-seed.json";
    static final String KEYSTORE_FILE = "catalogbox-server.p12";
    static final String KEYSTORE_PASSWORD = "catalogbox";

    /**
     * The listening sockets are JVM-wide: Robolectric loads test classes (and so this class) once per
     * sandbox, so a second copy of this class must reuse the sockets already bound rather than bind
     * 443 again. They are kept under these System properties (JDK types only) and their requests are
     * sent to the handler of the newest CatalogServer.
     */
    private static final String PROP_HANDLER = "catalogserver.handler";
    private static final String PROP_HTTP_PORT = "catalogserver.httpPort";
    private static final String PROP_HTTPS_PORT = "catalogserver.httpsPort";

    private static CatalogServer shared;

    private final Backend backend;
    private final int httpPort;
    private final int httpsPort;
    private volatile boolean unreachable;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());

    /** One request as the server saw it (method after X-HTTP-Method-Override). */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final String body;
        public final int status;

        Recorded(String method, String path, String body, int status) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.status = status;
        }

        /** The body parsed (objects as Map, arrays as List), or null. */
        public Object json() {
            try {
                return body == null || body.isEmpty() ? null : Json.parse(body);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + " -> " + status;
        }
    }

    private CatalogServer(File dataDir, int httpPort, int httpsPort) throws IOException {
        this.backend = new Backend(dataDir);
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        backend.httpBase = "http://127.0.0.1:" + httpPort;
    }

    // ------------------------------------------------------------------ starting

    /** The server for tests: started on first use (HTTPS on 443, HTTP on a free port), then shared. */
    public static synchronized CatalogServer shared() {
        if (shared == null) {
            try {
                shared = start(dataDir(), Integer.getInteger(PROP_HTTP_PORT + ".fixed", 0), 443);
            } catch (IOException e) {
                throw new IllegalStateException("catalogserver: cannot start: " + e, e);
            }
        }
        return shared;
    }

    /**
     * Binds (or reuses, see PROP_HANDLER) the two listeners and routes them to a new server seeded
     * from dataDir. httpPort 0 picks a free port.
     */
    @SuppressWarnings("unchecked")
    public static synchronized CatalogServer start(File dataDir, int httpPort, int httpsPort) throws IOException {
        AtomicReference<HttpHandler> route;
        synchronized (System.getProperties()) {
            route = (AtomicReference<HttpHandler>) System.getProperties().get(PROP_HANDLER);
            if (route == null) {
                route = new AtomicReference<>();
                bind(dataDir, route, httpPort, httpsPort);
                System.getProperties().put(PROP_HANDLER, route);
            }
        }
        CatalogServer server = new CatalogServer(dataDir, Integer.parseInt(System.getProperty(PROP_HTTP_PORT)),
                Integer.parseInt(System.getProperty(PROP_HTTPS_PORT)));
        route.set(server::serve);
        return server;
    }

    private static void bind(File dataDir, AtomicReference<HttpHandler> route, int httpPort, int httpsPort) throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "catalogserver");
            t.setDaemon(true);
            return t;
        });
        HttpHandler root = exchange -> {
            HttpHandler h = route.get();
            if (h == null) exchange.close();
            else h.handle(exchange);
        };

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 64);
        http.createContext("/", root);
        http.setExecutor(pool);

        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(environmentAddress(loopback), httpsPort), 64);
        } catch (IOException e) {
            throw new IOException("cannot listen on " + environmentAddress(loopback) + ":" + httpsPort + " (the app's environment URL needs port 443; "
                    + "is another catalogserver running, or are we not root?): " + e, e);
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dataDir, KEYSTORE_FILE))));
        https.createContext(ENVIRONMENT_PATH, root);
        https.setExecutor(pool);

        http.start();
        https.start();
        System.setProperty(PROP_HTTP_PORT, String.valueOf(http.getAddress().getPort()));
        System.setProperty(PROP_HTTPS_PORT, String.valueOf(https.getAddress().getPort()));
    }

    /**
     * The loopback address that the hosts file (jdk.net.hosts.file) names for HOST, so that two
     * runs on one machine can each answer port 443 on their own address; else 127.0.0.1.
     */
    private static InetAddress environmentAddress(InetAddress loopback) {
        try {
            InetAddress named = InetAddress.getByName(HOST);
            return named.isLoopbackAddress() ? named : loopback;
        } catch (IOException e) {
            return loopback;
        }
    }

    private static SSLContext sslContext(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            // The first TLS provider: under Robolectric that is Conscrypt (Robolectric puts it first,
            // and SunJSSE can no longer start a handshake then: its EC set-up asks Conscrypt for
            // curves it does not have); run by itself, SunJSSE.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed: " + e, e);
        }
    }

    /**
     * The data folder: -Dcatalogserver.data if set, else the folder holding catalogserver-seed.json
     * on the class path (stubs/server/data is a test resource root), else ./stubs/server/data.
     */
    static File dataDir() {
        String prop = System.getProperty("catalogserver.data");
        if (prop != null && !prop.isEmpty()) return new File(prop);
        URL seed = CatalogServer.class.getClassLoader().getResource(SEED_FILE);
        if (seed != null && "file".equals(seed.getProtocol())) {
            try {
                return new File(seed.toURI()).getParentFile();
            } catch (Exception ignored) {
                // falls through
            }
        }
        return new File("stubs/server/data");
    }

    /** Runs the server by itself until killed. Args: [dataDir]; -Dcatalogserver.httpPort.fixed=N picks the HTTP port. */
    public static void main(String[] args) throws Exception {
        File dir = args.length > 0 ? new File(args[0]) : dataDir();
        CatalogServer s = start(dir, Integer.getInteger(PROP_HTTP_PORT + ".fixed", 0), Integer.getInteger(PROP_HTTPS_PORT + ".fixed", 443));
        System.out.println("catalogserver: data " + dir.getAbsolutePath() + ", catalogs " + s.backend.catalogIds());
        System.out.println("catalogserver: https://" + HOST + ":" + s.httpsPort + ENVIRONMENT_PATH + " (127.0.0.1), base " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null && !override.isEmpty()) method = override.toUpperCase();
            byte[] in = readAll(ex.getRequestBody());
            String body = new String(in, StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            if (unreachable) {
                requests.add(new Recorded(method, path, body, 0));
                return; // closed below without a reply, as a dead host would leave it
            }
            Backend.Reply reply = backend.handle(method, path, body, ex.getRequestHeaders().getFirst("Range"));
            requests.add(new Recorded(method, path, body, reply.code));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (reply.body == null) {
                ex.sendResponseHeaders(reply.code, -1);
            } else {
                ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] msg = Json.write(Json.of("status", "error", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(msg);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    // ------------------------------------------------------------------ for tests

    /** http://127.0.0.1:<port>, the api_base_url the environment reply hands out. */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort;
    }

    public int httpPort() {
        return httpPort;
    }

    public int httpsPort() {
        return httpsPort;
    }

    /** Restores the seeded state and turns every switch off; the ports stay the same. */
    public void reset() {
        unreachable = false;
        requests.clear();
        backend.reset();
    }

    /** Every request since the last reset(), oldest first. */
    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Requests to one path (e.g. "/api/v2/user/session") since the last reset(). */
    public List<Recorded> requests(String path) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : requests()) if (r.path.equals(path)) out.add(r);
        return out;
    }

    /** Switch: PUT session answers without app_version/app_session, so the app asks for an update. */
    public void setNewerVersionRequired(boolean required) {
        synchronized (backend) {
            backend.newerVersionRequired = required;
        }
    }

    /** Switch: stop answering (each connection is closed without a reply), on both listeners. */
    public void setUnreachable(boolean unreachable) {
        this.unreachable = unreachable;
    }

    /**
     * Switch: the environment reply names the enterprise source ("enterprise_app") whatever the
     * package, and POST enterprise answers with this catalog. 0 turns it off (then only a seeded
     * enterprise_apps entry or a package ending in ".c<digits>" makes the app an enterprise one).
     */
    public void setEnterpriseCatalog(int catalogId) {
        synchronized (backend) {
            backend.enterpriseCatalogId = catalogId;
        }
    }

    /**
     * Switch: new cloud files (sync and patch zips) start "requested" and turn "ready" at the n-th
     * POST catalog/status poll (the app polls every 10 s). 0 (default): ready at once.
     */
    public void setCloudFilePolls(int n) {
        synchronized (backend) {
            backend.cloudFilePolls = n;
        }
    }

    /**
     * Switch: leave these entries of catalog.available_<section> out of the sync zip (the public_*
     * id lists keep them), so the app asks for them with PUT catalog/patch. Sections as the patch
     * call names them: products, categories, videos, forms, catalog_addresses, maps, ...
     */
    public void withholdFromSync(int catalogId, String section, long... ids) {
        synchronized (backend) {
            List<Long> l = backend.withheld.computeIfAbsent(catalogId, k -> new java.util.HashMap<>())
                    .computeIfAbsent(section, k -> new ArrayList<>());
            for (long id : ids) l.add(id);
        }
    }

    /** Switch: the permission slugs the sync reply grants for a catalog (resource, order, video, form, cta, map, reference, script, compare). */
    public void setPermissions(int catalogId, String... slugs) {
        synchronized (backend) {
            backend.permissionOverride.put(catalogId, new ArrayList<>(java.util.Arrays.asList(slugs)));
        }
    }

    /**
     * Changes one field of a catalog as the lists carry it (e.g. "published_at" null, "is_enterprise",
     * "migration_android"); also in the synced content when the field is there. Marks it updated.
     */
    public void updateCatalog(int catalogId, String key, Object value) {
        backend.updateCatalog(catalogId, key, value);
    }

    /** Switch: the metadata of new cloud files (sync and patch zips) gives a SHA-256 that the zip does not have. */
    public void setWrongZipSha256(boolean wrong) {
        synchronized (backend) {
            backend.wrongZipSha256 = wrong;
        }
    }

    /** The catalog leaves the user's list on the server (as a removal from another device would do). */
    public void dropCatalogUser(int catalogId, String phone) {
        backend.dropCatalogUser(catalogId, phone);
    }

    /** Changes a package's current price (order/packages and later syncs show it; orders at the old price fail). */
    public void setPackagePrice(int catalogId, long packageId, double price) {
        backend.setPackagePrice(catalogId, packageId, price);
    }

    /** The catalog's side answers in a conversation; returns the new message id. */
    public long addBusinessReply(long messageThreadId, String text) {
        return backend.businessReply(messageThreadId, text);
    }

    /** The catalog's side moves an ordered item to a status (placed, confirmed, shipped, delivered, cancelled). */
    public void setOrderItemStatus(long orderItemId, String status, String note) {
        backend.orderItemStatus(orderItemId, status, note);
    }

    /**
     * Logs a phone in as PUT auth/login would (creating the user if new) and returns the
     * login_session object: {"id", "user_id", "api_token"}, for a test to store in the app's settings.
     */
    public Map<String, Object> login(String phone) {
        return backend.newLogin(phone);
    }

    /** A copy of a state table (users, user_addresses, sessions, devices, catalog_users, message_threads, messages, orders, form_responses, cloud_files, ...). */
    public List<Map<String, Object>> table(String name) {
        return backend.table(name);
    }

    /** The ids of the catalogs read from data/catalogs. */
    public List<Integer> catalogIds() {
        return backend.catalogIds();
    }
}
