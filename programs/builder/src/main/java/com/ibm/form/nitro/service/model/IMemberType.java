/*
 * Enumerates six member kinds: users, groups and four special audiences.
 */
package com.ibm.form.nitro.service.model;

public enum IMemberType {

		USER,
		GROUP,
		ANY_AUTHENTICATED_USER,
		ANONYMOUS,
		INVITED_USER,
		INSTANCE_CREATOR

}
