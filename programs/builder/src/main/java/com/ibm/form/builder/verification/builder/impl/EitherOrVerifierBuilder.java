package com.ibm.form.builder.verification.builder.impl;

import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.builder.verification.builder.IVerifierBuilder;
import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.verifiers.EitherOrVerifier;

/**
 * Special verifiers for either this or another value set. If other try first
 * then try current verifier chain.
 * 
 * If both fail then it is considered a failure.
 * 
 */
public class EitherOrVerifierBuilder extends VerifierBuilder<IVerifierBuilder<?>> implements IVerifierBuilder<IVerifierBuilder<?>> {

	/** Input type of 1st verification target. */
	private InputType mType1;

	/** Input name of 1st verification target. */
	private String mName1;

	/** Input type of 2nd verification target. */
	private InputType mType2;

	/** Input name of 2nd verification target. */
	private String mName2;

	/** Builder delegate for builder actions. */
	private VerifierBuilder<?> mDelegate;

	/**
	 * New either/or verifications builder. Allows an or verification with
	 * previous verifications.
	 * 
	 * @param pType1
	 * @param pName1
	 * @param pType2
	 * @param pName2
	 * @param pVerifierBuilder
	 */
	public EitherOrVerifierBuilder(InputType pType1, String pName1, InputType pType2, String pName2, VerifierBuilder<?> pVerifierBuilder) {
		mType1 = pType1;
		mName1 = pName1;
		mType2 = pType2;
		mName2 = pName2;
		mDelegate = pVerifierBuilder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.form.builder.verification.builder.impl.VerifierBuilder#toVerifier
	 * ()
	 */
	@Override
	public <V> IVerifier<V> toVerifier() {
		// This builder starts with an empty verifier list, so both chains hold only verifications
		// added after setEitherOr. Type and name are set right before each build because every
		// verifier is constructed with mData as it is at that moment.
		mData.mInputType = mType1;
		mData.mName = mName1;
		IVerifier<Object> verifier1 = super.toVerifier();

		mData.mInputType = mType2;
		mData.mName = mName2;
		IVerifier<Object> verifier2 = super.toVerifier();

		// The pair is appended to the delegate's list, so the result is the delegate's earlier
		// checks plus this one. Each call appends another entry.
		mDelegate.addVerifier(EitherOrVerifier.class, mType1, mName1, mType2, mName2, verifier1, verifier2);
		IVerifier<V> verifier = mDelegate.toVerifier();
		return verifier;
	}

}
