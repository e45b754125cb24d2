/*
 * Holds a width and height in form pixels as public fields, which the accessors and increment
 * methods read and change in place.
 */
package com.ibm.form.webform.translator.fom;

/**
 * A width and height in form coordinates (pixels).
 */
public class XFDLSize
{
   public int width;

   public int height;

   public XFDLSize()
   {
   }

   public XFDLSize(int width, int height)
   {
      this.width = width;
      this.height = height;
   }

   public int getWidth()
   {
      return width;
   }

   public int getHeight()
   {
      return height;
   }

   public void setWidth(int width)
   {
      this.width = width;
   }

   public void setHeight(int height)
   {
      this.height = height;
   }

   /**
    * Adds with no bounds check, so a negative amount shrinks the width and can take it below zero.
    */
   public void incrementWidth(int amount)
   {
      width += amount;
   }

   public void incrementHeight(int amount)
   {
      height += amount;
   }
}
