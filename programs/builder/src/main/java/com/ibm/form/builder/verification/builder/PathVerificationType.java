package com.ibm.form.builder.verification.builder;

/**
 * Types of verifiers for paths.
 * 
 */
public enum PathVerificationType {

	/**
	 * PathVerifierBuilder.setPathType passes one of these to PathContentsVerifier.
	 */
	scheme,
	host,
	port,
	fragment,
	query,
	path,
	segment,
	matrix_key,
	matrix_value,
	query_key,
	query_value;
}
