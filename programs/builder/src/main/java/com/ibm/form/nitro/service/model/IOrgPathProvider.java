package com.ibm.form.nitro.service.model;

/**
 * Same shape as IOrgExternalProvider, but keyed by an org path.
 */
public interface IOrgPathProvider extends IOrgProvider {

	/**
	 * Returns an organisation for the specified org path
	 * @param pCurrentOrgPath
	 * @param pCreate
	 */
	public IOrg getOrg(String pCurrentOrgPath, boolean pCreate);

}
