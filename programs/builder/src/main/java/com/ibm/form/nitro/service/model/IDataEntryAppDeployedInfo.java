package com.ibm.form.nitro.service.model;

import com.ibm.form.nitro.source.application.ApplicationSource;

/**
 * The USERTYPE codes are short fixed strings: Any, User, Own, IC and IU.
 */
public interface IDataEntryAppDeployedInfo {

	/**
	 * Anybody user type
	 */
	public static final String USERTYPE_ANYONE = "Any";
	/**
	 * Authenticated user type
	 */
	public static final String USERTYPE_USER = "User";
	/**
	 * Owner user type
	 */
	public static final String USERTYPE_OWNER = "Own";
	/**
	 * Item creator user type
	 */
	public static final String USERTYPE_ITEM_CREATOR = "IC";
	/**
	 * Invited user type
	 */
	public static final String USERTYPE_INVITE_USER = "IU";

	public void publish(ApplicationSource pApplicationSource);

}
