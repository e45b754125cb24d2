/*
 * Exposes the actions defined for one Link server connection as service descriptions.
 * getServiceDescriptions asks the server's REST API for the connection's actions, fetches each
 * action's OpenAPI document and turns it into descriptions with
 * SwaggerServiceDescriptionGenerator. getServiceDescription resolves one id of the form
 * nitro:link:adapter:connection:action:version; it reads stored XML first, and otherwise builds
 * the description from the action's OpenAPI and stores it through the IGsdManager. Both public
 * lookups throw unless the Link integration flag in NitroConfig is on. Every generated description
 * carries the same bearer-token credentials configuration.
 */
package com.ibm.form.nitro.service.services.impl.link;

import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IGsdManager;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionWriter;
import com.ibm.form.nitro.service.services.generator.SwaggerServiceDescriptionGenerator;
import com.ibm.form.nitro.service.services.impl.SimpleBearerTokenCredentialsProvider;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * Catalog scoped to a single connection: only ids whose connection part equals groupId are
 * resolved here.
 */
public class LinkCatalog extends AbstractServiceCatalog implements IServiceCatalog {

	private static Log sLog = LogFactory.getLog(LinkCatalog.class);
	/**
	 * Connection id this catalog answers for, compared against the fourth colon-separated part of
	 * requested ids.
	 */
	private String groupId;
	private NitroConfig mNitroConfig;
	/**
	 * Sent with every REST call to the Link server.
	 */
	private LinkAuthToken mAuthToken;
	/**
	 * Persistent store of description XML keyed by id, used both as a cache for lookups and as the
	 * target for newly built descriptions.
	 */
	private IGsdManager msdManager;
	private ServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;
	
	public LinkCatalog(NitroConfig pNitroConfig, LinkAuthToken pAuthToken, String pGroupId, IGsdManager psdManager, ServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory) {
		mNitroConfig = pNitroConfig;
		mAuthToken = pAuthToken;
		groupId = pGroupId;
		msdManager = psdManager;
		mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
		
	}
 
	@Override
	public String getGroupId() {
		return this.groupId;
	}

	@Override
	public CatalogType getType() {
		return CatalogType.link;
	}
	
	/**
	 * Splits the id on ':' and needs at least six parts, so "nitro:link:adapter:C1:A7:2" gives
	 * connection C1, action A7 and version 2; fewer parts raise ArrayIndexOutOfBoundsException.
	 */
	private IServiceDescription buildServiceDescription(String pServiceDescriptionId) {
		IServiceDescription description = null;
		String[] servIdParts = (pServiceDescriptionId.split(":"));
		String connId = servIdParts[3];
		String actionName = servIdParts[4];
		String version = servIdParts[5];
		ObjectNode actionOpenAPINode = null;
		if (actionName != null && !actionName.isEmpty()) {
			// The action part is sent with identifier=id, so it must be the action's id rather
			// than its display name.
			actionOpenAPINode = getOpenAPIForAction(actionName);
		}
		
		try {
			// If no OpenAPI document was obtained, nothing is generated or stored and null is
			// returned.
			if (actionOpenAPINode != null) {
				SwaggerServiceDescriptionGenerator swagSDGenerator = new SwaggerServiceDescriptionGenerator(actionOpenAPINode);
				// The id is rebuilt from its parts with a fixed "adapter" segment, so the
				// generated description's id matches the catalog's id scheme.
				List<IServiceDescription> linkDescriptions = swagSDGenerator.generate("nitro:link:"+ "adapter" + ":" + connId + ":" + actionName + ":" + version, getSimpleBearerTokenCredentialProvider());
				// Only the last description in the generated list is kept and returned.
				for (IServiceDescription srvDesc : linkDescriptions) {
						description = srvDesc;
				}
				String sdXml = ServiceDescriptionWriter.getXML(description);
				sLog.debug("Storing the generated service description '"+ pServiceDescriptionId+"' in VoltConfig.");
				List<String> storedIds = msdManager.getServiceDescriptionIds();;
				// Stores the XML only when the id is absent, so a repeated build never overwrites
				// an existing entry.
				if (!storedIds.contains(pServiceDescriptionId)) {
					msdManager.createServiceDescription(pServiceDescriptionId, sdXml);
				} 
			}
			return description;
		} catch (ServiceException se) {
			// Wraps the checked ServiceException in the unchecked platform exception so callers
			// need no throws clause.
			throw new ServicesPlatformException(se);		}

	}

	
	@Override
	public IServiceDescription getServiceDescription(IServiceManager pManager, IOrg pOrg, IUser pUser, String pServiceDescriptionId) {
		// Null and foreign ids are rejected before the enabled check, so ids for other catalogs
		// return null even when the integration is off.
		if (pServiceDescriptionId == null) {
			return null; // Does not throw an exception just returns null
		}
		if (!pServiceDescriptionId.startsWith("nitro:link:")) {
			return null; // Does not throw an exception just returns null
		}
		IServiceDescription description = null;
		String[] servIdParts = pServiceDescriptionId.split(":");
		String connId = servIdParts[3];
		
		if (!mNitroConfig.getHclLinkIntegrationEnabled()) {
			throw new ServicesPlatformException("Link Integration is not enabled. Confirm that the '" 
					+ "HclLinkIntegrationEnabled" + "' setting in the VoltConfig is set to 'true'.");
		}
		// An id for another connection yields null; for this connection the stored copy wins and
		// the remote build happens only on a miss.
		if (connId != null && connId.equals(this.getGroupId())) {
				description = getServiceDescriptionFromConfig(pServiceDescriptionId);
				if (description == null) {
					description = buildServiceDescription(pServiceDescriptionId);
				}
		}
		return (description);
	}

	/**
	 * Returns null when the store is missing, holds no XML for the id, or holds XML that fails to
	 * parse; the parse failure is only logged, so the caller then rebuilds from the server.
	 */
	private IServiceDescription getServiceDescriptionFromConfig(String pServiceDescriptionId) {
		IServiceDescription description = null;
		if (msdManager != null) {
			String serviceXml = msdManager.getServiceDescriptionXml(pServiceDescriptionId);
			if (serviceXml != null) {
				Reader r = new StringReader(serviceXml);
				try {
					description = mServiceDescriptionBuilderFactory.newDescriptionBuilder().parse(r);
				} catch (ServiceException ex) {
					sLog.error("Failed to parse service description xml from Volt Config", ex);
				}
			}
		} else {
			sLog.error("Could not retrieve descriptions from Volt Config because sdManager is null");
		}
		return description;

	}


	/**
	 * Only pFilterCatalog selects what is loaded; when it is null the result is an empty read-only
	 * set, and the other filters are just handed to filterServiceDescriptions on the loaded
	 * collection.
	 */
	@Override
	public Collection<IServiceDescription> getServiceDescriptions(IServiceManager pManager,
			IOrg pOrg, IUser pUser, String pFilterCatalog,
			String pFilterStatus, String pFilterText,
			boolean pFilterIncludesDesc, Locale pFilterLocale) {
		Collection<IServiceDescription> descriptions = null;
		
		if (!mNitroConfig.getHclLinkIntegrationEnabled()) {
			throw new ServicesPlatformException("Link Integration is not enabled. Confirm that the '" 
					+ "HclLinkIntegrationEnabled" + "' setting in the VoltConfig is set to 'true'.");
		}
		
		descriptions = new HashSet<IServiceDescription>();

		if ((pFilterCatalog != null)) {
			descriptions = loadAllServiceDescriptionsForCatalog(pFilterCatalog);
			filterServiceDescriptions(pManager, descriptions, pFilterStatus, pFilterText, pFilterIncludesDesc, pFilterLocale);

		}
		// Wrapped as unmodifiable so callers cannot change the collection built here.
		return Collections.unmodifiableCollection(descriptions);
	}
	

	/*
	 *   This use the HCL Link API to get the OpenAPI schema for a specific action
	 */
	private ObjectNode getOpenAPIForAction(String pActionId) {
		// The project segment comes from configuration, so every action lookup is scoped to that
		// project.
		String postfix = "/tx-server/rest/v1/tx/hch/projects/" + mNitroConfig.getHclLinkIntegrationProjectName()
				+ "/actions";
		String url = null;
		ObjectNode responseNode = null;

		url = new StringBuilder(mNitroConfig.getHclLinkIntegrationServerUrl()).append(postfix).append("/")
				.append(pActionId).append("/openapi_spec").append("?")
				.append("identifier=id").toString();
		CloseableHttpResponse httpResponse = HttpServiceUtils.makeHttpRequest(url, "GET", this.mAuthToken, true, null);
		try {
			// Only 200 and 201 count as success; any other status is logged at debug level with
			// its reason phrase and ends the lookup with a localized exception.
			if ((httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) && (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED)) {
				LinkCatalog.sLog.debug("getOpenAPIForAction:"+httpResponse.getStatusLine().getReasonPhrase());
				throw new ServicesPlatformException(Messages.LinkService_CLFNI1799E_UnableToRetreiveOpenAPIForLinkAction);
			}
			responseNode = (ObjectNode) JSONCommonUtils.getValueNodeFromJsonString(HttpServiceUtils.getResponse(httpResponse));
		} finally {
			// The response is closed in finally whether parsing succeeds or the status check
			// throws.
			closeResponse(httpResponse);
		}
		
		return responseNode;
	}
	
	/*
	 * This method invokes the HCL Link API to get a list of all of the actions defined for a connection.
	 * For each action found, it retrieves the OpenAPI spec, which is used to build a service description
	 * Uses the SwaggerServiceDescriptionGenerator.
	 */
	private Collection<IServiceDescription> getActionsForConnection(String pConnectionId) {		
		Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();
		String postfix = new StringBuilder("/tx-server/rest/v1/tx").append("/hch/projects/")
				.append(mNitroConfig.getHclLinkIntegrationProjectName()).append("/actions")
				.append("?connection_id=").toString();
	
		// Produces, for connection C1, server + "/tx-server/rest/v1/tx/hch/projects/" + project +
		// "/actions?connection_id=C1&identifier=id".
		String url = new StringBuilder(mNitroConfig.getHclLinkIntegrationServerUrl())
				.append(postfix)
				.append(pConnectionId)
				.append("&")
				.append("identifier=id")
				.toString();
		
		CloseableHttpResponse httpResponse = HttpServiceUtils.makeHttpRequest(url, "GET", this.mAuthToken, true, null);
		ObjectNode responseNode = null;
		try {
			if ((httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) && (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED)) {
				LinkCatalog.sLog.debug("getActionsForConnection:"+httpResponse.getStatusLine().getReasonPhrase());
				throw new ServicesPlatformException(new LocalizedStringDelegator(Messages.LinkService_CLFNI1795E_UnableToRetreiveLinkActionsForConnection, new Object[] {pConnectionId}));
			}
			// The body is read into a JSON tree before the finally block closes the response, so
			// parsing below works on memory only.
			responseNode = (ObjectNode) JSONCommonUtils.getValueNodeFromJsonString(HttpServiceUtils.getResponse(httpResponse));
		} finally {
			closeResponse(httpResponse);
		}
		
		// Expects a "resources" array of action objects; entries that are not objects are skipped
		// with a debug log.
		PropertyNode itemsNode = responseNode.getProperty("resources");
		ValueNode ivn = itemsNode.getValue();			
		if (ivn instanceof ArrayNode ) {
			Iterator<ValueNode> iter = ((ArrayNode)ivn).iterator();
			while (iter.hasNext()) {
				ValueNode vn = iter.next();
				if (vn instanceof ObjectNode) {
					String actionName = ((ObjectNode) vn).getProperty("name").getValue().getValue();
					String connectionId = ((ObjectNode)vn).getProperty("connection_id").getValue().getValue();
					String actionId = ((ObjectNode) vn).getProperty("_id").getValue().getValue();
					String version = ((ObjectNode)vn).getProperty("version").getValue().getValue();
					String updated = null;
					// Version "1" entries have no update_date read and get an empty version
					// suffix; any other version reads update_date and needs it present.
					if (!version.equals("1")) {
						updated = ((ObjectNode)vn).getProperty("update_date").getValue().getValue();
					}
					sLog.debug("Action found ("+actionName+"), Version= "+version);
					// One further HTTP request per action, so listing a connection with N actions
					// makes N+1 calls.
					ObjectNode actionOpenAPINode = getOpenAPIForAction(actionId);
					try {
						// update_date is parsed as ISO-like text with milliseconds and a numeric
						// zone, then shown as year-month-day in the version suffix.
						SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					    SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
					    Date updatedDate = null;
						String versionString = "";
						if (updated != null) {
							updatedDate = parseFormat.parse(updated);
							versionString = new LocalizedStringDelegator(Messages.LinkService_NON_CLF_SERVICE_DESC_VERSION_DATE_SUFFIX, new Object[] {version, displayFormat.format(updatedDate)}).toStringAsRequest();
						}
						StringBuilder serviceId = new StringBuilder("nitro:link:"+ "adapter" + ":")
							.append(connectionId).append(":").append(actionId).append(":").append(version);

						// Deduplicates by id: a second action entry with the same connection, id
						// and version adds nothing.
						if (!isServiceRegisteredById(descriptions, serviceId.toString())) {
							// The extra true argument differs from the single-description path,
							// which uses the one-argument constructor.
							SwaggerServiceDescriptionGenerator swagSDGenerator = new SwaggerServiceDescriptionGenerator(actionOpenAPINode, true);
							List<IServiceDescription> actionServiceDescriptions = swagSDGenerator.generate(serviceId.toString(), getSimpleBearerTokenCredentialProvider(), versionString);
							for (IServiceDescription srvDesc : actionServiceDescriptions) {
								if (sLog.isDebugEnabled()) {
									sLog.debug("Generated Service Description: " + ServiceDescriptionWriter.getXML(srvDesc));
								}
								sLog.debug("Service (id="+srvDesc.getId()+", name="+srvDesc.getName(null)+") not currently registered, adding to the catalog ("+connectionId+")...");
								
								descriptions.add(srvDesc);
							}
						} else {
							sLog.debug("Service already in catalog, not adding again...");
						}
					} catch (ParseException pe) {
						// A malformed update_date aborts the whole listing rather than just
						// skipping that action.
						throw new ServicesPlatformException(pe);
					} catch (ServiceException se) {
						throw new ServicesPlatformException(se);
					}
				} else {
					sLog.debug("Found something other than an object...");
				}
			}
		}
		
		return descriptions;
	}

	/**
	 * Tells generated services to get a token by calling the server's self/sessions endpoint with
	 * the configured credential alias, read it from the response's "token" property and send it in
	 * a header.
	 */
	private IServiceCredentialsConfiguration getSimpleBearerTokenCredentialProvider() {
		// Builds from a new ServiceDescriptionBuilderFactory rather than the one passed to the
		// constructor.
		IServiceCredentialsConfigurationBuilder sccb = new ServiceDescriptionBuilderFactory().newDescriptionBuilder()
				.newServiceCredentialsConfigurationBuilder();
		sccb.setProviderId("Bearer");
		sccb.setProperty("token_uri", new StringBuilder().append(mNitroConfig.getHclLinkIntegrationServerUrl()).append("/tx-server/rest/v1/tx").append("/self/sessions").toString());
		sccb.setProperty("auth_alias", mNitroConfig.getHclLinkIntegrationServiceCredentialAlias());
		sccb.setProperty("request_type", SimpleBearerTokenCredentialsProvider.RequestType.header.toString());
		sccb.setProperty("response_token_property", "token");
		return sccb.getServiceCredentialsConfiguration();
	}

	/**
	 * Close failures are logged at debug level and swallowed so they never hide the result or the
	 * original exception.
	 */
	private static void closeResponse(CloseableHttpResponse pResponse) {
		try {
			pResponse.close();
		} catch (IOException e) {
			sLog.debug("Failed to close HTTP response: " + e.getMessage());
		}
	}

	/**
	 * Linear scan that stops at the first id match, so checking each new action costs time
	 * proportional to those already collected.
	 */
	private boolean isServiceRegisteredById(Collection<IServiceDescription> pServiceCollection, String pServiceId) {
		boolean serviceFound = false;
		Iterator<IServiceDescription> serviceIterator = pServiceCollection.iterator();
		while (serviceIterator.hasNext()) {
			IServiceDescription srv = serviceIterator.next();
			if (pServiceId.equals(srv.getId())) {
				serviceFound = true;
				break;
			}		
		}
		return serviceFound;
	}
	
	/**
	 * Treats the catalog id passed by the caller as a Link connection id and returns a fresh
	 * mutable list from the server on every call; nothing is cached here.
	 */
	private Collection<IServiceDescription> loadAllServiceDescriptionsForCatalog(String pLinkCatalogId) {
		Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();

		descriptions = this.getActionsForConnection(pLinkCatalogId);

		sLog.debug("Getting service descriptions for HCL Link catalog with id '" + pLinkCatalogId + "'");

		return descriptions;
	}
}
