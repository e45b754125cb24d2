package com.ibm.form.nitro.service.model;

/**
 * Interface for classes that provide information about the current user
 *
 */
public interface ICurrentUserInfoProvider {
	/**
	 * Get user Display Name
	 * 
	 * @return the user's Display name.
	 */
	public String getDisplayName();

	/**
	 * Get user Email Address
	 * 
	 * @return the user's email address.
	 */
	public String getEmailAddress();

	/**
	 * Get user given name
	 * 
	 * @return the user's given name.
	 */
	public String getGivenName();

	/**
	 * Get user realm name
	 * 
	 * @return the user's realm name.
	 */
	public String getRealmName();

	/**
	 * Get the row ids of the groups that this user is a member of
	 */
	public String[] getGroupIds();
	
}
