package com.ibm.form.platform.front.servlet;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.function.Predicate;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The platform web app (the exploded war the build lays out) in an embedded Jetty on a loopback
 * port, with the users of src/main/jetty/realm.properties; an HTTP client signed in as one of
 * them (password = name); and the lines this run added to the platform's log file.
 */
class WebAppRunner
{
    private final Server _server;
    private final String _base;
    private final HttpClient _client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /** The log file log4j.properties names. */
    static final File LOG_FILE = new File(System.getProperty("fsp.platform.dir"), "logs/platform.log");
    private final long _logStart;

    WebAppRunner() throws Exception
    {
        _logStart = LOG_FILE.length();
        _server = new Server(new InetSocketAddress("localhost", 0));
        _server.addBean(new HashLoginService("platform", new File("src/main/jetty/realm.properties").getAbsolutePath()));
        WebAppContext webapp = new WebAppContext(System.getProperty("fsp.webapp.dir"), "/forms");
        webapp.setThrowUnavailableOnStartupException(true);
        _server.setHandler(webapp);
        _server.setStopTimeout(30000);
        _server.start();
        _base = "http://localhost:" + ((ServerConnector) _server.getConnectors()[0]).getLocalPort() + "/forms";
    }

    HttpResponse<String> send(String method, String path, String user, String accept) throws Exception
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(_base + path))
                .timeout(Duration.ofSeconds(30)).method(method, HttpRequest.BodyPublishers.noBody());
        if (user != null)
        {
            request.header("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        if (accept != null)
        {
            request.header("Accept", accept);
        }
        return _client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Repeats the GET (every 200 ms, at most the given seconds) until its status is the one
     * expected; returns the last response.
     */
    HttpResponse<String> awaitStatus(String path, String user, String accept, int status, int seconds) throws Exception
    {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        HttpResponse<String> response = send("GET", path, user, accept);
        while (response.statusCode() != status && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(200);
            response = send("GET", path, user, accept);
        }
        return response;
    }

    /** Whether a line this run added to the log file matches. */
    boolean logged(Predicate<String> line) throws Exception
    {
        return countLogged(line) > 0;
    }

    /** Waits (at most the given seconds) for a line this run added to the log file to match; whether one did. */
    boolean awaitLogged(Predicate<String> line, int seconds) throws Exception
    {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!logged(line) && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(200);
        }
        return logged(line);
    }

    /** How many lines this run added to the log file match. */
    long countLogged(Predicate<String> line) throws Exception
    {
        byte[] all = Files.readAllBytes(LOG_FILE.toPath());
        String added = new String(all, (int) Math.min(_logStart, all.length), (int) Math.max(0, all.length - _logStart), StandardCharsets.UTF_8);
        return added.lines().filter(line).count();
    }

    void stop() throws Exception
    {
        _server.stop();
    }
}
