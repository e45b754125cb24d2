package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

/** This class draws items in PNG format.  */
public class PNGPrintComboBoxWidget extends PNGPrintPopupWidget
{
	public PNGPrintComboBoxWidget(GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer)
	{
		super(parentPage, baseItem, initHeaderSpace, pngRenderer);
	}

	/** Prints a widget to the current page. */
	public boolean print() throws UWIException
	{
		// Combo boxes print exactly like popups. printComboBox only forwards to printPopup.
		boolean stillDo = super.printCommon();
		
		if (stillDo) 
		{
			printComboBox(visItem, renderer, wBoundingBox, headerSpace );
		}
		
		// Always false, because nothing further is printed after the popup.
		return false;
	}

	/** Prints a combo box as a popup in PNG format.
	 *@param bBox the bounding box of the combo box.
	 */
	void printComboBox(AbstractVisibleItem visibleItem, PrintRenderer renderer, XFDLRect bBox, int headerSpace ) throws UWIException
	{
		if(visibleItem == null)
		{
			return;
		}

		printPopup(visibleItem, renderer, bBox, headerSpace );
	}

}
