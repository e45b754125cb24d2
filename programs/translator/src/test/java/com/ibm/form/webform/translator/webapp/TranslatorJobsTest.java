package com.ibm.form.webform.translator.webapp;

import static com.ibm.form.webform.translator.webapp.TranslatorWebApp.fields;
import static com.ibm.form.webform.translator.webapp.TranslatorWebApp.form;
import static com.ibm.form.webform.translator.webapp.TranslatorWebApp.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.webform.resourcestore.FormTemplate;
import com.ibm.form.webform.resourcestore.FormTemplate_DOM;
import com.ibm.form.webform.resourcestore.FormTemplate_Stream;
import com.ibm.form.webform.resourcestore.RemoteResourceProviderRESTImpl;

import java.net.URI;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The translator's jobs T1..T11, each through the running servlets (Translator at /Translate,
 * ResourceService, PrintService, StaticFileServlet) on the sample form forms/contact.xfdl.
 */
@Timeout(120)
class TranslatorJobsTest {
	private static final String NAME_NODE = "reference=PAGE1.NAME/referenceType=131072";

	private final TranslatorWebApp app = new TranslatorWebApp();

	@BeforeAll
	static void start() throws Exception {
		TranslatorWebApp.start();
	}

	/** A form opens as an HTML page of its items; the welcome page without a form. */
	@Test
	void opensFormAsHtmlPage() throws Exception {
		HttpResponse<byte[]> page = app.postBody("/Translate?Action=open", "application/vnd.xfdl", form("contact.xfdl"));
		assertEquals(200, page.statusCode(), text(page));
		assertTrue(text(page).contains("<input type=\"text\" name=\"PAGE1.AGE\" id=\"PAGE1.AGE\" value=\"30\""), text(page));
		assertTrue(text(page).contains("<option value=\"PAGE1.GREEN\">green</option>"), text(page));
		// AGE at its itemlocation (x 10, y 80, width 60; the page's insets 4 and 5)
		assertTrue(text(page).contains("left: 14px; top: 85px; width: 60px"), text(page));

		HttpResponse<byte[]> uploaded = app.postMultipart("/Translate?Action=open", fields("filename", "contact.xfdl"),
				"openFilePicker", "contact.xfdl", "application/vnd.xfdl", form("contact.xfdl")); // the start page's form
		assertTrue(text(uploaded).contains("name=\"PAGE1.NAME\""), text(uploaded));

		HttpResponse<byte[]> welcome = app.get("/Translate?Action=toolbelt");
		assertTrue(text(welcome).contains("No form is open."), text(welcome));
	}

	/** A page whose global next names an item on another page still opens. */
	@Test
	void opensPageWhoseNextIsOnAnotherPage() throws Exception {
		String xfdl = new String(form("contact.xfdl"), StandardCharsets.UTF_8)
				.replace("<nextpage>PAGE2</nextpage>", "<nextpage>PAGE2</nextpage><next>PAGE2.NOTES</next>");
		HttpResponse<byte[]> page = app.postBody("/Translate?Action=open", "application/vnd.xfdl", xfdl.getBytes(StandardCharsets.UTF_8));
		assertTrue(text(page).contains("name=\"PAGE1.NAME\""), text(page));
	}

	/** The opensave action opens the form and gives it back as XFDL. */
	@Test
	void opensaveGivesTheFormBack() throws Exception {
		HttpResponse<byte[]> opensave = app.postBody("/Translate?Action=opensave", "application/vnd.xfdl", form("contact.xfdl"));
		assertTrue(opensave.headers().firstValue("Content-Type").orElse("").startsWith("application/vnd.xfdl"), text(opensave));
		assertTrue(text(opensave).contains("<field sid=\"AGE\">"), text(opensave));
	}

	/** A field change answers with the changed value; refresh shows it. A popup's choice is its cell (what its option sends): it stays chosen, is saved as the cell's value and shows chosen when reopened. */
	@Test
	void updatesFieldOverAjax() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> change = app.post("/Translate", "Action", "format", "FormInstance", instance,
				"ChangeType", "value", "SID", "PAGE1.NAME", "Value", "Ann Lee");
		assertTrue(text(change).contains("<change item=\"PAGE1.NAME\" option=\"value\"><value>Ann Lee</value>"), text(change));

		HttpResponse<byte[]> refreshed = app.post("/Translate", "Action", "refresh", "FormInstance", instance);
		assertTrue(text(refreshed).contains("value=\"Ann Lee\""), text(refreshed));

		String chosen = text(app.post("/Translate", "Action", "format", "FormInstance", instance,
				"ChangeType", "value", "SID", "PAGE1.COLOR", "Value", "PAGE1.GREEN"));
		assertTrue(chosen.contains("<change item=\"PAGE1.COLOR\" option=\"value\"><value>PAGE1.GREEN</value>"), chosen);
		String saved = text(app.post("/Translate", "Action", "save", "FormInstance", instance, "PAGE1.COLOR", "PAGE1.GREEN"));
		Matcher color = Pattern.compile("(?s)<popup sid=\"COLOR\">.*?<value>(\\w*)</value>").matcher(saved);
		assertTrue(color.find() && color.group(1).equals("green"), saved);
		String reopened = text(app.postBody("/Translate?Action=open", "application/vnd.xfdl", saved.getBytes(StandardCharsets.UTF_8)));
		assertTrue(reopened.contains("<option value=\"PAGE1.GREEN\" selected>green</option>"), reopened);
	}

	/** A value that does not have the item's format (integer) is reported (validity 2, a message), a good one is valid (0, no message). */
	@Test
	void reportsInvalidFormat() throws Exception {
		String instance = app.open("contact.xfdl");
		String invalid = text(app.post("/Translate", "Action", "format", "FormInstance", instance,
				"ChangeType", "value", "SID", "PAGE1.AGE", "Value", "abc"));
		assertTrue(invalid.contains("<change item=\"PAGE1.AGE\" option=\"validity\"><value>2</value>"), invalid);
		assertTrue(invalid.contains("<message>"), invalid);
		String valid = text(app.post("/Translate", "Action", "format", "FormInstance", instance,
				"ChangeType", "value", "SID", "PAGE1.AGE", "Value", "42"));
		assertTrue(valid.contains("<change item=\"PAGE1.AGE\" option=\"validity\"><value>0</value>"), valid);
		assertFalse(valid.contains("<message>"), valid);
	}

	/** Save and submit give back the XFDL holding the entered values; before a submit the page asks the translator whether all values pass their formats, and the form's submitwithformaterrors (default deny) says what then. */
	@Test
	void savesAndSubmitsEnteredValues() throws Exception {
		String instance = app.open("contact.xfdl");
		app.post("/Translate", "Action", "format", "FormInstance", instance, "ChangeType", "value", "SID", "PAGE1.AGE", "Value", "abc");
		String validated = text(app.post("/Translate", "Action", "ajaxRequest", "FormInstance", instance, "RequestType", "validate"));
		assertTrue(validated.contains("<result>false</result>"), validated);
		String page = text(app.post("/Translate", "Action", "refresh", "FormInstance", instance));
		assertTrue(page.contains("submitWithFormatErrors: \"deny\""), page);
		HttpResponse<byte[]> saved = app.post("/Translate", "Action", "save", "FormInstance", instance, "PAGE1.NAME", "Bo");
		assertTrue(text(saved).contains("<value>Bo</value>"), text(saved));

		HttpResponse<byte[]> submitted = app.post("/Translate", "Action", "done", "FormInstance", instance,
				"PAGE1.NAME", "Cy", "PAGE1.SUBSCRIBE", "on", "TriggerItem", "PAGE1.SUBMIT");
		assertTrue(text(submitted).contains("<value>Cy</value>"), text(submitted));
		assertEquals("http://localhost/submitted", submitted.headers().firstValue("x-ws-submission-url").orElse(null));
	}

	/** Printing: PDF (the button's print settings), PNG pages shown in HTML, and the PrintService to PDF and PNG. */
	@Test
	void printsToPdfPngAndHtml() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> pdf = app.post("/Translate", "Action", "print", "FormInstance", instance,
				"PAGE1.NAME", "Di", "TriggerItem", "PAGE1.PRINTPDF");
		assertTrue(text(pdf).startsWith("%PDF"), text(pdf));
		// AGE's label where its itemlocation puts it: y 80, 40 pixels below NAME's (y 40), 0.48 points each
		Map<String, TextPosition> words = new HashMap<>();
		try (PDDocument document = PDDocument.load(pdf.body())) {
			new PDFTextStripper() {
				@Override
				protected void writeString(String word, List<TextPosition> positions) {
					words.put(word, positions.get(0));
				}
			}.getText(document);
		}
		assertEquals(40 * 0.48, words.get("Age").getYDirAdj() - words.get("Name").getYDirAdj(), 0.5, words.keySet().toString());

		String html = text(app.post("/Translate", "Action", "print", "FormInstance", instance, "TriggerItem", "PAGE1.PRINT"));
		Matcher image = Pattern.compile("<img src=\"[^\"]*(/ResourceService\\?[^\"]+)\"").matcher(html);
		assertTrue(image.find(), html);
		HttpResponse<byte[]> page = app.get(image.group(1).replace("&amp;", "&"));
		assertEquals("GIF8", new String(page.body(), 0, 4, StandardCharsets.ISO_8859_1));

		HttpResponse<byte[]> remotePdf = app.postBody("/PrintService?ReturnType=pdf", "application/vnd.xfdl", form("contact.xfdl"));
		assertTrue(text(remotePdf).startsWith("%PDF"), text(remotePdf));
		HttpResponse<byte[]> remotePng = app.postBody("/PrintService?ReturnType=png&PrintingMode=thumbnail", "application/vnd.xfdl", form("contact.xfdl"));
		assertEquals("PNG", new String(remotePng.body(), 1, 3, StandardCharsets.ISO_8859_1), text(remotePng));
	}

	/** Tiled printing: pages 1.75 in wide are cut into tiles that stay inside the page image, so every page prints. */
	@Test
	void printsTiledPages() throws Exception {
		HttpResponse<byte[]> zip = app.postBody("/PrintService?ReturnType=zip&printPageLayout=tiletwodirections"
				+ "&printPageWidthInches=1.75&printPageHeightInches=2&printDPI=100", "application/vnd.xfdl", form("contact.xfdl"));
		assertTrue(text(zip).contains("PAGE2"), text(zip));
	}

	/** A file is enclosed in the data group its button names (which the page sends), extracted (as a download, a file and for display) and removed again. */
	@Test
	void enclosesExtractsAndRemovesAttachment() throws Exception {
		String instance = app.open("contact.xfdl");
		String page = text(app.post("/Translate", "Action", "refresh", "FormInstance", instance));
		assertTrue(page.contains("data-datagroup=\"documents\""), page);
		HttpResponse<byte[]> enclosed = app.postMultipart("/Translate?Action=enclose",
				fields("FormInstance", instance, "TriggerItem", "PAGE1.ATTACH", "DataGroup", "documents", "FileName", "PAGE1\\notes.txt"),
				instance + "_encloseFilePicker", "notes.txt", "text/plain", "attached text".getBytes(StandardCharsets.UTF_8));
		Matcher item = Pattern.compile("doMultipleEncloseArrayUpdate\\('documents','([^']+)','notes.txt'").matcher(text(enclosed));
		assertTrue(item.find(), text(enclosed));

		HttpResponse<byte[]> extracted = app.get("/ResourceService?Action=extract&FormInstance=" + instance
				+ "&FileName=" + item.group(1) + "/notes.txt");
		assertEquals("attached text", text(extracted));
		HttpResponse<byte[]> file = app.get("/ResourceService?Action=file&FormInstance=" + instance + "&FileName=" + item.group(1) + "/notes.txt");
		assertEquals("attached text", text(file));
		HttpResponse<byte[]> displayed = app.get("/ResourceService?Action=display&FormInstance=" + instance + "&FileName=" + item.group(1) + "/notes.txt");
		assertEquals("text/plain", displayed.headers().firstValue("Content-Type").orElse("").replaceAll(";.*", ""));

		HttpResponse<byte[]> removed = app.post("/Translate", "Action", "remove", "FormInstance", instance,
				"FileName", item.group(1) + "/notes.txt", "DataGroup", "documents");
		assertTrue(text(removed).contains("doRemoveArrayUpdate"), text(removed));
		assertFalse(text(app.post("/Translate", "Action", "save", "FormInstance", instance)).contains("notes.txt"));
	}

	/** Localized binaries and strings (the client's texts by language), plug-in files, static files and the images of a form's items. */
	@Test
	void servesResources() throws Exception {
		HttpResponse<byte[]> gif = app.get("/ResourceService?Action=Localize&GID=com.ibm.form.webform.resources/BINARY/open.gif:image/gif");
		assertEquals("GIF8", new String(gif.body(), 0, 4, StandardCharsets.ISO_8859_1));
		String script = "/ResourceService?Action=Localize&GID=com.ibm.form.webform.resources/BINARY/Resource.js:text/javascript";
		assertTrue(text(app.get(script)).contains("Open a form"), text(app.get(script)));
		assertTrue(text(app.get(script + "&locale=de")).contains("Formular öffnen"), text(app.get(script + "&locale=de")));

		HttpResponse<byte[]> plugin = app.get("/ResourceService?Action=plugin&FileName=submitRefresh.htm&Location=/resource/submitRefresh.htm&Type=dmg");
		assertTrue(text(plugin).contains("@message@"), text(plugin));
		HttpResponse<byte[]> staticFile = app.get("/static/javascript/viewerJS/LF_ViewerScript.js");
		assertTrue(text(staticFile).contains("LF_Viewer"), text(staticFile));
		assertEquals(404, app.get("/static/WEB-INF/web.xml").statusCode());

		String page = text(app.postBody("/Translate?Action=open", "application/vnd.xfdl", form("logo.xfdl")));
		Matcher logo = Pattern.compile("<img [^>]*src=\"[^\"]*(/ResourceService\\?[^\"]*FileName=PAGE1/LOGO_DATA/IMAGE[^\"]*)\"").matcher(page);
		assertTrue(logo.find(), page); // the label's image names its data item: the picture is that item's mimedata
		assertArrayEquals(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAD0lEQVR4nGNgaPiPQMRxAF7CF/FUdRSEAAAAAElFTkSuQmCC"),
				app.get(logo.group(1).replace("&amp;", "&")).body());
		assertTrue(page.contains("FileName=PAGE1/ICON_DATA/IMAGE"), page);
	}

	/** The JavaScript API over AJAX: set and read an option, and a custom action through ActionManager. */
	@Test
	void runsJavaScriptApiCalls() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> set = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "setLiteralByRefEx",
				"NodePRef", NAME_NODE, "newReference", "value", "newReferenceCode", "0", "literal", "Eve", "pageSID", "PAGE1");
		assertTrue(text(set).contains("<change item=\"PAGE1.NAME\" option=\"value\"><value>Eve</value>"), text(set));
		HttpResponse<byte[]> get = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "getLiteralByRefEx",
				"NodePRef", NAME_NODE, "newReference", "value", "newReferenceCode", "0");
		assertTrue(text(get).contains("<JSAPIResult type=\"value\"><value>Eve</value>"), text(get));

		HttpResponse<byte[]> custom = app.postBody("/Translate?" + TranslatorWebApp.query("Action", "ajaxAPI", "FormInstance", instance,
				"ActionType", "custom", "customAction", "greet", "pageSID", "PAGE1"), "text/plain; charset=UTF-8", "Hello".getBytes(StandardCharsets.UTF_8));
		assertTrue(text(custom).contains("Hello, Eve"), text(custom));
	}

	/** A call on the form itself, for which the page's script sends the NodePRef "null". */
	@Test
	void runsJavaScriptApiCallOnTheForm() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> datas = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "getPublicDatas",
				"NodePRef", "null", "pageSID", "PAGE1");
		assertTrue(text(datas).contains("<JSAPIResult type=\"JSON\">"), text(datas));
	}

	/** Wizard mode shows one item at a time, moves to the next and back keeping the value, and leaves to the whole page. */
	@Test
	void stepsThroughWizardMode() throws Exception {
		String instance = app.open("contact.xfdl");
		String wizard = text(app.post("/Translate", "Action", "wizardAction", "FormInstance", instance, "WizardEnter", "true"));
		assertTrue(wizard.contains("LF_WizardButtons") && wizard.contains("name=\"PAGE1.NAME\"") && !wizard.contains("name=\"PAGE1.AGE\""), wizard);
		String next = text(app.post("/Translate", "Action", "wizardAction", "FormInstance", instance, "CurrentFocusItem", "PAGE1.NAME",
				"PAGE1.NAME", "Gus", "WizardNext", "true"));
		assertTrue(next.contains("name=\"PAGE1.AGE\"") && !next.contains("name=\"PAGE1.NAME\""), next);
		String back = text(app.post("/Translate", "Action", "wizardAction", "FormInstance", instance, "CurrentFocusItem", "PAGE1.AGE",
				"WizardPrevious", "true"));
		assertTrue(back.contains("name=\"PAGE1.NAME\" id=\"PAGE1.NAME\" value=\"Gus\""), back);
		String left = text(app.post("/Translate", "Action", "wizardAction", "FormInstance", instance, "CurrentFocusItem", "PAGE1.NAME",
				"WizardExit", "true"));
		assertTrue(left.contains("LF_Tool_open") && left.contains("name=\"PAGE1.AGE\""), left);
	}

	/** A paused form goes to its continuation (none in WEB-INF) and resumes with the values entered before the pause, from disk once the form cache has let it go. */
	@Test
	void pausesAndResumesFromCache() throws Exception {
		String instance = app.open("contact.xfdl");
		String paused = text(app.post("/Translate", "Action", "pause", "FormInstance", instance, "PAGE1.NAME", "Flo",
				"Continuation", "/resource/submitRefresh.htm"));
		Matcher continuation = Pattern.compile("window.location='[^']*(/Translate\\?[^']+)'").matcher(paused);
		assertTrue(continuation.find(), paused);
		assertTrue(text(app.get(continuation.group(1))).contains("@message@"));
		String toWebInf = continuation.group(1).replace("Continuation=%2Fresource%2FsubmitRefresh.htm", "Continuation=%2FWEB-INF%2Fweb.xml");
		assertEquals(404, app.get(toWebInf).statusCode()); // the web app's protected folder is no continuation

		for (int i = 0; i < 12; i++) {
			app.open("contact.xfdl"); // more than fcCacheSize (10) instances: the paused one leaves memory
		}
		HttpResponse<byte[]> resumed = app.post("/Translate", "Action", "resume", "FormInstance", instance);
		assertTrue(text(resumed).contains("value=\"Flo\""), text(resumed));
		assertEquals(instance, resumed.headers().firstValue("ws-form-instance").orElse(null));
	}

	/** A template put through the remote resource provider opens by its id from the pre-generated pool. */
	@Test
	void opensTemplateFromRemoteProvider() throws Exception {
		RemoteResourceProviderRESTImpl provider = new RemoteResourceProviderRESTImpl(app.url(""));
		assertTrue(provider.doesHandleResourceType(FormTemplate.SCHEME_NAME));
		URI id = FormTemplate.buildURI("contact-template");
		provider.put(id, new FormTemplate_Stream(id, form("contact.xfdl")), 1, null);
		assertTrue(provider.doesExist(id, null));

		for (int i = 0; i < 2; i++) {
			HttpResponse<byte[]> page = app.post("/Translate", "Action", "open", "TemplateId", "contact-template");
			assertTrue(text(page).contains("name=\"PAGE1.NAME\""), text(page));
		}
	}

	/** Every thread awaiting a template instance goes on once it is generated; a destroy awaiting one goes on once its generation is halted. */
	@Test
	void templateInstanceWaitersGoOnWhenGeneratedOrHalted() throws Exception {
		FormTemplate_DOM generated = new FormTemplate_DOM("awaited", form("contact.xfdl"));
		generated.setIsBeingGenerated();
		Thread first = awaiting(generated::awaitGeneration);
		Thread second = awaiting(generated::awaitGeneration);
		generated.setIsGenerated();
		first.join(5000);
		second.join(5000);
		assertFalse(first.isAlive() || second.isAlive());

		FormTemplate_DOM halted = new FormTemplate_DOM("halted", form("contact.xfdl"));
		halted.setIsBeingGenerated();
		AtomicReference<Exception> failure = new AtomicReference<>();
		Thread destroying = awaiting(() -> {
			try {
				halted.destroy(null); // a halted instance has no form to destroy
			} catch (Exception e) {
				failure.set(e);
			}
		});
		halted.setIsHalted();
		destroying.join(5000);
		assertFalse(destroying.isAlive());
		assertNull(failure.get());
	}

	/** Starts the task on a thread and returns it once the thread waits. */
	private static Thread awaiting(Runnable task) throws InterruptedException {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		while (thread.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		return thread;
	}

	/** Pre-generated template instances the full form cache let go of open again from disk, their access records kept. */
	@Test
	void opensTemplateInstancesEvictedFromCache() throws Exception {
		RemoteResourceProviderRESTImpl provider = new RemoteResourceProviderRESTImpl(app.url(""));
		String[] templates = { "evicted-template-a", "evicted-template-b" };
		for (String template : templates) {
			URI id = FormTemplate.buildURI(template);
			provider.put(id, new FormTemplate_Stream(id, form("contact.xfdl")), 1, null);
		}
		for (int i = 0; i < 12; i++) {
			app.open("contact.xfdl"); // more than fcCacheSize (10): pruning evicts template instances too
		}
		for (String template : templates) {
			for (int i = 0; i < 2; i++) {
				HttpResponse<byte[]> page = app.post("/Translate", "Action", "open", "TemplateId", template);
				assertTrue(text(page).contains("name=\"PAGE1.NAME\""), text(page));
			}
		}
	}

	/** Signing through the clickwrap and HMAC sign formats puts XML signatures into the form. */
	@Test
	void signsWithClickWrapAndHmac() throws Exception {
		String instance = app.open("contact.xfdl");
		HttpResponse<byte[]> information = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance,
				"ActionType", "getSignatureInformation", "NodePRef", "reference=PAGE1.SIGN/referenceType=131072", "pageSID", "PAGE1");
		assertTrue(text(information).contains("ClickWrap"), text(information));

		HttpResponse<byte[]> clickwrap = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "signForm",
				"NodePRef", "reference=PAGE1.SIGN/referenceType=131072", "pageSID", "PAGE1", "signProperties", "{Certificate:\"\",Signer:\"Ann\"}");
		assertFalse(text(clickwrap).contains("type=\"exception\""), text(clickwrap));
		HttpResponse<byte[]> hmac = app.post("/Translate", "Action", "ajaxAPI", "FormInstance", instance, "ActionType", "signForm",
				"NodePRef", "reference=PAGE1.SIGNHMAC/referenceType=131072", "pageSID", "PAGE1",
				"signProperties", "{Certificate:\"\",HMACSigner:\"Ann\",encodedSecret:\"c2VjcmV0\"}");
		assertFalse(text(hmac).contains("type=\"exception\""), text(hmac));

		String saved = text(app.post("/Translate", "Action", "save", "FormInstance", instance));
		Matcher signatures = Pattern.compile("<(\\w+:)?SignatureValue").matcher(saved);
		int count = 0;
		while (signatures.find()) {
			count++;
		}
		assertEquals(2, count, saved);
	}
}
