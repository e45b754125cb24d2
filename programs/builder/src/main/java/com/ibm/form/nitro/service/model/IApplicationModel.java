package com.ibm.form.nitro.service.model;

import com.ibm.form.nitro.service.common.IClosableIterator;

import java.util.Iterator;

/**
 * Application lookups within an org. The listing methods return IClosableIterator, which callers
 * close when done. getApplicationById checks access and can return null.
 * getApplicationByIdElevated skips the access check.
 */
public interface IApplicationModel {

	public IRootModel getContainer();

	/**
	 * The container set here is the one getContainer returns.
	 */
	public void setContainer(IRootModel pContainer);

	/**
	 * This method returns all applications that a user has some auth for. This
	 * permission can be design, create instance, etc.
	 * 
	 * @param pCurrentOrg
	 *            the organization
	 * @return List of authorized applications
	 */
	public IClosableIterator<IApplication<?>> listAllApplications(IOrg pCurrentOrg);

	/**
	 * Return an application by its UID
	 * 
	 * @param pCurrentOrg
	 *            the organization
	 * @param pAppId
	 *            The application UID
	 * @return the application or null if not found
	 */
	public IApplication<?> getApplicationById(IOrg pCurrentOrg, String pAppId);

	/**
	 * returns the specified application without checking access
	 * @param pCurrentOrg
	 * @param pAppId
	 */
	IApplication<?> getApplicationByIdElevated(IOrg pCurrentOrg, String pAppId);

	/**
	 * This method returns an object of type IRunningApplication associated with
	 * the UID parameter received as an argument.
	 * 
	 * @param pCurrentOrg
	 * @param pAppUid
	 *            Application UUID
	 * @return Object of type IRunningApplication
	 */
	public IRunningApplication getRunningApplicationById(IOrg pCurrentOrg,
			String pAppUid);

	/**
	 * This method returns an object of type IRunningApplication associated with
	 * the UID parameter received as an argument.
	 * 
	 * @param pOrgValue
	 * @param pAppUid
	 *            Application UUID
	 * @return Object of type IRunningApplication
	 */
	public IRunningApplication getRunningApplicationById(String pOrgValue,
			String pAppUid);

	/**
	 * This method returns all running applications that a user has some auth
	 * for
	 * 
	 * @param pOrg
	 *            Instance to find in
	 * @return iterator of applications
	 */
	public IClosableIterator<IApplication<?>> listAllRunningApplications(IOrg pOrg);

	/**
	 * This method returns all invalid running applications that a user has some
	 * auth for
	 * 
	 * @param pOrg
	 *            instance to find in
	 * @return iterator of applications
	 */
	public IClosableIterator<IApplication<?>> listInvalidRunningApplications(IOrg pOrg);

	/**
	 * @param pGroupId
	 * @param pOrgValue
	 */
	public Iterator<IApplication> listAllApplicationsByGroupId(String pGroupId,
			String pOrgValue);

}
