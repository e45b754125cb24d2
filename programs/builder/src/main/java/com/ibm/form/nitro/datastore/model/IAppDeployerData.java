/*
 * Creates, deletes and counts deployer entries; the count is keyed by org and application id.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppDeployerData {

	public int deleteAppDeployer(IAppDeployer pAppDeployer);

	
	public int countAppDeployerWithUR(String pOrgId, String pAppId);

	public int createAppDeployer(IAppDeployer pAppDeployer);
	
	
}
