/*
 * Exposes the operations of one MX Foundry integration service, at one version, as service
 * descriptions generated from its swagger discovery spec. Both public lookups are gated by the
 * MX_FOUNDRY_SERVICES feature for the user's display name and return null when it is off.
 * getServiceDescriptions clears the ServiceDescriptionCache and refills it from a fresh fetch,
 * while getServiceDescription answers from the cache and fetches the whole service only on a miss.
 * A fetch first resolves the environment id and server host from envdetails once, storing them on
 * the config entry, then gets a token and requests the spec with it.
 */
package com.ibm.form.nitro.service.services.impl.mx;

import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.FeatureSettings;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.config.VMXF_IntegServicesConfigEntry;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.model.members.IMemberManager;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionWriter;
import com.ibm.form.nitro.service.services.generator.SwaggerServiceDescriptionGenerator;
import com.ibm.form.nitro.service.services.impl.ServiceCredentialsConfigurationImpl;
import com.ibm.form.nitro.service.services.impl.ServiceDescriptionCache;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.utils.HttpClientUtils;

public class VMXF_IntegServicesCatalog extends AbstractServiceCatalog {

	private static Log sLog = LogFactory.getLog(VMXF_IntegServicesCatalog.class);

	/**
	 * Foundry service name; only ids whose third colon-separated part equals it are served.
	 */
	private String mServiceName;
	/**
	 * Version placed in the discovery URL; changing it affects later fetches but not descriptions
	 * already cached.
	 */
	private String mServiceVersion;
	private NitroConfig mNitroConfig = null;
	private IMemberManager mMemberManager = null;
	/**
	 * Config entry supplying app id, key, secret, URLs and credential alias; getEnvironmentId also
	 * writes env id and server host into it.
	 */
	private VMXF_IntegServicesConfigEntry mConfigObj = null;
	private ServiceDescriptionCache mCachedServiceDescriptions  = null;

	public VMXF_IntegServicesCatalog(NitroConfig pNitroConfig,
			IMemberManager pMemberManager, VMXF_IntegServicesConfigEntry pConfigObj, String pGroupId,
			String pName, String pServiceVersion) {
		mNitroConfig = pNitroConfig;
		mMemberManager = pMemberManager;
		mGroupId = pGroupId;
		mServiceName = pName;
		mConfigObj = pConfigObj;
		mServiceVersion = pServiceVersion;
		// Hands the cache the config's getter for the refresh interval as a method reference,
		// instead of a number fixed at construction.
		mCachedServiceDescriptions = new ServiceDescriptionCache(pNitroConfig::getHclMXFoundryAppsCacheRefreshMins);
	}

	@Override
	public String getGroupId() {
		return mGroupId;
	}

	public String getServiceVersion() {
		return mServiceVersion;
	}

	public void setServiceVersion(String pServiceVersion) {
		mServiceVersion = pServiceVersion;
	}


	@Override
	public IServiceDescription getServiceDescription(
			IServiceManager pManager, IOrg pOrg, IUser pUser,
			String pServiceDescriptionId) {
		FeatureSettings settings = mNitroConfig.getFeatureSettings();
		IServiceDescription sd = null;

		if (pServiceDescriptionId != null && pServiceDescriptionId.startsWith( MXServiceConstants.sSERVICE_ID_PREFIX)
				&& settings.isFeatureEnabled(FeatureSettings.Feature.MX_FOUNDRY_SERVICES, pUser.getDisplayName())) {
			// Ids must have at least four colon-separated parts: for example
			// prefix:A1:Orders:getOrder yields app id A1, service Orders and operation getOrder.
			String appId = pServiceDescriptionId.split( MXServiceConstants.sDELIMITER_COLON)[1];
			String serviceName = pServiceDescriptionId.split( MXServiceConstants.sDELIMITER_COLON)[2];
			String operationName = pServiceDescriptionId.split( MXServiceConstants.sDELIMITER_COLON)[3];
			List<IServiceDescription> foundryDescriptions;

			// Ensure that this request should be handled by this MX service
			if (!mServiceName.equals(serviceName))
				return null;

			// Check if the service is cached
			sd = mCachedServiceDescriptions.getServiceDescriptionFromCache(
					pServiceDescriptionId);

			// On a miss the whole service is fetched and every description is cached, not only the
			// one asked for; if none has a matching id the result stays null.
			if (sd == null) {
				// Operation is not cached. First get all service
				// descriptions for service and add them to cache.
				foundryDescriptions = getServiceDescriptionsForFoundryService(serviceName);
				for(IServiceDescription srvDesc : foundryDescriptions) {
					mCachedServiceDescriptions.addServiceDescriptionToCache(srvDesc);

					// Check if the catalog contains the service description
					if (srvDesc.getId().equals(pServiceDescriptionId)) {
						// The loop keeps going after a match so the rest of the service's
						// descriptions are still cached.
						sd = srvDesc;
					}
				}
			}

			return sd;
		} else {
			return null;
		}
	}
	
	private String getVMXFServiceIdPrefix() { 
		// For app id A1 this gives volt-mx-foundry-integsvc:A1:, the same first two parts
		// getServiceDescription splits out of an id.
		return new StringBuilder(MXServiceConstants.sSERVICE_ID_PREFIX).append(MXServiceConstants.sDELIMITER_COLON).append(mConfigObj.getAppId()).append(MXServiceConstants.sDELIMITER_COLON).toString();
	}
	
	/**
	 * Authenticates with the app key and secret headers only, passing no token or token header
	 * name.
	 */
	private void getEnvironmentId() {
                HashMap<String,String> headers = new HashMap<String,String>();
		headers.put(MXServiceConstants.sHEADER_APP_KEY,mConfigObj.getAppKey());
                headers.put(MXServiceConstants.sHEADER_APP_SECRET,mConfigObj.getAppSecret());
		String serviceContentUrl = mConfigObj.getServiceUrl() + "/envdetails";
		CloseableHttpResponse foundryEnvIdServiceResponse = HttpServiceUtils.makeHttpRequest(serviceContentUrl, "GET", null, null, headers);
		
		if( foundryEnvIdServiceResponse != null && 
                   ( (foundryEnvIdServiceResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) ||
                      foundryEnvIdServiceResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)
                   )  {
                    ObjectNode appConfigDetailsNode = (ObjectNode) JSONCommonUtils.getValueNodeFromJsonString(HttpServiceUtils.getResponse(foundryEnvIdServiceResponse));
                    // The body has already been read, so the response can be closed before the
                    // fields are taken from the parsed node.
                    HttpClientUtils.closeQuietly(foundryEnvIdServiceResponse);
                    String envId = appConfigDetailsNode.getProperty(MXServiceConstants.sRES_APPCONFIG_ENVDETAILS_ENVID).getValue().getValue();
                    String serverHost = appConfigDetailsNode.getProperty(MXServiceConstants.sRES_APPCONFIG_ENVDETAILS_SERVERURL).getValue().getValue();
                    // Stored on the shared config entry so later fetches skip this call while the
                    // env id stays non-blank.
                    mConfigObj.setEnvId(envId);
                    mConfigObj.setServerHost(serverHost);

		} else {
			Object statusCode = null;
			Object reasonPhrase = null;
			if (foundryEnvIdServiceResponse != null) {
				statusCode = foundryEnvIdServiceResponse.getStatusLine().getStatusCode();
				reasonPhrase = foundryEnvIdServiceResponse.getStatusLine().getReasonPhrase();
				HttpClientUtils.closeQuietly(foundryEnvIdServiceResponse);
			}
			// A missing response or a status other than 200 or 201 throws; status and reason are
			// null in the message when there was no response at all.
			throw new ServicesPlatformException(new LocalizedStringDelegator(Messages.VMXF_IntegServicesCatalog_CLFNI1813E_FailedToRetrieveEnvironmentId, 
					new Object[] { mConfigObj.getAppName(), statusCode,
					reasonPhrase }));
		}
	}


	private List<IServiceDescription> getServiceDescriptionsForFoundryService(String pServiceName) {
		List<IServiceDescription> serviceDescriptions = new ArrayList<IServiceDescription>();
                HashMap<String,String> headers = new HashMap<String,String>();
		headers.put(MXServiceConstants.sHEADER_APP_KEY,mConfigObj.getAppKey());
                headers.put(MXServiceConstants.sHEADER_APP_SECRET,mConfigObj.getAppSecret());
						
		// Retrieve the envId from the configured app details if it is not known yet
		if(StringUtils.isBlank(mConfigObj.getEnvId())) {
			getEnvironmentId();
		}

		// A new instance is made on each call, so its cache starts empty and a token is requested
		// every time; failures there throw instead of returning an empty list.
		MXAuthToken mxTokenObj = new MXAuthToken(mNitroConfig);
		String tokenUrl = mConfigObj.getLoginUrl(); 
		String tokenStr = mxTokenObj.getToken(false, tokenUrl, mConfigObj.getAppKey(),mConfigObj.getAppSecret());
		// Builds
		// serverHost/admin/api/v1/environments/envId/services/name/version/spec/swagger/discovery
		// from the config entry and this catalog's version.
		String serviceContentUrl = mConfigObj.getServerHost() + "/admin/api/v1/environments/" + mConfigObj.getEnvId() + "/services/" + pServiceName + "/" + mServiceVersion + "/spec/swagger/discovery";
		
		// Sends the token under the MX auth header name along with the app key and secret headers.
		CloseableHttpResponse foundryAppServiceResponse = HttpServiceUtils.makeHttpRequest(serviceContentUrl, "GET", tokenStr, mxTokenObj.getTokenHeaderParamName(), headers);

		if( foundryAppServiceResponse != null && 
                        ( (foundryAppServiceResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) ||
                           foundryAppServiceResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)
                        )  {
		   
                    SwaggerServiceDescriptionGenerator swagSDGenerator = new SwaggerServiceDescriptionGenerator(JSONCommonUtils.getJsonValueFromJsonString(HttpServiceUtils.getResponse(foundryAppServiceResponse)));
			try {
				Map<String,String> props = new HashMap<String,String>();
				props.put("credentialAlias", mConfigObj.getCredentialAlias());
				props.put("foundryAppId", mConfigObj.getAppId());
				// Each generated description carries these credential settings, tying it to the
				// configured alias and Foundry app id.
				IServiceCredentialsConfiguration credConfig = new ServiceCredentialsConfigurationImpl("vmxf", props);
				if (swagSDGenerator != null) {
					serviceDescriptions = swagSDGenerator.generate(getVMXFServiceIdPrefix(), credConfig, null, MXServiceConstants.sMX_TRANSPORT_ID);
				}
			}
			catch (ServiceException se) {
				// A generation failure is only logged, and the empty list is returned.
				sLog.error(se.getLocalizedMessage());
			}
		}
		else {
			// Unlike the envdetails call, a failed spec request is logged rather than thrown, so
			// callers get an empty list.
			sLog.error(Messages.VMXF_IntegServicesCatalog_CLFNI1810E_FailedToRetrieveFoundryServiceDefinition);
			if (foundryAppServiceResponse != null) {
				sLog.error(foundryAppServiceResponse.getStatusLine().getStatusCode() + " : " +
						foundryAppServiceResponse.getStatusLine().getReasonPhrase());
			}
		}

		// Closes the response after both the success and failure branches.
		HttpClientUtils.closeQuietly(foundryAppServiceResponse);
		return serviceDescriptions;
	}


	@Override
	public Collection<IServiceDescription> getServiceDescriptions(
			IServiceManager pManager, IOrg pOrg, IUser pUser,
			String pFilterCatalog, String pFilterStatus, String pFilterText,
			boolean pFilterIncludesDesc, Locale pFilterLocale) {
		// A HashSet drops descriptions that compare equal.
		Collection<IServiceDescription> descriptions = new HashSet<IServiceDescription>();
		IServiceDescription sd;
		FeatureSettings settings = mNitroConfig.getFeatureSettings();

		if(settings.isFeatureEnabled(FeatureSettings.Feature.MX_FOUNDRY_SERVICES, pUser.getDisplayName())) {
			// Remove all existing service descriptions from the cache.
			mCachedServiceDescriptions.clear();

			// Refresh the content from the Foundry server.

			List<IServiceDescription> foundryDescriptions = getServiceDescriptionsForFoundryService(mServiceName);
			for(Iterator<IServiceDescription> iter = foundryDescriptions.iterator();iter.hasNext();) {
				sd = iter.next();
				descriptions.add(sd);

				// Add all descriptions to the cache.
				mCachedServiceDescriptions.addServiceDescriptionToCache(sd);

				try {
					// Checking the level first avoids building the XML when debug logging is off;
					// any error while writing it is ignored so listing continues.
					if (sLog.isDebugEnabled())
						sLog.debug("Service description added to the cache: " + ServiceDescriptionWriter.getXML(sd));
				}
				catch(Exception e) {
				}
			}
			// Callers get a read-only view; null rather than an empty collection signals the
			// feature is off for this user.
			return Collections.unmodifiableCollection(descriptions);
		}
		else {
			return null;
		}		
	}

}
