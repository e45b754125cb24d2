package com.ibm.form.api.internal.utilities.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Code that closes this wrapper cannot close the underlying stream; buffered bytes still reach it.
 */
public class NonClosingOutputStream extends BufferedOutputStream 
{
	/**
	 * Constructor
	 * 
	 * @param outputStream outputstream to wrap
	 */
	public NonClosingOutputStream(OutputStream outputStream) 
	{
		super(outputStream);
	}

	/*
	 * Flushes buffered data but leaves the wrapped stream open.
	 */
	@Override
	public void close() throws IOException 
	{
		flush();
	}	
}
