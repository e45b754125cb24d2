/*
 * Reads, creates and deletes content maps. Lookups go either by CMIS path for the latest version
 * or by org, app, version, path, environment and locale.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface IContentMapData {
 
	public IContentMap getContentMapByCMISPathByLatestVersion(String pCmisPath, String pOrgId);

	
	public Iterator<IContentMap> getContentMapsIgnoreEncoding(String pOrgId, String pAppId, int pAppVersion, String pPath, int pEnvId, String pLocale);

	
	public void deleteContentMapByAppId(String pOrgId, String pAppId);

	
	public void deleteContentMapByAppIdAndVersion(String pOrgId, String pAppId, int pAppVersion);
	
	
	public void createContentMap(IContentMap pContent);

	
	/**
	 * Takes the same key as the lookup above minus the locale, and returns locale Strings.
	 */
	public Iterator<String> getLocalesForContentMap(String pOrgId, String pAppId, int pAppVersion, String pPath, int pEnvId);
}
