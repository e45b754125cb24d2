// Stand-in for org.faceless.pdf2.PDFFont of a commercial PDF library (not served by any registry):
// the font type the translator's PDF printing passes around. The fonts hand on to PDFBox.
package org.faceless.pdf2;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

/**
 * A font text can be measured and drawn in. Metrics are in thousandths of the font size.
 */
public abstract class PDFFont {

	PDFFont() {
	}

	/** Whether the font has a glyph for the Unicode code point. */
	abstract boolean canDisplay(int codePoint);

	/** The advance width of the code point's glyph. */
	abstract float advance(int codePoint);

	abstract float ascent();

	/** Below the baseline, so negative. */
	abstract float descent();

	abstract float lineGap();

	/** Below the baseline, so negative. */
	float underlinePosition() {
		return -100;
	}

	float underlineThickness() {
		return 50;
	}

	/**
	 * Selects the font at the size in the content stream (inside a text object) and shows the text,
	 * all of whose characters the font can display.
	 */
	abstract void show(RenderContext ctx, PDPageContentStream cs, String text, float size) throws IOException;
}
