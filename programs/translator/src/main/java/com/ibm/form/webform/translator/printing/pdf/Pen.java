/*
 * Describes a drawing pen as a fixed color plus an optional style and width. Pens built from a
 * color alone, such as the shared constants, report a solid style and take their width from the
 * print configuration when asked.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

public class Pen
{
	public static final Pen NULL           = new Pen(null);
	public static final Pen WHITE          = new Pen(XFDLColor.WHITE);
	public static final Pen BLACK          = new Pen(XFDLColor.BLACK);
	public static final Pen RED            = new Pen(XFDLColor.RED);
	public static final Brush GREY         = new Brush(XFDLColor.GREY);
	public static final int PS_SOLID       = 0;
	
	private final XFDLColor color;
	private int style;
	private boolean styleKnown = false;
	private float width;
	private boolean widthKnown = false;

	private Pen(XFDLColor color)
	{
		this.color = color;
	}
	
	/**
	 * Marks style and width as known, so getWidth and getStyle return these values instead of the
	 * defaults.
	 */
	public Pen(int style, float width, XFDLColor color)
	{
		this(color);
		this.style = style;
		this.width = width;
		this.styleKnown = true;
		this.widthKnown = true;
	}
	
	public XFDLColor getColor()
	{
		return color;
	}

	public float getWidth(PrintConfig printConfig)
	{
		return widthKnown ? width : printConfig.getPDFPenWidth();
	}

	public int getStyle()
	{
		return styleKnown ? style : PS_SOLID;
	}
}
