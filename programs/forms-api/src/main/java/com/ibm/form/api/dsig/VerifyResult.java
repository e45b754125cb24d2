package com.ibm.form.api.dsig;

/**
 * Holds the result of the signature verification process in a consumable and expressive
 * way.
 * 
 */
public final class VerifyResult {
	private final boolean valid;
	private final int result;

	/**
	 * Constructor for VerifyResult.
	 * 
	 * @param status Use {@link Boolean#TRUE TRUE} if the signature is valid.
	 */
	public VerifyResult(boolean status) {
		this.valid = status;
		// Maps true to 0 and false to 1, so results built this way are only ever 0 or 1. Use the
		// int constructor to carry other codes.
		this.result = status ? 0 : 1;
	}

	/**
	 * Constructor for VerifyResult if there's additional information about
	 * the signature validation process.
	 * 
	 * @param result The result code; 0 means the signature is valid.
	 */
	public VerifyResult(int result) {
		// Validity depends only on the code being 0. Any other code, including a negative one, is
		// invalid. For example, VerifyResult(3) gives isValid false and getResult 3.
		this.valid = result == 0;
		this.result = result;
	}

	/**
	 * Gets the validation status.
	 * 
	 * @return true if the signature is valid.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Gets the specific validation result.
	 * 
	 * @return A result code as an integer; 0 means the signature is valid.
	 */
	public int getResult() {
		return result;
	}
}
