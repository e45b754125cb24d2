/*
 * Holds fixed color constants built through a private constructor, so no other instances can be
 * made; TRANSPARENT has the same 255,255,255 values as WHITE and differs only in its transparent
 * flag.
 */
package com.ibm.form.webform.translator.fom;

public class DefaultColorOptionValue extends XFDLColor {
	
	public static final XFDLColor TRANSPARENT = new DefaultColorOptionValue(255,255,255,true);
	public static final XFDLColor WHITE = new DefaultColorOptionValue(255,255,255,false);
	public static final XFDLColor BLACK = new DefaultColorOptionValue(0,0,0,false);
	public static final XFDLColor GREY = new DefaultColorOptionValue(0xc0,0xc0,0xc0,false);
	public static final XFDLColor RED = new DefaultColorOptionValue(255,0,0,false);		
	
	private DefaultColorOptionValue(int red, int green, int blue, boolean transparent){
		super(red,green,blue,transparent);
	}

}
