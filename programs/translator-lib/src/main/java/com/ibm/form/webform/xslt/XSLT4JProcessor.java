package com.ibm.form.webform.xslt;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * XSLT Processing class, using the Xalan XSLTC Processor implementation.
 *
 * This object should be instantiated only once per XSLT file, so that the
 * templates can be compiled.
 *
 */

public class XSLT4JProcessor implements XSLTProcessor
{
    /**
     * Compiled once in the constructor and only read afterwards. A JAXP Templates object may be
     * shared by threads, so one instance can serve concurrent process calls.
     */
    private Templates    templates;

	private ErrorListener errorListener;


	/**
	 * Creates an object to process XSLT.
	 * This object should be instantiated only once, since the
	 * input templates will get compiled.
	 * 
	 * @param xsltFilename   File containing xsl
	 * @throws TransformerConfigurationException      if an error occurs parsing the xsl template
	 */
	public XSLT4JProcessor(String xsltFilename) throws TransformerConfigurationException 
	{
		// With no listener, errors are handled by the factory's and the transformer's default
		// behaviour.
		this(xsltFilename, null);
	}


	/**
	 * Creates an object to process XSLT with an Error Listener.
	 * This object should be instantiated only once, since the
	 * input templates will get compiled.
	 * 
	 * @param xsltFilename          File containing xsl
	 * @param errorListener         ErrorListener to use for events
	 * @throws TransformerConfigurationException      if an error occurs parsing the template
	 */
	public XSLT4JProcessor(String xsltFilename, ErrorListener errorListener) throws TransformerConfigurationException 
	{
		this.errorListener = errorListener;

		//Select the XSLTC Transformer Factory
		System.setProperty("javax.xml.transform.TransformerFactory", 
						   "org.apache.xalan.xsltc.trax.TransformerFactoryImpl");

		// The property set above is JVM-wide, so every later TransformerFactory.newInstance() in
		// the process also gets the XSLTC factory. If that class cannot be loaded, newInstance
		// throws TransformerFactoryConfigurationError.
		TransformerFactory tf = TransformerFactory.newInstance();
		if(errorListener!=null)
		{
			// This listener sees errors raised while compiling the stylesheet. The transformers
			// get it separately in process.
			tf.setErrorListener(errorListener);
		}

		//NOTE - the template filename has to reference a resolvable name
		//       on the local file system.

		//compile the given template
		templates = tf.newTemplates(new StreamSource(new File(xsltFilename)));	
	}
	

	/**
	 * Called to process an XSL file with this object.
	 *
	 * @param input         Input XML as a string
	 * @param params        parameter set (can be null if no params _are_ used)
	 * @param out           OutputStream to direct the output of the transform
	 *
	 */
	public void process(String input,
		XSLTParams params,
		OutputStream out) throws TransformerException 
	{
		// A new Transformer is made for each call because a Transformer is not safe to share
		// across threads and keeps its parameters. This way values set for one call never carry
		// into another.
		Transformer transformer = templates.newTransformer();

		if(params != null)
		{
			// convert XSLTParams to java.xml.transform Parameters
			params.toJDParamSet(transformer);
		}		

		//Set errorListener for Transformer
		if (errorListener!=null)
		{
			transformer.setErrorListener(errorListener);
		}

		//Output the transform
		transformer.transform(new StreamSource(new StringReader(input)),
							  new StreamResult(out));
	}

	/**
	 * Called to process an XSL file with this object.
	 *
	 * @param input         Input XML in an inputStream
	 * @param params        parameter set (can be null if no params _are_ used)
	 * @param out           OutputStream to direct the output of the transform
	 *
	 */
	public void process(InputStream input,
		XSLTParams params,
		OutputStream out) throws TransformerException 
	{
		// A stream source has no system ID, so relative URIs in the input cannot be resolved
		// against its location. Neither stream is closed here.
		Transformer transformer = templates.newTransformer();

		if(params != null)
		{
			// convert XSLTParams to java.xml.transform Parameters
			params.toJDParamSet(transformer);
		}		

		//Set errorListener for Transformer
		if (errorListener!=null)
		{
			transformer.setErrorListener(errorListener);
		}

		//Output the transform
		transformer.transform(new StreamSource(input),
							  new StreamResult(out));
	}

	/**
	 * Called to process an XSL file with this object.
	 *
	 * @param doc           Input XML in DOM form
	 * @param params        parameter set (can be null if no params _are_ used)
	 * @param out           OutputStream to direct the output of the transform
	 *
	 */
	public void process(Document doc,
		XSLTParams params,
		OutputStream out) throws TransformerException 
	{
		Transformer transformer = templates.newTransformer();

		if(params != null)
		{
			// convert XSLTParams to java.xml.transform Parameters
			params.toJDParamSet(transformer);
		}		

		//Set errorListener for Transformer
		if (errorListener!=null)
		{
			transformer.setErrorListener(errorListener);
		}

		//Output the transform
		transformer.transform(new DOMSource(doc),
							  new StreamResult(out));
	}


	
}
