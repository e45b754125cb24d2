package com.ibm.form.platform.front.servlet;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The platform web app (the exploded war the build lays out) in an embedded Jetty on a loopback
 * port, with the users of src/main/jetty/realm.properties; an HTTP client signed in as one of
 * them (password = name); and the log lines the JVM's java.util.logging received.
 */
class WebAppRunner
{
    private final Server _server;
    private final String _base;
    private final HttpClient _client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    final List<String> _log = new CopyOnWriteArrayList<String>();

    WebAppRunner() throws Exception
    {
        Logger.getLogger("").addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                _log.add(record.getLevel() + " " + record.getLoggerName() + ": " + record.getMessage());
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        Logger.getLogger("").setLevel(Level.INFO);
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

    boolean logged(Predicate<String> line)
    {
        return _log.stream().anyMatch(line);
    }

    void stop() throws Exception
    {
        _server.stop();
    }
}
