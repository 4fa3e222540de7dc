// Backend stand-in for the tests and the start command (not the real server). A JDK HttpServer on
// 127.0.0.1:80 (h5.example) and an HttpsServer on 127.0.0.1:443 (api.example, api.service.example)
// answer the app's /mapi/... calls in its envelope from the state held in memory (State), and
// serve the h5.example site (H5Site). The hosts file given as -Djdk.net.hosts.file points the
// host names here; the TLS key is target/backend-keystore.p12 (or -Dbackend.keystore).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /**
     * A handler's answer with its own envelope msg (the Facebook binding sends the name there) and,
     * when not null, a Set-Cookie value (register starts the session cookie).
     */
    public record Reply(Object data, String msg, String cookie) {
        public Reply(Object data, String msg) {
            this(data, msg, null);
        }
    }

    /** One request as it reached the server; header names are lower case. */
    public record Recorded(String method, String host, String path, String query, Map<String, String> headers,
                           String body) {
    }

    static final int HTTP_PORT = 80, HTTPS_PORT = 443;
    static final String PASSWORD = "changeit";
    private static final String HOLDER_NAME = "backend-stand-in";
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    private static BackendServer running;

    private final State state = new State();
    private final H5Site site = new H5Site();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final List<Recorded> requests = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private Thread holder;

    private BackendServer() {
        new AccountApi(state).routes(routes);
        new CardApi(state).routes(routes);
        new MallApi(state).routes(routes);
        new GameApi(state).routes(routes);
        new CollectApi(state).routes(routes);
    }

    /**
     * Starts the server, or returns the one already running in this class loader. A copy started
     * from another class loader (another Robolectric sandbox) is stopped first: it holds the ports.
     */
    public static synchronized BackendServer start() {
        if (running != null && running.holder.isAlive()) {
            return running;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (HOLDER_NAME.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join(10_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        BackendServer server = new BackendServer();
        server.bind();
        running = server;
        return server;
    }

    /** Stops the running server (if any); the next start() begins with fresh state. */
    public static synchronized void stop() {
        if (running != null) {
            running.holder.interrupt();
            try {
                running.holder.join(10_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = null;
        }
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in on 127.0.0.1:" + HTTP_PORT + " and :" + HTTPS_PORT);
        new CountDownLatch(1).await();
    }

    private void bind() {
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-request");
            t.setDaemon(true);
            return t;
        });
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            SSLContext tls = tlsContext();
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 50);
            https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", this::handle);
                server.setExecutor(executor);
                server.start();
            }
        } catch (IOException | RuntimeException e) {
            close();
            throw new IllegalStateException("The backend stand-in cannot listen on 127.0.0.1:" + HTTP_PORT + "/"
                    + HTTPS_PORT + " (in use, or no right to bind low ports?): " + e, e);
        }
        // The holder thread stands for this copy JVM-wide: interrupting it stops the servers.
        holder = new Thread(() -> {
            try {
                new CountDownLatch(1).await();
            } catch (InterruptedException e) {
                close();
            }
        }, HOLDER_NAME);
        holder.setDaemon(true);
        holder.start();
    }

    private void close() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        executor.shutdownNow();
    }

    private static SSLContext tlsContext() {
        String path = System.getProperty("backend.keystore", "target/backend-keystore.p12");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("Cannot load the TLS key " + path + " (made by the build's "
                    + "generate-test-resources step)", e);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
            synchronized (requests) {
                requests.add(new Recorded(ex.getRequestMethod(), host, path, query, headers, body));
                if (requests.size() > 1000) {
                    requests.remove(0);
                }
            }
            if (path.startsWith("/mapi/")) {
                api(ex, path, query, body);
                return;
            }
            Object[] file;
            synchronized (state) {
                file = "GET".equals(ex.getRequestMethod()) ? site.serve(path) : null;
            }
            if (file == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, (String) file[0], (byte[]) file[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> envelope = Json.obj("code", 500, "msg", "Server error: " + e);
            try {
                send(ex, 500, "application/json; charset=utf-8", Json.write(envelope).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    /** Any /mapi/ path: GET or POST; the answer is always {"code":int,"msg":...,"data":...}. */
    private void api(HttpExchange ex, String path, String query, String body) throws IOException {
        Function<Req, Object> route = routes.get(path);
        if (route == null) {
            byte[] answer = Json.write(Json.obj("code", 404, "msg", "No such endpoint: " + path))
                    .getBytes(StandardCharsets.UTF_8);
            send(ex, 404, "application/json; charset=utf-8", answer);
            return;
        }
        int code = 0;
        String msg = "success";
        Object data;
        synchronized (state) {
            try {
                data = route.apply(new Req(state, ex.getRequestMethod(), path, query, ex.getRequestHeaders(), body));
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                data = null;
            }
        }
        if (data instanceof Reply) {
            Reply reply = (Reply) data;
            msg = reply.msg();
            data = reply.data();
            if (reply.cookie() != null) {
                ex.getResponseHeaders().add("Set-Cookie", reply.cookie());
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", Json.write(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Date", HTTP_DATE.format(Instant.now()));
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    // ---- for tests: what reached the server ----

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request to this path, or null. */
    public Recorded lastRequest(String path) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path().equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    public List<Map<String, String>> adLogs() {
        synchronized (state) {
            return copy(state.adLogs);
        }
    }

    public Map<String, String> lastFeedback() {
        synchronized (state) {
            return state.feedback.isEmpty() ? null : new LinkedHashMap<>(state.feedback.get(state.feedback.size() - 1));
        }
    }

    public List<Map<String, String>> clipboardLogs() {
        synchronized (state) {
            return copy(state.clipboardLogs);
        }
    }

    /** The user as the app sees it (the UserDto fields), or null for an unknown account code. */
    public Map<String, Object> user(String accountCode) {
        synchronized (state) {
            State.User u = state.byCode.get(accountCode);
            return u == null ? null : new AccountApi(state).userDto(u);
        }
    }

    /** The current account code of the user registered from this device id, or null. */
    public String accountCodeOfDevice(String deviceId) {
        synchronized (state) {
            State.User u = state.byDevice.get(deviceId);
            return u == null ? null : u.accountCode;
        }
    }

    /** What record_last_startup_time and register stored about the device. */
    public Map<String, String> deviceInfo(String accountCode) {
        synchronized (state) {
            return new LinkedHashMap<>(known(accountCode).device);
        }
    }

    public List<LocalDate> signInDays(String accountCode) {
        synchronized (state) {
            return new ArrayList<>(known(accountCode).signDates);
        }
    }

    public Set<String> favourites(String accountCode) {
        synchronized (state) {
            return new LinkedHashSet<>(known(accountCode).favourites);
        }
    }

    public int cardCount(String accountCode, int cardId) {
        synchronized (state) {
            return known(accountCode).cardCount(cardId);
        }
    }

    public int clicks(String goodsId) {
        synchronized (state) {
            return state.goodsClicks.getOrDefault(goodsId, 0);
        }
    }

    // ---- for tests: setting the scene ----

    /** Registers a user as session/register would; returns its account code. */
    public String registerDevice(String deviceId, String inviteCode) {
        synchronized (state) {
            State.User u = state.byDevice.get(deviceId);
            return state.newSession(u != null ? u : state.newUser(deviceId, inviteCode));
        }
    }

    /** The account code stops working: its calls get code 1011 until the device registers again. */
    public void expireSession(String accountCode) {
        synchronized (state) {
            state.byCode.remove(accountCode);
        }
    }

    public void grantCards(String accountCode, int cardId, int count) {
        synchronized (state) {
            State.Card card = state.cards.get(cardId);
            if (card == null) {
                throw new IllegalArgumentException("No such card: " + cardId);
            }
            known(accountCode).cards.merge(cardId, count, Integer::sum);
        }
    }

    /** Adds goods to a category (one card 1 each, sure to compose, claimed by e-mail); returns its id. */
    public String addGoods(String categoryId, String name) {
        synchronized (state) {
            String id = String.valueOf(state.nextId());
            state.goods.put(id, new State.Goods(id, categoryId, name, 1, 1, 0, 2, 1, 100, 0));
            return id;
        }
    }

    /** Adds a resource site to global info: a page of ad slot adSiteId opening the event page in the web view. */
    public void addResourceSite(int adSiteId, String title) {
        synchronized (state) {
            String id = String.valueOf(state.nextId());
            state.resourceSites.add(Json.obj("pic", State.img("site-" + id), "id", id, "startTime", "", "endTime", "",
                    "openType", 3, "adSiteId", adSiteId, "h5Url", State.page("event"), "jumpSiteType", 0, "title", title));
        }
    }

    /** Adds n of fragment id (1..9) to the user's current collect-card event. */
    public void grantFragments(String accountCode, int id, int n) {
        synchronized (state) {
            known(accountCode).part.debris[id] += n;
        }
    }

    /** Moves the server's clock (days, daily limits, stamina, expiry); the Date header stays real. */
    public void advanceClock(Duration by) {
        synchronized (state) {
            state.clockOffset = state.clockOffset.plus(by);
        }
    }

    /** Draws, prizes and fragments come from this seed (7 at start). */
    public void setRandomSeed(long seed) {
        synchronized (state) {
            state.random = new Random(seed);
        }
    }

    public void setAuditConfig(int auditStatus, String versionNumber) {
        synchronized (state) {
            state.auditStatus = auditStatus;
            state.auditVersion = versionNumber;
        }
    }

    public void setCoolingConfig(int advertCoolingTime, int incentiveVideoCoolingTime) {
        synchronized (state) {
            state.advertCoolingTime = advertCoolingTime;
            state.incentiveVideoCoolingTime = incentiveVideoCoolingTime;
        }
    }

    /** The version offered in global info (the app's own is 8). */
    public void setAppVersion(int version, boolean forceUpdate) {
        synchronized (state) {
            state.appVersion = version;
            state.forceUpdate = forceUpdate ? 1 : 0;
        }
    }

    // ---- for tests: the offline H5 package ----

    /** Publishes a newer package (new zip, higher updatedTime); returns its updatedTime. */
    public long publishOfflinePackage() {
        synchronized (state) {
            site.publish(false);
            return site.updatedTime;
        }
    }

    /** Publishes a newer package whose zip also holds an entry "../x" that climbs out of the folder. */
    public long publishClimbingPackage() {
        synchronized (state) {
            site.publish(true);
            return site.updatedTime;
        }
    }

    public long offlineUpdatedTime() {
        synchronized (state) {
            return site.updatedTime;
        }
    }

    public String offlineProjectUrl() {
        synchronized (state) {
            return site.projectUrl();
        }
    }

    public int offlineVersion() {
        synchronized (state) {
            return site.version;
        }
    }

    private State.User known(String accountCode) {
        State.User u = state.byCode.get(accountCode);
        if (u == null) {
            throw new IllegalArgumentException("No user with account code " + accountCode);
        }
        return u;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            out.add(new LinkedHashMap<>(m));
        }
        return out;
    }
}
