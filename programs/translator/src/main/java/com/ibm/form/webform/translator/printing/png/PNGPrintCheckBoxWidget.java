package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/**
 * Draws the common frame first. The background and check mark are drawn only when printCommon asks
 * for more.
 */
public class PNGPrintCheckBoxWidget extends PNGPrintWidget 
{
	public PNGPrintCheckBoxWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer)
	{
		super(parentPage, baseItem, initHeaderSpace, pngRenderer);
	}
	
	/** Prints a widget to the current canvas . */
	public boolean print() throws UWIException
	{
		boolean stillDo = super.printCommon();
		
		if (stillDo)
		{
			printCheckBox(visItem, renderer, wBoundingBox, headerSpace, parentPrintPage.getPrefs());
		}
		
		return false;
	}
	
	void printCheckBox(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace, PrintConfig appPrefs) throws UWIException
	{
		XFDLRect boundingBox;

		if(item == null)
		{
			return;
		}

		// Set a new bounding rect.
		if( appPrefs.classicCheckboxes() )
		{
			boundingBox = new XFDLRect(bBox.left+1, bBox.top+1, 
					bBox.right-1, bBox.bottom-1);
		}
		else 
		{
			// Allow for a one-pixel border and then whatever we use for margin.
			boundingBox = new XFDLRect(bBox.left+2, bBox.top+2, 
					bBox.right-2, bBox.bottom-2);
		}

		// Check to see if the button is disabled or not.
		if (!item.getActive()) 
		{
			// Draw pattern for grayed-out check box.
			// It will show either a light gray box, or a pattern of nested
			// rectangles, for the two possible check box states.
			boundingBox.right++;
			boundingBox.bottom++;

			// Right and bottom were grown by one and are shrunk by one again there. So right and
			// bottom end where they were, while left and top move in one more.
			drawInactiveCheckPattern(item, renderer, boundingBox);
			return;
		}

		// Select brush for background of widget.
		XFDLColor colorBG = item.getBgColor();

		// The background is filled with Pen.NULL so it has no outline. Brush and pen are restored
		// right after.
		Brush oldBrush = renderer.setBrush(new Brush(colorBG));
		Pen   oldPen   = renderer.setPen(Pen.NULL);
		renderer.rectangle(boundingBox.left, boundingBox.top,
				boundingBox.right, boundingBox.bottom);
		renderer.setBrush(oldBrush);
		renderer.setPen(oldPen);

		// Draw the check/X mark if applicable.
		String optionArg = item.getValue();

		// Only the exact value "on" draws the mark. Null or any other value leaves the box empty.
		if ("on".equals(optionArg) && item.getActive()) 
		{
			// Select a new pen and brush for printing the check mark.
			oldBrush = renderer.setBrush(Brush.BLACK);
			oldPen = renderer.setPen(Pen.NULL);
			// Black brush and null pen, so the polygons are filled without an outline.
			drawCheck(renderer, boundingBox, appPrefs);
			renderer.setPen(oldPen);
			renderer.setBrush(oldBrush);
		}
	}
	
	/**
	 * Changes bBox in place.
	 */
	private void drawInactiveCheckPattern(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox) throws UWIException
	{
		if(item == null)
		{
			return;
		}

		// Shrink the box by one pixel on each side.
		bBox.left++;
		bBox.top++;
		bBox.right--;
		bBox.bottom--;
		
		String value = item.getValue();
		
		if ("on".equals(value)) 
		{
			Brush oldBrush = renderer.setBrush(Brush.LTGRAY);
			
			// Draw a light-gray filled box inside the grayed-out check box.
			renderer.rectangle(bBox.left + 2, bBox.top + 2, bBox.right - 2,
					bBox.bottom - 2);
			renderer.setBrush(oldBrush);
			
		}
		else
		{
			// The default value is "off".  Draw area as grayish pattern.
			while (bBox.top < bBox.bottom) 
			{
				renderer.rectangle(bBox.left, bBox.top, bBox.right, bBox.bottom);
				bBox.left++;
				bBox.left++;
				bBox.top++;
				bBox.top++;
				bBox.right--;
				bBox.right--;
				bBox.bottom--;
				bBox.bottom--;
			}
		}
	}
}
