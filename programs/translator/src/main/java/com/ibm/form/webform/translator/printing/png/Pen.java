package com.ibm.form.webform.translator.printing.png;

import com.ibm.form.webform.translator.fom.XFDLColor;

/**
 * Stub to replace Pen Object from Windows APIs We are trying to limit the changes required for
 * generating the different types of print output, so the minimum number of API internals have been
 * implemented here.
 * 
 */
public class Pen
{
   // Some static fields to mimic Pen class
   public static Pen NULL = new Pen(null);
   /**
    * NULL holds a null colour. GREY is a Brush, not a Pen.
    */
   public static Pen WHITE = new Pen(XFDLColor.WHITE);
   public static Pen BLACK = new Pen(XFDLColor.BLACK);
   public static Pen RED = new Pen(XFDLColor.RED);
   public static Brush GREY = new Brush(XFDLColor.GREY);

   private XFDLColor color;
   private int width, style;

   public static final int PS_SOLID = 0;

   /**
    * Creates a Pen object
    */
   public Pen(XFDLColor color)
   {
      // style is left at 0, which equals PS_SOLID.
      this.color = color;
      width = 1;
   }

   /**
    * Creates a Pen object
    */
   public Pen(int astyle, int awidth, XFDLColor acolor)
   {
      style = astyle;
      // The width is stored as given. printCommon passes 0 for its font pen.
      width = awidth;
      color = acolor;
   }

   /**
    * @return Returns the color.
    */
   public XFDLColor getColor()
   {
      return color;
   }

   /**
    * @return Returns the size.
    */
   public int getWidth()
   {
      return width;
   }

   /**
    * @return Returns the style.
    */
   public int getStyle()
   {
      return style;
   }
}
