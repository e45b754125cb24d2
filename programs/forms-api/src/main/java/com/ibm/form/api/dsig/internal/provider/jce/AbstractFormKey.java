/*
 * Key type that carries no key material: it reports the algorithm "Form" and no encoded bytes.
 * Subclasses attach the helper that does the actual signing or verifying.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import java.security.Key;

public class AbstractFormKey implements Key {
	private static final long serialVersionUID = -4419707189519779078L;
	public static final String FORM = "Form";
	/**
	 * @see java.security.Key#getAlgorithm()
	 */
	public String getAlgorithm() {
		return FORM;
	}

	/**
	 * @see java.security.Key#getEncoded()
	 */
	public byte[] getEncoded() {
		return new byte[0];
	}

	/**
	 * @see java.security.Key#getFormat()
	 */
	public String getFormat() {
		return "";
	}	
}
