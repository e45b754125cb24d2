/*
 * Holds username/password credentials for a service call and resolves them in two steps. configure
 * copies the username and password from the metadata map and the alias from the credentials
 * configuration. Whenever an alias is set, getCredentialProperty then asks the
 * ICredentialsRetriever for that alias and overwrites the fields with any non-null values it
 * returns. getAuthenticationEndpoint builds the URL of the basic-login page from the thread's
 * current request and the configured realm. newInstance yields an unconfigured copy that shares
 * only the retriever, so each copy must be configured before its properties are read.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Provides username/password credentials using basic authentication.
 */
public class BasicCredentialsProvider implements IServiceCredentialsProvider {
	/** Provider instance ID. */
	public static final String PROVIDER_ID = "basic";
	
	/**
	 * Consulted only by retrieveCredentialFromAlias, which runs when mAlias is non-empty.
	 */
	protected ICredentialsRetriever mCredentialsRetriever;
	/**
	 * Protected so subclasses can fill the username and password themselves; an alias lookup may
	 * overwrite both.
	 */
	protected String mUsername = null;
	protected String mPassword = null;
	/**
	 * Set from the configuration's "alias" property; a non-empty value makes every
	 * getCredentialProperty call query the retriever again.
	 */
	protected String mAlias = null;
	
	private NitroConfig mNitroConfig;
	
	/** Public constructor. */
	public BasicCredentialsProvider() {
	}
	
	/**
	 * Public constructor.
	 * 
	 * @param pCredentialsRetriever Credentials retriever for aliased entries.
	 */
	public BasicCredentialsProvider(ICredentialsRetriever pCredentialsRetriever) {
		mCredentialsRetriever = pCredentialsRetriever;
	}
	
	@Override
	public void setNitroConfig(NitroConfig pNitroConfig) {
		mNitroConfig = pNitroConfig;
	}
	
	/**
	 * Sets the credentials retriever.
	 * 
	 * @param pCredentialsRetriever
	 *            Credentials retriever to be used by this credentials provider.
	 */
	public void setCredentialsRetriever(ICredentialsRetriever pCredentialsRetriever) {
		mCredentialsRetriever = pCredentialsRetriever;
	}
	
	@Override
	public void configure(
			IServiceDescription pServiceDescription,
			IServiceCredentialsConfiguration pCredentialsConfiguration,
			IUser pUser,
			Map<String, Object> pMetadata) {
		mUsername = (String)pMetadata.get("username");
		mPassword = (String)pMetadata.get("password");
		if (pCredentialsConfiguration != null) {
			// Replaced only when a configuration is given; with null, any alias from an earlier
			// configure call is kept.
			mAlias = pCredentialsConfiguration.getProperty("alias");
		}
	}
	
	@Override
	public String getAuthenticationEndpoint(IUser pUser, IServiceCredentialsConfiguration pCredentialsConfiguration) {
		try {
			Request request = ThreadLocalStorage.getThreadLocal("request", Request.class); //$NON-NLS-1$
			String realm = pCredentialsConfiguration.getProperty("realm");
			if (realm == null) {
				// A missing realm becomes an empty parameter, giving "...basic.html?realm=".
				realm = "";
			}
			
			String endpointURL;
			// When isDomino is true the fixed secure path is used; otherwise the context path of
			// the thread-local request is used, e.g. context "/app" with realm "my realm" gives
			// "/app/anon/org/credentials/basic/basic.html?realm=my+realm".
			if (mNitroConfig.isDomino()) {
				endpointURL = "/volt-apps//secure/";
			} else {
				endpointURL = request.getContextPath() + "/anon/";
			}
			
			endpointURL += "org/credentials/basic/basic.html?realm=" + URLEncoder.encode(realm, "utf-8");
			
			return endpointURL;
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is a charset every Java platform must support, so this only satisfies the
			// checked exception.
			throw new ServiceRuntimeException(ex);
		}
	}
	
	/**
	 * Names the two configuration keys this class reads: realm in getAuthenticationEndpoint and
	 * alias in configure. A new mutable set is built on each call.
	 */
	public Set<String> getConfigurationParameterNames() {
		Set<String> parameterNames = new HashSet<String>();
		parameterNames.add("realm");
		parameterNames.add("alias");
		
		return parameterNames;
	}
	
	@Override
	public String getId() {
		return PROVIDER_ID;
	}

	@Override
	public IServiceCredentialsProvider newInstance() {
		// Only the retriever carries over; the username, password, alias and mNitroConfig start
		// empty in the copy.
		return new BasicCredentialsProvider(mCredentialsRetriever);
	}
	
	//--------------------------------------------------------------------------
	// public methods
	//--------------------------------------------------------------------------

	/**
	 * Returns the user name of this credential.
	 * 
	 * @return The user name.
	 */
	public String getUsername() {
		return mUsername;
	}

	/**
	 * Returns the password of this credential.
	 * 
	 * @return The password.
	 */
	public String getPassword() {
		return mPassword;
	}
	
	/**
     * Returns the alias associated with the credential
     * 
     * @return The alias associated with the credential
     */
    public String getAlias() {
    	return mAlias;
    }

	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#getCredentialProperty(java.lang.String)
	 */
	@Override
	public Object getCredentialProperty(String pName) {
		// The lookup runs on every call, so a change in the retriever's stored credentials is seen
		// on the next read.
		if (StringUtils.isNotEmpty(mAlias)) {
			retrieveCredentialFromAlias(mAlias);
		}
		if (pName.equals("username")) {
			return mUsername;
		}

		if (pName.equals("password")) {
			return mPassword;
		}

		// Any name other than "username" or "password" yields null; a null pName throws
		// NullPointerException.
		return null;
	}
		
	private void retrieveCredentialFromAlias(String pAlias) {
		Map<String, Object> infoMap = mCredentialsRetriever.getCredentials(pAlias);
		// A null map, or a null entry in it, leaves the values from configure in place, so the
		// metadata acts as a fallback.
		if (infoMap != null) {
			if (infoMap.get("username") != null) {
				mUsername = (String)infoMap.get("username");
			}
			
			if (infoMap.get("password") != null) {
				// The retriever supplies the password as a char array, which is converted to a
				// String here.
				mPassword = new String((char[])infoMap.get("password"));
			}
		}
	}
}
