package com.ibm.form.builder.verification;

import com.ibm.form.builder.verification.builder.IRootVerifierBuilder;
import com.ibm.form.builder.verification.builder.impl.RootVerifierBuilder;

/**
 * Provide access to input verification capabilities. These are capabilities
 * which can be configured to validate input before processing.
 * 
 */
@SuppressWarnings("unchecked")
public class Verification {

	/**
	 * Run the supplied verifications. The arguments for this method
	 * takes 2 elements for every input to be verified. First, verifier
	 * implementing the {@link IVerifier} interface. Second, the value which is
	 * to be verified by the previous verifier. You can have any number of
	 * verification pairs.
	 * <p>
	 * For example,<br>
	 * <br>
	 * <code>inputVerification(v1, "hello", v1, "goodbye");</code><br>
	 * <br>
	 * where both <code>v1</code> are {@link IVerifier} objects.
	 * 
	 * 
	 * @param pParams
	 */
	public static <T> void inputVerification(Object... pParams) {
		int offset = 0;
		int total = pParams.length;
		while (offset < total) {
			// Arguments alternate verifier, value. An odd count makes the value read below throw
			// ArrayIndexOutOfBoundsException, and a non-verifier at an even index throws
			// ClassCastException.
			IVerifier<Object> verifier = (IVerifier<Object>) pParams[offset++];
			Object value = pParams[offset++];
			// The returned message is not inspected, so only an exception from verify stops the
			// remaining pairs.
			verifier.verify(value, true);
		}
	}

	/**
	 * Create a new builder for validations. The returned builder must be
	 * configured and converted to a {@link IVerifier} to be executed.
	 * 
	 * @return New builder for construction of verifiers.
	 */
	public static IRootVerifierBuilder newVerifierBuilder() {
		return new RootVerifierBuilder();
	}
}
