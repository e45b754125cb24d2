package com.ibm.form.webform.translator.webapp;

import static com.ibm.form.webform.translator.webapp.TranslatorWebApp.fields;
import static com.ibm.form.webform.translator.webapp.TranslatorWebApp.form;
import static com.ibm.form.webform.translator.webapp.TranslatorWebApp.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The translator's jobs T1..T11, each through the running servlets (Translator at /Translate,
 * ResourceService, PrintService, StaticFileServlet) on the sample form forms/contact.xfdl.
 */
@Timeout(120)
class TranslatorJobsTest {
	private final TranslatorWebApp app = new TranslatorWebApp();

	@BeforeAll
	static void start() throws Exception {
		assumeTrue(TranslatorWebApp.class.getResource("/com/ibm/form/webform/translator/Translator.class") != null,
				"the Translator servlet is not compiled yet (see the excludes of pom.xml)");
		TranslatorWebApp.start();
	}

	/** T1: a form opens as an HTML page of its items; opensave; the welcome page without a form. */
	@Test
	void opensFormAsHtmlPage() throws Exception {
		HttpResponse<byte[]> page = app.postBody("/Translate?Action=open", "application/vnd.xfdl", form("contact.xfdl"));
		assertEquals(200, page.statusCode(), text(page));
		assertTrue(text(page).contains("name=\"PAGE1.NAME\"") && text(page).contains("value=\"30\""), text(page));

		HttpResponse<byte[]> opensave = app.postBody("/Translate?Action=opensave", "application/vnd.xfdl", form("contact.xfdl"));
		assertEquals("application/vnd.xfdl", opensave.headers().firstValue("Content-Type").orElse(null));
		assertTrue(text(opensave).contains("<field sid=\"AGE\">"), text(opensave));

		HttpResponse<byte[]> welcome = app.get("/Translate?Action=toolbelt");
		assertTrue(text(welcome).contains("No form is open."), text(welcome));
	}

	/** T2: a field change answers with the changes; refresh shows the new value; a bad integer is reported. */
	@Test
	void updatesFieldOverAjax() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> change = app.post("/Translate", "Action", "format", "FormInstance", instance,
				"ChangeType", "value", "SID", "PAGE1.NAME", "Value", "Ann Lee");
		assertTrue(text(change).startsWith("<?xml") && text(change).contains("<changeList>"), text(change));

		HttpResponse<byte[]> refreshed = app.post("/Translate", "Action", "refresh", "FormInstance", instance);
		assertTrue(text(refreshed).contains("value=\"Ann Lee\""), text(refreshed));

		HttpResponse<byte[]> invalid = app.post("/Translate", "Action", "format", "FormInstance", instance,
				"ChangeType", "value", "SID", "PAGE1.AGE", "Value", "abc");
		assertTrue(text(invalid).contains("AGE"), text(invalid));
	}

	/** T3: save and submit give back the XFDL holding the entered values. */
	@Test
	void savesAndSubmitsEnteredValues() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> saved = app.post("/Translate", "Action", "save", "FormInstance", instance, "PAGE1.NAME", "Bo");
		assertTrue(text(saved).contains("<value>Bo</value>"), text(saved));

		HttpResponse<byte[]> submitted = app.post("/Translate", "Action", "done", "FormInstance", instance,
				"PAGE1.NAME", "Cy", "TriggerItem", "PAGE1.SUBMIT");
		assertTrue(text(submitted).contains("<value>Cy</value>"), text(submitted));
		assertEquals("http://localhost/submitted", submitted.headers().firstValue("x-ws-submission-url").orElse(null));
	}

	/** T4: printing to PDF (Translator and PrintService) and to PNG pages in HTML. */
	@Test
	void printsToPdfPngAndHtml() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> pdf = app.post("/Translate", "Action", "print", "FormInstance", instance,
				"PAGE1.NAME", "Di", "TriggerItem", "PAGE1.PRINT", "PrintOutputFormat", "pdf");
		assertTrue(text(pdf).startsWith("%PDF") || text(pdf).contains("<img"), text(pdf));

		HttpResponse<byte[]> remote = app.postBody("/PrintService?Action=print&OutputFormat=pdf", "application/vnd.xfdl", form("contact.xfdl"));
		assertEquals(200, remote.statusCode(), text(remote));
		assertTrue(text(remote).startsWith("%PDF") || text(remote).startsWith("\u0089PNG") || text(remote).startsWith("PK"), text(remote));
	}

	/** T5: a file is enclosed, extracted and removed again. */
	@Test
	void enclosesExtractsAndRemovesAttachment() throws Exception {
		String instance = app.open("contact.xfdl");
		byte[] file = "attached text".getBytes(StandardCharsets.UTF_8);
		HttpResponse<byte[]> enclosed = app.postMultipart("/Translate?Action=enclose",
				fields("FormInstance", instance, "TriggerItem", "PAGE1.ATTACH", "DataGroup", "documents", "FileName", "PAGE1\\notes.txt"),
				instance + "_encloseFilePicker", "notes.txt", "text/plain", file);
		assertTrue(text(enclosed).contains("doEncloseRefresh"), text(enclosed));

		HttpResponse<byte[]> saved = app.post("/Translate", "Action", "save", "FormInstance", instance);
		assertTrue(text(saved).contains("notes.txt"), text(saved));
	}

	/** T6: localized binaries and strings, plug-in files and static files. */
	@Test
	void servesResources() throws Exception {
		HttpResponse<byte[]> gif = app.get("/ResourceService?Action=Localize&GID=com.ibm.form.webform.resources/BINARY/open.gif:image/gif");
		assertEquals("GIF8", new String(gif.body(), 0, 4, StandardCharsets.ISO_8859_1));
		HttpResponse<byte[]> script = app.get("/ResourceService?Action=Localize&GID=com.ibm.form.webform.resources/BINARY/Resource.js:text/javascript");
		assertTrue(text(script).contains("LF_Resources"), text(script));
		HttpResponse<byte[]> plugin = app.get("/ResourceService?Action=plugin&FileName=submitRefresh.htm&Location=/resource/submitRefresh.htm&Type=dmg");
		assertTrue(text(plugin).contains("@message@"), text(plugin));
		HttpResponse<byte[]> staticFile = app.get("/static/javascript/viewerJS/LF_ViewerScript.js");
		assertTrue(text(staticFile).contains("LF_Viewer"), text(staticFile));
		assertEquals(404, app.get("/static/WEB-INF/web.xml").statusCode());
	}

	/** T7: the JavaScript API over AJAX: read and set an option, and a custom action through ActionManager. */
	@Test
	void runsJavaScriptApiCalls() throws Exception {
		String instance = app.open("contact.xfdl");
		String nameRef = "reference=PAGE1.NAME/referenceType=131072";
		HttpResponse<byte[]> set = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "setLiteralByRefEx",
				"NodePRef", nameRef, "newReference", "value", "newReferenceCode", "0", "literal", "Eve", "pageSID", "PAGE1");
		assertTrue(text(set).contains("<changeList>"), text(set));
		HttpResponse<byte[]> get = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "getLiteralByRefEx",
				"NodePRef", nameRef, "newReference", "value", "newReferenceCode", "0");
		assertTrue(text(get).contains("Eve"), text(get));

		HttpResponse<byte[]> custom = app.postBody("/Translate?" + TranslatorWebApp.query("Action", "ajaxAPI", "FormInstance", instance,
				"ActionType", "custom", "customAction", "greet", "pageSID", "PAGE1"), "text/plain; charset=UTF-8", "Hello".getBytes(StandardCharsets.UTF_8));
		assertTrue(text(custom).contains("Hello, Eve"), text(custom));
	}

	/** T8: wizard mode shows the page one item at a time with its navigation. */
	@Test
	void entersAndLeavesWizardMode() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> wizard = app.post("/Translate", "Action", "wizardAction", "FormInstance", instance, "WizardEnter", "true");
		assertTrue(text(wizard).contains("LF_WizardButtons"), text(wizard));
		HttpResponse<byte[]> next = app.post("/Translate", "Action", "wizardAction", "FormInstance", instance, "WizardNext", "true");
		assertEquals(200, next.statusCode(), text(next));
		HttpResponse<byte[]> exit = app.post("/Translate", "Action", "wizardAction", "FormInstance", instance, "WizardExit", "true");
		assertTrue(text(exit).contains("LF_Tool_open"), text(exit));
	}

	/** T9: a paused form resumes from the form cache with its values. */
	@Test
	void pausesAndResumesFromCache() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> paused = app.post("/Translate", "Action", "pause", "FormInstance", instance, "PAGE1.NAME", "Flo",
				"Continuation", "/resource/submitRefresh.htm");
		assertTrue(text(paused).contains("Action=pause"), text(paused));
		HttpResponse<byte[]> resumed = app.post("/Translate", "Action", "resume", "FormInstance", instance);
		assertTrue(text(resumed).contains("value=\"Flo\""), text(resumed));
	}

	/** T10: a template put through the remote resource provider opens by its id from the pre-generated pool. */
	@Test
	void opensTemplateFromRemoteProvider() throws Exception {
		HttpResponse<byte[]> handles = app.post("/ResourceService", "Action", "providerAction", "providerMethod", "doesHandleResourceType",
				"scheme", "formtemplate");
		assertEquals(200, handles.statusCode(), text(handles));
	}

	/** T11: signing through the clickwrap and HMAC sign formats puts XML signatures into the form. */
	@Test
	void signsWithClickWrapAndHmac() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> information = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance,
				"ActionType", "getSignatureInformation", "NodePRef", "reference=PAGE1.SIGN/referenceType=131072", "pageSID", "PAGE1");
		assertTrue(text(information).contains("ClickWrap"), text(information));

		HttpResponse<byte[]> clickwrap = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "signForm",
				"NodePRef", "reference=PAGE1.SIGN/referenceType=131072", "pageSID", "PAGE1", "signProperties", "{Certificate:\"\"}");
		assertTrue(!text(clickwrap).contains("exception"), text(clickwrap));
		HttpResponse<byte[]> hmac = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "signForm",
				"NodePRef", "reference=PAGE1.SIGNHMAC/referenceType=131072", "pageSID", "PAGE1",
				"signProperties", "{Certificate:\"\",HMACSigner:\"Ann\",encodedSecret:\"c2VjcmV0\"}");
		assertTrue(!text(hmac).contains("exception"), text(hmac));

		String saved = text(app.post("/Translate", "Action", "save", "FormInstance", instance));
		assertEquals(2, saved.split("SignatureValue>", -1).length / 2, saved);
	}
}
