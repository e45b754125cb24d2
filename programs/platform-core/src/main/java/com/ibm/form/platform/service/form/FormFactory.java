package com.ibm.form.platform.service.form;

import java.io.InputStream;

/**
 * factory to access forms.
 */
public interface FormFactory {
	/**
	 * returns the min supported form version
	 * 
	 * @return the min supported version or -1 using the "long" format
	 */
	public int getMinFormVersion();

	/**
	 * returns the max supported form version
	 * 
	 * @return the max supported version or -1 using the "long" format
	 */
	public int getMaxFormVersion();

	/**
	 * build a form using input stream
	 * 
	 * @param is stream
	 * @return instance of the form
	 */
	public Form buildForm(InputStream is);

	/**
	 * built a form using input stream and version number
	 * 
	 * @param is input stream
	 * @param version form version (using the "long" format) -1 if the latest
	 *            version should be used
	 * @return instance of the form
	 */
	public Form buildForm(InputStream is, int version);

	/**
	 * built a form using input stream and version number
	 * 
	 * @param is input stream
	 * @param version form version (using the "long" format) -1 if the latest
	 *            version should be used
	 * @param sigmode signature mode to use for new signature (0 = signatures
	 *            excluded if removield Client, 1=siganture included)
	 * @return instance of the form
	 */
	public Form buildForm(InputStream is, int version, int sigmode);

	/**
	 * Create empty form.
	 * 
	 * @param versionString in the form "3.0" or "6.2" etc
	 * @return the created form
	 */
	public Form createBlankForm(String versionString);
}
