package com.ibm.form.webform.translator.xslt;

/**
 * An exception thrown when the XSLTProcessorFactory fails to
 * build an XSLTProcessor for some reason.
 * 
 *
 */
public class XSLTProcessorFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public XSLTProcessorFactoryException() {
		super();
	}

	/**
	 * The factory wraps the UWIException or TransformerConfigurationException that caused the
	 * failure as the cause.
	 */
	public XSLTProcessorFactoryException(String message, Throwable cause) {
		super(message, cause);
	}

	public XSLTProcessorFactoryException(String message) {
		super(message);
	}

	public XSLTProcessorFactoryException(Throwable cause) {
		super(cause);
	}

}
