// Stand-in for org.faceless.pdf2.StandardFont of a commercial PDF library (not served by any
// registry): the member the translator's PDF printing calls. The fonts are PDFBox's standard 14.
package org.faceless.pdf2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * One of the 14 fonts every PDF reader has, never embedded. The number picks it: 0-3 Courier,
 * 4-7 Helvetica, 8-11 Times (each plain, bold, italic, bold italic), 12 Symbol, 13 ZapfDingbats.
 */
public class StandardFont extends PDFFont {

	private static final PDType1Font[] FONTS = {PDType1Font.COURIER, PDType1Font.COURIER_BOLD,
			PDType1Font.COURIER_OBLIQUE, PDType1Font.COURIER_BOLD_OBLIQUE, PDType1Font.HELVETICA,
			PDType1Font.HELVETICA_BOLD, PDType1Font.HELVETICA_OBLIQUE, PDType1Font.HELVETICA_BOLD_OBLIQUE,
			PDType1Font.TIMES_ROMAN, PDType1Font.TIMES_BOLD, PDType1Font.TIMES_ITALIC,
			PDType1Font.TIMES_BOLD_ITALIC, PDType1Font.SYMBOL, PDType1Font.ZAPF_DINGBATS};

	private final PDType1Font font;
	private final Map<Integer, Float> widths = new HashMap<Integer, Float>();

	public StandardFont(int font) {
		if (font < 0 || font >= FONTS.length) {
			throw new IllegalArgumentException("no standard font " + font);
		}
		this.font = FONTS[font];
	}

	/** The advance width, or -1 when the font's encoding has no such character. */
	private synchronized float width(int codePoint) {
		Float w = widths.get(codePoint);
		if (w == null) {
			try {
				w = font.getStringWidth(new String(Character.toChars(codePoint)));
			}
			catch (IllegalArgumentException e) {
				w = -1f;
			}
			catch (IOException e) {
				w = -1f;
			}
			widths.put(codePoint, w);
		}
		return w;
	}

	boolean canDisplay(int codePoint) {
		return width(codePoint) >= 0;
	}

	float advance(int codePoint) {
		return Math.max(0, width(codePoint));
	}

	float ascent() {
		PDFontDescriptor d = font.getFontDescriptor();
		return d == null ? 750 : d.getAscent();
	}

	float descent() {
		PDFontDescriptor d = font.getFontDescriptor();
		return d == null ? -250 : d.getDescent();
	}

	float lineGap() {
		return 0;
	}

	void show(RenderContext ctx, PDPageContentStream cs, String text, float size) throws IOException {
		cs.setFont(font, size);
		cs.showText(text);
	}
}
