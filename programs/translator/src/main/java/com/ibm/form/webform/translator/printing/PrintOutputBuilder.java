package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

import java.io.OutputStream;

/**
 * The PrintOutputBuilder class is designed to provide a simple way for a GenericPrintEngine to write output file(s). This will be particularly useful for any case where additional output should be
 * written before GenericPrintEngine.print() is completed - e.g. writing an HTML report with embedded images.It is expected that a client will initialize this prior to passing it to
 * GenericPrintEngine.print(), and complete it after print() has completed.Once created with an OutputStream, subsequent calls to add() will add output.
 */
public abstract class PrintOutputBuilder {

	protected final OutputStream os;
	/**
	 * Stays null until setPrefs. HTMLOutputBuilder dereferences it while adding images, so set it
	 * before the first image.
	 */
	protected PrintConfig prefs = null;
	/**
	 * Read when each image is added, so set it before each addScaledImage call it should apply to.
	 */
	protected boolean isLandscape = false;

	/**
	 * Package-private, so only classes in this package can extend the builder.
	 */
	PrintOutputBuilder(OutputStream os) {
		this.os = os;
	}

	/**
	 * This optional method allows a client-specific PrintConfig object to be set up before print-time, so that any data needed to write to the output will be available
	 * @param prefs a prepared PrintConfig object
	 */
	public void setPrefs(PrintConfig prefs) {
		this.prefs = prefs;
	}
	
	public void setLandscape (boolean isLandscape)
	{
		this.isLandscape = isLandscape;
	}

	/**
	 * This convenience method asks the current page to print itself
	 * @throws UWIException 
	 */
	public void print(GenericPrintPage currPage) throws UWIException {
		// The page writes itself back through this builder, typically by calling addScaledImage or
		// add.
		currPage.print(this);
	}

	/**  
	 * Adds an image of the given size to the output.
	 * @param fileNameToAdd the file to add
	 * @return an OutputStream where it can be written to
	 * @throws UWIException if anything bad happened (like a subclass throwing an IOException)
	 */
	public abstract OutputStream addScaledImage(String fileNameToAdd, int width, int height, boolean printImage) throws UWIException;

	/**
	 * This method should flush and close the underlying OutputStream.
	 * @throws UWIException 
	 */
	public abstract void close() throws UWIException;
	
	/**
	 * Clients should know how to set the mime-type in the HTTP response headers without having to know about specific output formats.
	 * @return a String (e.g. "text/html" for HTMLOutputBuilder instances) representing mime-type of output, or null if the mime-type is not known 
	 */
	public abstract String getMimeType();
	
	/**
	 * HTMLOutputBuilder throws UnsupportedOperationException here, so callers that must handle
	 * both builders should use addScaledImage.
	 */
	public abstract OutputStream add(String fileNameToAdd) throws UWIException;
}
