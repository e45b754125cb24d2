package example.client;

import static example.client.BrowserPage.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.portlet.PortletException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.portlet.MockPortletConfig;

/** The portlet example on the portal page beside the translator, as a browser uses it. */
class PortletFrontEndTest {

	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private HttpResponse<String> post(String url, String form) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void formRenderedSubmittedAndRelayedThroughTheTranslator() throws Exception {
		ExampleServer server = new ExampleServer(true, null);
		try {
			HttpResponse<String> page = browser.send(HttpRequest.newBuilder(URI.create(server.url("/example/portal"))).build(), HttpResponse.BodyHandlers.ofString());
			// the portlet's first view asks the browser for its user agent, posted back to the render URL
			assertTrue(page.body().contains("<form name=\"portletBounceForm\" method=\"post\" action=\"/example/portal?portalPhase=render\">"), page.body());
			page = post(server.url("/example/portal?portalPhase=render"), "pwsUserAgent=Mozilla%2F5.0+%28X11%3B+Linux%29+Firefox%2F115.0");
			assertEquals(200, page.statusCode(), page.body());
			assertTrue(page.body().contains("name=\"PAGE1.NAME\"") && page.body().contains("name=\"PAGE1.AGE\""), page.body());
			// the portlet's part of the page; its script, its requests and resources go through the forwarder
			BrowserPage portlet = new BrowserPage(browser, URI.create(server.url("/example/portal")), page.body());
			assertTrue(portlet.html.contains("<div class=\"portlet\" id=\"7_CONTACT\"><h2>Contact</h2><div class=\"LF_Portlet\">"), portlet.html);
			assertEquals("/example/PWSForwarder?pwsPortalNamespace=" + PortalServlet.WINDOW, portlet.page("url"));
			HttpResponse<String> change = portlet.change("PAGE1.NAME", "Bea Ray");
			assertTrue(change.body().contains("<change item=\"PAGE1.NAME\" option=\"value\"><value>Bea Ray</value>"), change.body());
			HttpResponse<byte[]> gif = browser.send(HttpRequest.newBuilder(URI.create(server.url("/")).resolve(find("<img alt=\"open\" src=\"([^\"]+)\"", portlet.html))).build(),
					HttpResponse.BodyHandlers.ofByteArray());
			assertEquals("GIF8", new String(gif.body(), 0, 4, StandardCharsets.ISO_8859_1));

			// the page's form posts to the portlet's action: the translator's form comes to processActionEx, the next view lists its values
			page = portlet.press("PAGE1.SUBMIT", Map.of("PAGE1.NAME", "Bea Ray", "PAGE1.AGE", "43"));
			assertTrue(page.body().contains("<dt>NAME</dt><dd>Bea Ray</dd><dt>AGE</dt><dd>43</dd>"), page.body());
		}
		finally {
			server.stop();
		}
	}

	@Test
	void aPortletWithoutTranslatorLocationDoesNotStart() {
		PortletException refused = assertThrows(PortletException.class, () -> new ContactPortlet().init(new MockPortletConfig()));
		assertEquals("TranslatorLocation must be specified in the web.xml", refused.getCause().getMessage());
	}
}
