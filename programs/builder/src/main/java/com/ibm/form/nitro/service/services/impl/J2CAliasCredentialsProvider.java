/*
 * A credentials provider identified as "j2cAlias". It reads an alias from the service's
 * credentials configuration and points authentication at a fixed page under the web application's
 * context path. newInstance copies only the credentials retriever, so a fresh instance has an
 * alias only after configure is called on it.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A BasicCredentialsProvider that is configured with a J2C alias.
 *
 */
public class J2CAliasCredentialsProvider
	extends BasicCredentialsProvider
{
    /**
     * Default Constructor
     */
    public J2CAliasCredentialsProvider() {
    }
    
    /**
     * Constructor. This takes an ICredentialsRetriever for obtaining the credentials of the authenticated 
     * user.
     * @param pCredentialsRetreiver
     *          ICredentialsRetriever instance
     */
    public J2CAliasCredentialsProvider(ICredentialsRetriever pCredentialsRetreiver) {
    	// Stores the retriever in a field inherited from BasicCredentialsProvider; newInstance
    	// passes it on to each new instance.
    	mCredentialsRetriever = pCredentialsRetreiver;
    }
    		
    public String getId() {
    	return "j2cAlias";
    }

    public String getAuthenticationEndpoint(IUser pUser, IServiceCredentialsConfiguration pCredentialsConfiguration) {
        // Requires the current Request to be stored in per-thread storage under "request". With
        // context path "/forms", the result is "/forms/secure/org/credentials/cookie/done.html".
        Request ctx = ThreadLocalStorage.getThreadLocal("request", Request.class);
        return ctx.getContextPath() + "/secure/org/credentials/cookie/done.html";
    }

    public Set<String> getConfigurationParameterNames() {
        Set<String> parameterNames = new HashSet<String>();
        // The returned set is read-only, so callers that try to add to it get an
        // UnsupportedOperationException.
        parameterNames.add("j2cAlias");
        return Collections.unmodifiableSet(parameterNames);
    }

    public void configure(IServiceDescription pServiceDescription, IServiceCredentialsConfiguration pCredentialsConfiguration, IUser pUser, Map<String, Object> pMetadata)
    {
        // Reads the "alias" property from the configuration; the service description, user and
        // metadata play no part here.
        mAlias = pCredentialsConfiguration.getProperty("alias");
    }

    public IServiceCredentialsProvider newInstance()
    {
        return new J2CAliasCredentialsProvider(this.mCredentialsRetriever);
    }
}
