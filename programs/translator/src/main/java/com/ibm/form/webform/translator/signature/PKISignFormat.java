/*
 * PKI sign format that adds hashalg, csp and csptype settings to the common attributes, with sha1
 * and rsa_full as defaults that the sign format's own values overwrite.
 */
package com.ibm.form.webform.translator.signature;

import com.ZenmeZa.error.UWIException;

/**
 * @see SignFormat
 */
public class PKISignFormat extends CommonSignFormat implements SignFormat {
	public static final String HASHALG = "hashalg";
	public static final String CSP = "csp";
	public static final String CSP_TYPE = "csptype";

	/**
	 * @param signformat
	 * @throws UWIException
	 */
	public PKISignFormat(String signformat) throws UWIException {
		super(signformat);
	}

	/**
	 * @see com.ibm.form.webform.translator.signature.CommonSignFormat#defaultAttributeValues()
	 */
	protected void defaultAttributeValues() {
		super.defaultAttributeValues();
		attributes.put(HASHALG, "sha1");
		attributes.put(CSP_TYPE, "rsa_full");
	}

	/**
	 * Adds sign format attributes <br>
	 * @see com.ibm.form.webform.translator.signature.CommonSignFormat#addAttribute
	 */
	protected void addAttribute(String attribute, Object value) throws UWIException {
		// Matching ignores case but stores under the constant keys; other names go to the common
		// handler.
		if (HASHALG.equalsIgnoreCase(attribute)) {
			attributes.put(HASHALG, value);
		} else if (CSP.equalsIgnoreCase(attribute)) {
			attributes.put(CSP, value);
		} else if (CSP_TYPE.equalsIgnoreCase(attribute)) {
			attributes.put(CSP_TYPE, value);
		} else {
			super.addAttribute(attribute, value);
		}
	}

	/**
	 * @return hashalg ex. sha1, md5
	 */
	public String getHashalg() {
		return (String) attributes.get(HASHALG);
	}

	/**
	 * No default is set for csp, so this returns null unless the sign format supplies one.
	 */
	public String getCSP() {
		return (String) attributes.get(CSP);
	}

	public String getCSPType() {
		return (String) attributes.get(CSP_TYPE);
	}
}
