/*
 * Holds the fill color of a brush; NULL carries a null color, and createSolidBrush does the same
 * as calling the constructor with that color.
 */
package com.ibm.form.webform.translator.printing.png;

import com.ibm.form.webform.translator.fom.XFDLColor;

public class Brush 
{
	public static Brush NULL   = new Brush(null);
	public static Brush WHITE  = new Brush(XFDLColor.WHITE);
	public static Brush BLACK  = new Brush(XFDLColor.BLACK);
	public static Brush LTGRAY = new Brush(XFDLColor.LTGRAY);
	public static Brush GREY   = new Brush(XFDLColor.GREY);
	
	XFDLColor color;
	
	public Brush (XFDLColor c)
	{
		color = c;
	}
	
	public XFDLColor getColor()
	{
		return color;
	}
	
	public static Brush createSolidBrush(XFDLColor c)
	{
		return new Brush(c);
	}
}
