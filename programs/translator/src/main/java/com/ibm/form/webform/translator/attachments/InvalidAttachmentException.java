package com.ibm.form.webform.translator.attachments;

/**
 * Exception describing an invalid attachment
 */
public class InvalidAttachmentException extends Exception {
	/** Auto Generated Serial Version UID */
	private static final long serialVersionUID = 1344354327227866811L;

	/**
	 * The reason becomes the exception message.
	 */
	public InvalidAttachmentException(String reason) {
		super(reason);
	}
}
