package com.ibm.form.webform.translator.webapp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.ibm.form.webform.logging.PELevel;

import org.apache.log4j.net.SimpleSocketServer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The translator web app (src/main/webapp, context path /translator) in an embedded Jetty on a
 * loopback port, started once for all tests, with a copy of the config folder (src/main/config)
 * named by translator.property.path; and an HTTP client keeping the session cookie.
 */
final class TranslatorWebApp {
	/** The only classes the log server reads from its socket: log events and what they hold. */
	static final String LOG_EVENT_CLASSES = "org.apache.log4j.**;com.ibm.form.webform.logging.**;java.lang.**;java.util.**;!*";

	private static Server server;
	private static String base;

	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.connectTimeout(Duration.ofSeconds(5)).followRedirects(HttpClient.Redirect.NEVER).build();

	/** Starts the web app once; extra settings go into the copied translator.properties. */
	static synchronized String start() throws Exception {
		if (server == null) {
			Path config = Files.createTempDirectory("translator-config");
			String properties = new String(Files.readAllBytes(Paths.get("src/main/config/translator.properties")), StandardCharsets.UTF_8);
			int logPort = startLogServer();
			properties = properties.replace("<entry key=\"logServerPort\">4560</entry>", "<entry key=\"logServerPort\">" + logPort + "</entry>");
			properties = properties.replace("<entry key=\"Debug\">false</entry>", "<entry key=\"Debug\">true</entry>");
			properties = properties.replace("</properties>",
					"\t<entry key=\"actionHandler.greet\">" + GreetingActionHandler.class.getName() + "</entry>\n"
					+ "\t<entry key=\"fileCacheLocation\">" + config.resolve("formCache") + "</entry>\n</properties>");
			Files.write(config.resolve("translator.properties"), properties.getBytes(StandardCharsets.UTF_8));
			Files.copy(Paths.get("src/main/config/facility-logging.properties"), config.resolve("facility-logging.properties"));
			System.setProperty("translator.property.path", config.toString());

			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("localhost");
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext webApp = new WebAppContext();
			webApp.setContextPath("/translator");
			webApp.setResourceBase(Paths.get("src/main/webapp").toAbsolutePath().toString());
			webApp.setParentLoaderPriority(true);
			webApp.setThrowUnavailableOnStartupException(true);
			server.setHandler(webApp);
			server.start();
			base = "http://localhost:" + connector.getLocalPort() + "/translator";
		}
		return base;
	}

	/**
	 * Starts the log4j socket server of the config folder (log-server.properties: the log goes to
	 * target/logs/translator.log) on a free loopback port; returns the port.
	 */
	private static int startLogServer() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		// log4j, and the translator's own log levels (PELevel) the events carry
		String classPath = location(SimpleSocketServer.class) + File.pathSeparator + location(PELevel.class);
		Process logServer = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath,
				"-Djdk.serialFilter=" + LOG_EVENT_CLASSES,
				SimpleSocketServer.class.getName(), Integer.toString(port), "src/main/config/log-server.properties")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(logServer::destroy));
		return port;
	}

	private static String location(Class<?> type) throws Exception {
		return Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
	}

	String url(String path) {
		return base + path;
	}

	/** A form field string of the name/value pairs. */
	static String query(String... pairs) {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		return query.toString();
	}

	HttpResponse<byte[]> get(String path) throws IOException, InterruptedException {
		return send(HttpRequest.newBuilder(URI.create(url(path))).GET());
	}

	/** POSTs urlencoded form fields. */
	HttpResponse<byte[]> post(String path, String... pairs) throws IOException, InterruptedException {
		return send(HttpRequest.newBuilder(URI.create(url(path)))
				.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(query(pairs))));
	}

	/** POSTs a body of the given type. */
	HttpResponse<byte[]> postBody(String path, String contentType, byte[] body) throws IOException, InterruptedException {
		return send(HttpRequest.newBuilder(URI.create(url(path))).header("Content-Type", contentType)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body)));
	}

	/** POSTs multipart/form-data: the fields, then one file part. */
	HttpResponse<byte[]> postMultipart(String path, Map<String, String> fields, String fileField, String fileName,
			String fileType, byte[] file) throws IOException, InterruptedException {
		String boundary = "----" + UUID.randomUUID();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + fileType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(file);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return postBody(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	private HttpResponse<byte[]> send(HttpRequest.Builder request) throws IOException, InterruptedException {
		return client.send(request.timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	static String text(HttpResponse<byte[]> response) {
		return new String(response.body(), StandardCharsets.UTF_8);
	}

	/** A sample form of the test resources. */
	static byte[] form(String name) throws IOException {
		try (InputStream in = TranslatorWebApp.class.getResourceAsStream("/forms/" + name)) {
			return in.readAllBytes();
		}
	}

	/** Opens a sample form; returns its form instance id (the ws-form-instance header). */
	String open(String name) throws IOException, InterruptedException {
		HttpResponse<byte[]> response = postBody("/Translate?Action=open", "application/vnd.xfdl", form(name));
		return response.headers().firstValue("ws-form-instance").orElseThrow(
				() -> new IllegalStateException("no form instance: " + response.statusCode() + " " + text(response)));
	}

	static Map<String, String> fields(String... pairs) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1]);
		}
		return fields;
	}
}
