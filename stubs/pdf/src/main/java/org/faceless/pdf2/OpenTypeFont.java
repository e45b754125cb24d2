// Stand-in for org.faceless.pdf2.OpenTypeFont of a commercial PDF library (not served by any
// registry): the members the translator's font factory and PDF printing call. Fonts are read with
// FontBox and written to the PDF by PDFBox.
package org.faceless.pdf2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.OTFParser;
import org.apache.fontbox.ttf.PostScriptTable;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * A TrueType or OpenType font read from a font file.
 * <p>
 * The second constructor argument is the width of the character codes written to the PDF: 2 (two
 * bytes, any character of the font, as CJK and symbol fonts need) or 1 (one byte, the Windows
 * Latin-1 characters only). Embedded fonts carry the glyphs used (a subset of the font); a font that
 * is not embedded is named only, and the reader's own copy of the font is used, which PDFBox
 * supports for one-byte fonts: a two-byte font is always embedded.
 */
public class OpenTypeFont extends PDFFont {

	private final byte[] data;
	private final int bytesPerChar;
	private final TrueTypeFont ttf;
	private final CmapLookup cmap;
	private final float scale;
	private final float ascent;
	private final float descent;
	private final float lineGap;
	private final float underlinePosition;
	private final float underlineThickness;
	private boolean embed = true;

	public OpenTypeFont(InputStream in, int bytesPerChar) throws IOException {
		if (bytesPerChar != 1 && bytesPerChar != 2) {
			throw new IllegalArgumentException("bytes per character must be 1 or 2: " + bytesPerChar);
		}
		this.bytesPerChar = bytesPerChar;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		data = buf.toByteArray();
		ttf = new OTFParser(false, true).parse(new ByteArrayInputStream(data));
		cmap = ttf.getUnicodeCmapLookup(false);
		if (cmap == null) {
			throw new IOException("font has no character map: " + ttf.getName());
		}
		scale = 1000f / ttf.getUnitsPerEm();
		ascent = ttf.getHorizontalHeader().getAscender() * scale;
		descent = ttf.getHorizontalHeader().getDescender() * scale;
		lineGap = ttf.getHorizontalHeader().getLineGap() * scale;
		PostScriptTable post = ttf.getPostScript();
		underlinePosition = post == null ? -100 : post.getUnderlinePosition() * scale;
		underlineThickness = post == null || post.getUnderlineThickness() <= 0 ? 50 : post.getUnderlineThickness() * scale;
	}

	/** Whether the font program goes into the PDF (see the class comment). */
	public void setEmbed(boolean embed) {
		this.embed = embed;
	}

	public boolean isEmbedded() {
		return embed || bytesPerChar == 2;
	}

	synchronized boolean canDisplay(int codePoint) {
		if (bytesPerChar == 1 && !WinAnsiEncoding.INSTANCE.contains(codePoint < 0x10000 ? glyphName(codePoint) : null)) {
			return false;
		}
		return cmap.getGlyphId(codePoint) != 0;
	}

	private static String glyphName(int codePoint) {
		return org.apache.pdfbox.pdmodel.font.encoding.GlyphList.getAdobeGlyphList().codePointToName(codePoint);
	}

	synchronized float advance(int codePoint) {
		try {
			return ttf.getAdvanceWidth(cmap.getGlyphId(codePoint)) * scale;
		}
		catch (IOException e) {
			throw new IllegalStateException("font metrics unreadable", e);
		}
	}

	float ascent() {
		return ascent;
	}

	float descent() {
		return descent;
	}

	float lineGap() {
		return lineGap;
	}

	float underlinePosition() {
		return underlinePosition;
	}

	float underlineThickness() {
		return underlineThickness;
	}

	void show(RenderContext ctx, PDPageContentStream cs, String text, float size) throws IOException {
		PDFont font = (PDFont) ctx.fonts.get(this);
		if (font == null) {
			if (isEmbedded()) {
				font = PDType0Font.load(ctx.doc, new ByteArrayInputStream(data), true);
			}
			else {
				PDTrueTypeFont simple = PDTrueTypeFont.load(ctx.doc, new ByteArrayInputStream(data), WinAnsiEncoding.INSTANCE);
				simple.getFontDescriptor().getCOSObject().removeItem(COSName.FONT_FILE2);
				font = simple;
			}
			ctx.fonts.put(this, font);
		}
		cs.setFont(font, size);
		cs.showText(text);
	}
}
