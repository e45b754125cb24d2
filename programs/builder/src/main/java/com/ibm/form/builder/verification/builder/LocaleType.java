package com.ibm.form.builder.verification.builder;

/**
 * Switch locale validation from Java-based specification to RFC5646-based
 * specification.
 * 
 */
public enum LocaleType {

	/** Verify locale as specified by RFC5646. */
	rfc5646,

	/** Verify locale as specified by Java standards. */
	java;
}
