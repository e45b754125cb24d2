/*
 * Records that an org's application, at an int version, depends on a named endpoint at a String
 * endpoint version.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppDependency {

	public void setAppId(String pAppId);
	public void setOrgId(String pOrgId);
	public void setAppVersion(int pVersionId);
	public void setEndpoint(String pEndpoint);
	public void setEndpointVersion(String pEndpointVersion);
	
	public String getEndpoint();
	public String getEndpointVersion();
	
	public String getOrgId();
	public String getAppId();
	public int getAppVersion();
	
	
}
