/*
 * Passes PDF output to the stream it was built with. Every add or addScaledImage call returns the
 * same buffered wrapper of that stream, so all pages land in one stream, and close closes the
 * wrapper. The constructor maps the requested MIME type to a short format name that getMimeType
 * maps back.
 */
package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PDFOutputBuilder extends PrintOutputBuilder{
	
	private final String format; 	 
	
	BufferedOutputStream pdfOut = new BufferedOutputStream(os);
	
	public PDFOutputBuilder(OutputStream os, String printFormat) {
		super(os);
		if(printFormat.equalsIgnoreCase("application/pdf")) 		
		{
			this.format = "pdf";
		}
		else if(printFormat.equalsIgnoreCase("application/pdfa"))
		{
			this.format = "pdfa";
		}
		else
		{ 		
		    // keep any other format as given
		    this.format = printFormat;
		} 
	}

	public OutputStream addScaledImage(String fileNameToAdd, int width, int height, boolean printImage) throws UWIException
	{
		return add(fileNameToAdd);
	}
	
	/**
	 * The file name is ignored.
	 */
	public OutputStream add(String fileNameToAdd) throws UWIException {
		return pdfOut;
	}
	
	public void close() throws UWIException {
		if (pdfOut != null)
		{
			try {
				pdfOut.close();
			}
			catch (IOException ioe) 
			{
				throw new UWIException(ioe);
			}
		}
	}

	public String getMimeType() {
		if(this.format.equalsIgnoreCase("pdfa"))
		{
			return "application/pdfa";
		}
		else // pdf
		{
			return "application/pdf";
		}
	}
}
