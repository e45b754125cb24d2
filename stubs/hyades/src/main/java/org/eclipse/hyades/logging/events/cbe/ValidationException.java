// Stand-in for org.eclipse.hyades.logging.events.cbe.ValidationException of Eclipse TPTP event
// logging (not served by any registry): thrown by CommonBaseEvent.validate.
package org.eclipse.hyades.logging.events.cbe;

/**
 * An event breaks a rule of the event format: a required field is missing or a value is out of
 * range.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
