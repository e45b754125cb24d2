package com.ibm.form.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

import com.ibm.form.api.internal.utilities.i18n.LocaleUtils;

/** Load a form from a file, read two fields, set one, write it and read the change back. */
class DocumentJobTest {

	static final int FLAGS = 209886216;
	static final int LITERAL = 65536;

	@TempDir
	static Path home;

	@BeforeAll
	static void userHome() {
		System.setProperty("user.home", home.toString());
	}

	static final String FORM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<XFDL xmlns=\"http://www.ibm.com/xmlns/prod/XFDL/7.7\">\n"
			+ " <globalpage sid=\"global\"><global sid=\"global\"/></globalpage>\n"
			+ " <page sid=\"PAGE1\">\n"
			+ "  <global sid=\"global\"/>\n"
			+ "  <field sid=\"NAME\"><value>Ada</value></field>\n"
			+ "  <field sid=\"CITY\"><value>London</value></field>\n"
			+ " </page>\n"
			+ "</XFDL>\n";

	@Test
	void readSetWriteAndReadBack() throws Exception {
		Path form = home.resolve("form.xfd");
		Files.writeString(form, FORM);

		Document document = new Document(form.toString(), FLAGS);
		IActionGetLiteral name = ActionFactory.createGetLiteralAction("PAGE1.NAME.value", LITERAL, null);
		IActionGetLiteral city = ActionFactory.createGetLiteralAction("PAGE1.CITY.value", LITERAL, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.process(List.of(name, city,
				ActionFactory.createSetLiteralAction("PAGE1.CITY.value", LITERAL, "Paris", null),
				ActionFactory.createWriteAction(out, null)));
		document.dispose();
		assertEquals(Map.of("PAGE1.NAME.value", "Ada"), name.getResult());
		assertEquals(Map.of("PAGE1.CITY.value", "London"), city.getResult());

		Document written = new Document(new java.io.ByteArrayInputStream(out.toByteArray()), FLAGS);
		IActionGetLiteral again = ActionFactory.createGetLiteralAction("PAGE1.CITY.value", LITERAL, null);
		written.process(List.of(again));
		written.dispose();
		assertEquals(Map.of("PAGE1.CITY.value", "Paris"), again.getResult());
	}

	@Test
	void compressedFormIsWrittenAndReadBack() throws Exception {
		// Random text, so the compressed form spans several encoder buffers.
		String notes = new java.math.BigInteger(60000, new java.util.Random(7)).toString(36);
		Document document = new Document(new java.io.StringReader(FORM), FLAGS);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.process(List.of(ActionFactory.createSetLiteralAction("PAGE1.NAME.value", LITERAL, notes, null),
				ActionFactory.createWriteAction(out, "base64-gzip")));
		document.dispose();
		assertTrue(out.toString("UTF-8").startsWith("application/vnd.xfdl; content-encoding=\"base64-gzip\"\n"));
		assertTrue(out.size() > 2 * 4096, "size " + out.size());

		Document written = new Document(new java.io.ByteArrayInputStream(out.toByteArray()), FLAGS);
		IActionGetLiteral name = ActionFactory.createGetLiteralAction("PAGE1.NAME.value", LITERAL, null);
		written.process(List.of(name));
		written.dispose();
		assertEquals(Map.of("PAGE1.NAME.value", notes), name.getResult());
	}

	@Test
	void unknownFlagsAreRefusedWithTheBundledMessage() {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new Document(new java.io.StringReader(FORM), 5));
		assertEquals("Invalid parameter: 5", e.getMessage());
	}

	@Test
	void malformedFormGivesTheParserError() throws Exception {
		Path form = home.resolve("bad.xfd");
		Files.writeString(form, "<XFDL xmlns=\"http://www.ibm.com/xmlns/prod/XFDL/7.7\"><page sid=\"P\"></XFDL>");
		Document document = new Document(form.toString(), FLAGS);
		assertThrows(SAXException.class, () -> document.process(List.of(ActionFactory.createGetLiteralAction("P.F.value", LITERAL, null))));
		document.dispose();
	}

	static final String DATA_FORM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<XFDL xmlns=\"http://www.ibm.com/xmlns/prod/XFDL/7.7\" xmlns:xforms=\"http://www.w3.org/2002/xforms\">\n"
			+ " <globalpage sid=\"global\"><global sid=\"global\"><xformsmodels><xforms:model id=\"m\">"
			+ "<xforms:instance id=\"i\" xmlns=\"\"><data><a>1</a><b>2</b><c>3</c></data></xforms:instance>"
			+ "</xforms:model></xformsmodels></global></globalpage>\n"
			+ " <page sid=\"PAGE1\"><global sid=\"global\"/><field sid=\"NAME\"><value>Ada</value></field></page>\n"
			+ "</XFDL>\n";
	static final String DATA = "global.global.xformsmodels[0][0][0]";
	static final int ARRAY = 589824;

	/** Runs the actions on the data form and returns it written. */
	static String processData(IAction... actions) throws Exception {
		Document document = new Document(new java.io.StringReader(DATA_FORM), FLAGS);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<IAction> all = new java.util.ArrayList<>(List.of(actions));
		all.add(ActionFactory.createWriteAction(out, null));
		document.process(all);
		document.dispose();
		return out.toString("UTF-8");
	}

	@Test
	void dataCellsAfterAnInsertOrADestroy() throws Exception {
		// A cell inserted before b leaves b named b.
		IActionGetLiteral b = ActionFactory.createGetLiteralAction("global.global.*[0][0][0][2]", ARRAY, null);
		processData(ActionFactory.createUpdateXFormsInstanceAction("m", "/data/b", "<x>9</x>", null, 4), b);
		assertEquals(Map.of("global.global.xformsmodels[xforms:model][xforms:instance][data][b]", "2"), b.getResult());

		// Setting c by name once c is destroyed puts a new c in its place.
		IActionGetLiteral c = ActionFactory.createGetLiteralAction(DATA + "[null:c]", ARRAY, null);
		String written = processData(ActionFactory.createDestroyAction(DATA + "[2]", ARRAY),
				ActionFactory.createSetLiteralAction(DATA + "[null:c]", ARRAY, "new", null), c);
		assertEquals(Map.of(DATA + "[null:c]", "new"), c.getResult());
		assertFalse(written.contains("<c>3</c>"), written);

		// So does setting it by position.
		written = processData(ActionFactory.createDestroyAction(DATA + "[2]", ARRAY),
				ActionFactory.createSetLiteralAction(DATA + "[2]", ARRAY, "new", null));
		assertTrue(written.contains("<ae>new</ae></data>"), written);

		// Setting a cell past the last one, when the last is destroyed, makes a new cell (the
		// first action reads every cell, so all are parsed).
		written = processData(ActionFactory.createGetLiteralAction(DATA + "[*]", ARRAY, null),
				ActionFactory.createDestroyAction(DATA + "[2]", ARRAY),
				ActionFactory.createSetLiteralAction(DATA + "[3]", ARRAY, "new", null));
		assertTrue(written.contains("<ae>new</ae>"), written);
	}

	@Test
	void noRequestLocaleIsNotRightToLeft() throws Exception {
		boolean[] rtl = { true };
		Thread thread = new Thread(() -> rtl[0] = LocaleUtils.isRTLRequestLocale());
		thread.start();
		thread.join();
		assertFalse(rtl[0]);
	}
}
