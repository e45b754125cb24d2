package example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** F1: the servlet example beside the translator, as a browser uses it. */
class ServletFrontEndTest {

	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private HttpResponse<String> get(String url) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> post(String url, String form) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static String find(String pattern, String text) {
		Matcher found = Pattern.compile(pattern).matcher(text);
		assertTrue(found.find(), pattern + " in " + text);
		return found.group(1).replace("&amp;", "&");
	}

	@Test
	void formShownChangedAndSubmittedThroughTheTranslator() throws Exception {
		ExampleServer server = new ExampleServer(true, null);
		try {
			String contact = server.url("/example/contact");
			HttpResponse<String> page = get(contact);
			assertEquals(200, page.statusCode(), page.body());
			assertTrue(page.body().contains("name=\"PAGE1.NAME\"") && page.body().contains("name=\"PAGE1.AGE\""), page.body());
			String instance = find("name=\"pwsFormInstance\" value=\"([^\"]+)\"", page.body());

			// the page's image, served through the servlet's proxy
			String image = find("<img alt=\"save\" src=\"(/example/contact\\?[^\"]+)\"", page.body());
			HttpResponse<byte[]> gif = browser.send(HttpRequest.newBuilder(URI.create(server.url(image))).build(), HttpResponse.BodyHandlers.ofByteArray());
			assertEquals("GIF8", new String(gif.body(), 0, 4, StandardCharsets.ISO_8859_1));

			HttpResponse<String> change = post(contact, "pwsAction=format&pwsFormInstance=" + instance + "&ChangeType=value&SID=PAGE1.NAME&Value=Ada+Lee");
			assertTrue(change.body().contains("<change item=\"PAGE1.NAME\" option=\"value\"><value>Ada Lee</value>"), change.body());

			HttpResponse<String> thanks = post(contact, "pwsAction=submit&pwsFormInstance=" + instance + "&PAGE1.AGE=42&pwsTriggerItem=PAGE1.SUBMIT");
			assertTrue(thanks.body().contains("<dt>NAME</dt><dd>Ada Lee</dd><dt>AGE</dt><dd>42</dd>"), thanks.body());
		}
		finally {
			server.stop();
		}
	}

	@Test
	void anUnreachableTranslatorOrAResourceOutsideItGivesAnError() throws Exception {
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
			// the proxy fetches resources from under the translator only
			page = get(server.url("/example/contact?pwsAction=Resource&pwsLocation=/../example/WEB-INF/web.xml"));
			assertTrue(page.body().contains("Resource location does not refer to the translator"), page.body());
			assertEquals(400, get(server.url("/example/PWSForwarder?pwsAction=Resource&pwsLocation=../example/WEB-INF/web.xml")).statusCode());
		}
		finally {
			server.stop();
		}
	}
}
