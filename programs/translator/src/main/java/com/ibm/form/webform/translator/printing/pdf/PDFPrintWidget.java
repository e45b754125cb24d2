package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.GenericPrintWidget;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/**
 * Base PDF widget. It draws the label, background and border through one renderer. Subclasses add
 * item-specific drawing only when printCommon returns true.
 */
public class PDFPrintWidget extends GenericPrintWidget
{
	/** Renderer object where the PDF data is assembled. */
	protected PrintRenderer      renderer;

	/**
	 * Creates an item in PDF format.  Similar to the item, but contains
	 * rendered (widget) specific information.
	 * @param parentPage   The page the widget appears on.
	 * @param baseItem     The item the widget is based on.
	 * @param initHeaderSpace The amount of space needed for the header on each page.
	 * @param pdfRenderer  The renderer which produces the PDF data.
	 */
	public PDFPrintWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pdfRenderer) 
	{
		super(parentPage, baseItem, initHeaderSpace);
		renderer = pdfRenderer;
	}

	/**
	 * Draws a label associated with this widget, if the widget requires one.
	 * @return <code>true</code> if the printing information for this item should be retrieved,
	 *         <code>false</code> if no further printing information is needed.
	 * @throws UWIException
	 */
	protected boolean printWidgetLabel() throws UWIException
	{
		// Each old* local holds what a renderer set call returned, so the label block can put the
		// renderer state back before it ends.
		Pen    oldLabelPen    = null;
		Pen    oldBorderPen   = null;
		Pen    labelPen       = null;
		Brush  oldLabelBrush  = null;
		Brush  labelBrush     = null;
		boolean returnValue   = true;

		// Determine what type of item this is and process accordingly. 
		switch (visItem.getItemTypeCode()) 
		{
			// Only these item type codes get a label box. Every other code skips straight to the
			// return.
			case 8196:
			case 8197:
			case 8199:
			case 8205:
			case 8207:
			case 8215:
			case 8216:
			case 8217:
				// Draw an outline around the item's label first.
				labelPen       = null;
				oldLabelPen    = null;
				oldBorderPen   = null;
				XFDLColor labelFontColor;

				// An inactive item always draws its label in the light shadow color, whatever its
				// own font color is.
				if(visItem.getActive())
					labelFontColor = visItem.getLabelfontColor();
				else
					labelFontColor = XFDLColor.LIGHTSHADOWCOLOR;

				// With a transparent font color, the pen and text color are left alone. labelPen
				// stays null, which skips their restore below.
				if (!labelFontColor.isTransparent()) 
				{
					labelPen    = new Pen(Pen.PS_SOLID, getPrintPrefs().getPDFPenWidth(), labelFontColor);
					oldLabelPen = renderer.setPen(labelPen);
					// setTextColor returns the previous color. From here on, labelFontColor holds
					// that old value for the restore at the end.
					labelFontColor = renderer.setTextColor(labelFontColor);
				}

				// Draw the label background
				XFDLColor oldBkColor;
				labelBrush    = null;
				oldLabelBrush = null;
				
				// An inactive item with an opaque label background is painted white. A transparent
				// background stays transparent.
				if( !visItem.getActive() && !visItem.getLabelBgColor().isTransparent() )
				{
					oldBkColor = XFDLColor.WHITE;
				}
				else
				{
					oldBkColor = visItem.getLabelBgColor();
				}
				
				if (!oldBkColor.isTransparent())
				{
					labelBrush    = Brush.createSolidBrush(oldBkColor);
					oldLabelBrush = renderer.setBrush(labelBrush);
					// oldBkColor now holds the renderer's previous background. It is restored only
					// when labelBrush was created.
					oldBkColor    = renderer.setBkColor(oldBkColor);
					renderer.setBkMode(1001);
				}
				else 
				{
					// No fill. Bk mode 1000 goes with the null brush here, and 1001 goes with a
					// solid fill.
					oldLabelBrush = renderer.setBrush(Brush.NULL);
					renderer.setBkMode(1000);
				}

				// Draw a border around the label only if the label border is set.
				if(visItem.getLabelBorder())
				{
					oldBorderPen = renderer.setPen(Pen.BLACK);
				}
				else
				{
					oldBorderPen = renderer.setPen(Pen.NULL);
				}
				
				// Uses the label brush and the border pen chosen above. With Pen.NULL the
				// background is still filled, but without an outline.
				renderer.rectangle(lBoundingBox.left, lBoundingBox.top, lBoundingBox.right, lBoundingBox.bottom);
				// This undoes only the border pen. The label pen is restored separately below.
				renderer.setPen(oldBorderPen);

				// Print the label text, if any.
				String labelValue = visItem.getLabel();

				// getLabel must not return null here. An empty label draws only the box.
				if (labelValue.length() > 0) 
				{
					renderer.printText(lBoundingBox, headerSpace, visItem, null, 16408, 4);
				}

				// Cleanup - label specific.
				if (labelPen != null)
				{
					renderer.setPen(oldLabelPen);
					renderer.setTextColor(labelFontColor);
				}
				// Bk mode is always left at 1001, even when this block set it to 1000.
				renderer.setBkMode(1001);
				renderer.setBrush(oldLabelBrush);
				if (labelBrush != null)
				{
					renderer.setBkColor(oldBkColor);
				}
				break;

			default:
				break;
		}

		// Always true, since no path changes returnValue.
		return returnValue;
	}

	/**
	 * Draws an item (including label) in PDF format. 
	 * @return <code>true</code> if the printing information for this item should be retrieved,
	 *         <code>false</code> if no further printing information is needed.
	 * @throws UWIException
	 */
	public boolean printCommon() throws UWIException
	{

		// Make sure the field is visible.
		if (!visItem.getVisible() || !visItem.getDisplay())
		{
			// A hidden or non-displayed item draws nothing, not even its label, and needs no
			// further printing.
			return false;
		}

		// Ordering of calls below is important.  On some printer drivers, it is quicker not
		// to change the pen or brush if does not have to change.
		printWidgetLabel();

		// Set text color
		XFDLColor textColor;

		if(visItem.getActive())
		{
			textColor = visItem.getFontColor();
		}
		else
		{
			textColor = XFDLColor.LIGHTSHADOWCOLOR;
		}

		// The font pen is not restored. The border pen selected below replaces it.
		if (textColor != null && !textColor.isTransparent())
		{
			Pen fontPen = new Pen(Pen.PS_SOLID, 0, textColor);
			renderer.setPen(fontPen);
			renderer.setTextColor(textColor);
		}

		// Set color of widget
		XFDLColor bgColor = null;

		switch (visItem.getItemTypeCode())
		{
			case 8193:
			case 8214:
			case 8215:
				bgColor = visItem.getBgColor();
				break;

			// An inactive item with a null or opaque background is painted white. Only a
			// transparent background keeps its own value.
			case 8194:
				if ((visItem.getBgColor() == null || !visItem.getBgColor().isTransparent()) && !visItem.getActive())
				{
					bgColor = XFDLColor.WHITE;
				}
				else
				{
					bgColor = visItem.getBgColor();
				}
				break;

			// This type fills its box with the font color, not the background color.
			case 8204:
				bgColor = visItem.getFontColor();
				break;

			// For other types, inactive items are always white and active ones use their
			// background color, which may be null.
			default:
				if(visItem.getActive())
				{
					bgColor = visItem.getBgColor();
				}
				else
				{
					bgColor = XFDLColor.WHITE;
				}
		}

		// A null or transparent background leaves the box unfilled.
		if (bgColor != null && !bgColor.isTransparent())
		{
			Brush brush = Brush.createSolidBrush(bgColor);
			renderer.setBrush(brush);
			renderer.setBkColor(bgColor);
			renderer.setBkMode(1001);
		}
		else 
		{
			renderer.setBrush(Brush.NULL);
			renderer.setBkMode(1000);
		}

		// Select the border pen.
		Pen borderPen;

		// borderPen receives the pen that was current before this call, so the setPen after
		// drawing restores it.
		if (!visItem.getBorder())
		{
			// The field does not have a border.
			borderPen = renderer.setPen(Pen.NULL);
		}
		else if ((visItem.getItemTypeCode() == 8199) && parentPrintPage.getPrefs().printSingleLineFieldsAsLines())
		{
			// Print single line fields as lines.
			borderPen = renderer.setPen(Pen.NULL);
		}
		else 
		{
			// The field has a border and is not a single line field.
			borderPen = renderer.setPen(Pen.BLACK);
		}

		// Print radio buttons as circles unless configured to print them as checks.
		if (visItem.getItemTypeCode() == 8207 && !parentPrintPage.getPrefs().printRadioToCheck()) 
		{
			renderer.ellipse(wBoundingBox.left, wBoundingBox.top, wBoundingBox.right, wBoundingBox.bottom);
		}
		else if (visItem.getItemTypeCode() == 8204) 
		{
			renderer.borderlessRectangle(wBoundingBox.left, wBoundingBox.top, wBoundingBox.right, wBoundingBox.bottom);
		}
		else 
		{
			renderer.rectangle(wBoundingBox.left, wBoundingBox.top, wBoundingBox.right, wBoundingBox.bottom);
		}
		renderer.setPen(borderPen);

		// Based on item type, see if the complete set of printing information is
		// required.
		switch (visItem.getItemTypeCode()) 
		{
			// These types are fully drawn by the shape above. False tells a subclass print() to
			// skip its type-specific step.
			case 8193:
			case 8204:
			case 8214:
			case 8215:
			case 8216:
			case 8217:
				// The more complicated printing is not needed, the basic routine has
				// essentially handled the entire printing.
				return false;

			default:
				// No other item type than the ones listed above has any other
				// special printing required, they should use the default method of printing.
				return true;
		}
	}

	/**
	 * Draws an item (including label) in PDF format using the default algorithm, such
	 * as for many non-special basic items. 
	 * @throws UWIException
	 */
	public boolean print() throws UWIException
	{
		// printCommon's result is ignored, because this class has no type-specific step.
		printCommon();
		return false;
	}

	/**
	 * Draws the image over the whole box when the item has one. Otherwise it draws the text inside
	 * the padding, shrinking bBox in place.
	 */
	void printImageButton(AbstractVisibleItem formObject, PrintRenderer renderer, XFDLRect bBox, int headerSpace) throws UWIException
	{
		if(formObject == null)
		{
			return;
		}

		// If we have an image associated with the button, just render the image and not a button with text.
		if (formObject.getImageObject() != null) 
		{
			// Just draw the image.
			printImage(formObject, renderer, bBox.left, bBox.top, bBox.right - bBox.left + 1, bBox.bottom - bBox.top + 1);
		}
		else 
		{
			// NOTE: It is assumed that the border has already been drawn by now

			// Shrink rectangle for padding.
			int deltaX = formObject.getPadding() * 2 - 2;
			int deltaY = formObject.getPadding() * 2;

			// With padding 3, deltaX is 4 and deltaY is 6, so left +2, right -2, top +3, bottom
			// -3. Padding 0 gives deltaX -2, which widens the box by one on each side.
			bBox.left += deltaX / 2;
			bBox.right -= deltaX - (deltaX / 2);
			bBox.top += deltaY / 2;
			bBox.bottom -= deltaY - (deltaY / 2);

			renderer.printText(bBox, headerSpace, formObject, null, 16438, 0x14 | renderer.getJustifyFlag(formObject.getJustify()));
		}
	}

	void printImage(AbstractVisibleItem formObject, PrintRenderer renderer, int x, int y, int nWidth, int nHeight) throws UWIException
	{
		ImageObject itemImage = null;

		if(formObject == null)
		{
			return;
		}

		if ((itemImage = formObject.getImageObject()) != null)
		{
			renderer.drawImage(itemImage, x, y, nWidth, nHeight, getImageMode(formObject));
		}
	}
	
	/**
	 * Maps the imagemode option to 0 clip, 1 scale or 2 resize. A null item gives 0. A missing or
	 * unknown literal gives 2.
	 */
	private int getImageMode(AbstractVisibleItem formObject) throws UWIException
	{
		// 0 = clip, 1 = scale, 2 = resize
		int imageMode = 0;
		String literal = null;
		
		if(formObject != null)
		{
			imageMode = 2;
			literal = formObject.getItemFNP().getLiteralByRefEx(null, "imagemode", 0, null, null);
			if (literal != null) 
			{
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
	 * Vertical offsets are also taken from the width cx, so the mark is shaped for a square box.
	 */
	protected void drawCheck(PrintRenderer renderer, XFDLRect bBox, PrintConfig appPrefs)
	{
		// the check will always be drawn relative to the field's bounding box.
		double xPoints[] = new double[6];
		double yPoints[] = new double[6];
		int cx = bBox.right - bBox.left;
		
		if (appPrefs.classicCheckboxes())
		{
			// draw a big X
			int barWidth = cx / 15 + 1; // 7 with cx = 100

			// now fill the array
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

			// The second bar reuses yPoints and mirrors the x values, which gives the other
			// diagonal of the X.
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
			int barWidth = cx / 7 + 1; // 15 with cx = 100

			// With left 0, top 0 and cx 100, the mark starts at y 60, dips to x 40 at the bottom,
			// then rises to the top right corner.
			xPoints[0] = bBox.left;
			yPoints[0] = (double)bBox.top + ((double)cx * 6 / (double)10);
			xPoints[1] = bBox.left + ((double)cx * 4 / (double)10);
			yPoints[1] = bBox.bottom;
			xPoints[2] = bBox.right;
			yPoints[2] = bBox.top;
			xPoints[3] = bBox.right - barWidth;
			yPoints[3] = bBox.top;
			xPoints[4] = bBox.left + ((double)cx * 4 / (double)10);
			yPoints[4] = bBox.bottom - barWidth;
			xPoints[5] = bBox.left + barWidth;
			yPoints[5] = (double)bBox.top + (double)cx * 6 / (double)10;
			renderer.polygon(xPoints, yPoints, 6);
		}
	}
}
