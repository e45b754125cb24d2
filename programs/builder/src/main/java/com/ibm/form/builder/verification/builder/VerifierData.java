package com.ibm.form.builder.verification.builder;

/**
 * Data holding class containing all the reusable data for a verification
 * chain(s).
 * 
 */
public class VerifierData {

	/** Input type. */
	public InputType mInputType;

	/** Input name. */
	public String mName;
}
