package com.ibm.form.nitro.service.licensing;

import java.util.Map;

/**
 * License requests and their outcome. getLicenseResult reports the stored result, which
 * setLicenseResult can overwrite directly.
 */
public interface ILicensingManager {

	/**
	 * Perform the license request to server
	 * 
	 * @return true if success
	 */
	public boolean requestLicense(int pClientIndex);

	/**
	 * Requests one more license
	 * 
	 * @return true if success
	 */
	public boolean requestOneMoreLicense();

	/**
	 * Returns the license result (success or fail)
	 * 
	 * @return a boolean (true = license was granted)
	 */
	public boolean getLicenseResult();
	
	/**
	 * Retrieve the license details of the current validated license
	 * 
	 */
	public Map<String, Object> getLicenseResultDetail();

	/**
	 * Overwrites the value later returned by getLicenseResult.
	 */
	public void setLicenseResult(boolean pResult);

	public int getCheckLicenseInterval();


	/**
	 * @return E-mail addresses used on Licensing Manager
	 */
	public String getToEmailAddress();

}
