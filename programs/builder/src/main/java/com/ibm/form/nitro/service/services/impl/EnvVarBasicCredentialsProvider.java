/*
 * Supplies basic-authentication credentials read from environment variables. The configuration
 * names the variables, configure reads their values into the inherited username and password
 * fields, and the inherited getCredentialProperty returns them.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provides username/password credentials using basic authentication with environment variables.
 */
public class EnvVarBasicCredentialsProvider extends BasicCredentialsProvider {
	
	/** Username environment variable. */
	public static final String EVNVAR_USER_NAME = "envVarUsername";
	/** Password environment variable. */
	public static final String ENVVAR_USER_PASSWORD = "envVarPassword";

	private final static Log sLog = LogFactory.getLog(EnvVarBasicCredentialsProvider.class);
	
	/** Default constructor. */
	public EnvVarBasicCredentialsProvider() {
	}
	
	/**
	 * mAlias is never set on this path, so the inherited getCredentialProperty skips the retriever
	 * lookup and returns the environment values.
	 */
	@Override
	public void configure(
		IServiceDescription pServiceDescription,
		IServiceCredentialsConfiguration pCredentialsConfiguration,
		IUser pUser,
		Map<String, Object> pMetadata) {
		
		String envVarUsername = pCredentialsConfiguration.getProperty(EVNVAR_USER_NAME);
		String envVarPassword = pCredentialsConfiguration.getProperty(ENVVAR_USER_PASSWORD);
		
		// System.getenv throws NullPointerException for a null name, so both properties must be
		// set; an undefined variable leaves the field null.
		mUsername = System.getenv(envVarUsername);
		mPassword = System.getenv(envVarPassword);
	}
	
	@Override
	public String getAuthenticationEndpoint(IUser pUser, IServiceCredentialsConfiguration pCredentialsConfiguration) {
		// This provider has no login page, so every call fails.
		throw new IllegalStateException("Not applicable.");
	}
	
	@Override
	public Set<String> getConfigurationParameterNames() {
		Set<String> parameterNames = new HashSet<String>();
		
		// Returns a new empty set, so neither realm nor alias from the parent is advertised.
		return parameterNames;
	}
	
	@Override
	public String getId() {
		// Differs from the inherited PROVIDER_ID constant, which still reads "basic".
		return "envVarBasic";
	}
	
	@Override
	public IServiceCredentialsProvider newInstance() {
		return new EnvVarBasicCredentialsProvider();
	}
}
