package com.ibm.form.builder.verification.builder;

/**
 * Verifier builder for path parameters.
 * 
 */
public interface IPathVerifierBuilder extends IVerifierBuilder<IPathVerifierBuilder> {

	/**
	 * Verify a path parameter is coming from a given location. See
	 * {@link PathVerificationType} for all valid types.
	 * 
	 * @param pPathVerificationType
	 */
	public IPathVerifierBuilder setPathType(PathVerificationType pPathVerificationType);

}
