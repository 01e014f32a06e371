/*
 * Stand-in for the outside services that the app and the SDK call (configuration, events, accounts,
 * A/B tests, tracking, image enhancing): one small HTTPS server on this machine that the tests and the
 * start command run. It is not part of the app.
 *
 * The code's own host names reach it through the JVM, not through app settings: stubs/hosts points every
 * service host at 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts) and stubs/stub-truststore.p12 trusts the
 * server's self-signed certificate (-Djavax.net.ssl.trustStore=..., password "stubpass"). The server
 * listens on port 443 and hands each request to the handler registered for its Host header.
 * stubs/stub-keystore.p12 holds the certificate, made with keytool for the host names of stubs/hosts.
 * Its start also does one part of the host's, not of a service's (see pickRetrofitsAndroidPlatform).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Where the running server's stopper is kept, visible to every class loader of the JVM. */
    private static final String STOPPER_KEY = "stubserver.stopper";
    private static final char[] PASSWORD = "stubpass".toCharArray();

    private static StubServer instance;

    private final HttpsServer server;
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();

    private StubServer(HttpsServer server) {
        this.server = server;
    }

    /**
     * Starts the server once for this class loader (Robolectric gives each sandbox its own); a server
     * that another class loader started is stopped first, since only one can hold the port.
     */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        pickRetrofitsAndroidPlatform();
        Object stopper = System.getProperties().get(STOPPER_KEY);
        if (stopper instanceof Runnable) {
            ((Runnable) stopper).run();
        }
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            StubServer stubServer = new StubServer(server);
            AdsTrackingHandler adsTracking = new AdsTrackingHandler();
            stubServer.handle("tracking.example", adsTracking);
            stubServer.handle("dev.tracking.example", adsTracking);
            server.createContext("/", stubServer::dispatch);
            stubServer.handle("event.example", new EventServiceHandler());
            stubServer.handle("dev.event.example", new EventServiceHandler());
            stubServer.handle("abtesting.citrus.example", new AbTestServiceHandler());
            stubServer.handle("dev.abtesting.citrus.example", new AbTestServiceHandler());
            stubServer.handle("backend.example", new EnhanceServiceHandler());
            server.start();
            ConfigurationServiceHandler configurationService =
                    new ConfigurationServiceHandler(new File(stubsDir(), "ds_configuration"));
            stubServer.handle("prod.api.config-service.example", configurationService);
            stubServer.handle("dev.api.config-service.example", configurationService);
            TrackingBatchHandler performanceTracking = new TrackingBatchHandler("/performance-tracking");
            stubServer.handle("prod.api.sdk-service.example", performanceTracking);
            stubServer.handle("dev.api.sdk-service.example", performanceTracking);
            TrackingBatchHandler assetTracking = new TrackingBatchHandler("/event");
            stubServer.handle("prod.event.asset-tracking.example", assetTracking);
            stubServer.handle("dev.event.asset-tracking.example", assetTracking);
            new AccountServer().register(stubServer);
            instance = stubServer;
            Runnable stop = () -> server.stop(0);
            System.getProperties().put(STOPPER_KEY, stop);
            return stubServer;
        } catch (Exception e) {
            throw new IllegalStateException("The stub server could not start on 127.0.0.1:443", e);
        }
    }

    /**
     * The host's part, not the services': done here because the start command and every test that starts
     * the app or the SDK start this server first, in the class loader they run in. On a device Retrofit
     * (the account kit's client) calls back on the main thread; it tells Android by java.vm.name, which
     * Robolectric's JVM does not report, so its platform is picked as on a device, with java.vm.name
     * reading as Android's only while that is done.
     */
    private static void pickRetrofitsAndroidPlatform() {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, StubServer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /** Hands the requests for {@code host} to {@code handler}, in place of the one before. */
    public void handle(String host, HttpHandler handler) {
        handlers.put(host, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        HttpHandler handler = host == null ? null : handlers.get(host);
        try {
            if (handler == null) {
                respond(exchange, 404, "no service at " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Reads the whole request body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void respond(HttpExchange exchange, int status, String text) throws IOException {
        respond(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The stubs/ folder: the working directory's, unless -Dstubs.dir names it. */
    public static File stubsDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubsDir(), "stub-keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        Provider conscrypt = conscrypt();
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Robolectric makes Conscrypt the JVM's first security provider, and the JDK's own TLS then fails to
     * set up its elliptic curves: the server uses Conscrypt's TLS wherever Conscrypt is on the class path.
     */
    private static Provider conscrypt() {
        Provider installed = Security.getProvider("Conscrypt");
        if (installed != null) {
            return installed;
        }
        try {
            return (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
