/*
 * Sends requests to the translator app running in an embedded server and asserts on the status,
 * headers or page text that come back. The server is started once by the static start method
 * before any test runs.
 */
package com.ibm.form.webform.translator.webapp;

import static com.ibm.form.webform.translator.webapp.TranslatorWebApp.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The rules the jobs rest on, through the running web app: which actions each HTTP method may
 * ask for, the double-escaped parameter names the filter repairs, the empty open and upload, the
 * URLs an open may read a form from (http and https), a form instance that does not exist,
 * attachment errors answered to the page, and the file types a plug-in download may have.
 */
@Timeout(60)
class TranslatorRulesTest {
	/**
	 * JUnit makes a new test instance for each test method by default, so each test gets its own
	 * client and cookie jar while all of them share the one static server.
	 */
	private final TranslatorWebApp app = new TranslatorWebApp();

	@BeforeAll
	static void start() throws Exception {
		// Start returns at once when the server already runs, so other test classes in the same
		// JVM reuse this server.
		TranslatorWebApp.start();
	}

	@Test
	void getMayNotSaveButMayAskForTheWelcomePage() throws Exception {
		// A save asked for by GET is refused with a Form error page that names the method.
		String refused = text(app.get("/Translate?Action=save"));
		assertTrue(refused.contains("Form error") && refused.contains("GET"), refused);
		// The key amp;Action, as left by a double-escaped &amp;, must still reach the servlet as
		// Action; with no form open, the toolbelt action answers with the welcome text.
		assertTrue(text(app.get("/Translate?amp;Action=toolbelt")).contains("No form is open."), "amp;Action is read as Action");
	}

	@Test
	void openWithoutFormOrTemplateGivesAnEmptyPage() throws Exception {
		// An empty XFDL body with no template is answered with 200 and zero bytes, not with an
		// error page.
		HttpResponse<byte[]> empty = app.postBody("/Translate?Action=open", "application/vnd.xfdl", new byte[0]);
		assertEquals(200, empty.statusCode());
		assertEquals(0, empty.body().length);
	}

	@Test
	void openByUrlReadsOnlyHttp() throws Exception {
		// The form is fetched over http from the app's own resource service; the welcome page it
		// returns says no form is open.
		String byHttp = text(app.post("/Translate", "Action", "open", "Url",
				app.url("/ResourceService?Action=Localize&GID=com.ibm.form.webform.resources/BINARY/welcomePage.xfdl:application/vnd.xfdl")));
		assertTrue(byHttp.contains("No form is open."), byHttp);
		// A file: URI to the contact sample is refused with a Form error, and none of that form's
		// fields, such as PAGE1.NAME, appear.
		String byFile = text(app.post("/Translate", "Action", "open", "Url", Paths.get("src/test/resources/forms/contact.xfdl").toUri().toString()));
		assertTrue(byFile.contains("Form error") && !byFile.contains("name=\"PAGE1.NAME\""), byFile);
	}

	@Test
	void emptyUploadedFormIsAnErrorNamingTheFile() throws Exception {
		// The file part has no bytes; the answer must name the uploaded file.
		String answer = text(app.postMultipart("/Translate?Action=open", TranslatorWebApp.fields("filename", "empty.xfdl"),
				"openFilePicker", "empty.xfdl", "application/vnd.xfdl", new byte[0]));
		assertTrue(answer.contains("could not be loaded from the file empty.xfdl."), answer);
	}

	@Test
	void unknownFormInstanceIsAnErrorNotAPage() throws Exception {
		// No open has returned this id, so the answer is a Form error and has no LF_Form page
		// markup.
		String answer = text(app.post("/Translate", "Action", "refresh", "FormInstance", "00000000000000000000000000000000000"));
		assertTrue(answer.contains("Form error"), answer);
		assertFalse(answer.contains("LF_Form"), answer);
	}

	@Test
	void attachmentErrorsComeBackToThePage() throws Exception {
		// Opens the contact sample for a live instance id; the enclose upload's file field name is
		// built from that id.
		String instance = app.open("contact.xfdl");
		// The test expects 2 * 1024 * 1024 = 2097152 bytes to be refused; the error comes back as
		// a doEncloseError call inside the page.
		String tooBig = text(app.postMultipart("/Translate?Action=enclose",
				TranslatorWebApp.fields("FormInstance", instance, "TriggerItem", "PAGE1.ATTACH", "FileName", "PAGE1\\big.txt"),
				instance + "_encloseFilePicker", "big.txt", "text/plain", new byte[2 * 1024 * 1024]));
		assertTrue(tooBig.contains("doEncloseError("), tooBig);
		// The file is sent under the field name other instead of <instance>_encloseFilePicker, so
		// no attached file is found and the same error call is expected.
		String noFile = text(app.postMultipart("/Translate?Action=enclose",
				TranslatorWebApp.fields("FormInstance", instance, "TriggerItem", "PAGE1.ATTACH", "FileName", "PAGE1\\none.txt"),
				"other", "none.txt", "text/plain", new byte[1]));
		assertTrue(noFile.contains("doEncloseError("), noFile);
	}

	@Test
	void pluginDownloadsOnlyDiskImages() throws Exception {
		// A plug-in of type xpi is refused with status 500.
		HttpResponse<byte[]> refused = app.get("/ResourceService?Action=plugin&FileName=a.xpi&Location=/resource/submitRefresh.htm&Type=xpi");
		assertEquals(500, refused.statusCode());
		// Type dmg is served as a binary download.
		HttpResponse<byte[]> image = app.get("/ResourceService?Action=plugin&FileName=a.dmg&Location=/resource/submitRefresh.htm&Type=dmg");
		assertEquals("application/octet-stream", image.headers().firstValue("Content-Type").orElse(null));
	}
}
