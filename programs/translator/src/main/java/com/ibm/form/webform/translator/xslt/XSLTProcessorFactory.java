/*
 * Picks and caches a compiled stylesheet processor for each combination of stylesheet version,
 * output type and accessibility flag. initialize must run first, because it sets the stylesheet
 * root, the shared error listener and the cache table that getXSLTProcessor reads. Each request
 * maps the form's version to a stylesheet version and builds an XSLTProcessorKey from it. It then
 * returns the cached processor for that key, or builds one from a master stylesheet path under the
 * root and stores it for later requests with the same key.
 */
package com.ibm.form.webform.translator.xslt;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.Logger;
import com.ibm.form.webform.translator.XSLTErrorListener;
import com.ibm.form.webform.xslt.XSLT4JProcessor;
import com.ibm.form.webform.xslt.XSLTProcessor;

import java.io.File;
import java.util.Hashtable;

import javax.xml.transform.TransformerConfigurationException;

/**
 * Builds and stores a bunch of XSLTProcessors for different form 
 * versions and output types
 * 
 *
 */
public class XSLTProcessorFactory {

	private static String rootPath = null;
	private static XSLTErrorListener errorListener = null;
	private static Hashtable xsltProcessors = null;
	private static boolean initialized = false;
	
	/**
	 * Only the first call takes effect; later calls keep the first root path, debug setting and
	 * logger.
	 */
	public static synchronized void initialize(String rootPath, boolean debug, Logger logger) {
		if (!initialized) {
			XSLTProcessorFactory.rootPath = rootPath;
			errorListener = new XSLTErrorListener(debug, logger);
			xsltProcessors = new Hashtable();
			initialized = true;
		}
	}
	
	public static XSLTProcessor getXSLTProcessor(FormNodeP form, String outputType, boolean acc) throws XSLTProcessorFactoryException {
		
		XSLTProcessor xsltProcessor = null;
		String version = null;
		try {
			version = determineVersion(form);
		}
		catch (UWIException uwie) {
			throw new XSLTProcessorFactoryException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_DETERMINING_STYLESHEET_VERSION"), uwie); 
		}
		// Any output type other than XHTML1Strict (compared ignoring case), including null, gives
		// HTML.
		int type = XSLTProcessorKey.HTML_OUTPUT_TYPE;
		if ("XHTML1Strict".equalsIgnoreCase(outputType)) {
			type = XSLTProcessorKey.XHTML_OUTPUT_TYPE;
		}
		XSLTProcessorKey key = new XSLTProcessorKey(version, type, acc);

		xsltProcessor = (XSLTProcessor)xsltProcessors.get(key);
		if (xsltProcessor == null) {
			// The second lookup inside the lock stops two threads that both missed the first
			// lookup from each building and storing a processor for the same key.
			synchronized (xsltProcessors) {
				xsltProcessor = (XSLTProcessor)xsltProcessors.get(key);
				if (xsltProcessor == null) {
					// The XSLTProcessor doesn't exist, so lets go build it.
					try {
						xsltProcessor = buildXSLTProcessor(key);
					}
					catch (TransformerConfigurationException tce) {
						throw new XSLTProcessorFactoryException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CREATING_XSLTPROCESSOR_FOR_KEY", key.toString()), tce);
					}
					
					if (xsltProcessor != null) {
						xsltProcessors.put(key, xsltProcessor);
					}
				}
			}
		}
		
		return xsltProcessor;
	}
	
	private static XSLTProcessor buildXSLTProcessor(XSLTProcessorKey key) throws TransformerConfigurationException {
		XSLTProcessor processor = null;
		String xsltDir = "XSLT";
		if (key.isAcc()) {
			xsltDir = "XSLTAcc";
		}
		
		String typeDir = "html";
		if (key.getOutputType() == XSLTProcessorKey.XHTML_OUTPUT_TYPE) {
			typeDir = "xhtml";
		}
		
		// For example, version 61 with XHTML and acc set gives
		// rootPath/XSLTAcc/xhtml/61/61Master.xsl.
		processor = new XSLT4JProcessor(rootPath + File.separator + xsltDir + File.separator + 
			typeDir + File.separator + key.getVersion() + File.separator + key.getVersion() + "Master.xsl",
			errorListener);
		
		return processor;
	}
	
	// Use the version of the form to determine what stylesheet version to use
	private static String determineVersion(FormNodeP form) throws UWIException {
		
		String version 		= null;
		int formVersion		= form.getFormVersion();
		
		// Each bound is an exclusive upper limit checked in ascending order, so the first bound
		// above formVersion decides; a version at or past the last bound matches no branch and
		// null is returned.
		if (formVersion < 100728832) {
			version = "60";
		} else if (formVersion < 100794368) {
			version = "61";
		} else if (formVersion < 100859904) {
			version = "62";
		} else if (formVersion < 100990976) {
			version = "64";
		} else if (formVersion < 101056512) {
			version = "65";
		} else if (formVersion < 117506048) {
			// In this range a 7.0 namespace on the form node or on its xfdl prefix gives 70; any
			// other namespace gives 70IBM.
			if ("http://www.ZenmeZa.com/XFDL/7.0".equalsIgnoreCase(form.getNamespaceURI()) ||
					"http://www.ZenmeZa.com/XFDL/7.0".equalsIgnoreCase(form.getNamespaceURIFromPrefix("xfdl"))) {
				version = "70";
			} else {
				version = "70IBM";
			}
		} else if (formVersion < 117571584) {
			version = "71";
		} else if (formVersion < 117833728) {
			version = "75";
		} else if (formVersion < 117899264) {
			version = "76";
		} else if (formVersion < 117964800) {
			version = "77";
		}
		
		return version;
	}

}
