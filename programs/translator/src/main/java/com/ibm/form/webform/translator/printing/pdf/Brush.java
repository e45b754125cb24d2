/*
 * Holds the color the print renderer fills shapes with; the shared constants cover common fills,
 * and NULL carries no color.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ibm.form.webform.translator.fom.XFDLColor;

public class Brush {

	XFDLColor color;
	
	public static Brush NULL = new Brush(null);
	
	public static Brush WHITE = new Brush(XFDLColor.WHITE);
	public static Brush BLACK = new Brush(XFDLColor.BLACK);
	public static Brush LTGRAY = new Brush(XFDLColor.LTGRAY);
	public static Brush GREY = new Brush(XFDLColor.GREY);
	
	
	public Brush(XFDLColor c)
	{
		color = c;
	}
	
	/**
	 * @return Returns the color.
	 */
	public XFDLColor getColor()
	{
		return color;
	}
	
	public static Brush createSolidBrush(XFDLColor c)
	{
		return new Brush(c);
	}
}
