/*
 * Drives the servlet example over HTTP the way a browser would. One test starts the translator
 * beside the example, loads the contact page, fetches its image, sends a field change and submits
 * the form. The other test points the example at a port where nothing listens and checks the
 * framework's error page and the proxy's refusal of locations outside the translator. Each test
 * starts its own ExampleServer and stops it in finally.
 */
package example.client;

import static example.client.BrowserPage.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The servlet example beside the translator, as a browser uses it. */
class ServletFrontEndTest {

	/**
	 * The cookie manager keeps the session cookie, so the page load, the change and the submit
	 * share one server session.
	 */
	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private HttpResponse<String> get(String url) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void formShownChangedAndSubmittedThroughTheTranslator() throws Exception {
		ExampleServer server = new ExampleServer(true, null);
		try {
			URI contact = URI.create(server.url("/example/contact"));
			HttpResponse<String> shown = get(contact.toString());
			assertEquals(200, shown.statusCode(), shown.body());
			// the page's script comes through the servlet's proxy, and the page's requests go to the servlet
			BrowserPage page = new BrowserPage(browser, contact, shown.body());
			assertTrue(page.html.contains("name=\"PAGE1.NAME\"") && page.html.contains("name=\"PAGE1.AGE\""), page.html);
			assertEquals("/example/contact", page.page("url"));

			// the page's image, served through the servlet's proxy
			HttpResponse<byte[]> gif = browser.send(HttpRequest.newBuilder(contact.resolve(find("<img alt=\"save\" src=\"([^\"]+)\"", page.html))).build(),
					HttpResponse.BodyHandlers.ofByteArray());
			// Every GIF file starts with "GIF8", so this shows the image arrived rather than an
			// HTML error page.
			assertEquals("GIF8", new String(gif.body(), 0, 4, StandardCharsets.ISO_8859_1));

			HttpResponse<String> change = page.change("PAGE1.NAME", "Ada Lee");
			assertTrue(change.body().contains("<change item=\"PAGE1.NAME\" option=\"value\"><value>Ada Lee</value>"), change.body());

			HttpResponse<String> thanks = page.press("PAGE1.SUBMIT", Map.of("PAGE1.NAME", "Ada Lee", "PAGE1.AGE", "42"));
			assertTrue(thanks.body().contains("<dt>NAME</dt><dd>Ada Lee</dd><dt>AGE</dt><dd>42</dd>"), thanks.body());
		}
		finally {
			server.stop();
		}
	}

	@Test
	void anUnreachableTranslatorOrAResourceOutsideItGivesAnError() throws Exception {
		// Port 0 asks for a free port; the socket is closed at once, so connections to that port
		// are refused.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// No translator is deployed here, and the servlets are pointed at the closed port.
		ExampleServer server = new ExampleServer(false, "http://localhost:" + closed + "/translator");
		try {
			HttpResponse<String> page = get(server.url("/example/contact"));
			assertTrue(page.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
			assertTrue(page.body().contains("<TITLE>Webform Server Framework Error</TITLE>"), page.body());
			assertTrue(page.body().contains("Connection refused"), page.body());
			// a resource, asked for through the resource cache
			page = get(server.url("/example/contact?pwsAction=Resource&pwsLocation=/images/save.gif"));
			assertTrue(page.body().contains("Connection refused"), page.statusCode() + " " + page.body());
			// the proxy fetches resources from under the translator only
			page = get(server.url("/example/contact?pwsAction=Resource&pwsLocation=/../example/WEB-INF/web.xml"));
			assertTrue(page.body().contains("Resource location does not refer to the translator"), page.body());
			// The forwarder answers the same kind of escaping location with status 400.
			assertEquals(400, get(server.url("/example/PWSForwarder?pwsAction=Resource&pwsLocation=../example/WEB-INF/web.xml")).statusCode());
		}
		finally {
			server.stop();
		}
	}
}
