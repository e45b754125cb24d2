// Stand-in for org.faceless.pdf2.PDF of a commercial PDF library (not served by any registry): the
// members the translator's PDF printing calls, and the class the document services probe for.
// Documents are written with PDFBox.
package org.faceless.pdf2;

import java.io.ByteArrayInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;

/**
 * A PDF document: pages, document information, a JavaScript run when the document opens, and
 * the output profile it must conform to. render writes it.
 */
public class PDF {

	private final List<PDFPage> pages = new ArrayList<PDFPage>();
	private final Map<String, String> info = new LinkedHashMap<String, String>();
	private OutputProfile outputProfile = OutputProfile.Acrobat5Compatible;
	private String javaScript;

	public PDF() {
	}

	/**
	 * Kept for the callers' sake: PDFBox is free software and needs no licence key, so the key is
	 * neither checked nor stored.
	 */
	public static void setLicenseKey(String key) {
	}

	/** The pages in order (a read-only view that follows later changes). */
	public List<PDFPage> getPages() {
		return Collections.unmodifiableList(pages);
	}

	/** Appends a new page of the size in points. */
	public PDFPage newPage(int width, int height) {
		PDFPage page = new PDFPage(width, height);
		pages.add(page);
		return page;
	}

	/** Appends a copy of the page: its size, units, style and everything drawn on it so far. */
	public PDFPage newPage(PDFPage page) {
		PDFPage copy = new PDFPage(page);
		pages.add(copy);
		return copy;
	}

	public void setOutputProfile(OutputProfile profile) {
		if (profile == null) {
			throw new IllegalArgumentException("profile is null");
		}
		outputProfile = profile;
	}

	/** The JavaScript to run when the document is opened (null: none). */
	public void setJavaScript(String script) {
		javaScript = script;
	}

	/** A document information entry, e.g. "Title" or "Author" (a null value removes it). */
	public void setInfo(String key, String value) {
		if (value == null) {
			info.remove(key);
		}
		else {
			info.put(key, value);
		}
	}

	/**
	 * Writes the document to the stream, which is flushed and left open. Fails when the document
	 * uses a feature its output profile denies.
	 */
	public void render(OutputStream out) throws IOException {
		OutputProfile profile = outputProfile;
		if (javaScript != null && profile.isDenied(OutputProfile.Feature.JavaScript)) {
			throw new IllegalStateException("the output profile denies JavaScript");
		}
		if (profile.pdfa && profile.iccProfile == null) {
			throw new IllegalStateException("a PDF/A document needs an output profile with an ICC profile");
		}
		PDDocument doc = new PDDocument();
		try {
			doc.setVersion(1.4f);
			RenderContext ctx = new RenderContext(doc, profile);
			for (PDFPage page : pages) {
				PDPage pdPage = new PDPage(new PDRectangle(page.width, page.height));
				doc.addPage(pdPage);
				ctx.page = pdPage;
				PDPageContentStream cs = new PDPageContentStream(doc, pdPage);
				try {
					page.play(ctx, cs);
				}
				finally {
					cs.close();
				}
			}
			ctx.finish();

			Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			PDDocumentInformation di = doc.getDocumentInformation();
			for (Map.Entry<String, String> e : info.entrySet()) {
				di.setCustomMetadataValue(e.getKey(), e.getValue());
			}
			di.setCreationDate(now);
			di.setModificationDate(now);
			if (javaScript != null) {
				doc.getDocumentCatalog().setOpenAction(new PDActionJavaScript(javaScript));
			}
			if (profile.pdfa) {
				PDOutputIntent intent = new PDOutputIntent(doc, new ByteArrayInputStream(profile.iccProfile.getData()));
				intent.setOutputConditionIdentifier(profile.outputConditionIdentifier);
				intent.setOutputCondition(profile.outputCondition);
				intent.setRegistryName(profile.registryName);
				intent.setInfo(profile.info);
				doc.getDocumentCatalog().addOutputIntent(intent);
				PDMetadata metadata = new PDMetadata(doc);
				metadata.importXMPMetadata(xmp(now).getBytes(StandardCharsets.UTF_8));
				doc.getDocumentCatalog().setMetadata(metadata);
				COSArray id = new COSArray();
				byte[] digest = documentId(now);
				id.add(new COSString(digest));
				id.add(new COSString(digest));
				doc.getDocument().getTrailer().setItem(COSName.ID, id);
			}
			doc.save(new FilterOutputStream(out) {
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
				}

				public void close() throws IOException {
					flush();
				}
			});
		}
		finally {
			doc.close();
		}
	}

	/** XMP metadata declaring PDF/A-1b, with the title, author and dates of the information. */
	private String xmp(Calendar now) {
		String date = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(now.toInstant().atOffset(ZoneOffset.UTC).withNano(0));
		StringBuilder x = new StringBuilder();
		x.append("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
		x.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
		x.append("<rdf:Description rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\">")
				.append("<pdfaid:part>1</pdfaid:part><pdfaid:conformance>B</pdfaid:conformance></rdf:Description>\n");
		x.append("<rdf:Description rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\">")
				.append("<xmp:CreateDate>").append(date).append("</xmp:CreateDate>")
				.append("<xmp:ModifyDate>").append(date).append("</xmp:ModifyDate></rdf:Description>\n");
		x.append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">");
		if (info.containsKey("Title")) {
			x.append("<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(escape(info.get("Title")))
					.append("</rdf:li></rdf:Alt></dc:title>");
		}
		if (info.containsKey("Author")) {
			x.append("<dc:creator><rdf:Seq><rdf:li>").append(escape(info.get("Author")))
					.append("</rdf:li></rdf:Seq></dc:creator>");
		}
		x.append("</rdf:Description>\n</rdf:RDF></x:xmpmeta>\n<?xpacket end=\"w\"?>");
		return x.toString();
	}

	private byte[] documentId(Calendar now) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(Instant.ofEpochMilli(now.getTimeInMillis()).toString().getBytes(StandardCharsets.UTF_8));
			md5.update(info.toString().getBytes(StandardCharsets.UTF_8));
			md5.update(Integer.toString(pages.size()).getBytes(StandardCharsets.UTF_8));
			md5.update(Long.toString(System.nanoTime()).getBytes(StandardCharsets.UTF_8));
			return md5.digest();
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
