package com.ibm.form.nitro.service.model;

/**
 * Provides access to "groups" that are not returned by the organisation
 * provider.
 * 
 *
 */
public interface IEnhancedOrg extends IOrg {

	/**
	 * @return group of all authenticated users
	 */
	public IGroup getAllAuthenticatedUsersGroup();

	/**
	 * @return group of invited users
	 */
	public IGroup getInvitedUsersGroup();

	/**
	 * @return group of anonymous users
	 */
	public IGroup getAnonymousUsersGroup();

	/**
	 * @return group of instance creators
	 */
	public IGroup getInstanceCreatorsGroup();

}
