/*
 * Manages upgrade rows: create, update status, count by status, look up or delete per app and org,
 * clear, and find an upgradable app by content title and version.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppUpgradeData {
	
	public int countByStatus(String pStatus);
	
	
	public IAppUpgrade getAppUpgradeWithUR(String pOrgId, String pAppId);

	/**
	 * Takes the app id first, unlike the lookup above, which takes the org first.
	 */
	public int deleteAppUpgrade(String pAppId, String pOrgId);
	
	public int updateStatus(IAppUpgrade pUpgrade);

	public int clear();
	
	public int createAppUpgrade(IAppUpgrade pAppUpgrade);
	
	public IAppUpgrade findUpgradableApp(String pContentTitle, String pVersion);
}
