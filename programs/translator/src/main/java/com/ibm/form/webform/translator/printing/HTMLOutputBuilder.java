/*
 * Builds an HTML print preview from page images. Each image becomes an img tag plus a hidden div
 * holding print CSS, written to the base stream, while the image bytes go to files under the image
 * directory through streams handed back to the caller. addScaledImage writes the preamble on its
 * first call and records every entry. close then writes the recorded entries again for extra
 * copies, closes the image streams and, when asked, appends a JSON dictionary of image URLs and
 * sizes. setPrefs must be called before the first image, since prefs is read there.
 */
package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HTMLOutputBuilder extends PrintOutputBuilder{
	
	private static NumberFormat PAGE_DIMENSIONS_FORMAT;
	private static final String DECIMAL_FORMAT = "###.#";
	private static final double FORM_DPI;

	static
	{
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US); // Gets JUST a .
		PAGE_DIMENSIONS_FORMAT = new DecimalFormat("###.##", formatSymbols);
		// Fixed when the class loads and used only for dictionary sizes, whereas addScaledImage
		// reads the DPI again on each call.
		FORM_DPI = Singletons.formInstance().getFormDpi(); 
	}

	/**
	 * Name of the URL parameter appended to image requests to avoid caching.
	 */
	public static final String NO_CACHE_PARAM_NAME = "NoCache";
  
	public static final String NO_CACHE_LIMIT = "16";
	/**
	 * Cleared by start(), so the preamble is written only once.
	 */
	private boolean firstTime = true;
	/**
	 * Set once a portrait image has been given a page break and never reset, so it also applies to
	 * the copies written by close.
	 */
	private boolean pageBreakAdded = false;
	
	private String filterLocation;
	private String uriPrefix;
	private String printDir;
	private String printRootDir;
	private String formInstanceID;
	private boolean doGenerateDictionary;
	private PageURL imageFileURLBase;
	private NumberFormat cssInchFormat;
	
	/**
	 * DictionaryEntry objects, passed to the JSON marshaller in close.
	 */
	private List dictionary = new ArrayList();
	/**
	 * Image file streams handed out by addScaledImage; the caller writes them and close shuts
	 * them.
	 */
	private List streamsToClose = new ArrayList();
	private List outputEntries = new ArrayList(); // used to construct multiple copies
	
	/**
	 * Inner class, so it reads the outer prefs, URL base and form instance ID.
	 */
	private class DictionaryEntry implements Serializable
	{
		private static final long serialVersionUID = 1654285362799660103L;
		public String fileName; // locator
		public String width_i; // width in inches
		public String height_i; // height in inches
		
		private String formatDimension(double dimension)
		{
			// Dots to inches: 1700 dots at DPI 200 with FORM_DPI 120 gives 1700/200*(120/120) =
			// 8.5, printed as "8.5"; the pattern keeps at most two decimals.
			return PAGE_DIMENSIONS_FORMAT.format(dimension / prefs.getDPI() * (FORM_DPI / 120.0));
		}
		
		public DictionaryEntry(String fileName, double width_dots, double height_dots)
		{
			this.fileName = imageFileURLBase.getURL(formInstanceID, fileName);
			this.width_i = formatDimension(width_dots);
			this.height_i = formatDimension(height_dots);
		}
	}
	
	/**
	 * Holds all that writeOutputEntry needs, so close can write each image again for extra copies
	 * with only copySuffix changed.
	 */
	private class HTMLOutputEntry{
		public double imageWidth; // imageWidth, imageHeight are in inches, used for the inline print CSS
		public double imageHeight;
		public double thumbWidth; // thumbWidth, thumbHeight are used for the main viewer
		public double thumbHeight;
		public double fileWidth; // pixels
		public double fileHeight;
		public String display;
		public String name;
		public String alt;
		public String id;
		public boolean isLandscape = false;
		public boolean printImage = true; // only for dictionary, ignored in output code
		String copySuffix = "";
	}
	
	public HTMLOutputBuilder(OutputStream os, String filterLocation, String uriPrefix, File imageFileDirectory, String formInstanceId, boolean doGenerateDictionary) 
	{
		super(os);
		this.filterLocation = filterLocation;
		this.uriPrefix = uriPrefix;
		// printDir is just the directory's last name, used in URLs; printRootDir is the absolute
		// path used to create files.
		this.printDir = imageFileDirectory.getName();
		this.printRootDir = imageFileDirectory.getAbsolutePath();
		this.formInstanceID = formInstanceId;
		this.doGenerateDictionary = doGenerateDictionary;
		this.imageFileURLBase = new PageURL(this.filterLocation, this.uriPrefix, imageFileDirectory.getName());
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US); // Gets JUST a .
		this.cssInchFormat = new DecimalFormat(DECIMAL_FORMAT, formatSymbols);
	}
	
	public String getMimeType() 
	{
		return "text/html; charset=UTF-8";
	}
	/**
	 * Writes hidden marker divs: an autoclose flag, and, when either CSS size is set, a div whose
	 * text is CSS declarations. These bytes use the platform default charset, unlike the UTF-8
	 * writes elsewhere.
	 */
	private void start() throws IOException
	{
		String cssImageWidth = this.prefs.getCssImageWidth();
		String cssImageHeight = this.prefs.getCssImageHeight();
		StringBuffer buf = new StringBuffer();
		if (this.prefs.autoClosePrintPreview()) 
		{
			buf.append("<div style='display:none' class='autoclose'></div>");
		}
		if (cssImageHeight != null || cssImageWidth != null)
		{
			buf.append("<div style='display:none' class='_css_'>");
			{
				if(cssImageWidth != null)
				{
					buf.append("width:");
					buf.append(cssImageWidth);
					buf.append(" !important; "); 
					buf.append(" margin:0px !important;");
				}
				if(cssImageHeight != null)
				{
					buf.append("height:");
					buf.append(cssImageHeight);
					buf.append(" !important;");
				}
			}			
			buf.append("</div>\n");
		}
		os.write(buf.toString().getBytes());
		this.firstTime = false;
	}
	
	public void close() throws UWIException {
		int copies = this.prefs.getPrintCopies();
		if(copies > 1)
		{
			// Each copy after the first reuses the recorded entries with a "-copy-N" suffix so ids
			// stay distinct; three copies write suffixes -copy-1 and -copy-2. isFirst is false
			// here, so page-break rules apply to every copy image, and writeOutputEntry also adds
			// their dictionary entries before the dictionary is written below.
			for(int currCopy = 1; currCopy < copies; currCopy++) // note that first iter is 1 cuz first copy is already done; this is just copy #2, #3, ...
			{
				for(int i = 0; i < outputEntries.size(); i++)
				{
					HTMLOutputEntry currEntry = (HTMLOutputEntry)this.outputEntries.get(i);
					currEntry.copySuffix = "-copy-" + currCopy; // unique suffix!
					try // wrapper for doubled IOexception
					{
						writeOutputEntry(false, currEntry);
					}
					catch(IOException ioe)
					{
						throw new UWIException(ioe);
					}
				}	
			}
		}

		// Runs after the copies; a failed close is ignored so the remaining streams still close.
		// The base stream is not closed here.
		for (Iterator i = this.streamsToClose.iterator(); i.hasNext();) {
			try {
				((OutputStream) i.next()).close();
			}
			catch (IOException e) {
				// ignore, but fall through
			}
		}
		if (this.doGenerateDictionary)
		{
			try
			{
				StringBuffer dictionaryNode = new StringBuffer();
				dictionaryNode.append("<div class='details-dictionary' style='visibility: hidden; display: none;'>");
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					JSONMarshallingDirector.getInstance().marshall(this.dictionary, baos);
					dictionaryNode.append(new String(baos.toByteArray(), "UTF-8"));
				}
				dictionaryNode.append("</div>");
				this.os.write(dictionaryNode.toString().getBytes("UTF-8"));
			}
			catch (IOException e)
			{
				throw new UWIException(e);
			}
		}
	}

	public OutputStream addScaledImage(String fileNameToAdd, int fileWidth, int fileHeight, boolean printImage) throws UWIException
	{		
		// Captured before start() clears firstTime, so only the first image is written without a
		// page break.
		boolean isFirst = this.firstTime;
		try
		{
			if (this.firstTime)
			{
				start();
			}
			// No separator is inserted between the root path and fileNameToAdd.
			File imageFile = new File(printRootDir + fileNameToAdd);
			OutputStream returnStream = new BufferedOutputStream(new FileOutputStream(imageFile));
			streamsToClose.add(returnStream);
			HTMLOutputEntry outputEntry = new HTMLOutputEntry();
			outputEntry.isLandscape = isLandscape;
			outputEntry.printImage = printImage;
			outputEntry.fileWidth = fileWidth;
			outputEntry.fileHeight = fileHeight;
			double formDpi = Singletons.formInstance().getFormDpi();
			// Inches at form scale: 1700 px at DPI 200 with form DPI 120 gives 1700/200*120/120 =
			// 8.5; fileWidth is a double, so the division keeps fractions.
			outputEntry.imageWidth  = outputEntry.fileWidth / prefs.getDPI() * formDpi * 1.0 / 120.0; // 1.0 to force mult below
			outputEntry.imageHeight = outputEntry.fileHeight / prefs.getDPI() * formDpi * 1.0 / 120.0;
	        
	        double maxW = 500;
			//to scale the image to the page size for mobile
			double pageWidth = prefs.getPageWidthInches() * prefs.getDPI();
			double ratio = 0;
			// An image wider than the page is scaled to exactly 500 px; otherwise it keeps its
			// share of a 500 px page. With an 8.5 in page at 200 DPI (1700 px), a 2000 px image
			// gets ratio 0.25 and width 500, and a 1000 px image gets 500/1700 and about 294 px.
			if(outputEntry.fileWidth > pageWidth)
			{
				ratio = (maxW/ outputEntry.fileWidth);
			}
			else
			{
				ratio = (maxW / pageWidth);
			}
			outputEntry.thumbWidth = outputEntry.fileWidth * ratio;
			outputEntry.thumbHeight = outputEntry.fileHeight * ratio;
			
			// Landscape images start hidden.
			outputEntry.display = isLandscape ? "none"  : "block";

			outputEntry.name = imageFile.getName(); // name is unique so we can do whatever we want

			outputEntry.alt = getAltText(outputEntry.name);
			
			// For example "a.PDF.png" becomes the id "a_PDF_png".
			outputEntry.id = outputEntry.name.replaceAll("\\.", "_");
			
			// Written before it is recorded, so close replays only entries already written once.
			writeOutputEntry(isFirst, outputEntry);
			
			this.outputEntries.add(outputEntry);			
 			
			return returnStream;
		}
		catch (IOException IOex)
		{
			throw new UWIException(IOex);
		}
	}
	
	/**
	 * Writes an img tag and a hidden div whose text is the page's print CSS, both as UTF-8, and
	 * adds a dictionary entry when enabled. addScaledImage calls it for the first copy and close
	 * for the others.
	 */
	private void writeOutputEntry(boolean isFirst, HTMLOutputEntry outputEntry) throws IOException
	{
		StringBuffer imageNode = new StringBuffer();
		imageNode.append("\t\t<img src=\"");
		{
			imageNode.append(this.filterLocation);
			// The parameters are joined with '?' only when filterLocation has no query yet.
			// Separators after that are '&amp;' because this text sits inside an HTML attribute.
			imageNode.append((this.filterLocation.indexOf('?') == -1) ? "?" : "&");
			imageNode.append(this.uriPrefix);
			imageNode.append("Action=Image");
			imageNode.append("&amp;");
			imageNode.append(this.uriPrefix);
			imageNode.append("FormInstance=");
			imageNode.append(this.formInstanceID);
			imageNode.append("&amp;");
			imageNode.append(this.uriPrefix);
			imageNode.append("FileName=");
			imageNode.append(this.printDir);
			imageNode.append("/");
			imageNode.append(outputEntry.name);
			imageNode.append("&amp;");
			imageNode.append(this.uriPrefix);
			imageNode.append("NoCache=");
			imageNode.append(NO_CACHE_LIMIT);
		}
		imageNode.append("\" ");
		{
			imageNode.append("tabIndex='");
			imageNode.append(0);
			imageNode.append("' ");
			imageNode.append("alt='");
			imageNode.append(outputEntry.alt); 
			imageNode.append("' id='");
			// The copy suffix and the "_rotate" marker keep ids distinct; the div below repeats
			// this id after "inlinecss_".
			imageNode.append(outputEntry.id + outputEntry.copySuffix);
			if(outputEntry.isLandscape){
				imageNode.append("_rotate");
			}
			imageNode.append("' style='display:");
			imageNode.append(outputEntry.display);
			imageNode.append(";width:"); // the width and height are how big we want, which may not be how big the image is.
			imageNode.append(outputEntry.thumbWidth);
			imageNode.append("px;height:");
			imageNode.append(outputEntry.thumbHeight);
			imageNode.append("px;'>");
		}
		os.write(imageNode.toString().getBytes("UTF-8")); // parse the image, which is the actual element that will go into the viewer
		
		StringBuffer inlineStyle = new StringBuffer();
		inlineStyle.append("<div id='inlinecss_");
        inlineStyle.append(outputEntry.id + outputEntry.copySuffix);
        if(outputEntry.isLandscape){
                inlineStyle.append("_rotate");
        }
        inlineStyle.append("' style='display:none !important;' class='_inlinecss_'>");
        // The first image never breaks. A later portrait image always breaks and sets
        // pageBreakAdded. A later landscape image breaks only after some portrait image has.
        if (!isFirst)
        {
            if (!outputEntry.isLandscape)
            {
                // tell us to start a new page
                inlineStyle.append("page-break-before:always;");
                pageBreakAdded = true;
            }
            else if (pageBreakAdded)
            {
                // landscape images only break once a portrait image has broken the page
                inlineStyle.append("page-break-before:always;");
            }
        }
        inlineStyle.append("display:block;border:0;padding:0;margin-left:");
        // A narrower image is centred: with an 8.5 in page and a 6.5 in image, margin-left is
        // (8.5-6.5)/2 = 1, written "1in", followed by the height. A wider image gets zero margin
        // and its width in full double form.
        if (outputEntry.imageWidth < prefs.getPageWidthInches())
        {
                double offset = (prefs.getPageWidthInches() - outputEntry.imageWidth) / 2.0;
                inlineStyle.append(cssInchFormat.format(offset));
                inlineStyle.append("in !important; height: "); 
                inlineStyle.append(cssInchFormat.format(outputEntry.imageHeight));
        }
        else
        {
            inlineStyle.append("0.0in !important; width:"); 
            inlineStyle.append("" + outputEntry.imageWidth + ""); // left unformatted
        }
        inlineStyle.append("in !important;</div>");
        os.write(inlineStyle.toString().getBytes("UTF-8"));
        
		if (this.doGenerateDictionary && outputEntry.printImage)
		{
			this.dictionary.add(new DictionaryEntry(outputEntry.name, outputEntry.fileWidth, outputEntry.fileHeight));
		}

	}
	
	/**
	 * Relies on the name layout shown below: without digits at positions 0-1 and 3-4, parseInt
	 * throws NumberFormatException, which is not caught here. For example, "01_02_..." gives image
	 * 1+2+1 = 4.
	 */
	private String getAltText(String name) {
		// name will follow this format: 00_00_Pg_01-TestPage.PDF.png
		//                               HH_LL_Pg_<page#>-<pg name>
		int horizontalIndex = Integer.parseInt(name.substring(0, 2));
		int verticalIndex = Integer.parseInt(name.substring(3, 5));
		int imageIndex = horizontalIndex + verticalIndex + 1; // horizontal and vertical can only be zero or more
	    int length = name.length();
		String page = name.substring(6, length - 7); // strip off the indexes and the .PDF.png
		return page + " image " + imageIndex;
	}
	
	/**
	 * This builder supports only addScaledImage; add always throws.
	 */
	public OutputStream add(String fileNameToAdd) throws UWIException {
		throw new UnsupportedOperationException();
	}

}
