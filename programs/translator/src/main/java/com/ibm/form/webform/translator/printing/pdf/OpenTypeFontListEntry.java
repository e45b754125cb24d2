/*
 * Pairs a PDF font with the point size OpenTypeFontList computed for it; one entry is cached per
 * set of font properties, and both values are fixed at construction.
 */
package com.ibm.form.webform.translator.printing.pdf;

import org.faceless.pdf2.PDFFont;

public class OpenTypeFontListEntry {
	private PDFFont font;
	private float scaledSize;
	
	public OpenTypeFontListEntry(PDFFont newFont, float newSize)
	{
		font = newFont;
		scaledSize = newSize;
	}
	
	/**
	 * @return Returns the font.
	 */
	public PDFFont getFont() {
		return font;
	}
	
	/**
	 * @return Returns the scaledSize.
	 */
	public float getScaledSize() {
		return scaledSize;
	}
}
