package com.ibm.form.builder.verification.builder;

import com.ibm.form.builder.verification.IVerifier;

import java.util.BitSet;

/**
 * Verifier builder interface. Provides access to common verifiers (not-null,
 * locale, etc.). Builds a {@link IVerifier} chain to perform any necessary
 * verifications.
 * 
 */
public interface IVerifierBuilder<T extends IVerifierBuilder> {

	/**
	 * Verify value holds some value.
	 * 
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public T setNotNull();

	/**
	 * Verify value holds a non-empty value. NULL or "" failures.
	 * 
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public T setNotEmpty();

	/**
	 * Verify the value contains only one of the supplied values.
	 * 
	 * @param pValues
	 *            Values allowed.
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public <V> T addRestrictedValues(V... pValues);

	/**
	 * Verify the locale is valid.
	 * 
	 * @param pType
	 *            definition and verification specification (e.g., RFC5646).
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public T addLocaleVerifier(LocaleType pType);

	/**
	 * Add restricted characters to the verifier builder.
	 * 
	 * @param pCharacterSet
	 *            The given character set, bitset.
	 * @param pIsInvertedSet
	 *            If set to `true` then restricted values are those outside the
	 *            supplied set; otherwise `false` restricted values in the set.
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public T addRestrictedCharacters(BitSet pCharacterSet, boolean pIsInvertedSet);

	/**
	 * Add a numeric range. Fail verification if the integer is NOT in the range
	 * [start, end].
	 * 
	 * @param pStartInclusiveValue
	 *            Start at the given value (included in allowable values).
	 * @param pEndInclusiveValue
	 *            End at the given value (included in allowable values).
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public T addIntegerRange(Integer pStartInclusiveValue, Integer pEndInclusiveValue);

	/**
	 * Convert the verifier information into a usable {@link IVerifier}
	 * object.<br>
	 * <br>
	 * <b>NOTE:</b> If you have parameters that are mutually exclusive, use
	 * {@link #setEitherOr(InputType, String, InputType, String)}.
	 * 
	 * @see {@link #setEitherOr(InputType, String, InputType, String)}.
	 * @return
	 */
	public <V> IVerifier<V> toVerifier();

	/**
	 * Switch builder context to one designed for generic "either or"
	 * verifications.
	 * <p>
	 * <b>NOTE:</b> All the verifications up to this point before the
	 * {@link #toVerifier()} are applied to each parameter (the same set of
	 * verifications). If you need to apply restrictions more specific to a
	 * parameter use this construct.
	 * 
	 * @param pParam1Type
	 *            First Parameter's type.
	 * @param pParam1Name
	 *            First Parameter's name (e.g., "id" -or- "city").
	 * @param pParam2type
	 *            Second Parameter's type.
	 * @param pParam2Name
	 *            Second Parameter's name.
	 * @return
	 */
	public IVerifierBuilder<?> setEitherOr(InputType pParam1Type, String pParam1Name, InputType pParam2Type, String pParam2Name);

	/**
	 * Internal use only, adds a verifier class. Users of this class should use a more semantically meaningful interface.
	 * 
	 * @param pVerifierClass
	 * @param pExtraParams
	 * @return
	 */
	public T addVerifier(Class<?> pVerifierClass, Object... pExtraParams);

	/**
	 * Add a version verifier. The form is $/$/$ where $ is a set of integers.
	 * The number of items is not constrained or limited.
	 * 
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public T addVersionVerifier();

	/**
	 * Add a UUID verifier. The form is $-$-$-$-$ where $ is a fixed set of hex
	 * values.
	 * 
	 * @return Returns <tt>this</tt> builder for additional configuration.
	 */
	public T addUUIDVerifier();

}
