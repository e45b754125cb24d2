package com.ibm.form.webform.translator.printing;

/**
 * A named paper size of the paperSizeMapping settings: its width and height in inches.
 */
public class PaperSize
{
   private final double width;

   private final double height;

   public PaperSize(double width, double height)
   {
      this.width = width;
      this.height = height;
   }

   public double getWidth()
   {
      return width;
   }

   public double getHeight()
   {
      return height;
   }
}
