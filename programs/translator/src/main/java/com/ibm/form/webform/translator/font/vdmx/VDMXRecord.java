package com.ibm.form.webform.translator.font.vdmx;

/**
 * 
 * A VDMX record from the table.
 */
public class VDMXRecord {
	
	protected short yPelHeight;
	protected short yMax;
	protected short yMin;
	
	
	/**
	 * Creates a record.
	 * @param yPelHeight the pixel height
	 * @param yMax the maximum y value
	 * @param yMin the minimum y value
	 */
	protected VDMXRecord(short yPelHeight, short yMax, short yMin) {
		this.yPelHeight = yPelHeight;
		this.yMax = yMax;
		this.yMin = yMin;
	}
	
	
	/**
	 * Returns the size of the font.
	 * @return The size of the font.
	 */
	public int getSize() {
		return yPelHeight;
	}
	
	
	/**
	 * Returns the ascent at the given size.
	 * @return The ascent.
	 */
	public int getAscent() {
		return yMax;
	}
	
	
	/**
	 * Returns the descent at the given size.
	 * @return The descent.
	 */
	public int getDescent() {
		// yMin lies below the baseline and is normally negative, so it is negated. For example,
		// yMin -3 gives descent 3.
		return -yMin;
	}
}
