package com.ibm.form.platform.service.rest.jaxrs;

/**
 * Used to inject implementation back into the framework.
 * 
 */
public interface RESTSecurityInjection {

	/**
	 * Inject a check as to whether or not a user is in a role. Used for
	 * authorization checking.
	 * 
	 * @param pRole
	 *            name of the role to check.
	 * @return true if the user is in the role or false if the user is not in
	 *         the role. If the user can not be determined null will be
	 *         returned.
	 */
	public Boolean isUserInRole(String pRole);
}
