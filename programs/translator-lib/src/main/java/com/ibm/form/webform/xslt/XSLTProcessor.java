package com.ibm.form.webform.xslt;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * This interface declares all mechanisms that should be provided by 
 * an XML XSLT Processor.
 *
 */

public interface XSLTProcessor
{
	/**
	 * Called to transform a specified input string, driven by specified xsl stylesheet.
	 *
	 * @param input         An input String
	 * @param params        parameter set (can be null if no params used)
	 * @param out           OutputStream to direct the output of the transform
	 *
	 * @throws TransformerException      if an error occurs doing the transform
	 */
	public void process(String input,
		XSLTParams params,
		OutputStream out) throws TransformerException ;


	/**
	 * Called to transform a specified inputstream, writing the result to the given stream.
	 *
	 * @param input         An input InputStream
	 * @param params        parameter set (can be null if no params used)
	 * @param out           OutputStream to direct the output of the transform
	 *
	 * @throws TransformerException      if an error occurs doing the transform
	 *
	 */
	public void process(InputStream input,
		XSLTParams params,
		OutputStream out) throws TransformerException ;

	/**
	 * Called to transform a specified DOM document, writing the result to the given stream.
	 *
	 * @param input         An input DOM document
	 * @param params        parameter set (can be null if no params used)
	 * @param out           OutputStream to direct the output of the transform
	 *
	 * @throws TransformerException      if an error occurs doing the transform
	 *
	 */
	public void process(Document input,
		XSLTParams params,
		OutputStream out) throws TransformerException ;

}
