package com.ibm.form.builder.verification.builder.impl;

import com.ibm.form.builder.verification.builder.IPathVerifierBuilder;
import com.ibm.form.builder.verification.builder.PathVerificationType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.verifiers.PathContentsVerifier;

import java.util.List;

/**
 * Verifier builder for path parameters.
 * 
 */
public class PathVerifierBuilder extends VerifierBuilder<IPathVerifierBuilder> implements IPathVerifierBuilder {

	/**
	 * Internal constructor. This should only be used by the
	 * {@link IRootVerifierBuilder#setPathParam(String)} method. All other calls
	 * will break the behavior and data in the {@link IVerifier} chains.
	 * 
	 * @param pData
	 *            Data whose input type and name are copied.
	 * @param pVerifiers
	 *            Verifiers already configured.
	 */
	public PathVerifierBuilder(VerifierData pData, List<VerifierInfo> pVerifiers) {
		// Type and name are copied into this builder's own mData, so later changes to the root's
		// mData do not reach it.
		mData.mInputType = pData.mInputType;
		mData.mName = pData.mName;
		// This is a copy of the root's verifiers so far. Additions here stay out of the root, and
		// additions to the root stay out of here.
		mVerifiers.addAll(pVerifiers);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @seecom.ibm.form.builder.verification.builder.
	 * IPathVerifierBuilder#setPathType
	 * (com.ibm.form.builder.verification.builder.PathVerificationType)
	 */
	public IPathVerifierBuilder setPathType(PathVerificationType pPathVerificationType) {
		addVerifier(PathContentsVerifier.class, pPathVerificationType);
		return this;
	}

}
