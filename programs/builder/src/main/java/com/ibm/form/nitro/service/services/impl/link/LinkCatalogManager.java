/*
 * Keeps the set of registered Link catalogs in step with the connections a Link server reports for
 * the configured project. OSGi injects the collaborators through the setters, then activate
 * schedules a task that either refreshes catalogs from the server or, when integration is
 * disabled, unregisters every LinkCatalog. A refresh registers connections that gained actions,
 * unregisters ones that dropped to zero or vanished, and deletes their stored service
 * descriptions. The static sRunning flag lets deactivate wait for an in-flight run before
 * returning.
 */
package com.ibm.form.nitro.service.services.impl.link;

import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.IGsdManager;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.impl.CatalogsService;
import com.ibm.form.nitro.service.services.impl.ServiceCatalogGroupImpl;
import com.ibm.form.nitro.service.services.impl.ServiceManagerImpl;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.util.thread.ThreadUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.osgi.service.component.ComponentContext;

/**
 * Extends the constants class only to inherit its static strings; no instance state comes from it.
 */
public class LinkCatalogManager extends LinkCatalogServiceConstants {
	private static Log sLog = LogFactory.getLog(LinkCatalogManager.class);
	private ServiceManagerImpl mServiceManager;
	private ICredentialsRetriever mCredentialsRetriever;
	private CatalogsService mCatalogsService;
	private NitroConfig mNitroConfig;
	/**
	 * Static, so one token object is shared by every instance and by each LinkCatalog built here;
	 * it is created lazily on the first refresh and then reused.
	 */
	private static LinkAuthToken mLinkTokenObj;
	private ScheduledExecutorService mScheduledExecutorService;
	/**
	 * Handle of the repeating refresh task; null before activate and after deactivate, which makes
	 * a second deactivate do nothing.
	 */
	private ScheduledFuture mScheduledTask;
	/**
	 * Volatile because the scheduler thread writes it while deactivate and isRunning read it from
	 * other threads.
	 */
	private static volatile boolean sRunning = false;
	private IGsdManager msdManager;
	private ServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;
	/********************************************************************************
	 * OSGi DS Bind methods
	 ********************************************************************************/
	/**
	 * Set nitro Catalog Service Bind Method for OSGi DS
	 * 
	 * @param {CatalogsService} pCatalogsService - an instance of the catalogs service
	 */
	public void setCatalogsService(CatalogsService pCatalogsService) {
		mCatalogsService = pCatalogsService;
	}

	/**
	 * Set nitro Config Service Bind Method for OSGi DS
	 * 
	 * @param {NitroConfig} pConfig - an instance of the nitro configuration
	 */
	public void setNitroConfig(NitroConfig pConfig) {
		mNitroConfig = pConfig;
	}

	/**
	 * Set nitro Credentials Retriever Bind Method for OSGi DS
	 * 
	 * @param {ICredentialsRetriever} pCredentialsRetriever - an instance of the credentials retriever
	 */
	public void setCredentialsRetriever(ICredentialsRetriever pCredentialsRetriever) {
		mCredentialsRetriever = pCredentialsRetriever;
	}

	/**
	 * Set nitro Service Manager Bind Method for OSGi DS
	 * 
	 * @param {ServiceManagerImpl} pServiceManager - an instance of the service manager service
	 */
	public void setServiceManager(ServiceManagerImpl pServiceManager) {
		mServiceManager = pServiceManager;
	}

	/**
	 * This method is utilized to keep track of the ExecutorService instance that the OSGi framework
	 * has assigned to us.
	 * 
	 * @param {ScheduledExecutorService} pScheduledExecutorService - the executor used for the refresh task
	 */
	public void setScheduledExecutorService(ScheduledExecutorService pScheduledExecutorService) {
		mScheduledExecutorService = pScheduledExecutorService;
	}

	/**
	 * Holds the store of saved service descriptions that removeServiceDescriptionFromConfig scans
	 * and that each new LinkCatalog receives.
	 */
	public void setDGsdManager(IGsdManager pSdManager) {
		msdManager=pSdManager;
	}

	public void setServiceDescriptionBuilderFactory(
			ServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory) {
		mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
	}
	/**
	 * When no token is obtained, the method returns without contacting the server and without
	 * changing any registration.
	 */
	private void getConnections () {
		if (mLinkTokenObj == null) {
			mLinkTokenObj = new LinkAuthToken(mNitroConfig, mCredentialsRetriever);
		}
		//Obtain the auth token from HCL Link before attempting API call
		if (mLinkTokenObj.getToken(false) != null) {
			CloseableHttpResponse httpResponse = null;
			try {
				// Built from the same literals as sLINK_URL_POSTFIX, sLINK_URLENDPOINT_PREFIX and
				// sLINK_URLENDPOINT_CONNECTIONS, so the server also returns each connection's
				// action count.
				String postfix = "/tx-server/rest/v1/tx/hch/projects/" + mNitroConfig.getHclLinkIntegrationProjectName()  + "/connections?details=action_count";
				String url = mNitroConfig.getHclLinkIntegrationServerUrl() + postfix;
				httpResponse = HttpServiceUtils.makeHttpRequest(url, "GET", mLinkTokenObj, true, null);
				// Only 200 and 201 are treated as success; any other status, or no response,
				// leaves every existing registration untouched.
				if ((httpResponse != null) && ((httpResponse.getStatusLine().getStatusCode() == 200)  || (httpResponse.getStatusLine().getStatusCode() == 201))) {
					ObjectNode responseNode = (ObjectNode)JSONCommonUtils.getValueNodeFromJsonString(HttpServiceUtils.getResponse(httpResponse)); 
					PropertyNode itemsNode = responseNode.getProperty("resources");
					ValueNode ivn = itemsNode.getValue();
					// If "resources" is not an array, neither registration nor the stale-catalog
					// sweep below runs.
					if (ivn instanceof ArrayNode) {
						List<String> activeConnections = new ArrayList<>();
						Iterator iter = ((ArrayNode)ivn).iterator();
						while (iter.hasNext()) {
							ValueNode vn = (ValueNode)iter.next();					
							if (vn instanceof ObjectNode) {
								String connectionName = ((ObjectNode)vn).getProperty("name").getValue().getValue();
								String connectionId = ((ObjectNode)vn).getProperty("_id").getValue().getValue();
								// The count arrives as a string and is parsed below; a non-numeric
								// value throws NumberFormatException, which the scheduled task
								// catches and logs.
								String actionCount = ((ObjectNode)vn).getProperty("action_count").getValue().getValue();
								//Check if Link Catalog already exists
								boolean isRegistered = mServiceManager.isCatalogInCatalogList(connectionId);
								// Every returned connection is recorded, including ones with zero
								// actions, so the sweep below removes only connections the server
								// no longer lists. For example, a connection with 0 actions that
								// is registered is removed here, one with 3 actions that is not
								// registered is registered, and one with 3 actions that is already
								// registered is left alone.
								activeConnections.add(connectionId);
								//Remove Link Catalog if there are now 0 Actions Defined.
								if ((Integer.parseInt(actionCount) == 0) && isRegistered) {
									mCatalogsService.removeServiceCatalogGroupById(connectionId);
									mServiceManager.removeCatalogById(connectionId);
									//Remove configuration settings from <nitro><service-descriptions> after Catalog is removed
									removeServiceDescriptionFromConfig(connectionId);
								}
								//if there are valid Actions and Catalog is not registered, register it.
								if ((Integer.parseInt(actionCount) > 0) && !isRegistered) {
									//Add Link Catalog Groups					
									ServiceCatalogGroupImpl linkCatalogGroup = new ServiceCatalogGroupImpl(connectionId, null, connectionName);
									// The group is added before the LinkCatalog so the catalog can
									// be created with the group's id.
									mCatalogsService.addServiceCatalogGroup(linkCatalogGroup);
									LinkCatalog lc = new LinkCatalog(mNitroConfig, mLinkTokenObj, linkCatalogGroup.getGroupId(), 
											msdManager, mServiceDescriptionBuilderFactory);
									mServiceManager.addServiceCatalog(lc);
									sLog.info("Registering Link Catalog (id=" + connectionId + ", name=" + connectionName + ")");
								}
							}
						}	
						//Link Catalogs/Services no longer being returned by HCL Link API, remove them from Catalog Group and Catalog lists
						Collection<IServiceCatalog> registeredCatalogs = mServiceManager.getServiceCatalogs();
						Iterator <IServiceCatalog> catalogIter = registeredCatalogs.iterator();
						while(catalogIter.hasNext()) {
							IServiceCatalog tmpCatalog = catalogIter.next();
							// Only LinkCatalog instances are considered, so catalogs of other
							// kinds are never removed here.
							if ((tmpCatalog instanceof LinkCatalog) && (!activeConnections.contains(tmpCatalog.getGroupId()))) {
								mCatalogsService.removeServiceCatalogGroupById(tmpCatalog.getGroupId());
								sLog.info("Previously registered Catalog (" + tmpCatalog.getGroupId() + ") is no longer being returned by Link API, unregistering it.");
								mServiceManager.removeServiceCatalog(tmpCatalog);
								//Remove configuration settings from <nitro><service-descriptions> after Catalog is removed
								removeServiceDescriptionFromConfig(tmpCatalog.getGroupId());
							}
						}
					}
				} else {
					sLog.error(Messages.LinkService_CLFNI1795E_UnableToRetreiveLinkActionsForConnection);
					if (httpResponse != null) {
						sLog.error(httpResponse.getStatusLine().getStatusCode() + " : "+ httpResponse.getStatusLine().getReasonPhrase());
					}
				}
			} catch (ServiceException se) {
				// getConnections declares no checked exceptions, so ServicesPlatformException is
				// unchecked here; it reaches the RuntimeException handler in the scheduled task.
				throw new ServicesPlatformException (se);
			} finally {
				// Closing in finally releases the response on success, on a bad status and on
				// exceptions alike.
				if (httpResponse != null) {
					try {
						httpResponse.close();
					} catch (IOException ioe) {
						sLog.debug("Unable to close Link connections response: " + ioe.getMessage());
					}
				}
			}
		}
	}
	/**
	 * Deletes every stored description whose fourth colon-separated segment equals the catalog id,
	 * e.g. "a:b:c:conn1" is removed for "conn1". An id with fewer than four segments makes
	 * split()[3] throw ArrayIndexOutOfBoundsException.
	 */
	private void removeServiceDescriptionFromConfig(String pCatalogId) {
		List<String> storedServicesDescriptions = msdManager.getServiceDescriptionIds();
		Iterator<String> sdIter = storedServicesDescriptions.iterator();
		while (sdIter.hasNext()) {
			String tmpServiceId = sdIter.next();
			String connId= tmpServiceId.split(":")[3];
			if (connId.equals(pCatalogId)) {
				sLog.info("Removing service description '" + tmpServiceId + "' from VoltConfig as Catalog is no longer available.");
				msdManager.removeServiceDescription(tmpServiceId);
			}
		}
	}
	/**
	 * Unregisters every LinkCatalog and its group but, unlike the removals in getConnections,
	 * leaves stored service descriptions in place.
	 */
	private void removeLinkCatalogs() {
		Collection<IServiceCatalog> registeredCatalogs = mServiceManager.getServiceCatalogs();
		Iterator <IServiceCatalog> catalogIter = registeredCatalogs.iterator();
		try {
			while(catalogIter.hasNext()) {
				IServiceCatalog tmpCatalog = catalogIter.next();
				if (tmpCatalog instanceof LinkCatalog) {
					mCatalogsService.removeServiceCatalogGroupById(tmpCatalog.getGroupId());
					mServiceManager.removeServiceCatalog(tmpCatalog);
				}
			}
		} catch (ServiceException se) {
			throw new ServicesPlatformException (se);
		}
	}
	/**
	 * Public so the refresh can also be triggered directly; it performs the same work as a
	 * scheduled run but does not set sRunning.
	 */
	public void refresh() {
		sLog.debug("Refreshing list of Link Catalogs...");
		/************************************************************************************
		 * Obtain list of HCL Link Connections
		 ************************************************************************************/
		getConnections();
		sLog.debug("Link Catalog Refresh complete...");
	}

	/**
	 * Requires the executor to be bound first, since it is used without a null check.
	 */
	public void activate(final ComponentContext pContext) {
		// Fixed delay means the next run starts 360 seconds after the previous one ends, so runs
		// never overlap; the first run waits 10 seconds.
		mScheduledTask = mScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				ThreadUtils.initThread();
				sRunning = true;
				try {
					if (mNitroConfig.getHclLinkIntegrationEnabled()) {
						sLog.debug("Running scheduled task for detecting HCL Link service description changes...");
						refresh();					
					}else {
						removeLinkCatalogs();
					}
				} catch (RuntimeException e) {
					sLog.error("Scheduled HCL Link catalog refresh failed: " + e);
				}
				finally {
					ThreadUtils.termThread();
					// The flag is read again here, so if it changed during the run the finish
					// message may not match the start message.
					if (mNitroConfig.getHclLinkIntegrationEnabled())
						sLog.debug("Finished scheduled task for detecting HCL Link service description changes...");
					sRunning = false;
				}
			}
		}, 10, 360, TimeUnit.SECONDS);
	}
	/**
	 * Static, so it reflects a scheduled run in progress in any instance, not only this one.
	 */
	public static boolean isRunning() {
		return sRunning;
	}

	public void deactivate(){
		if (mScheduledTask != null) {
			// Passing true interrupts a run already in progress as well as cancelling future ones.
			mScheduledTask.cancel(true);
			long count = 0;
			try {
				// Makes at most 300 passes while a run is still marked active, each shutting down
				// the executor and waiting up to one second, and exits as soon as sRunning is
				// false.
				while (count < 300L) {
					if (sRunning) {
						count ++;
						mScheduledExecutorService.shutdownNow();
						mScheduledExecutorService.awaitTermination(1, TimeUnit.SECONDS);
					}else {
						break;
					}
				}
			}catch (Throwable t) {
				// Any failure while waiting, including an interrupt, is rethrown unchecked and
				// leaves mScheduledTask set.
				throw new ServicesPlatformException(t);
			}
			mScheduledTask = null;
		}
	}
}
