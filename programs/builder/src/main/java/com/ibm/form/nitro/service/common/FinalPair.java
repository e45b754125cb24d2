package com.ibm.form.nitro.service.common;

/**
 * An immutable pair of two values, either of which may be null.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public final class FinalPair<A, B> {

	private final A mA;
	private final B mB;

	public FinalPair(A pA, B pB) {
		mA = pA;
		mB = pB;
	}

	public A getA() {
		return mA;
	}

	public B getB() {
		return mB;
	}

}
