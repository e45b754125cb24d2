package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.GenericPrintWidget;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/**
 * Print widget for PNG output. It draws an item's label and frame through the PrintRenderer given
 * at construction.
 */
public class PNGPrintWidget extends GenericPrintWidget
{
   // the renderer used by this widget.
   protected PrintRenderer renderer;

   /**
    * Creates a PNGPrintWidget object
    * 
    * @param parentPage The parent of this widget
    * @param baseItem The base item
    * @param initHeaderSpace The number of pixels to reserve at the top of the page for the top margin and
    *           header.
    * @param pngRenderer The parent renderer used for this print request.
    */
   public PNGPrintWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer)
   {
      // call the super constructor
      super(parentPage, baseItem, initHeaderSpace);

      // set the renderer
      renderer = pngRenderer;
   }

   /**
    * Draws the label box and label text only for the item types listed below. Other types draw
    * nothing. The method always returns true. Pen, text colour, brush and background colour
    * changed here are put back before returning.
    */
   protected boolean printWidgetLabel() throws UWIException
   {
      // return value
      boolean returnValue = true;

      // pens and brushes saved while drawing the label
      Pen old1pen = null, old2pen = null, fontPen = null;
      Brush oldBrush = null, brush = null;

      // only print the label for certain types of fields.
      switch (visItem.getItemTypeCode())
      {
         case 8196:
         case 8197:
         case 8199:
         case 8205:
         case 8207:
         case 8215:
         case 8216:
         case 8217:
         {
            // setup local variables
            old1pen = null;
            old2pen = null;
            fontPen = null;
            XFDLColor oldFontColor;

            // if the item is active, get the font color for printing.
            if (visItem.getActive())
            {
               oldFontColor = visItem.getLabelfontColor();
            }
            else
            {
               // get the disabled text color for printing.
               oldFontColor = XFDLColor.LIGHTSHADOWCOLOR;
            }

            // A transparent label font colour leaves the pen and text colour alone. fontPen then
            // stays null, so the restore step further down is skipped.
            if (!oldFontColor.isTransparent())
            {
               fontPen = new Pen(Pen.PS_SOLID, 1, oldFontColor);
               old1pen = renderer.setPen(fontPen);
               // setTextColor returns the previous colour, so from here on oldFontColor holds the
               // value to restore, not the label colour.
               oldFontColor = renderer.setTextColor(oldFontColor);
            }

            // setup local variables
            oldBrush = null;
            XFDLColor oldBkColor;
            brush = null;

            // get the disabled background color for printing.
            if (!visItem.getActive() && !visItem.getLabelBgColor().isTransparent())
            {
               // An inactive label with an opaque background prints on white. An inactive label
               // with a transparent background stays transparent.
               oldBkColor = XFDLColor.WHITE;
            }
            else
            {
               oldBkColor = visItem.getLabelBgColor();
            }

            if (!oldBkColor.isTransparent())
            {
               brush = Brush.createSolidBrush(oldBkColor);
               oldBrush = renderer.setBrush(brush);
               // As with the font colour, oldBkColor now holds the previous background colour
               // returned by setBkColor.
               oldBkColor = renderer.setBkColor(oldBkColor);
               renderer.setBkMode(1001);
            }
            else
            {
               // set the brush for no background.
               oldBrush = renderer.setBrush(Brush.NULL);
               renderer.setBkMode(1000);
            }

            // check the border property on the item.
            if (visItem.getLabelBorder())
            {
               // the item has a border, set it to be black.
               old2pen = renderer.setPen(Pen.BLACK);
            }
            else
            {
               // not framed. Set the pen to NULL.
               old2pen = renderer.setPen(Pen.NULL);
            }

            //
            // draw the widget label.
            //
            renderer.rectangle(lBoundingBox.left, lBoundingBox.top, lBoundingBox.right, lBoundingBox.bottom);

            // put the pen back.
            renderer.setPen(old2pen);

            // get the value of the widget label
            String labelValue = visItem.getLabel();

            // check the length of the label property.
            if (labelValue.length() > 0)
            {
               renderer.printText(lBoundingBox, headerSpace, visItem, null, 16408, renderer.JustifyWidgetLabel(visItem.getOrientation()));
            }

            // The pen and text colour were only replaced when the font colour was opaque, so they
            // are only restored then.
            if (fontPen != null)
            {
               // put the font and text back to original settings.
               renderer.setPen(old1pen);
               renderer.setTextColor(oldFontColor);
            }

            // done with the label. Put all of the colors back.
            renderer.setBkMode(1001);
            // The background mode ends at the same value whichever branch ran above, not at the
            // value it had before this method.
            renderer.setBrush(oldBrush);
            // The background colour was only changed when a solid brush was created, so it is only
            // restored in that case.
            if (brush != null)
            {
               renderer.setBkColor(oldBkColor);
            }

            // done...
            break;
         }
      }

      // done...
      return returnValue;
   }

   /**
    * Draws the label, then the item's frame filled with its background. Returns false for hidden
    * or non-displayed items and for the types in the final switch, and true otherwise. Only the
    * frame pen is restored afterwards. The font pen, text colour, brush and background mode set
    * here stay on the renderer.
    */
   public boolean printCommon() throws UWIException
   {
      Pen old2pen = null, fontPen = null;
      Brush brush = null;
      if (visItem.getVisible() && visItem.getDisplay())
      {
         printWidgetLabel();
         XFDLColor oldFontColor;
         if (visItem.getActive())
         {
            oldFontColor = visItem.getFontColor();
         }
         else
         {
            oldFontColor = XFDLColor.LIGHTSHADOWCOLOR;
         }

         // Unlike the label path, a null font colour is tolerated here and simply leaves the pen
         // unchanged.
         if (oldFontColor != null && !oldFontColor.isTransparent())
         {
            fontPen = new Pen(Pen.PS_SOLID, 0, oldFontColor);
            renderer.setPen(fontPen);
            oldFontColor = renderer.setTextColor(oldFontColor);
         }
         XFDLColor oldBkColor;
         brush = null;
         // pick the background color depending on the item type and whether it is active.
         switch (visItem.getItemTypeCode())
         {
            case 8193:
            case 8214:
            case 8215:
               oldBkColor = visItem.getBgColor();
               break;
            case 8194:
               // && binds tighter than ||. The item's own background is kept when it is
               // transparent or the item is active. An inactive item with an opaque background
               // prints on white.
               if (visItem.getBgColor() != null && visItem.getBgColor().isTransparent() || visItem.getActive())
               {
                  oldBkColor = visItem.getBgColor();
               }
               else
               {
                  oldBkColor = XFDLColor.WHITE;
               }
               break;
            case 8204:
               // This type fills with its font colour rather than its background colour.
               oldBkColor = visItem.getFontColor();
               break;
            default:
               if (visItem.getActive())
               {
                  oldBkColor = visItem.getBgColor();
               }
               else
               {
                  oldBkColor = XFDLColor.WHITE;
               }
               break;
         }

         if (oldBkColor != null && !oldBkColor.isTransparent())
         {
            brush = Brush.createSolidBrush(oldBkColor);
            renderer.setBrush(brush);
            oldBkColor = renderer.setBkColor(oldBkColor);
            renderer.setBkMode(1001);
         }
         else
         {
            // no background. Set the brush to NULL.
            renderer.setBrush(Brush.NULL);

            // set the background mode to not draw the background.
            renderer.setBkMode(1000);
         }

         // Without a border, type 8204 is still outlined, in its font colour at width 1. Every
         // other type gets no outline.
         if (!visItem.getBorder())
         {
            // not framed. Set the pen to NULL.
            if (visItem.getItemTypeCode() == 8204)
               old2pen = renderer.setPen(new Pen(Pen.PS_SOLID, 1, visItem.getFontColor()));
            else
               old2pen = renderer.setPen(Pen.NULL);

         }
         else if (visItem.getItemTypeCode() == 8199 && parentPrintPage.getPrefs().printSingleLineFieldsAsLines())
         {
            // When single-line fields print as lines, the frame outline is dropped even though the
            // item has a border.
            old2pen = renderer.setPen(Pen.NULL);

         }
         else
         {
            old2pen = renderer.setPen(Pen.BLACK);
         }

         // Radio items are drawn as ellipses unless the preferences ask for radios to print as
         // checks.
         if (visItem.getItemTypeCode() == 8207 && parentPrintPage.getPrefs().printRadioToCheck() == false)
         {
            renderer.ellipse(wBoundingBox.left, wBoundingBox.top, wBoundingBox.right, wBoundingBox.bottom);
         }
         else
         {
            renderer.rectangle(wBoundingBox.left, wBoundingBox.top, wBoundingBox.right, wBoundingBox.bottom);
         }
         renderer.setPen(old2pen);
         switch (visItem.getItemTypeCode())
         {
            case 8193:
            case 8204:
            case 8214:
            case 8215:
            case 8216:
            case 8217:
               return false;
            default:
               return true;
         }
      }
      return false;
   }

   public boolean print() throws UWIException
   {
      // The result of printCommon is ignored. print always returns false.
      printCommon();
      return false;
   }

   /**
    * Classic style draws an X as two six-point bars of thickness barWidth. Otherwise it draws a
    * single tick polygon. Only the box width sets the proportions; the tick's vertical points are
    * also measured from width.
    */
   protected void drawCheck(PrintRenderer renderer, XFDLRect bBox, PrintConfig appPrefs)
   {
      double[] xPoints = new double[6];
      double[] yPoints = new double[6];

      int width = bBox.right - bBox.left;

      if (appPrefs.classicCheckboxes() == true)
      {
         // For a 30-pixel-wide box the classic bar is 30 / 15 + 1 = 3 pixels thick.
         int barWidth = width / 15 + 1;
         xPoints[0] = bBox.left;
         yPoints[0] = bBox.top;
         xPoints[1] = bBox.left + barWidth;
         yPoints[1] = bBox.top;
         xPoints[2] = bBox.right;
         yPoints[2] = bBox.bottom - barWidth;
         xPoints[3] = bBox.right;
         yPoints[3] = bBox.bottom;
         xPoints[4] = bBox.right - barWidth;
         yPoints[4] = bBox.bottom;
         xPoints[5] = bBox.left;
         yPoints[5] = bBox.top + barWidth;
         renderer.polygon(xPoints, yPoints, 6);

         // The second bar reuses the y values of the first and mirrors only x, so it runs from
         // top-right to bottom-left.
         xPoints[0] = bBox.right;
         xPoints[1] = bBox.right - barWidth;
         xPoints[2] = bBox.left;
         xPoints[3] = bBox.left;
         xPoints[4] = bBox.left + barWidth;
         xPoints[5] = bBox.right;
         renderer.polygon(xPoints, yPoints, 6);
      }
      else
      {
         // a single check mark drawn as one six-point polygon

         int barWidth = width / 7 + 1;

         // For a 30-pixel-wide box, barWidth is 30 / 7 + 1 = 5. The tick's lowest point is at left
         // + 12, and its left arm starts at top + 18.
         xPoints[0] = bBox.left;
         yPoints[0] = bBox.top + width * 6.0 / 10.0;
         xPoints[1] = bBox.left + width * 4.0 / 10.0;
         yPoints[1] = bBox.bottom;
         xPoints[2] = bBox.right;
         yPoints[2] = bBox.top;
         xPoints[3] = bBox.right - barWidth;
         yPoints[3] = bBox.top;
         xPoints[4] = bBox.left + width * 4.0 / 10.0;
         yPoints[4] = bBox.bottom - barWidth;
         xPoints[5] = bBox.left + barWidth;
         yPoints[5] = bBox.top + width * 6.0 / 10.0;

         renderer.polygon(xPoints, yPoints, 6);
      }
   }

   /**
    * Render the image for this button to the DC of the renderer.
    * 
    * formObject : the object (button or item) that contains the image which we are printing.
    * 
    * @throws UWIException
    */

   void printImage(AbstractVisibleItem formObject, PrintRenderer renderer, int x, int y, int w, int h) throws UWIException
   {
      // Does nothing for a null item or an item without an image. Otherwise the image is drawn
      // into the given rectangle using the item's imagemode.
      ImageObject itemImage = null;

      /*
       * we need a formObject to perform the print.
       */
      if (formObject == null)
      {
         return;
      }

      /*
       * get the image object from the formObject. This is the accessor method for retrieving the image from an
       * object.
       */
      itemImage = formObject.getImageObject();

      /*
       * if we have found this image, then print it.
       */
      if (itemImage != null)
      {
         renderer.drawImage(itemImage, x, y, w, h, getImageMode(formObject));
      }
   }

   /**
    * Specifies the way that an image is presented in a widget, based on the item's imagemode property.
    * <p>
    * clip gives 0, scale gives 1, resize gives 2. A missing or unrecognized imagemode gives resize; a null
    * item gives clip.
    * 
    * @param formObject : the item (object) to print.
    * @throws UWIException
    * @return int : flags to reflect the imagemode.
    */
   int getImageMode(AbstractVisibleItem formObject) throws UWIException
   {
      int imageMode = 0;

      String literal = null;

      //
      // form a formObject.
      //
      if (formObject != null)
      {

         /*
          * retrieve the imagemode
          */
         imageMode = 2;
         // The comparisons below are case-sensitive, so "Clip" or "SCALE" falls back to resize.
         literal = formObject.getItemFNP().getLiteralByRefEx(null, "imagemode", 0, null, null);

         /*
          * did we retrieve an imagemode property?
          */
         if (literal != null)
         {

            /*
             * ok, the imagemode was retrieved, we must now determine the type, and return.
             */
            if (literal.equals("clip"))
            {
               imageMode = 0;
            }
            else if (literal.equals("scale"))
            {
               imageMode = 1;
            }
            else if (literal.equals("resize"))
            {
               imageMode = 2;
            }
         }
      }
      return imageMode;
   }

   /**
    * Draws the button: its image if it has one, otherwise its text inside the padded bounding box.
    * 
    * @param formObject - button being drawn.
    * @param renderer - renderer to draw with.
    * @param bBox - bounding volume of the button.
    * @param headerSpace - space reserved at the top of the page.
    * @throws UWIException
    */
   void printImageButton(AbstractVisibleItem formObject, PrintRenderer renderer, XFDLRect bBox, int headerSpace) throws UWIException
   {
      /*
       * we need a formObject to perform the print.
       */
      if (formObject == null)
      {
         return;
      }

      if (formObject.getImageObject() != null)
      {
         // Width and height include both edge pixels. For example, left 10 and right 19 give a
         // width of 10.
         printImage(formObject, renderer, bBox.left, bBox.top, bBox.right - bBox.left + 1, bBox.bottom - bBox.top + 1);
      }
      else
      {
         /*
          * first, we change the bounding box to include the contraints of padding. If no padding was defined by the xfdl,
          * then no change to the bounding box will occur.
          */

         int extraW = formObject.getPadding() * 2 - 2;
         // Padding 3 gives extraW 4 and extraH 6: left +2, right -2, top +3, bottom -3. Padding 0
         // gives extraW -2, which widens the box by one pixel on each side.
         int extraH = formObject.getPadding() * 2;

         // The caller's bBox is modified in place.
         bBox.left += extraW / 2;
         bBox.right -= (extraW - extraW / 2);

         bBox.top += extraH / 2;
         bBox.bottom -= (extraH - extraH / 2);

         int justifyFlag = 0x14;
         justifyFlag |= renderer.getJustifyFlag(formObject.resolveJustify());

         renderer.printText(bBox, headerSpace, formObject, null, 16438, justifyFlag);
      }
   }
}
