// Stand-in for org.eclipse.hyades.logging.events.cbe.FormattingException of Eclipse TPTP event
// logging (not served by any registry): thrown by EventFormatter when XML cannot be read.
package org.eclipse.hyades.logging.events.cbe;

/**
 * An event XML document could not be parsed into events.
 */
public class FormattingException extends Exception {

	private static final long serialVersionUID = 1L;

	public FormattingException(String message) {
		super(message);
	}

	public FormattingException(String message, Throwable cause) {
		super(message, cause);
	}
}
