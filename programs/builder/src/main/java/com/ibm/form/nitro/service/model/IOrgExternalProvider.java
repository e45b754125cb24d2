/*
 * An org provider that resolves an org from a value, optionally creating it.
 */
package com.ibm.form.nitro.service.model;

public interface IOrgExternalProvider extends IOrgProvider {

	public IOrg getOrg(String pCurrentOrgValue, boolean pCreate);

}
