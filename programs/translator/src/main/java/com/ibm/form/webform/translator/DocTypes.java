package com.ibm.form.webform.translator;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The document type declarations written ahead of the translator's HTML pages, one per output
 * type.
 */
public class DocTypes
{
	/** Document type of the "xhtml" output. */
	public static final String XHTML_DOCTYPE =
		"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"; //$NON-NLS-1$

	/** Document type of the "html" output. */
	public static final String HTML_DOCTYPE =
		"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n"; //$NON-NLS-1$

	private DocTypes()
	{
	}

	/**
	 * Writes the document type for the output type ("xhtml", otherwise HTML) to the stream, in
	 * UTF-8.
	 */
	public static void addDocTypeToStream(String output, OutputStream os) throws IOException
	{
		String docType = "xhtml".equalsIgnoreCase(output) ? XHTML_DOCTYPE : HTML_DOCTYPE; //$NON-NLS-1$
		os.write(docType.getBytes("UTF-8")); //$NON-NLS-1$
	}
}
