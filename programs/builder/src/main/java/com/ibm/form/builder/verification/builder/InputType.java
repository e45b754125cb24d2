package com.ibm.form.builder.verification.builder;

/**
 * Define possible types of inputs from a HTTP request.
 * 
 * @see VerifierBuilder
 * @see EitherOrVerifierBuilder
 */
public enum InputType {

	/** Header value for the HTTP request. */
	header(2),

	/** Path for a HTTP request. */
	path(3),

	/** Query segment in the URL for a HTTP request. */
	query(4),

	/** Cookie for a HTTP request. */
	cookie(1);

	// MEMBERS:
	private int mOffset;

	/**
	 * Internal constructor for an offset.
	 * 
	 * @param pOffset
	 */
	private InputType(int pOffset) {
		// Offsets are distinct, 1 to 4, but not in declaration order, so getOffset() is not
		// interchangeable with ordinal().
		this.mOffset = pOffset;
	}

	/**
	 * Get the unique offset for this input type's name. This is for a faster
	 * name look-up comparison.
	 * 
	 * @return The unique name offset.
	 */
	public int getOffset() {
		return mOffset;
	}
}
