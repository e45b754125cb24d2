// Stand-in for org.faceless.pdf2.LayoutBox of a commercial PDF library (not served by any
// registry): the members the translator's PDF printing calls.
package org.faceless.pdf2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A box of a fixed width holding lines of text. Text added without breaks stays on the current
 * line; addLineBreak starts a new one. Each line is aligned by the box's style (left, right,
 * centre; justified lines end a paragraph, so they are set flush left). Styles are copied when
 * given, so later changes to a style do not change text already added.
 */
public class LayoutBox {

	private final float width;
	private PDFStyle style = new PDFStyle();
	private final List<Line> lines = new ArrayList<Line>();
	private Line current = new Line();

	/** The box width, in points. */
	public LayoutBox(float width) {
		if (width < 0) {
			throw new IllegalArgumentException("negative width " + width);
		}
		this.width = width;
	}

	public void setStyle(PDFStyle style) {
		this.style = style.copy();
	}

	public void addTextNoBreak(char[] text, int start, int end, PDFStyle style, Locale locale) {
		addTextNoBreak(new String(text, start, end - start), style, locale);
	}

	/** Adds the text to the current line in the style; the locale is the language of the text. */
	public void addTextNoBreak(String text, PDFStyle style, Locale locale) {
		if (text.length() > 0) {
			current.runs.add(new Run(text, style.copy(), locale));
		}
	}

	/** Ends the current line; an empty line takes the height of the style's font. */
	public void addLineBreak(PDFStyle style) {
		current.breakStyle = style.copy();
		lines.add(current);
		current = new Line();
	}

	float getWidth() {
		return width;
	}

	int getAlign() {
		return style.textAlign;
	}

	/** All lines, the unfinished one included when it has text. */
	List<Line> lines() {
		List<Line> all = new ArrayList<Line>(lines);
		if (!current.runs.isEmpty()) {
			all.add(current);
		}
		return all;
	}

	static final class Run {
		final String text;
		final PDFStyle style;
		final Locale locale;

		Run(String text, PDFStyle style, Locale locale) {
			this.text = text;
			this.style = style;
			this.locale = locale;
		}
	}

	static final class Line {
		final List<Run> runs = new ArrayList<Run>();
		PDFStyle breakStyle;
	}
}
