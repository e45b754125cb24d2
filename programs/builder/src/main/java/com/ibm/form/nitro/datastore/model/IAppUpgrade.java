/*
 * Tracks an upgrade of one application in an org toward a String target version. It holds a
 * status, an admin id, a base URI and a context root.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppUpgrade {

	public void setStatus(String pStatus);
	public String getStatus();
	public String getAdminId();
	
	public String getBaseURI();
	
	public String getContextRoot();
	
	/**
	 * The failure is kept as text rather than as a Throwable.
	 */
	public void setUpgradeException(String pUpgradeException);
	public void setAdminId(String pAdminId);
	public void setOrgId(String pOrgId);
	
	public void setTargetVersion(String pTargetVersion);
	public void setBaseURI(String pBaseURI);
	public void setContextRoot(String pContextRoot);
	public void setAppId(String pAppId);
	
	
	public String getAppId();
	public String getOrgId();
	public String getTargetVersion();
	public String getUpgradeException();
		
	

}
