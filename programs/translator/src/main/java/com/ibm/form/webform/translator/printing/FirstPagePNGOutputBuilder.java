/*
 * A print output builder that produces PNG output for only the first file added; every later add
 * returns null.
 */
package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;

import java.io.OutputStream;

public class FirstPagePNGOutputBuilder extends PrintOutputBuilder {
	private static String MIMETYPE = "image/png;";
	private boolean firstTime = true;
	public FirstPagePNGOutputBuilder( OutputStream os ) {
		super( os );
	}

	public String getMimeType() {
		return MIMETYPE;
	}

	public void close() throws UWIException {
	}
	
	// Only the first added file gets the output stream
	public OutputStream add( String fileNameToAdd ) throws UWIException {
		if ( firstTime ) {
			firstTime = false;
			return os;
		} else {
			return null;
		}
	}
	/**
	 * Sizes and the print flag are ignored; scaled images share the same one-time stream.
	 */
	public OutputStream addScaledImage( String fileNameToAdd, int fileWidth, int fileHeight, boolean printImage ) throws UWIException {
		return add( fileNameToAdd );
	}
}
