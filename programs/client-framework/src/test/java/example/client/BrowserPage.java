package example.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A form page the translator sent, used as a browser with its client script (LF_ViewerScript.js,
 * fetched through the page's own script address) uses it: a field change is the script's
 * LF_Viewer.changed request to LF_Page.url, a button the page's form posted to its action, each
 * parameter named as the script names it (its PREFIXED names take LF_Page.uriPrefix).
 */
final class BrowserPage {

	/** The request LF_Viewer.changed sends, as the script writes it. */
	static final String CHANGED = "post({ Action: \"format\", ChangeType: \"value\", SID: control.name, Value: valueOf(control) }";

	final HttpClient browser;

	final URI address;

	final String html;

	private final List<String> prefixed = new ArrayList<String>();

	BrowserPage(HttpClient browser, URI address, String html) throws Exception {
		this.browser = browser;
		this.address = address;
		this.html = html;
		String script = get(find("<script type=\"text/javascript\" src=\"([^\"]*LF_ViewerScript\\.js[^\"]*)\"", html)).body();
		assertTrue(script.contains(CHANGED), script);
		for (Matcher name = Pattern.compile("\"(\\w+)\"").matcher(find("var PREFIXED = \\[([^\\]]*)\\]", script)); name.find();) {
			prefixed.add(name.group(1));
		}
	}

	static String find(String pattern, String text) {
		Matcher found = Pattern.compile(pattern).matcher(text);
		assertTrue(found.find(), pattern + " in " + text);
		return found.group(1).replace("&amp;", "&");
	}

	/** A value of LF_Page. */
	String page(String name) {
		return find("\\b" + name + ": \"([^\"]*)\"", html).replace("\\u0026", "&");
	}

	/** A parameter's name as the script sends it. */
	String named(String name) {
		return prefixed.contains(name) ? page("uriPrefix") + name : name;
	}

	HttpResponse<String> get(String url) throws Exception {
		return browser.send(HttpRequest.newBuilder(address.resolve(url)).build(), HttpResponse.BodyHandlers.ofString());
	}

	HttpResponse<String> post(String url, Map<String, String> parameters) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
		}
		return browser.send(HttpRequest.newBuilder(address.resolve(url)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** The user changes a field: the script's change request (CHANGED) and the translator's change list. */
	HttpResponse<String> change(String sid, String value) throws Exception {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put(named("FormInstance"), page("formInstance"));
		parameters.put(named("Action"), "format");
		parameters.put(named("ChangeType"), "value");
		parameters.put(named("SID"), sid);
		parameters.put(named("Value"), value);
		return post(page("url"), parameters);
	}

	/** The user presses an item button: the page's form, its fields as they stand, posted to its action. */
	HttpResponse<String> press(String sid, Map<String, String> typed) throws Exception {
		String form = find("(<form id=\"LF_Form\".*?</form>)", html);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Matcher input = Pattern.compile("<input type=\"(?:hidden|text)\"(?: id=\"[^\"]*\")? name=\"([^\"]*)\"(?: id=\"[^\"]*\")? value=\"([^\"]*)\"").matcher(form); input.find();) {
			fields.put(input.group(1), input.group(2).replace("&amp;", "&"));
		}
		fields.putAll(typed);
		fields.put(named("Action"), find("id=\"" + Pattern.quote(sid) + "\" name=\"[^\"]*\" data-type=\"([^\"]*)\"", form));
		fields.put(named("TriggerItem"), sid);
		return post(find("<form id=\"LF_Form\" method=\"post\" action=\"([^\"]*)\"", form), fields);
	}
}
