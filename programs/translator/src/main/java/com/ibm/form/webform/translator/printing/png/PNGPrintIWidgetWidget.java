package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

/** This class print interactive widget items in PNG Format.  */
public class PNGPrintIWidgetWidget extends PNGPrintWidget
{
	public PNGPrintIWidgetWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer)
	{
		super(parentPage, baseItem, initHeaderSpace, pngRenderer);
	}
	
	/** Prints a widget to the current canvas . */
	public boolean print() throws UWIException
	{
		boolean stillDo = super.printCommon();
		
		if (stillDo) 
		{
			printIWidget(visItem, renderer, wBoundingBox, headerSpace, parentPrintPage.getPrefs());
		}
		
		return false;
	}
	
	/** Prints a widget in PNG format.  
	 *@param bBox the bounding box of the widget.
	 */
	void printIWidget(AbstractVisibleItem item, PrintRenderer renderer, XFDLRect bBox, int headerSpace, PrintConfig appPrefs) throws UWIException
	{
		if(item == null)
		{
			return;
		}
		
		// Add in the label for the widget.
		String widgetText = new StringBuffer().append(item.getLabel()).append(":\n").append(item.getValue()).toString();

		// Apply padding.
		int padding = item.getPadding();
		// Padding 4 turns a 0 to 100 box into 4 to 96.
		bBox.left += padding;
		bBox.right -= padding;
		bBox.top += padding;
		bBox.bottom -= padding;
		
		// Uses the same 0x10 flag the field widget uses for word wrap, so the value can wrap under
		// the label.
		renderer.printText(bBox, headerSpace, item, widgetText, 16438, 0x10 | renderer.resolveJustifyField(item.getJustify(), item.getOrientation()));

		// Puts bBox back to the size the caller passed in.
		bBox.left -= padding;
		bBox.right += padding;
		bBox.top -= padding;
		bBox.bottom += padding;
	}
	
}
