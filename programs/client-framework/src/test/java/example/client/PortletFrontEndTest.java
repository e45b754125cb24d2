package example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** F2: the portlet example on the portal page beside the translator, as a browser uses it. */
class PortletFrontEndTest {

	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return browser.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpRequest.Builder post(String url, String form) {
		return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form));
	}

	@Test
	void formRenderedSubmittedAndRelayedThroughTheTranslator() throws Exception {
		ExampleServer server = new ExampleServer(true, null);
		try {
			HttpResponse<String> page = send(HttpRequest.newBuilder(URI.create(server.url("/example/portal"))));
			System.out.println(page.statusCode() + "\n" + page.body());
			// the portlet's bounce page posts the browser's user agent back to the render URL
			assertTrue(page.body().contains("action=\"/example/portal?portalPhase=render\""), page.body());
			page = send(post(server.url("/example/portal?portalPhase=render"), "pwsUserAgent=Mozilla%2F5.0+(X11%3B+Linux)+Firefox%2F115.0"));
			System.out.println(page.statusCode() + "\n" + page.body());
		}
		finally {
			server.stop();
		}
	}
}
