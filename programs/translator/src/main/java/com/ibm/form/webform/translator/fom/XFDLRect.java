package com.ibm.form.webform.translator.fom;

/**
 * A rectangle in form coordinates (pixels), given by its edges. right and bottom lie one past
 * the last pixel, so the width is right - left.
 */
public class XFDLRect
{
   public int left;

   public int top;

   public int right;

   public int bottom;

   public XFDLRect()
   {
   }

   public XFDLRect(int left, int top, int right, int bottom)
   {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   public String toString()
   {
      return "XFDLRect[" + left + "," + top + "," + right + "," + bottom + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
   }
}
