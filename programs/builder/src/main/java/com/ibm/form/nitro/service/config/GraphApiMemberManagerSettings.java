/*
 * Collects the settings needed to request tokens for a member manager backed by a Graph API:
 * tenant, credential alias, scope and token endpoint, plus the client id and secret resolved from
 * the alias. update() reads them from a raw property map and looks up the credentials through
 * NitroConfig's credentials retriever. It then fills in a default scope and a tenant-based token
 * endpoint. toJSONString writes the four plain settings but not the client id or secret.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONValueBuilder;

import java.util.Map;

public class GraphApiMemberManagerSettings {
	
	private static Log sLog = LogFactory.getLog(GraphApiMemberManagerSettings.class);
    public static final String sCONFIG_SCOPE = "scope";
    public static final String sCONFIG_TOKEN_ENDPOINT = "tokenEndpoint";
    public static final String AZURE_DEFAULT_TOKEN_ENDPOINT = "https://login.microsoftonline.com/%s/oauth2/v2.0/token";
    public static final String AZURE_DEFAULT_SCOPE = "https://graph.microsoft.com/.default";
    public static final String sCONFIG_TENANT_ID = "tenantId";
    public static final String sCONFIG_CREDENTIAL_ALIAS = "credentialAlias";

	private String mTenantId;
	private String mCredentialAlias;
	private String mScope;
	private String mTokenEndpoint;
	private String mClientId;
	private char[] mClientSecret;
	
    /**
     * Only String values are read; other values and unknown keys are skipped, the latter logged at
     * debug level. Fields are not reset, so a key missing from a later call keeps its earlier
     * value.
     */
    public void update(Map<String, Object> pRawProps, NitroConfig pNitroConfig) {
        for (Map.Entry<String, Object> entry : pRawProps.entrySet()) {
            if(!(entry.getValue() instanceof String))
                continue;
            String entryValue = (String) entry.getValue();
            switch(entry.getKey()) {
            case sCONFIG_TENANT_ID:
                mTenantId = entryValue;
                break;
            case sCONFIG_CREDENTIAL_ALIAS:
                mCredentialAlias = entryValue;
                // Credentials are fetched as soon as the alias key is seen; a null result leaves
                // any earlier client id and secret in place. The map must hold a String under
                // "username" and a char[] under "password", or the casts throw ClassCastException.
                Map<String,Object> credentials = pNitroConfig.getCredentialsRetriever()
                .getCredentials(mCredentialAlias);
                if (credentials != null) {
                    mClientId = (String) credentials.get("username");
                    mClientSecret = (char[]) credentials.get("password");
                }
                break;
            case sCONFIG_SCOPE:
                mScope = entryValue;
                break;
            case sCONFIG_TOKEN_ENDPOINT:
                mTokenEndpoint = entryValue;
                break;
            default:
                sLog.debug("Graph Api update: invalid setting key: " + entry.getKey());
            }
        }

        // Defaults apply after the loop so they don't depend on key order. The endpoint template
        // gets the tenant id in its %s slot, and the endpoint stays null when neither it nor a
        // tenant is given.
        if(mScope == null) {
            mScope = AZURE_DEFAULT_SCOPE;
        }
        if(mTokenEndpoint==null && mTenantId!=null) {
            mTokenEndpoint = String.format(AZURE_DEFAULT_TOKEN_ENDPOINT,mTenantId);
        }
    }

	
	/**
	 * @return the client id
	 */
	public String getClientId() {
		return mClientId;
	}

    /**
     * @return the client secret
     */
    public char[] getClientSecret() {
    return mClientSecret;
    }
	
	public String getTenantId() {
		return mTenantId;
	}

	public void setTenantId(String pTenantId) {
		mTenantId = pTenantId;
	}

	public String getCredentialAlias() {
		return mCredentialAlias;
	}

	public void setCredentialAlias(String pCredentialAlias) {
		this.mCredentialAlias = pCredentialAlias;
	}

	public String getScope() {
		return mScope;
	}

	public void setScope(String pScope) {
		this.mScope = pScope;
	}

	public String getTokenEndpoint() {
		return mTokenEndpoint;
	}

	public void setTokenEndpoint(String pTokenEndpoint) {
		this.mTokenEndpoint = pTokenEndpoint;
	}
	
	
    public String toJSONString() {
        // Builder failures are rethrown as ServicesPlatformException; null fields are passed to
        // the builder unchanged.
        JSONValueBuilder builder = new JSONValueBuilder();
        try {
            builder.beginObject();
            builder.beginProperty(sCONFIG_TENANT_ID);
            builder.value(mTenantId);
            builder.endProperty();
            builder.beginProperty(sCONFIG_CREDENTIAL_ALIAS);
            builder.value(mCredentialAlias);
            builder.endProperty();
            builder.beginProperty(sCONFIG_SCOPE);
            builder.value(mScope);
            builder.endProperty();
            builder.beginProperty(sCONFIG_TOKEN_ENDPOINT);
            builder.value(mTokenEndpoint);
            builder.endProperty();
            builder.endObject();
        } catch (Exception ex) {
            throw new ServicesPlatformException(ex);
        }
        return JSONCommonUtils.toString(builder.getValue());
    }

    @Override
    public String toString() {
        // Delegates to toJSONString, so it can throw ServicesPlatformException just as that method
        // does.
        return toJSONString();
    }

	
}
