/*
 * Produces PNG output by having the generic engine build PNGPrintPage objects for the form's
 * pages, then passing each printed page, in list order, to the output builder.
 */
package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.printing.GenericPrintEngine;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.PrintOutputBuilder;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

import java.util.Iterator;
import java.util.Locale;

public class PNGPrintEngine extends GenericPrintEngine
{
	public PNGPrintEngine(FormNodeP  initForm, FormNodeP  initPage, FormNodeP  initTriggerItem, PrintConfig initPrefs, Locale initLocale, boolean usePrintOptions) throws UWIException
	{
		super(initForm, initPage, initTriggerItem, initPrefs, initLocale, usePrintOptions);
	}

	/**
	 * Factory hook the generic engine calls for each page; returning a PNG page here is what lets
	 * handlePrint cast its pages.
	 */
	protected GenericPrintPage createPage(GenericPrintEngine printEngine, FormNodeP page, MeasurableItemList itemList, int printIndex, boolean usePrintOptions) throws UWIException
	{
		return new PNGPrintPage(printEngine, page, itemList, printIndex, usePrintOptions);
	}
	
	protected void handlePrint(PrintOutputBuilder pob) throws UWIException
	{
		for (Iterator iter = printedPages.iterator(); iter.hasNext();) 
		{
			// A page in printedPages that is not a PNGPrintPage would make this cast throw
			// ClassCastException.
			PNGPrintPage currPage = (PNGPrintPage)iter.next();
			pob.print(currPage);
		}
	}
}
