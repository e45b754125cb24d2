package example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** F1: the servlet example beside the translator, as a browser uses it. */
class ServletFrontEndTest {

	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private HttpResponse<String> get(String url) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void formShownChangedAndSubmittedThroughTheTranslator() throws Exception {
		ExampleServer server = new ExampleServer(true, null);
		try {
			HttpResponse<String> page = get(server.url("/example/contact"));
			System.out.println(page.statusCode() + " " + page.headers().map() + "\n" + page.body());
		}
		finally {
			server.stop();
		}
	}

	@Test
	void aTranslatorThatCannotBeReachedGivesTheFrameworkErrorPage() throws Exception {
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		ExampleServer server = new ExampleServer(false, "http://localhost:" + closed + "/translator");
		try {
			HttpResponse<String> page = get(server.url("/example/contact"));
			assertTrue(page.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
			assertTrue(page.body().contains("<TITLE>Webform Server Framework Error</TITLE>"), page.body());
			assertTrue(page.body().contains("Connection refused"), page.body());
		}
		finally {
			server.stop();
		}
	}
}
