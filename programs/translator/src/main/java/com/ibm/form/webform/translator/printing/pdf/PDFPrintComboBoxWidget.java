package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.printing.GenericPrintPage;

/**
Derived from PDFPrintPopupWidget, handles printing/scaling of Item Webform Combobox.
*/
public class PDFPrintComboBoxWidget extends PDFPrintPopupWidget  
{
	
	/**
	Creates a combobox widget for the given item on the given print page.
	*/
	public PDFPrintComboBoxWidget( GenericPrintPage parentPage, AbstractVisibleItem baseItem, int initHeaderSpace, PrintRenderer pngRenderer )
	{    
	  // Combobox printing reuses the popup drawing entirely.
	  super( parentPage, baseItem, initHeaderSpace, pngRenderer );
	}


	/**
	Draws the combobox widget if the common printing step allows it.
	Always returns false.
	*/
	public boolean print() throws UWIException
	{
		boolean stillDo = super.printCommon();
		
		if( stillDo )
		{
		  printComboBox( visItem, renderer, wBoundingBox, headerSpace );
		}
		
		return false;
	}


	/**
	Prints the contents of a Webform combobox.
	*/
	void printComboBox( AbstractVisibleItem visibleItem, PrintRenderer renderer, XFDLRect bBox, int headerSpace ) throws UWIException
	{
		// A null item draws nothing.
		if( visibleItem == null )
		  return;
		
		// the combo is drawn the same way as a popup
		printPopup( visibleItem, renderer, bBox, headerSpace );
	}
}
