package com.ibm.form.builder.verification.builder.impl;

import com.ibm.form.builder.verification.builder.IPathVerifierBuilder;
import com.ibm.form.builder.verification.builder.IRootVerifierBuilder;
import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.verifiers.URLVerifier;

/**
 * The root verifier builder representing a complete URL, (e.g.
 * http://server:port/path/to/something?query=2). From here input types are
 * selected by name.
 * 
 * @see RootVerifierBuilder
 * 
 */
public class RootVerifierBuilder extends VerifierBuilder<IRootVerifierBuilder> implements IRootVerifierBuilder {

	/**
	 * New verifier builder. Create a new VerifyBuilder for chaining multiple
	 * verifications.
	 * 
	 */

	public RootVerifierBuilder() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IRootVerifierBuilder#
	 * setPathParam(java.lang.String)
	 */
	public IPathVerifierBuilder setPathParam(String pPathParamName) {
		// The root's own mData changes too. The path builder gets a copy of it and of the list, so
		// later calls on the root do not affect it.
		mData.mInputType = InputType.path;
		mData.mName = pPathParamName;
		IPathVerifierBuilder builder = new PathVerifierBuilder(mData, mVerifiers);
		return builder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IRootVerifierBuilder#
	 * setQueryParam(java.lang.String)
	 */
	public IRootVerifierBuilder setQueryParam(String pQueryParamName) {
		// No verifier is added. toVerifier hands every verifier the current mData, so the last
		// type and name set apply to the whole chain.
		mData.mInputType = InputType.query;
		mData.mName = pQueryParamName;
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IRootVerifierBuilder#
	 * setURL(com.ibm.form.builder.verification.builder.InputType,
	 * java.lang.String)
	 */
	@Override
	public IRootVerifierBuilder setURL(InputType pURLParamType, String pURLParamName) {
		mData.mInputType = pURLParamType;
		mData.mName = pURLParamName;

		// The cast passes a null array, not one holding null, so mParams is null.
		addVerifier(URLVerifier.class, (Object[]) null);

		return this;
	}

}
