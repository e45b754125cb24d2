/*
 * Checked exception that validateQuestionIndexRange throws for a question index outside 1 to 5;
 * the click-wrap and HMAC formats catch it and skip that question.
 */
package com.ibm.form.webform.translator.signature;

public class SignFormatException extends Exception {

	private static final long serialVersionUID = 8392732142955299900L;

	public SignFormatException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public SignFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public SignFormatException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public SignFormatException(Throwable cause) {
		super(cause);
	}
}
