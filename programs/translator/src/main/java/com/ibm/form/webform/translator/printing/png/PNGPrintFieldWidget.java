package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.option.ScrollBarOption;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/** This widget prints field items to the page. */
public class PNGPrintFieldWidget extends PNGPrintWidget 
{
	public PNGPrintFieldWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer)
	{
		super(parentPage, baseItem, initHeaderSpace, pngRenderer);
	}	
	
	/** Prints a widget to the current canvas. */
	public boolean print() throws UWIException
	{
		boolean stillDo = super.printCommon();
		
		if (stillDo)
		{
			printField(visItem, renderer, wBoundingBox, headerSpace, parentPrintPage.getPrefs());
		}
		
		return false;
	}
	
	/** Prints a field to the current canvas.
	 *@param item the item.
	 *@param renderer the renderer (plug-in) that draws the data.
	 @param bBox the bounding box.
	 */
	void printField(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace, PrintConfig appPrefs) throws UWIException
	{
		if(item == null)
		{
			return;
		}

		boolean scrollBar = false;
		boolean vertScrollBarPresent = false;
		String value = item.getValue();

		// The line lies on the bottom edge and is drawn in addition to the text.
		if (appPrefs.printSingleLineFieldsAsLines() && !item.isMultiline())
		{		
			renderer.moveTo(bBox.left, bBox.bottom);
			renderer.lineTo(bBox.right, bBox.bottom);
		}
		
		// If scroll bars are not printed, their 16 units are still taken off the box, so the text
		// area is the same either way.
		if (item.getScrollHoriz().equals(ScrollBarOption.HorizAlways))
		{
			if (appPrefs.printScrollsBarsOnFields()) 
			{
				// When a vertical bar is also present, the horizontal bar is drawn shorter.
				if (item.getScrollVert().equals(ScrollBarOption.VertAlways) && appPrefs.printScrollsBarsOnFields()) 
				{
					// if both scrollbars are present, shorten the horiz. bar.
					vertScrollBarPresent = true;
				}

				renderer.drawHorizScrollBar(bBox, vertScrollBarPresent, item.getDirection());
			}
			else
			{
				// subtract length of scroll bar from bounding box.
				bBox.bottom -= 16;
			}

			// A scroll bar sends even a single-line field through the multi-line branch below.
			scrollBar = true;
		}

		if (item.getScrollVert().equals(ScrollBarOption.VertAlways)) 
		{
			if(appPrefs.printScrollsBarsOnFields())
			{
				renderer.drawVertScrollBar(bBox, item.getDirection());
			}
			else
			{
				// substract length of scroll from bounding box.
				bBox.right -= 16;
			}

			scrollBar = true;
		}

		// Set a new rect to surround text within field - for padding.
		int deltaX = item.getPadding() * 2;
		int deltaY = item.getPadding() * 2;

		// Padding 3 gives deltaX 6, so each side moves in by 3.
		bBox.left += deltaX / 2;
		bBox.right -= deltaX - (deltaX / 2);
		bBox.top += deltaY / 2;
		bBox.bottom -= deltaY - (deltaY / 2);

		if (!scrollBar && !item.isMultiline())
		{
			// The field is single-line and no scrollbars are present.
			renderer.printText(bBox, headerSpace, item, value, 16438, 0xc | renderer.resolveJustifyField(item.getJustify(), item.getOrientation()));
		} 
		else
		{ 
			if(item.getWordWrap())
			{
				renderer.printText(bBox, headerSpace, item, value, 16438, 0x10 | renderer.resolveJustifyField(item.getJustify(), item.getOrientation()));
			}
			else 
			{
				renderer.printText(bBox, headerSpace, item, value, 16438, 0 | renderer.resolveJustifyField(item.getJustify(), item.getOrientation()));
			}
		}

		// Restore padding.
		bBox.left -= deltaX / 2;
		bBox.right += deltaX - (deltaX / 2);
		bBox.top -= deltaY / 2;
		bBox.bottom += deltaY - (deltaY / 2);
	}
}
