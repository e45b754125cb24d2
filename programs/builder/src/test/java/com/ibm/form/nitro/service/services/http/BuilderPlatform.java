/*
 * Brings up a stub remote HTTP server, places the builder bundle and two test configurations in
 * the extensions folder, writes a user realm, and starts Jetty with the platform web app. start()
 * then polls a builder endpoint until it answers. start() must run first, because mBase, which
 * every send builds its URL from, is set only once Jetty has a port. send signs in with BASIC
 * using the user name as the password, which matches the realm file written in start().
 */
package com.ibm.form.nitro.service.services.http;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Base64;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The started platform with the builder: the platform web app (unpacked by the build) in an
 * embedded Jetty on a loopback port, the builder's bundle dropped into the platform folder's
 * extensions, users admin (AdministrativeUsers) and editor (EditApplicationsUsers) signing in
 * with BASIC; and a small HTTP server on this machine standing for a remote service (GET /echo
 * answers {"greeting":"hello &lt;name&gt;"}, GET /secure greets the user signed in with BASIC as
 * builder/secret and challenges anyone else, GET /openapi is an OpenAPI 3.0.1 document).
 */
final class BuilderPlatform {

    final Path platformDir = Path.of(System.getProperty("fsp.platform.dir"));
    final Path extensions = platformDir.resolve("extensions");
    final Path catalog = platformDir.resolve("ServiceCatalog/1");
    /**
     * Must be set: Integer.getInteger gives null when the property is missing, and unboxing that
     * null throws as soon as the object is built. The port is fixed because the test payloads and
     * the OpenAPI document put it into URLs.
     */
    final int remotePort = Integer.getInteger("builder.http.port");
    private final HttpClient mClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private Server mServer;
    private HttpServer mRemote;
    private String mBase;

    void start() throws Exception {
        // A backlog of 0 leaves the queue length to the system default.
        mRemote = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), remotePort), 0);
        mRemote.createContext("/echo", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The query is used with a leading "name=" removed, so ?name=sample gives
            // {"greeting":"hello sample"}. With no query the greeting is just "hello ".
            byte[] body = ("{\"greeting\":\"hello " + (query == null ? "" : query.replaceFirst("^name=", "")) + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mRemote.createContext("/secure", exchange -> {
            // The only accepted header is Basic followed by the Base64 of "builder:secret". Any
            // other value, or no header, gets 401 with no body (length -1) and a challenge.
            String expected = "Basic " + Base64.getEncoder().encodeToString("builder:secret".getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"remote\"");
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            byte[] body = "{\"greeting\":\"hello builder\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mRemote.createContext("/openapi", exchange -> {
            // The servers entry points back at this stub's own port.
            byte[] body = ("{\"openapi\":\"3.0.1\",\"info\":{\"title\":\"Pets\",\"version\":\"1\"},\"servers\":[{\"url\":\"http://localhost:" + remotePort + "/\"}],"
                    + "\"paths\":{\"/pets\":{\"get\":{\"operationId\":\"listPets\",\"responses\":{\"200\":{\"description\":\"the pets\"}}}}}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mRemote.start();

        Files.createDirectories(extensions);
        Files.createDirectories(catalog);
        // REPLACE_EXISTING lets a later start in the same platform folder overwrite the copies
        // left by an earlier one.
        Files.copy(Path.of(System.getProperty("builder.bundle")), extensions.resolve("ibm.nitro.builder.jar"), StandardCopyOption.REPLACE_EXISTING);
        for (String config : new String[] { "ibm.nitro.FormulasService.properties", "ibm.nitro.CredentialsRetriever.properties" }) {
            Files.copy(resource(config), extensions.resolve(config), StandardCopyOption.REPLACE_EXISTING);
        }

        Path realm = platformDir.resolve("realm.properties");
        // Each line reads "user: password, roles". admin has the password admin and editor has the
        // password editor, which is what send relies on.
        Files.writeString(realm, "admin: admin, admin, AdministrativeUsers\neditor: editor, user, EditApplicationsUsers\n");
        // Port 0 lets Jetty choose a free port, and the URL base below is built from the port
        // actually bound.
        mServer = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        mServer.addBean(new HashLoginService("platform", realm.toString()));
        WebAppContext webapp = new WebAppContext(System.getProperty("fsp.webapp.dir"), "/");
        // Makes start() throw if the web app fails to deploy, instead of leaving a server that
        // answers with errors.
        webapp.setThrowUnavailableOnStartupException(true);
        mServer.setHandler(webapp);
        mServer.setStopTimeout(30000);
        mServer.start();
        mBase = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + ((ServerConnector) mServer.getConnectors()[0]).getLocalPort() + "/";

        // the builder's components come up once the extensions folder's scan has started its bundle
        long deadline = System.currentTimeMillis() + 120000;
        // Polls every 500 ms for up to 120 s. If the deadline passes without a 200, start()
        // returns anyway and the tests' own assertions report the failure.
        while (send("GET", "rest/widgets?nl=en", "editor", null, null).statusCode() != 200 && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
    }

    /** A file of the test resources beside this class. */
    static Path resource(String pName) throws Exception {
        // The name is resolved relative to this class's package and must exist, since getResource
        // returns null for a missing file.
        return Path.of(BuilderPlatform.class.getResource(pName).toURI());
    }

    String remote(String pHost) {
        return remote(pHost, "echo");
    }

    /**
     * Taking the host separately lets the tests reach the same stub as "localhost" or as the
     * loopback IP, which the whitelist treats as different hosts.
     */
    String remote(String pHost, String pPath) {
        return "http://" + pHost + ":" + remotePort + "/" + pPath;
    }

    HttpResponse<String> send(String pMethod, String pPath, String pUser, String pAccept, String pJson) throws Exception {
        // Sends no body when pJson is null, and adds Content-Type only when a body is sent. Each
        // request times out after 60 s.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(mBase + pPath)).timeout(Duration.ofSeconds(60))
                .method(pMethod, pJson == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(pJson));
        if (pUser != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((pUser + ":" + pUser).getBytes(StandardCharsets.UTF_8)));
        }
        if (pAccept != null) {
            request.header("Accept", pAccept);
        }
        if (pJson != null) {
            request.header("Content-Type", "application/json");
        }
        return mClient.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Both checks let stop() run after a start() that failed part way. stop(0) closes the stub
     * without waiting for exchanges in progress.
     */
    void stop() throws Exception {
        if (mServer != null) {
            mServer.stop();
        }
        if (mRemote != null) {
            mRemote.stop(0);
        }
    }
}
