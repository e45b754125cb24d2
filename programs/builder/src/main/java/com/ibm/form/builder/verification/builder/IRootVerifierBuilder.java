package com.ibm.form.builder.verification.builder;

/**
 * The root verifier builder representing a complete URL, (e.g.
 * http://server:port/path/to/something?query=2). From here input types are
 * selected by name.
 * 
 */
public interface IRootVerifierBuilder extends IVerifierBuilder<IRootVerifierBuilder> {

	/**
	 * Start building an path verification. The properties of the path are
	 * defined using a filtered builder.
	 * 
	 * @param pPathParamName
	 *            Name of the path parameter.
	 * 
	 * @return Sub-builder for path verification.
	 */
	public IPathVerifierBuilder setPathParam(String pPathParamName);

	/**
	 * Define how to validate a query parameter. There is no additional data
	 * validation performed on query parameters beyond the standard
	 * {@link IVerifierBuilder} definitions.
	 * 
	 * @param pQueryParamName
	 *            Name of the query parameter.
	 * 
	 * @return Builder for the url query parameter.
	 */
	public IRootVerifierBuilder setQueryParam(String pQueryParamName);

	/**
	 * Prepare to verify a URL from a given type and input name.
	 * 
	 * @param pURLParamType
	 *            Type of url (query, path or cookie).
	 * @param pURLParamName
	 *            Name of the input.
	 * 
	 * @return Builder for the url.
	 */
	public IRootVerifierBuilder setURL(InputType pURLParamType, String pURLParamName);

}
