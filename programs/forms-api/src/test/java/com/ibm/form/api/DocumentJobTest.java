package com.ibm.form.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
}
