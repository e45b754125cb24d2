/*
 * Lays out a form's pages as PDF pages and renders them into a stream taken from a print output
 * builder. The constructor sets up the PDF object for plain PDF or PDF/A from the print config and
 * swaps the page dimensions for landscape. createPage supplies the PDF page type that the generic
 * engine lays out with. handlePrint prints each laid-out page, repeats the page list once per
 * extra copy and writes the whole document into one new file from the builder.
 * drawPrintDecorations draws headers and footers, using one font for all six text slots.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractMeasurableItem;
import com.ibm.form.webform.translator.fom.item.ConcreteMeasurableItem;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.printing.GenericPrintEngine;
import com.ibm.form.webform.translator.printing.GenericPrintPage;
import com.ibm.form.webform.translator.printing.PrintOutputBuilder;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

import java.awt.color.ICC_Profile;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.faceless.pdf2.OutputProfile;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFPage;

public class PDFPrintEngine extends GenericPrintEngine
{
	/**
	 * PDF user space has 72 units per inch.
	 */
	public static final int PDF_DPI = 72;
	public static final int SCREEN_DPI = 120;

	public static final int PAGEOVERLAP = 10;
	
	private PDF pdf;

	private String format = null;
	
	static{
		PDF.setLicenseKey("YOUR_PDF_LICENSE_KEY");		
	}
	
	public List getPrintedPages()
	{
		return super.getPrintedPages();
	}

	
	public PDFPrintEngine(FormNodeP initForm,
						  FormNodeP initPage,
						  FormNodeP initTriggerItem,
						  PrintConfig initPrefs,
						  Locale initLocale,
						  boolean usePrintOptions) throws UWIException
	{
		super(initForm, initPage, initTriggerItem, initPrefs, initLocale, usePrintOptions);
		
		// create a PDF object
		pdf = new PDF();
		format = initPrefs.getOutputFormat();
		
		// The format is compared without regard to case; any value other than pdf or pdfa gets the
		// library's default output profile and no print script.
		if (initPrefs.getOutputFormat().equalsIgnoreCase("pdf"))
		{
			pdf.setOutputProfile(OutputProfile.Acrobat5Compatible);

			// Specifies pdf print dialog is displayed on the screen
			if (initPrefs.getDisplayPDFPrintDialog())	
				pdf.setJavaScript("var pp = this.getPrintParams(); this.print(pp);");
		}				
		else if (initPrefs.getOutputFormat().equalsIgnoreCase("pdfa"))
		{
	        ICC_Profile icc = ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_sRGB);
	        // The PDF/A-1b profile uses an sRGB ICC profile for its color output.
	        OutputProfile profile = new OutputProfile(OutputProfile.PDFA1b_2005, "sRGB", null, "http://www.color.org", null, icc);

			// This statement is to avoid the OutputProfile Exception
	       if(profile.isDenied(OutputProfile.Feature.ColorSpaceDeviceGray))
	    	   profile.clearDenied(OutputProfile.Feature.ColorSpaceDeviceGray);
	       
	       pdf.setOutputProfile(profile);
	       pdf.setInfo("Author", "WFS");
	       pdf.setInfo("Title", "untitled");	
		}
		
		if ( (getPrefs() != null) && ("landscape".equals(getPrefs().getPrintOrientation())) )
		{
			// swap page width and height for landscape orientation
			double tempVariable = getPrefs().getPDFPageHeightInches();
			// The swap is made on the config object itself, so later readers of the page size see
			// the landscape values.
			getPrefs().setPDFPageHeightInches(getPrefs().getPDFPageWidthInches());
			getPrefs().setPDFPageWidthInches(tempVariable);
		}
	}

	
	/**
	 * Creates a print page from the appropriate subclass of PrintEngine.
	 */
	protected GenericPrintPage createPage( GenericPrintEngine printEngine, FormNodeP page, MeasurableItemList itemList, int printIndex, boolean usePrintOptions ) throws UWIException
	{
	  return new PDFPrintPage( printEngine, page, itemList, printIndex, usePrintOptions );
	}

	protected void handlePrint(PrintOutputBuilder pob) throws UWIException
	{
		// print the pages in memory
		Iterator iter = printedPages.iterator(); 
		while(iter.hasNext()){
			// Pages are printed in layout order, before the output file is created.
			PDFPrintPage currPage = (PDFPrintPage)iter.next();
			currPage.print(pob);
		}
		
		// The builder owns this stream, and it is not closed here.
		OutputStream oStream = pob.add(createOutputFilename());

		int copies = getPrefs().getPrintCopies();
		
		if (copies > 1)
		{
			// The page count is taken before copying, so appended pages are not copied again: 2
			// pages with 3 copies give 6 pages in the order 1, 2, 1, 2, 1, 2.
			List pdfPages = pdf.getPages();
			int numPages = pdfPages.size();

			for(int i = 1; i < copies; i++){
				for(int pageCount = 0; pageCount < numPages; pageCount++ )
				{
					PDFPage currPage = (PDFPage)pdfPages.get(pageCount);
					pdf.newPage(currPage);
				}
			}
		}
		
		try{
			pdf.render(oStream);
		}
		catch(IOException e){
			throw new UWIException(e);
		}
	}

	
	private String createOutputFilename()
	{
		// The name starts with the separator because the zip builder appends it directly to its
		// directory path; the current time in milliseconds forms the rest.
		return new StringBuffer().append(File.separator).append(System.currentTimeMillis()).append(".PDF").toString();
	}


	
	public String getPrintFormat() {
		return format;
	}

	protected void drawPrintDecorations(PrintRenderer renderer, MeasurableItemList objectList, int formPageScreenWidth, int formPageScreenHeight, int screenPageWidth, int screenPageHeight, int headerSpace, int footerSpace, String headerLeft, String headerCenter, String headerRight, String footerLeft, String footerCenter, String footerRight) throws UWIException {
		// get an appropriate font for drawing headers and footers
		XFDLFont font = null;	
		// Expects at least one item in the list; the decoration font comes from an item built over
		// the node that getChildren returns for the first item's parent, with an empty fontinfo
		// map.
		AbstractMeasurableItem firstItem =
            (AbstractMeasurableItem) objectList.itemIterator().next();
        FormNodeP theGlobalFormNode = firstItem.getItemFNP().getParent().getChildren();
        AbstractMeasurableItem globalItem =
            new ConcreteMeasurableItem(theGlobalFormNode,
                firstItem.getFormVersion(), firstItem.getFormLocale());
        globalItem.setFontinfoOption(new HashMap());
        font = globalItem.getFont();
		int y1 = 0;
		int y2 = (headerSpace);
		// The footer band begins below the header and the taller of the two page heights, so
		// headerSpace 40, page heights 1000 and 1200 and footerSpace 30 put the header at 0 to 40
		// and the footer at 1240 to 1270.
		int y3 = (headerSpace + (screenPageHeight > formPageScreenHeight? screenPageHeight: formPageScreenHeight));
		int y4 = y3 + footerSpace;
		
		int x1 = 0;
		int x2 = screenPageWidth;
		
		XFDLRect headerBox = new XFDLRect(x1, y1, x2, y2);
		XFDLRect footerBox = new XFDLRect(x1, y3, x2, y4);
		
		// draw the headers if necessary (justification: 0 left, 1 center, 2 right)
		if (headerSpace > 0)
		{
			if (headerLeft != null) drawDecoration(renderer, headerBox, font, headerLeft, 0);
			if (headerCenter != null) drawDecoration(renderer, headerBox, font, headerCenter, 1);
			if (headerRight != null) drawDecoration(renderer, headerBox, font, headerRight, 2);
		}

		// draw the footers if necessary
		if (footerSpace > 0)
		{
			if (footerLeft != null) drawDecoration(renderer, footerBox, font, footerLeft, 0);
			if (footerCenter != null) drawDecoration(renderer, footerBox, font, footerCenter, 1);
			if (footerRight != null) drawDecoration(renderer, footerBox, font, footerRight, 2);
		}
	}
	
	protected void drawDecoration(PrintRenderer renderer, XFDLRect bBox, XFDLFont font, String text, int justification)
	{
		// The previous background mode is restored after the text is drawn, so later drawing is
		// unaffected.
		int oldBkMode = renderer.setBkMode( 1000 );
		renderer.printDecorator( text, bBox, justification, font );
		renderer.setBkMode( oldBkMode );
	}

	public PDF getPdf() {
		return pdf;
	}
}
