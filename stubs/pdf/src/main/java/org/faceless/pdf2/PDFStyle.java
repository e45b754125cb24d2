// Stand-in for org.faceless.pdf2.PDFStyle of a commercial PDF library (not served by any registry):
// the members the translator's PDF printing calls.
package org.faceless.pdf2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * How lines, shapes and text are drawn: line and fill colours (null: none), line width, font and
 * size with backup fonts for characters the font lacks, text alignment (1 left, 2 right, 4 centre,
 * 128 justified), horizontal stretch, track kerning and underline.
 */
public class PDFStyle {

	static final int ALIGN_LEFT = 1;
	static final int ALIGN_RIGHT = 2;
	static final int ALIGN_CENTER = 4;
	static final int ALIGN_JUSTIFY = 128;

	Color lineColor = Color.BLACK;
	Color fillColor = Color.BLACK;
	float lineWeighting = 1;
	PDFFont font;
	float fontSize;
	final List<PDFFont> backupFonts = new ArrayList<PDFFont>();
	int textAlign = ALIGN_LEFT;
	float textStretch = 1;
	float trackKerning;
	boolean underline;

	public PDFStyle() {
	}

	PDFStyle copy() {
		PDFStyle s = new PDFStyle();
		s.lineColor = lineColor;
		s.fillColor = fillColor;
		s.lineWeighting = lineWeighting;
		s.font = font;
		s.fontSize = fontSize;
		s.backupFonts.addAll(backupFonts);
		s.textAlign = textAlign;
		s.textStretch = textStretch;
		s.trackKerning = trackKerning;
		s.underline = underline;
		return s;
	}

	public void setLineColor(Color color) {
		lineColor = color;
	}

	public void setFillColor(Color color) {
		fillColor = color;
	}

	public void setLineWeighting(float width) {
		if (width < 0) {
			throw new IllegalArgumentException("negative line width " + width);
		}
		lineWeighting = width;
	}

	/** The font and its size in points (a size of 0 or less takes no room and draws nothing). */
	public void setFont(PDFFont font, float size) {
		if (font == null) {
			throw new IllegalArgumentException("font is null");
		}
		if (Float.isNaN(size) || Float.isInfinite(size)) {
			throw new IllegalArgumentException("font size must be a number: " + size);
		}
		this.font = font;
		this.fontSize = size;
	}

	/** A font tried, in the order added, for characters the main font cannot show. */
	public void addBackupFont(PDFFont font) {
		if (font == null) {
			throw new IllegalArgumentException("font is null");
		}
		backupFonts.add(font);
	}

	public void setTextAlign(int align) {
		if (align != ALIGN_LEFT && align != ALIGN_RIGHT && align != ALIGN_CENTER && align != ALIGN_JUSTIFY) {
			throw new IllegalArgumentException("unknown text alignment " + align);
		}
		textAlign = align;
	}

	/**
	 * The horizontal scale of the glyphs: 1 as designed, 0.9 ten percent narrower; 0 or less leaves
	 * only the kerning.
	 */
	public void setTextStretch(float stretch) {
		textStretch = Math.max(0, stretch);
	}

	/** Extra space after each character, in thousandths of the font size. */
	public void setTrackKerning(float kerning) {
		trackKerning = kerning;
	}

	public void setTextUnderline(boolean underline) {
		this.underline = underline;
	}

	/** The width, in points, the characters take in this style's font, size, stretch and kerning. */
	public float getTextLength(char[] text, int start, int end) {
		float width = 0;
		for (Segment s : segments(new String(text, start, end - start))) {
			width += s.width;
		}
		return width;
	}

	/** A piece of text all shown in one font, with its width in points. */
	static final class Segment {
		final PDFFont font;
		final String text;
		final float width;

		Segment(PDFFont font, String text, float width) {
			this.font = font;
			this.text = text;
			this.width = width;
		}
	}

	/**
	 * The text split into runs of one font each: every character goes to the first of the main and
	 * backup fonts that can show it; a character none can show is replaced by '?' in the main font.
	 */
	List<Segment> segments(String text) {
		if (font == null) {
			throw new IllegalStateException("no font set");
		}
		List<Segment> result = new ArrayList<Segment>();
		PDFFont current = null;
		StringBuilder run = new StringBuilder();
		float advance = 0;
		int count = 0;
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			PDFFont chosen = choose(cp);
			if (chosen == null) {
				chosen = font;
				cp = '?';
				if (!font.canDisplay(cp)) {
					continue;
				}
			}
			if (chosen != current && run.length() > 0) {
				result.add(segment(current, run.toString(), advance, count));
				run.setLength(0);
				advance = 0;
				count = 0;
			}
			current = chosen;
			run.appendCodePoint(cp);
			advance += chosen.advance(cp);
			count++;
		}
		if (run.length() > 0) {
			result.add(segment(current, run.toString(), advance, count));
		}
		return result;
	}

	private Segment segment(PDFFont f, String text, float advance, int count) {
		float size = Math.max(0, fontSize);
		float width = advance * size / 1000f * textStretch + count * trackKerning * size / 1000f;
		return new Segment(f, text, width);
	}

	private PDFFont choose(int cp) {
		if (font.canDisplay(cp)) {
			return font;
		}
		for (PDFFont f : backupFonts) {
			if (f.canDisplay(cp)) {
				return f;
			}
		}
		return null;
	}
}
