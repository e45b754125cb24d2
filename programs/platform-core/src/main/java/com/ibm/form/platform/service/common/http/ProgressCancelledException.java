package com.ibm.form.platform.service.common.http;

/**
 * Indicates a cancellation of the progress monitor
 */
public class ProgressCancelledException extends RuntimeException {
	/**
	 * Unchecked, so progress code can throw it without declaring it.
	 */
	private static final long serialVersionUID = 1L;
	/** 
	 * Creates a new progress cancelled exception
	 */
	public ProgressCancelledException() {
		super();
	}
}
