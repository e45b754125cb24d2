package com.ibm.form.builder.verification.builder.impl;

import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.builder.verification.builder.IVerifierBuilder;
import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.LocaleType;
import com.ibm.form.builder.verification.builder.VerifierData;
import com.ibm.form.builder.verification.verifiers.AllVerifier;
import com.ibm.form.builder.verification.verifiers.IntegerRangeVerifier;
import com.ibm.form.builder.verification.verifiers.LocaleVerifier;
import com.ibm.form.builder.verification.verifiers.NotEmptyVerifier;
import com.ibm.form.builder.verification.verifiers.NotNullVerifier;
import com.ibm.form.builder.verification.verifiers.RestrictedCharactersVerifier;
import com.ibm.form.builder.verification.verifiers.RestrictedValuesVerifier;
import com.ibm.form.builder.verification.verifiers.UUIDVerifier;
import com.ibm.form.builder.verification.verifiers.VersionVerifier;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Verifier builder class. Provides access to common verifiers (not-null,
 * locale, etc.). Builds a {@link IVerifier} chain to perform any necessary
 * verifications.
 * 
 * @param <T>
 *            Concrete filter which is to be modified and used against a
 *            request. The argument may be the same type of filter implementing
 *            {@link IVerifierBuilder} or a specialize concrete filters
 *            extending the {@link IVerifierBuilder} interface and modifying the
 *            builder methods.
 */
public class VerifierBuilder<T extends IVerifierBuilder<?>> implements IVerifierBuilder<T> {

	/**
	 * Verifier information, what class is needed and what parameter to pass
	 * during creation.
	 * 
	 */
	public static class VerifierInfo {

		/**
		 * Class and params are only stored here, and the instance is created in toVerifier.
		 * mParams is null when no extra parameters were given.
		 */
		public Class<?> mClass;
		public Object[] mParams;

		public VerifierInfo(Class<?> pVerifierClass, Object[] pExtraParams) {
			mClass = pVerifierClass;
			mParams = pExtraParams;
		}
	};

	/** List of chained verifiers. */
	protected final List<VerifierInfo> mVerifiers;

	/** Data for all the verifiers. */
	protected final VerifierData mData;

	/**
	 * New verifier builder. Create a new VerifyBuilder for chaining multiple
	 * verifications.
	 * 
	 */
	public VerifierBuilder() {
		mVerifiers = new ArrayList<VerifierInfo>();
		mData = new VerifierData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IVerifierBuilder#
	 * setNotNull()
	 */
	public T setNotNull() {
		// The cast makes mParams null rather than an array holding one null.
		addVerifier(NotNullVerifier.class, (Object[]) null);
		return (T) this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IVerifierBuilder#
	 * setNotEmpty()
	 */
	public T setNotEmpty() {
		addVerifier(NotEmptyVerifier.class, (Object[]) null);
		return (T) this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IVerifierBuilder#
	 * addRestrictedValues(java.lang.Object[])
	 */
	@Override
	public <V> T addRestrictedValues(V... pValues) {
		// The cast to Object wraps the whole array as the single extra parameter, so mParams is
		// {pValues}, not pValues itself.
		addVerifier(RestrictedValuesVerifier.class, (Object) pValues);
		return (T) this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IVerifierBuilder#
	 * addLocaleVerifier
	 * (com.ibm.form.builder.verification.builder.LocaleType)
	 */
	@Override
	public T addLocaleVerifier(LocaleType pType) {
		addVerifier(LocaleVerifier.class, pType);
		return (T) this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IVerifierBuilder#
	 * addRestrictedCharacters(java.util.BitSet, boolean)
	 */
	@Override
	public T addRestrictedCharacters(BitSet pCharacterSet, boolean pIsInvertedSet) {
		// mParams becomes {pCharacterSet, Boolean}, with the boolean boxed.
		addVerifier(RestrictedCharactersVerifier.class, pCharacterSet, pIsInvertedSet);
		return (T) this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IVerifierBuilder#
	 * addIntegerRange
	 * (java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public T addIntegerRange(Integer pStartInclusiveValue, Integer pEndInclusiveValue) {
		addVerifier(IntegerRangeVerifier.class, pStartInclusiveValue, pEndInclusiveValue);
		return (T) this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.form.builder.verification.builder.IVerifierBuilder#
	 * toVerifier()
	 */
	@Override
	public <V> IVerifier<V> toVerifier() {
		// Verifiers are built in the order added, each through a public (VerifierData, Object[])
		// constructor, and all share the same mData instance. An empty list yields an AllVerifier
		// over nothing.
		List<IVerifier<V>> result = new ArrayList<IVerifier<V>>();
		for (VerifierInfo info : mVerifiers)
		{
			try {
				Constructor<?> constructor = info.mClass.getConstructor(VerifierData.class, Object[].class);
				// A class not implementing IVerifier throws ClassCastException here, and it is not
				// wrapped.
				IVerifier<V> verifier = (IVerifier<V>) constructor.newInstance(mData, info.mParams);
				result.add(verifier);
			} catch (SecurityException e) {
				// Every reflective failure, including an exception thrown inside the verifier
				// constructor, aborts the whole build. ServicesPlatformException must be
				// unchecked, since this method declares no throws.
				throw new ServicesPlatformException(e);
			} catch (NoSuchMethodException e) {
				throw new ServicesPlatformException(e);
			} catch (IllegalArgumentException e) {
				throw new ServicesPlatformException(e);
			} catch (InstantiationException e) {
				throw new ServicesPlatformException(e);
			} catch (IllegalAccessException e) {
				throw new ServicesPlatformException(e);
			} catch (InvocationTargetException e) {
				throw new ServicesPlatformException(e);
			}
		}
		return new AllVerifier<V>(result);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.form.builder.verification.builder.IVerifierBuilder#setEitherOr
	 * (com.ibm.form.builder.verification.builder.InputType, java.lang.String,
	 * com.ibm.form.builder.verification.builder.InputType, java.lang.String)
	 */
	@Override
	public IVerifierBuilder<?> setEitherOr(InputType pParam1Type, String pParam1Name, InputType pParam2Type, String pParam2Name) {
		// This builder becomes the delegate that receives the combined either-or verifier.
		IVerifierBuilder<?> builder = new EitherOrVerifierBuilder(pParam1Type, pParam1Name, pParam2Type, pParam2Name, this);
		return builder;
	}

	@Override
	public T addVerifier(Class<?> pVerifierClass, Object... pExtraParams) {
		// Nothing is checked here. Duplicates are kept and run twice, and a bad class or parameter
		// list only fails in toVerifier.
		mVerifiers.add(new VerifierInfo(pVerifierClass, pExtraParams));
		return (T) this;
	}

	@Override
	public T addVersionVerifier() {
		addVerifier(VersionVerifier.class, (Object[]) null);
		return (T) this;
	}

	@Override
	public T addUUIDVerifier() {
		addVerifier(UUIDVerifier.class, (Object[]) null);
		return (T) this;
	}

}
