package com.ibm.form.nitro.service.model;

import com.ibm.form.nitro.source.application.ApplicationSource;

/**
 * Keeps application sources per application UID and org value: the latest saved, the deployed and
 * the preview ones. Preview sources are also keyed by a preview id.
 */
public interface IApplicationSourceService {

	/**
	 * Returns a source view from the latest saved source
	 * 
	 * @return the app source
	 */
	public ApplicationSource getLatestSource(String pAppUid, String pOrgValue);

	/**
	 * This method returns the deployed application info.
	 * 
	 * @return an application source view
	 */
	public ApplicationSource getDeployedSource(String pAppUid, String pOrgValue);

	/**
	 * This method stores application source information of a deployed
	 * application.
	 * 
	 * @param pAppSource
	 */
	public void registerDeployedAppSource(String pAppUid, String pOrgValue,
			ApplicationSource pAppSource);

	/**
	 * This method removes a deployed application source
	 * 
	 * @param pAppUid
	 *            application UID
	 */
	public void purgeDeployedAppSource(String pAppUid, String pOrgValue);

	/**
	 * This method removes a preview application source
	 * 
	 * @param pAppUid
	 *            application UID
	 */
	public void purgePreviewAppSource(String pAppUid, String pOrgValue,
			String pPreviewId);

}
