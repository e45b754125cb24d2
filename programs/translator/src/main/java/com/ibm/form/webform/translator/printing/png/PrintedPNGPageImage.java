package com.ibm.form.webform.translator.printing.png;

import java.io.File;

/**
 * Holds one rendered page file and its size in pixels, stored as given with no checks.
 */
public class PrintedPNGPageImage
{
   private final File imageFile;
   private final int widthPx;
   private final int heightPx;

   /**
    * Creates a PrintedPNGPageImage object.
    * 
    * @param imageFile The image file.
    * @param widthPx The image's width, in pixels.
    * @param heightPx The image's height, in pixels.
    */
   public PrintedPNGPageImage(File imageFile, int widthPx, int heightPx)
   {
      this.imageFile = imageFile;
      this.widthPx = widthPx;
      this.heightPx = heightPx;
   }

   /**
    * @return the image file.
    */
   public File getImageFile()
   {
      return imageFile;
   }

   /**
    * @return the image's width, in pixels.
    */
   public int getWidthPx()
   {
      return widthPx;
   }

   /**
    * @return the image's height, in pixels.
    */
   public int getHeightPx()
   {
      return heightPx;
   }
}
