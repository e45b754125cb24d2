// Part of the stand-in for a commercial PDF library org.faceless.pdf2 (not served by any registry):
// the PDFBox document being written by PDF.render, with what its pages share.
package org.faceless.pdf2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

final class RenderContext {

	final PDDocument doc;
	private final OutputProfile profile;
	/** PDFBox fonts by the font they were made from. */
	final Map<PDFFont, Object> fonts = new IdentityHashMap<PDFFont, Object>();
	private final Map<PDFImage.ImageData, PDImageXObject> images = new IdentityHashMap<PDFImage.ImageData, PDImageXObject>();
	private final Map<String, CjkFont> cjkFonts = new HashMap<String, CjkFont>();
	PDPage page;

	RenderContext(PDDocument doc, OutputProfile profile) {
		this.doc = doc;
		this.profile = profile;
	}

	void strokeColor(PDPageContentStream cs, Color c) throws IOException {
		if (isGray(c)) {
			cs.setStrokingColor(c.getRed() / 255f);
		}
		else {
			cs.setStrokingColor(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
		}
	}

	void fillColor(PDPageContentStream cs, Color c) throws IOException {
		if (isGray(c)) {
			cs.setNonStrokingColor(c.getRed() / 255f);
		}
		else {
			cs.setNonStrokingColor(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
		}
	}

	private boolean isGray(Color c) {
		boolean gray = c.getRed() == c.getGreen() && c.getGreen() == c.getBlue();
		if (gray && profile.isDenied(OutputProfile.Feature.ColorSpaceDeviceGray)) {
			throw new IllegalStateException("the output profile denies ColorSpaceDeviceGray, used by colour " + c);
		}
		return gray;
	}

	PDImageXObject image(PDFImage.ImageData data) throws IOException {
		PDImageXObject x = images.get(data);
		if (x == null) {
			boolean alpha = data.image.getColorModel().hasAlpha();
			if (data.jpeg != null && !alpha) {
				x = JPEGFactory.createFromByteArray(doc, data.jpeg);
			}
			else if (alpha && profile.pdfa) {
				// PDF/A-1 has no transparency: the image is laid on white
				BufferedImage flat = new BufferedImage(data.image.getWidth(), data.image.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = flat.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, flat.getWidth(), flat.getHeight());
				g.drawImage(data.image, 0, 0, null);
				g.dispose();
				x = LosslessFactory.createFromImage(doc, flat);
			}
			else {
				x = LosslessFactory.createFromImage(doc, data.image);
			}
			images.put(data, x);
		}
		return x;
	}

	/** The resource name of the standard CJK font on the current page, adding it as needed. */
	String cjkFont(StandardCJKFont font) {
		CjkFont f = cjkFonts.get(font.baseFont());
		if (f == null) {
			f = new CjkFont(font, "CJK" + cjkFonts.size());
			cjkFonts.put(font.baseFont(), f);
		}
		PDResources resources = page.getResources();
		if (resources == null) {
			resources = new PDResources();
			page.setResources(resources);
		}
		COSDictionary fontDict = resources.getCOSObject().getCOSDictionary(COSName.FONT);
		if (fontDict == null) {
			fontDict = new COSDictionary();
			resources.getCOSObject().setItem(COSName.FONT, fontDict);
		}
		fontDict.setItem(COSName.getPDFName(f.name), f.type0);
		return f.name;
	}

	void useCid(StandardCJKFont font, int cid, float width) {
		cjkFonts.get(font.baseFont()).widths.put(cid, width);
	}

	/** Writes what is known only once all pages are drawn (the CJK fonts' glyph widths). */
	void finish() {
		for (CjkFont f : cjkFonts.values()) {
			COSArray w = new COSArray();
			for (Map.Entry<Integer, Float> e : f.widths.entrySet()) {
				w.add(COSInteger.get(e.getKey()));
				COSArray one = new COSArray();
				one.add(new COSFloat(e.getValue()));
				w.add(one);
			}
			f.cidFont.setItem(COSName.W, w);
		}
	}

	/** A Type0 font over a non-embedded CIDFontType0 with the reader's predefined CMap. */
	private static final class CjkFont {
		final String name;
		final COSDictionary type0 = new COSDictionary();
		final COSDictionary cidFont = new COSDictionary();
		final TreeMap<Integer, Float> widths = new TreeMap<Integer, Float>();

		CjkFont(StandardCJKFont font, String name) {
			this.name = name;
			COSDictionary info = new COSDictionary();
			info.setItem(COSName.REGISTRY, new COSString("Adobe"));
			info.setItem(COSName.ORDERING, new COSString(font.ordering()));
			info.setInt(COSName.SUPPLEMENT, 2);

			COSDictionary descriptor = new COSDictionary();
			descriptor.setItem(COSName.TYPE, COSName.FONT_DESC);
			descriptor.setName(COSName.FONT_NAME, font.baseFont());
			descriptor.setInt(COSName.FLAGS, 6);
			COSArray bbox = new COSArray();
			for (int v : new int[]{0, -200, 1000, 900}) {
				bbox.add(COSInteger.get(v));
			}
			descriptor.setItem(COSName.FONT_BBOX, bbox);
			descriptor.setInt(COSName.ITALIC_ANGLE, 0);
			descriptor.setFloat(COSName.ASCENT, font.ascent());
			descriptor.setFloat(COSName.DESCENT, font.descent());
			descriptor.setInt(COSName.CAP_HEIGHT, 700);
			descriptor.setInt(COSName.STEM_V, 80);

			cidFont.setItem(COSName.TYPE, COSName.FONT);
			cidFont.setItem(COSName.SUBTYPE, COSName.CID_FONT_TYPE0);
			cidFont.setName(COSName.BASE_FONT, font.baseFont());
			cidFont.setItem(COSName.CIDSYSTEMINFO, info);
			cidFont.setItem(COSName.FONT_DESC, descriptor);
			cidFont.setInt(COSName.DW, 1000);

			type0.setItem(COSName.TYPE, COSName.FONT);
			type0.setItem(COSName.SUBTYPE, COSName.TYPE0);
			type0.setName(COSName.BASE_FONT, font.baseFont() + "-" + font.encoding());
			type0.setName(COSName.ENCODING, font.encoding());
			COSArray descendants = new COSArray();
			descendants.add(cidFont);
			type0.setItem(COSName.DESCENDANT_FONTS, descendants);
		}
	}
}
