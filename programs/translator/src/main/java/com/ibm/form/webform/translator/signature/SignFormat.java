package com.ibm.form.webform.translator.signature;

import java.util.Map;

/**
 * This is the common interface used to set the sign format information
 */
public interface SignFormat {

	/**
	 * @return java signature engine package name ie. Generic RSA or ClickWrap
	 */
	public String getEngine();

	/**
	 * @return can be text/x-...-pki or text/x-...-clickwrap, if null engine is Generic RSA 
	 */
	public String getMimetype();
	
	/**
	 * @return basic by default
	 */
	public String getVerifier();


	/**
	 * 
	 * @return 'off' by default
	 */
	public String getCval();

	/**
	 * @return 'on' by default, 'on' user can delete the signature. 
	 */
	public String getDelete();

	/**
	 * @return the referenced attributes
	 */
	public Map getAttributes();
}
