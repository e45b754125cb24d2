/*
 * Contract for turning an authentication string into a credentials map, with shared key names.
 */
package com.ibm.form.nitro.service.security;

import java.util.Map;

public interface ICredentialsRetriever {
	String USER_NAME = "username",
			USER_PASSWORD = "password"; //$NON-NLS-1$
	Map<String,Object> getCredentials(String authObject);
}
